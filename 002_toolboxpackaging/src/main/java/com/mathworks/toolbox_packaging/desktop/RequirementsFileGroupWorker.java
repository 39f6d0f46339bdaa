package com.mathworks.toolbox_packaging.desktop;

import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmSwingWorker;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.toolbox_packaging.plugin.FilterRule;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;

/**
 * This class runs the MATLAB dependency analysis of the files of a toolbox
 * project to find their external dependencies and required products. The
 * analysis is done in groups of up to {@link #NUM_FILES_PER_GROUP} files,
 * followed by a final analysis of the external files found.
 */
public class RequirementsFileGroupWorker implements Runnable
{
  private ProgressBarPanel fProgressBarPanel;
  private final boolean fUpdateUI;
  private final Configuration fConfiguration;

  private MatlabExecutor fExecutor;
  private StringWriter fWriter;
  private float fDelta;
  private String fToolboxRoot;
  private volatile boolean fCanceled;

  private List<com.mathworks.mvm.exec.FutureFevalResult<Object[]>> fCurrAnalysisResult;
  private com.mathworks.mvm.exec.FutureFevalResult<Object[]> fExternalWorker;

  private List<List<String>> fFileGroups;
  private List<String> fExternalFiles;
  private List<String> fFilesNeededOnPath;
  private List<String> fProducts;
  private List<String> fProductNumbers;
  private List<String> fProductVersions;

  private MessageHandler fErrorHandler;

  /**
   * File groups are separated in folders with up to {@value #NUM_FILES_PER_GROUP}
   * files
   */
  private static final int NUM_FILES_PER_GROUP = 50;

  /**
   * We report to progress bar progress out of 90%, the remaining is used by
   * internal files and places where we don't report in the progress bar
   * otherwise.
   */
  private static final float PERCENT_INTERNAL_FILES = 90;

  /**
   * The constructor that is used to create a RequirementsFileGroupWorker
   * 
   * @param configuration
   *          Is the global project.
   * @param errorHandler
   *          shows the errors of the analysis.
   */
  public RequirementsFileGroupWorker(Configuration configuration, MessageHandler errorHandler)
  {
    this(configuration, errorHandler, true);
  }

  /**
   * The constructor that is used to create a RequirementsFileGroupWorker
   * 
   * @param configuration
   *          Is the global project.
   * @param errorHandler
   *          shows the errors of the analysis.
   * @param updateUI
   *          if true, it means that during the execution of this worker the
   *          UI of the application will be blocked by the modal progress bar.
   */
  public RequirementsFileGroupWorker(Configuration configuration, MessageHandler errorHandler, boolean updateUI)
  {
    fConfiguration = configuration;
    fErrorHandler = errorHandler;
    fCurrAnalysisResult = new LinkedList<>();
    fExternalFiles = new LinkedList<>();
    fFilesNeededOnPath = new LinkedList<>();
    fFileGroups = new LinkedList<>();
    fWriter = new StringWriter();
    fProducts = new LinkedList<>();
    fProductNumbers = new LinkedList<>();
    fProductVersions = new LinkedList<>();
    fUpdateUI = updateUI;
    fCanceled = false;
  }

  /**
   * Initialize method that is used to pass the ProgressBarPanel
   * 
   * @param panel
   *          the panel that shows the progress of the analysis
   */
  public void initialize(ProgressBarPanel panel)
  {
    fProgressBarPanel = panel;
    initMVM();
  }

  /**
   * initMVM is a method used to get the MATLAB executor from the current
   * MvmContext
   */
  public void initMVM()
  {
    fExecutor = MvmContext.get().getExecutor();
  }

  /**
   * The method that clears all the fields of the instance of this worker
   */
  public void clearAllFields()
  {
    fExternalFiles.clear();
    fCurrAnalysisResult.clear();
    fFileGroups.clear();
    fFilesNeededOnPath.clear();
    fProducts.clear();
    fProductNumbers.clear();
    fProductVersions.clear();
    fExternalWorker = null;
    fCanceled = false;
  }

  private boolean isUIOpen()
  {
    return (ProjectGUI.getInstance().getCurrentClient() == null) ? false : true;
  }

  private void addLocationsToMATLABPath()
  {
    List pathFiles = MatlabPath.getPathFiles();
    List pathsAlreadyOnPath = new LinkedList<>();

    // pathFiles holds File objects, so each location is wrapped in a File for the contains check.
    for (String location : fFilesNeededOnPath)
    {
      if (!pathFiles.contains(new File(location)))
      {
        MatlabPath.prepend(location, null);
      }
      else
      {
        pathsAlreadyOnPath.add(location);
      }
    }

    // Clean-up as we don't need to keep track of this anymore
    fFilesNeededOnPath.removeAll(pathsAlreadyOnPath);
  }

  private void removeLocationsFromMATLABPath()
  {
    for (String location : fFilesNeededOnPath)
    {
      MatlabPath.remove(location, null);
    }
  }

  @Override
  public void run()
  {
    // We run only if either we don't need to update the UI, or
    // the UI is actually open
    if (!fUpdateUI || (fUpdateUI && isUIOpen()))
    {
      clearAllFields();

      // We will cache the toolbox root from the memory of the Configuration
      // and assume that the worker will not run for any changes there
      FileSetInstance fileSet = fConfiguration.getFileSet("fileset.rootdir");

      Object[] array = null;
      fToolboxRoot = "";
      if (!fileSet.isEmpty())
      {
        array = fileSet.getFiles().toArray();
        // Only the first entry of the root file set is used; with an empty set the root stays ""
        // and splitFiles then returns no groups.
        fToolboxRoot = ((File) array[0]).getAbsolutePath();
      }

      // Set the progress bar to modal only if it is not yet running.
      if (fUpdateUI && fProgressBarPanel.isUISetForActiveProgress() == false)
      {
        fProgressBarPanel.setUIForRunningProgress(true, false, false);
      }
      // "splitFiles(fToolboxRoot)" reads from the file system, so it
      // runs on its own thread.
      new Thread()
      {
        public void run()
        {
          List[] resultsFileGroupRequiredFilesTuple = splitFiles(fToolboxRoot, RequirementsFileGroupWorker.NUM_FILES_PER_GROUP, fConfiguration.getParamAsString("param.exclude.filters"));

          // splitFiles returns null when it sees a cancel, so this check must come before the
          // array is indexed.
          if (fCanceled)
          {
            return;
          }

          // The raw List[] from splitFiles is assigned unchecked; index 0 holds the groups and
          // index 1 holds the folders to put on the path.
          fFileGroups = resultsFileGroupRequiredFilesTuple[0];
          fFilesNeededOnPath = resultsFileGroupRequiredFilesTuple[1];

          // With no groups this divides by zero and gives an infinite float, but fDelta is then
          // never used because the empty path completes at once. For example, 90 / 4 groups gives
          // 22.5 per group.
          fDelta = (RequirementsFileGroupWorker.PERCENT_INTERNAL_FILES / fFileGroups.size());

          // The path must be extended before any request is submitted, so that the analysis can
          // resolve package and class folders. After this call, fFilesNeededOnPath holds only the
          // folders that were prepended, so they are the only ones removed later.
          addLocationsToMATLABPath();

          // A cancel since the check above may have cleaned up before the folders were added, so
          // they are removed again and no request starts.
          if (fCanceled)
          {
            removeLocationsFromMATLABPath();
            return;
          }

          // If there are no files, inform the interface
          if (fFileGroups.size() == 0)
          {
            completeAndAddResultsToUI();
          }
          // else, initiate the first worker
          else
          {
            createAndRunRequest(0);
          }
        }
      }.start();
    }
  }

  /**
   * Groups are sent one at a time. Each one's done() starts the next, so only one group request is
   * outstanding at a time.
   */
  private void createAndRunRequest(int idx)
  {
    List internalFileGroup = fFileGroups.get(idx);
    Object[] inputParams = createInputArray(fToolboxRoot, true, internalFileGroup);

    MatlabFevalRequest request = new MatlabFevalRequest("matlab.depfun.internal.DependencyFormatter.findExternalDependenciesTopOnly", 5, fWriter, fWriter, inputParams);

    // Collect the results, notice that the results are type Object[]
    fCurrAnalysisResult.add(fExecutor.submit(request));

    MvmSwingWorker<Object[]> worker = new RequirementsWorker(fCurrAnalysisResult.get(idx), idx);
    worker.runWhenReady();
  }

  /**
   * This private class is responsible for working with the result returned
   * from the MATLAB session for one file group.
   */
  private class RequirementsWorker extends MvmSwingWorker<Object[]>
  {

    private int fIndex;

    /**
     * Constructor for the RequirementsWorker
     * 
     * @param result
     *          A FutureResult that is initially empty but will be filled by the
     *          MATLAB session.
     * @param index
     *          the index of the file group
     */
    public RequirementsWorker(com.mathworks.mvm.exec.FutureResult<Object[]> result, int index)
    {
      super(result);
      fIndex = index;
    }

    /**
     * This method adds the result to the collected results once it is
     * gathered from the MATLAB session and starts the next step
     */
    @Override
    protected void done()
    {
      try
      {
        Object[] results = get();

        parseAndAddToResults(results);

        if (RequirementsFileGroupWorker.this.fUpdateUI)
        {
          fProgressBarPanel.addFileGroupChangeToProgressBar(fDelta);
        }

        // If canceled we don't go through the next iteration
        if (!fCanceled)
        {
          // The last group triggers either one more request on the collected external files or, if
          // none were found, completion.
          if (fIndex == fFileGroups.size() - 1)
          {
            // Once all the dependencies from the files in the current
            // directory are extracted (including redundancies) we can now
            // query for the system an external dependencies found.
            if (fExternalFiles.size() > 0)
            {
              // kick off another worker
              runOnExternalFiles(fToolboxRoot);
            }
            else
            {
              // Otherwise complete
              completeAndAddResultsToUI();
            }
          }
          else
          {
            // Go to next iteration
            createAndRunRequest(fIndex + 1);
          }
        }
      }
      // Both MvmExecutionException and CancellationException may be raised by get()
      catch (com.mathworks.mvm.exec.MvmExecutionException e)
      {
        // On a MATLAB error the remaining requests are cancelled and any added path folders are
        // removed before the message is shown.
        RequirementsFileGroupWorker.this.cancel();
        com.mathworks.mvm.exec.MvmException mvmCause = e.getMvmCause();
        showMatlabAnalysisError(mvmCause.getLocalizedMessage());
      }
      catch (ExecutionException e)
      {
        RequirementsFileGroupWorker.this.cancel();
        showMatlabAnalysisError(e.getLocalizedMessage());
      }
      // Pass over exception if the worker was just cancelled
      catch (CancellationException e) {
        return;
      }
    }
  };

  private void showMatlabAnalysisError(String errorMessage)
  {
    fErrorHandler.showMessage(JOptionPane.ERROR_MESSAGE, BuiltInResources.getString("error.action.title"), MessageFormat.format(BuiltInResources.getString("depfun.error"), errorMessage), JOptionPane.DEFAULT_OPTION);
  }

  public void runOnExternalFiles(String toolboxRoot)
  {
    // pass out the toolboxRoot, a boolean set to false (this is not the root of the toolbox)
    // and the external files set so far
    Object[] inputParams = createInputArray(toolboxRoot, false, fExternalFiles);

    MatlabFevalRequest request = new MatlabFevalRequest("matlab.depfun.internal.DependencyFormatter.findExternalDependenciesTopOnly", 5, fWriter, fWriter, inputParams);

    // Collect the results, notice that the results are type Object[]
    fExternalWorker = fExecutor.submit(request);

    MvmSwingWorker<Object[]> worker = new MvmSwingWorker<Object[]>(fExternalWorker)
      {
        /**
         * This method adds the result to the collected results once it is
         * gathered from the MATLAB session and completes the analysis
         */
        @Override
        protected void done()
        {
          try
          {
            Object[] results = get();
            parseAndAddToResults(results);

            // Mark the end of the analysis here
            completeAndAddResultsToUI();
          }
          // Both MvmExecutionException and CancellationException may be raised by get()
          catch (com.mathworks.mvm.exec.MvmExecutionException e)
          {
            RequirementsFileGroupWorker.this.cancel();
            com.mathworks.mvm.exec.MvmException mvmCause = e.getMvmCause();
            showMatlabAnalysisError(mvmCause.getLocalizedMessage());
          }
          catch (ExecutionException e)
          {
            RequirementsFileGroupWorker.this.cancel();
            showMatlabAnalysisError(e.getLocalizedMessage());
          }
          // Pass over exception if the worker was just cancelled
          catch (CancellationException e) {
            return;
          }
        }
      };
      worker.runWhenReady();
  }

  /**
   * This method will cancel the file group requests from being processed
   */
  public void cancel()
  {
    // The progress UI is only reset when it is actually showing active progress; it may be null
    // when the worker never had initialize called.
    if (fUpdateUI && isUIOpen() && fProgressBarPanel != null && fProgressBarPanel.isUISetForActiveProgress())
    {
      fProgressBarPanel.setUIForRunningProgress(false, true, false);
    }
    
    if (isRunning())
    {
      if (!fCurrAnalysisResult.isEmpty())
      {
        for (com.mathworks.mvm.exec.FutureFevalResult<Object[]> result : fCurrAnalysisResult)
        {
          if (!result.isDone())
          {
            result.cancel(true);
          }
        }
      }
      if (fExternalWorker != null && !fExternalWorker.isDone())
      {
        fExternalWorker.cancel(true);
      }
    }

    // The futures are cleared and the flag is set even when nothing was running, so the splitting
    // thread and done() callbacks stop at their next check.
    fCurrAnalysisResult.clear();
    fCanceled = true;
    // This can run twice on one pass, after completion and again on cancel; each run removes the
    // same recorded folders.
    removeLocationsFromMATLABPath();
  }

  private void updateUIForCancelation()
  {
  }

  /**
   * Checks to see if a worker is doing work for us
   * 
   * @return true if a worker is doing work, otherwise false
   */
  public boolean isRunning()
  {
    if (!fCurrAnalysisResult.isEmpty())
    {
      for (FutureFevalResult<Object[]> result : fCurrAnalysisResult)
      {
        if (!result.isDone())
        {
          return true;
        }
      }
    }

    if (fExternalWorker != null && !fExternalWorker.isDone())
    {
      return true;
    }

    return false;
  }

  /**
   * Finds the top most directory that is included in the path or needs to be
   * included in the path for this file to be on the path.
   * 
   * @param file
   *          of which to find the parent director
   * @return the parent directory
   */
  private static String findParentDirNeededOnThePath(File file)
  {
	File parentFile = file.getParentFile();
    // This climbs past nested package or class folders, so the folder returned is the first
    // ordinary parent that MATLAB needs on the path.
    while (ToolboxPathUtils.isAPackageOrClassDir(parentFile))
    {
      parentFile = parentFile.getParentFile();
    }

    return parentFile.getAbsoluteFile().getAbsolutePath();
  }

  /**
   * A private method that is used to split a list of files into groups of file
   * lists, so that each request to the MATLAB session gets a limited number of
   * files.
   * 
   * @param rootDir
   *          - used to identify the top level directory
   * @param numFilesPerGroup
   *          - the number of files per group of files
   * @param toExclude
   *          - the exclude filters of the project
   * 
   * @return List[] - containing two items : List<List<String>> to store the
   *         groups of fileNames and List<String> to store the files that need
   *         to be included on the path to be analyzed
   */
  private List[] splitFiles(String rootDir, int numFilesPerGroup, String toExclude)
  {
    List<File> fileList = new ArrayList();
    List<String> filesNeededOnPath = new LinkedList<>();

	List<List<String>> results = new ArrayList<>();
	// PriorityQueue orders files by their natural path order, not by depth, but every directory is
	// still visited exactly once.
	Queue<File> files = new PriorityQueue<File>();
    files.add(new File(rootDir));
    File file;
    // An empty root skips the walk and yields two empty lists.
    if (!rootDir.isEmpty())
    {
      while (!files.isEmpty())
      {
        if (fCanceled)
        {
          return null;
        }

        file = files.remove();

        // A package or class folder becomes its own group whatever its size, so such groups can
        // exceed numFilesPerGroup. A folder that cannot be listed gives an empty group.
        if (ToolboxPathUtils.isAPackageOrClassDir(file))
        {
          // a package or class directory is added as a single group

          // get the files in the directory
          File[] subFiles = file.listFiles(new FileAndDirectoryFilter(false, true, rootDir, toExclude));

		  List<String> strFiles = new ArrayList<>();
          // convert this to an array of strings (serializable)
          if (subFiles != null)
          {
            for (File subFile : subFiles)
            {
              strFiles.add(subFile.getPath());
            }
          }

          results.add(strFiles);

          // add this directory to those that need to be added on the path
          // in order for MATLAB dependency analysis to return correct results

          String parentToPutOnPath = findParentDirNeededOnThePath(file);

          if (!filesNeededOnPath.contains(parentToPutOnPath))
          {
            filesNeededOnPath.add(parentToPutOnPath);
          }
        }
        else
        {
          // directory on the source path (without any subdirectory which needs to be on the source path)

          // get the subfiles
          File[] subfiles = file.listFiles(new FileAndDirectoryFilter(false, true, rootDir, toExclude));

          List<File> result = new ArrayList<>();
          // add (if any) to the filelist
          if (subfiles != null)
          {
        	result.addAll(Arrays.asList(subfiles));
          }
          
          // need to avoid adding the project file to dependency analysis
          if (file.getAbsolutePath().equals(rootDir))
          {
            List<File> prjFiles = new ArrayList<>();
            
            for (File f : result)
            {
              if (f.getAbsolutePath().endsWith(".prj"))
              {
                prjFiles.add(f);
              }
            }
            result.removeAll(prjFiles);
          }
          
          fileList.addAll(result); 
        }

        // get the subdirectories
        File[] dirs = file.listFiles(new FileAndDirectoryFilter(true, false, rootDir, toExclude));

        // add the directories to the queue
        if (dirs != null)
        {
          files.addAll(Arrays.asList(dirs));
        }
      }

      int numFiles = fileList.size();

      // determine the number of subGroups we should create
      int numSubGroups = (int) Math.ceil((double) numFiles / numFilesPerGroup);

      // create subGroups
      for (int i = 0; i < numSubGroups; i++)
      {
        int startIndex = i * numFilesPerGroup;
        int endIndex = Math.min(startIndex + numFilesPerGroup, numFiles);

        List<File> groupIList = fileList.subList(startIndex, endIndex);

		List<String> subGroup = new ArrayList<>();
        for (File f : groupIList)
        {
          subGroup.add(f.getAbsolutePath());
        }

        results.add(subGroup);
      }
    }

    // Package groups come before the plain-file chunks in the results list.
    return (new List[] { results, filesNeededOnPath });
  }

  /**
   * Filter class that accepts files or directories, skipping those excluded by
   * the filters of the project
   */
  private static class FileAndDirectoryFilter implements FileFilter
  {
    private boolean acceptsDirectories;
    private boolean acceptsFiles;
    private String fToolboxRoot;
    private String fFilters;

    public FileAndDirectoryFilter(boolean acceptsDirectory, boolean acceptsFile, String toolboxRoot, String filters)
    {
      acceptsDirectories = acceptsDirectory;
      acceptsFiles = acceptsFile;
      fToolboxRoot = toolboxRoot;
      fFilters = filters;
    }

    public boolean accept(File file)
    {
      boolean isDirectory = file.isDirectory();
      // first filter on any of the filters in repository options;
      // if the file should be excluded, we don't include it in the list to be analyzed for reqts/funcs
      if (FilterRule.excludeFile(file, fToolboxRoot, fFilters))
      {
        return false;
      }
      else if (acceptsDirectories && isDirectory)
      {
        return true;
      }
      else if (acceptsFiles && !isDirectory)
      {
        return true;
      }
      return false;
    }

  }

  /**
   * Method that constructs the input arguments needed for the MATLAB request
   * 
   * @param toolboxRoot
   * @param isTopRoot
   * @param fileNames
   * @return the input arguments
   */
  private Object[] createInputArray(String toolboxRoot, boolean isTopRoot, List<String> fileNames)
  {
    // The number of leading params before the file names
    int inputParams = 2;

    // The layout is root, flag, then one entry per file; an empty list gives just the two leading
    // parameters.
    Object[] pathInfo = new Object[fileNames.size() + inputParams]; // 1st for toolbox root, 2nd for boolean determining if top dir
    pathInfo[0] = toolboxRoot;
    pathInfo[1] = isTopRoot; // determines if we are doing the top level dir

    for (int i = inputParams; i < pathInfo.length; i++)
    {
      pathInfo[i] = fileNames.get(i - inputParams);
    }
    return pathInfo;
  }

  /**
   * This method parses the files and products from the results
   * 
   * @param result
   */
  private void parseAndAddToResults(Object[] result)
  {
    parseAndAddToExternalDependencyFiles(result);
    parseAndAddToProducts(result);
  }

  /**
   * This method makes sure that the external dependencies are distinct.
   * 
   * @param result
   */
  private void parseAndAddToExternalDependencyFiles(Object[] result)
  {
    // The results are read positionally: 0 holds external files, 1 products, 2 versions and 3
    // numbers, all cast as String[].
    String[] externalDependencies = (String[]) result[0];

    for (String requiredFile : externalDependencies)
    {
      if (!fExternalFiles.contains(requiredFile))
      {
        fExternalFiles.add(requiredFile);
      }
    }
  }

  /**
   * This method makes sure that the required products are distinct.
   * 
   * @param results
   */
  private void parseAndAddToProducts(Object[] results)
  {

    List<String> products = new LinkedList<>();
    List<String> productVersions = new LinkedList<>();
    List<String> productNumbers = new LinkedList<>();

    Collections.addAll(products, (String[]) results[1]);
    Collections.addAll(productVersions, (String[]) results[2]);
    Collections.addAll(productNumbers, (String[]) results[3]);

    // The three product lists stay aligned by index, and only the first sighting of a product name
    // keeps its number and version.
    for (int i = 0; i < products.size(); i++)
    {
      // We make sure we only take the distinct products
      if (!fProducts.contains(products.get(i)))
      {
        fProducts.add(products.get(i));
        fProductNumbers.add(productNumbers.get(i));
        fProductVersions.add(productVersions.get(i));
      }
    }
  }

  /**
   * Updates the included and excluded file sets with the external
   * dependencies found and completes the progress
   */
  private void completeAndAddResultsToUI()
  {
    removeLocationsFromMATLABPath();

    FileSetInstance excludedFiles = fConfiguration.getFileSet("fileset.depfun.excluded");
    FileSetInstance includedFiles = fConfiguration.getFileSet("fileset.depfun.included");
    // We keep external dependencies, separated into those that we can include without warning ("OK to include"), and
    // those that we believe we should include on the "Files excluded from package" list, with a warning
    Set<File> externalDepsOKToInclude = new HashSet<>();
    Set<File> externalDepsInformational = new HashSet<>();
    // Here we use the set of all external dependencies
    Set<File> allExternalDeps = new HashSet<>();
    for (String externalFile : fExternalFiles)
    {
      allExternalDeps.add(new File(externalFile));
    }
    // We use installationFolder to compare external files to. If a file resides under the installationFolder,
    // we add these to the excluded list. Otherwise, the file goes to the included list.
    // Files already in either list are left as they are.
    Path installationFolder = null;
    try {
      installationFolder = InstallationFolderUtils.getInstallationFolder();
    } catch (Exception ignore) {
    }
    for (File file : allExternalDeps)
    {
      // Files the user already placed in either set keep their placement.
      if (!excludedFiles.getFiles().contains(file) && !includedFiles.getFiles().contains(file))
      {
        if (installationFolder != null && file.toPath().startsWith(installationFolder))
        {
          // This file is under the installation folder and should go to the Files excluded from package
          externalDepsInformational.add(file);
        }
        else
        {
          // This is a file outside of the installation folder and should go to the included list
          externalDepsOKToInclude.add(file);
        }
      }
    }

    // Create a set with the union of the informational and all external deps
    Set<File> allExternalDepsInformational = new HashSet<>();
    allExternalDepsInformational.addAll(externalDepsInformational);
    allExternalDepsInformational.addAll(allExternalDeps);
    
    // Remove entries that are no longer external dependencies from includedFiles
    removeContainingDependenciesFrom(includedFiles, allExternalDepsInformational);

    // Remove entries that are no longer external dependencies from excludedFiles
    removeContainingDependenciesFrom(excludedFiles, allExternalDepsInformational);

    includedFiles.add(externalDepsOKToInclude);
    excludedFiles.add(externalDepsInformational);

    if (fUpdateUI)
    {
      // This counts as 10% of the progress
      fProgressBarPanel.completeProgress(excludedFiles.getFiles(),includedFiles.getFiles());
    }
  }

  /**
   * Removes from the file set all entries that are not among the given dependencies
   */
  private void removeContainingDependenciesFrom(FileSetInstance setOfDeps, Set<File> allExternalDeps)
  {
    List<File> entriesToRemove = new LinkedList<>();
    for (File file : setOfDeps.getFiles())
    {
      if (!allExternalDeps.contains(file))
      {
        entriesToRemove.add(file);
      }
    }
    setOfDeps.remove(entriesToRemove);
  }
}
