/*
 * Computes a toolbox's external file and product requirements by sending its files in batches to a
 * MATLAB dependency function. run scans the toolbox root on a background thread and builds the
 * groups: one per package or class folder, with the remaining files in chunks of 50. It then
 * submits the groups one at a time, each finished worker starting the next, and results build up
 * in shared lists. After the last group, add-on files are split off, the remaining external files
 * get one more request, and the configuration's file sets are reconciled. initialize must come
 * before run; cancel stops pending requests and undoes path changes.
 */
package com.mathworks.toolbox_packaging.widgets.Requirements;

import com.mathworks.fileutils.MatlabPath;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.FutureResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmException;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.mvm.exec.MvmSwingWorker;
import com.mathworks.project.api.ReadableFileSet;
import com.mathworks.project.api.WritableConfiguration;
import com.mathworks.project.api.WritableFileSet;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.services.settings.SettingException;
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
import java.util.Set;
import java.util.concurrent.CancellationException;

import javax.swing.JOptionPane;

public class RequirementsFileGroupWorker implements Runnable {
    private RequirementsWorkerListener fListener;
    private final boolean fUpdateUI;

    private final WritableConfiguration fConfiguration;
    private MatlabExecutor fExecutor;

    /**
     * One writer takes both the output and the error stream of every request this worker submits.
     */
    private StringWriter fWriter;
    /**
     * Progress share per group: PERCENT_INTERNAL_FILES divided by the group count, so 3 groups add
     * 30 each.
     */
    private float fDelta;
    private String fToolboxRoot;
    /**
     * Volatile because cancel, the background scan thread and the Swing completion callbacks may
     * each touch it on different threads.
     */
    private volatile boolean fCanceled;

    /**
     * Holds one future per submitted group in index order, so position i holds group i's request;
     * the list is emptied by clearAllFields and cancel.
     */
    private List<FutureFevalResult<Object[]>> fCurrAnalysisResult;
    private FutureFevalResult<Object[]> fExternalWorker;
    private List<List<String>> fFileGroups;
    private List<String> fExternalFiles;

    private Set<File> fAddonRoots;
    /**
     * Directories put on the MATLAB path for the analysis; once addLocationsToMATLABPath runs,
     * only those this worker actually prepended remain, so removal undoes just its own changes.
     */
    private List<String> fFilesNeededOnPath;
    /**
     * fProducts, fProductNumbers and fProductVersions are kept parallel: entry i of each describes
     * the same product.
     */
    private List<String> fProducts;
    private List<String> fProductNumbers;
    private List<String> fProductVersions;


    private MessageHandler fErrorHandler;
    private static final int NUM_FILES_PER_GROUP = 50;
    private static final float PERCENT_INTERNAL_FILES = 90.0f; // the internal file groups provide 90% of progress

    /**
     * The public constructor always runs in UI mode, so run only proceeds while a project UI
     * client is open.
     */
    public RequirementsFileGroupWorker(WritableConfiguration configuration, MessageHandler handler) {
        this(configuration, handler, true);
    }

    private RequirementsFileGroupWorker (final WritableConfiguration configuration,
                                         MessageHandler handler,
                                         final boolean updateUI) {
        fConfiguration = configuration;
        fErrorHandler = handler;
        fCurrAnalysisResult = new LinkedList<FutureFevalResult<Object[]>>();
        fExternalFiles = new LinkedList<String>();
        fAddonRoots = new HashSet<File>();
        fFilesNeededOnPath = new LinkedList<String>();
        fFileGroups = new LinkedList<List<String>>();
        fWriter = new StringWriter();
        fProducts = new LinkedList<String>();
        fProductNumbers = new LinkedList<String>();
        fProductVersions = new LinkedList<String>();
        fUpdateUI = updateUI;
        fCanceled = false;
    }

    /**
     * Must be called before run, since run, the completion callbacks and cancel all use the
     * listener, and request submission needs the executor taken from the current MVM context here.
     */
    public void initialize(RequirementsWorkerListener listener) {
        fListener = listener;
        initMVM();
    }

    public void initMVM(){
        fExecutor = MvmContext.get().getExecutor();
    }

    /**
     * Called at the start of every run so results from an earlier run are not merged into the new
     * one.
     */
    public void clearAllFields(){
        fExternalFiles.clear();
        fAddonRoots.clear();
        fCurrAnalysisResult.clear();
        fFileGroups.clear();
        fFilesNeededOnPath.clear();
        fProducts.clear();
        fProductNumbers.clear();
        fProductVersions.clear();
        fExternalWorker = null;
        fCanceled = false;
    }

    private boolean isUIOpen(){
        return (ProjectGUI.getInstance().getCurrentClient() != null);
    }

    /**
     * Prepends each needed directory that is not yet on the path; directories already present are
     * dropped from the list so removeLocationsFromMATLABPath later leaves them in place.
     */
    private void addLocationsToMATLABPath(){
        List<File> filesOnPath = MatlabPath.getPathFiles();
        List<String> filesToRemoveFromList = new LinkedList<String>();

        for (String location: fFilesNeededOnPath){
            if (!filesOnPath.contains(new File(location))){
                MatlabPath.prepend(location, null);
            } else {
                filesToRemoveFromList.add(location);
            }
        }

        fFilesNeededOnPath.removeAll(filesToRemoveFromList);
    }

    /**
     * Undoes addLocationsToMATLABPath; it is called both on completion and on cancel.
     */
    private void removeLocationsFromMATLABPath(){
        for (String location: fFilesNeededOnPath){
            MatlabPath.remove(location, null);
        }
    }

    public void run(){
        if (!(fUpdateUI) || (fUpdateUI && isUIOpen())){  // if we're running headless, or running with UI and there is a UI open
            // Resetting here means a worker can be run again after finishing or being canceled.
            clearAllFields();
            ReadableFileSet fileSet = fConfiguration.getFileSet("fileset.rootdir");
            File toolboxFile = null;
            fToolboxRoot = "";
            if (fileSet.getCurrentCount() > 0){
                // The first file of the root file set is the toolbox root; an empty set leaves the
                // root as "", for which splitFiles returns no groups, so the run completes at
                // once.
                toolboxFile = (File)fileSet.getFiles().toArray()[0];
                fToolboxRoot = toolboxFile.getAbsolutePath();
            }
            if (fUpdateUI && !fListener.isInProgress()) {
                fListener.setInProgress(true, false, false);
            }
            // The directory walk and path changes happen off the calling thread; after that, each
            // request's result is handled in an MvmSwingWorker callback.
            Thread thread = new Thread(){
                public void run(){
                    // splitFiles returns null when canceled mid-walk, so the flag must be checked
                    // before the result is cast.
                    List[] splitresult = splitFiles(fToolboxRoot, NUM_FILES_PER_GROUP, fConfiguration.getParamAsString("param.exclude.filters"));
                    if (fCanceled){
                        return;
                    }
                    fFileGroups = (List<List<String>>)splitresult[0];
                    fFilesNeededOnPath = (List<String>)splitresult[1];
                    // With zero groups this gives infinity, but that case goes straight to
                    // completion below without adding progress.
                    fDelta = (PERCENT_INTERNAL_FILES/fFileGroups.size());
                    addLocationsToMATLABPath();
                    // A cancel since the check above may have cleaned up before the directories
                    // were added, so they are removed again and no request starts.
                    if (fCanceled){
                        removeLocationsFromMATLABPath();
                        return;
                    }
                    if (fFileGroups.size() == 0){
                        completeAndAddResultsToUI();
                    } else {
                        createAndRunRequest(0);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * The worker is built from get(index), which works only because groups are submitted strictly
     * in order after a clear, so the future just added sits at that index.
     */
    private void createAndRunRequest(int index){
        List<String> filesToRequest = fFileGroups.get(index);
        Object[] arguments = createInputArray(fToolboxRoot, true, filesToRequest);
        MatlabFevalRequest request = new MatlabFevalRequest("matlab.depfun.internal.DependencyFormatter.findExternalDependenciesTopOnly",
                                                            5,
                                                            fWriter,
                                                            fWriter,
                                                            arguments);
        fCurrAnalysisResult.add(fExecutor.submit(request));
        MvmSwingWorker<Object[]> requirementsWorker = new RequirementsWorker(fCurrAnalysisResult.get(index), index);
        requirementsWorker.runWhenReady();
    }

    /**
     * Handles one group's result and chains the next request, so at most one group request is
     * outstanding at a time.
     */
    private class RequirementsWorker extends MvmSwingWorker<Object[]> {
        private int fIndex;

        public RequirementsWorker (FutureResult<Object[]> fetchResult, int index){
            super(fetchResult);
            fIndex = index;
        }

        /**
         * On success the result is merged and progress advanced; the cancel flag then stops any
         * further chaining. A MATLAB failure cancels the whole run and reports the error. A
         * CancellationException means cancel already cleaned up, so it is ignored.
         */
        protected void done() {
            try {
                Object[] result = get();
                parseAndAddToResults(result);
                if (fUpdateUI){
                    fListener.addProgress(fDelta);
                }
                if (!fCanceled){
                    // The last group leads to the external phase if any external files were found;
                    // otherwise results go straight to completion.
                    if (fIndex == fFileGroups.size() - 1){
                        if (fExternalFiles.size() > 0){
                            // Add-on files are split off before the external request, so only the
                            // remaining external files are analysed again.
                            removeAddOnsFromRegularRequiredFiles();
                            runOnExternalFiles(fToolboxRoot);
                        } else {
                            completeAndAddResultsToUI();
                        }
                    }
                    else{
                        createAndRunRequest(fIndex + 1);
                    }
                }
            } catch (MvmExecutionException mex) {
                RequirementsFileGroupWorker.this.cancel();
                MvmException cause = mex.getMvmCause();
                showMatlabAnalysisError(cause.getLocalizedMessage());
            } catch (CancellationException ignored){
            }

        }
    }

    private void showMatlabAnalysisError(String error) {
        fErrorHandler.showMessage(JOptionPane.ERROR_MESSAGE, BuiltInResources.getString("error.action.title"), MessageFormat.format( BuiltInResources.getString("depfun.error"), error), JOptionPane.DEFAULT_OPTION);
    }

    /**
     * A single request over the collected external files, passing false as the flag where group
     * requests pass true; its results are merged like a group's and then completion runs.
     */
    public void runOnExternalFiles(String root){
        Object[] inputArgs = createInputArray(root, false, fExternalFiles);
        MatlabFevalRequest request = new MatlabFevalRequest("matlab.depfun.internal.DependencyFormatter.findExternalDependenciesTopOnly",
                                                            5,
                                                            fWriter,
                                                            fWriter,
                                                            inputArgs);
        fExternalWorker = fExecutor.submit(request);

        MvmSwingWorker<Object[]> requirementsWorker = new MvmSwingWorker<Object[]>(fExternalWorker) {
            protected void done() {
                try {
                    Object[] result = get();
                    parseAndAddToResults(result);
                    completeAndAddResultsToUI();
                } catch (MvmExecutionException mex) {
                    RequirementsFileGroupWorker.this.cancel();
                    MvmException cause = mex.getMvmCause();
                    showMatlabAnalysisError(cause.getLocalizedMessage());
                } catch (CancellationException ignored){
                }
            }
        };
        requirementsWorker.runWhenReady();
    }

    /**
     * The listener is marked canceled first, then unfinished futures are canceled, the future list
     * is cleared, the flag is set and the path additions are removed. A pending group callback
     * then either gets a CancellationException or sees the flag and stops chaining.
     */
    public void cancel(){
        if (fUpdateUI && (isUIOpen()) && (fListener != null) && (fListener.isInProgress()))
            fListener.setInProgress(false, true, false);
        if (isRunning()){
            if (!fCurrAnalysisResult.isEmpty()){
                for (FutureFevalResult<Object[]> result : fCurrAnalysisResult){
                    if (!result.isDone()){
                        result.cancel(true);
                    }
                }
            }

            if (fExternalWorker != null && !fExternalWorker.isDone()){
                fExternalWorker.cancel(true);
            }
        }
        fCurrAnalysisResult.clear();
        fCanceled = true;
        removeLocationsFromMATLABPath();
    }

    private void updateUIForCancelation(){
    }

    /**
     * True while any submitted group request or the external request has not finished.
     */
    public boolean isRunning(){
        if (!fCurrAnalysisResult.isEmpty()){
            for (FutureFevalResult<Object[]> result : fCurrAnalysisResult){
                if (!result.isDone()){
                    return true;
                }
            }
        }
        if (fExternalWorker != null && !fExternalWorker.isDone()){
            return true;
        }

        return false;
    }

    /**
     * Climbs from the folder's parent past every directory classified as a package or class
     * folder, so for root/+a/+b it returns root, the first ordinary ancestor.
     */
    private static String findParentDirNeededOnThePath(File packageDir){
        File parent = packageDir.getParentFile();
        while (ToolboxPathUtils.isAPackageOrClassDir(parent)){
            parent = parent.getParentFile();
        }
        return parent.getAbsolutePath();
    }

    /**
     * Returns two lists: element 0 holds the file groups as path strings, element 1 the
     * directories the analysis needs on the path. Each directory taken from the queue either
     * becomes its own group, if it is a package or class folder, or adds its files to a shared
     * pool that is chunked at the end. Filtered subdirectories are queued so the whole tree is
     * visited. It returns null if canceled during the walk.
     */
    private List[] splitFiles(String root, int filesPerGroup, String filters){
        List<File> filesSoFar = new ArrayList<File>();
        List<String> topLevelDirs = new LinkedList<String>();
        List<List<String>> groups = new ArrayList<List<String>>();

        // directories are visited in path order
        PriorityQueue<File> queue = new PriorityQueue<File>();
        if (!root.isEmpty()){
            queue.add(new File(root));
            while (!queue.isEmpty()){
                if (fCanceled){
                    return null;
                }
                File next = queue.remove();
                if (ToolboxPathUtils.isAPackageOrClassDir(next)){
                    File[] files = next.listFiles(new FileAndDirectoryFilter(false, true, root, filters));
                    List<String> fileArrayList = new ArrayList<String>();
                    if (files != null){
                        for (File file : files){
                            fileArrayList.add(file.getPath());
                        }
                    }
                    groups.add(fileArrayList);
                    // Each distinct ancestor is recorded once, so sibling packages under one
                    // folder add a single path entry.
                    String packagePath = findParentDirNeededOnThePath(next);
                    if (!topLevelDirs.contains(packagePath)){
                        topLevelDirs.add(packagePath);
                    }
                } else {
                    List<File> folderlessFiles = new ArrayList<File>();
                    File[] files = next.listFiles(new FileAndDirectoryFilter(false, true, root, filters));
                    if (files != null){
                        folderlessFiles.addAll(Arrays.asList(files));
                    }
                    // Only the root's own .prj files are dropped; .prj files in subfolders stay in
                    // the pool.
                    if (next.getAbsolutePath().equals(root)){ // remove prj files from top level
                        List<File> prjFiles = new ArrayList<File>();
                        for (File f : folderlessFiles){
                            if (f.getAbsolutePath().endsWith(".prj")){
                                prjFiles.add(f);
                            }
                        }
                        folderlessFiles.removeAll(prjFiles);
                    }
                    filesSoFar.addAll(folderlessFiles);
                }
                // A second listing with the directories-only filter feeds the queue, applying the
                // exclude filters to folders too.
                File[] packages = next.listFiles(new FileAndDirectoryFilter(true, false, root, filters));

                if (packages != null) {
                    queue.addAll(Arrays.asList(packages));
                }
            }

            // partition the remaining files into groups of filesPerGroup
            int length = filesSoFar.size();
            // For example, 120 files at 50 per group gives ceil(2.4) = 3 groups covering [0,50),
            // [50,100) and [100,120).
            int numArrays = (int)Math.ceil(length/(double)filesPerGroup);
            for (int i = 0; i < numArrays; i++){
                int start = i * filesPerGroup;
                int end = (start + filesPerGroup < length) ? (start + filesPerGroup) : length;
                List<File> chunk = filesSoFar.subList(start, end);
                List<String> fileArrayList = new ArrayList<String>();
                for (File file : chunk){
                    fileArrayList.add(file.getAbsolutePath());
                }
                groups.add(fileArrayList);
            }
        }

        return new List[] {groups, topLevelDirs};
    }

    /**
     * Argument layout is root, flag, then the files: two files give a four-element array.
     */
    private Object[] createInputArray(String root, boolean topOnly, List<String> fileNames){
        Object[] fileArgs = new Object[2 + fileNames.size()];
        fileArgs[0] = root;
        fileArgs[1] = topOnly;
        for (int i = 2; i < fileArgs.length; i++){
            fileArgs[i] = fileNames.get(i - 2);
        }
        return fileArgs;
    }

    private void parseAndAddToResults(Object[] result){
        parseAndAddToExternalDependencyFiles(result);
        parseAndAddToProducts(result);
    }

    /**
     * Element 0 of the result holds dependency paths; duplicates across groups are skipped, and
     * first-seen order is kept.
     */
    private void parseAndAddToExternalDependencyFiles(Object[] result){
        String[] dependencies = (String[])result[0];
        for (String fileDependency : dependencies){
            if (!fExternalFiles.contains(fileDependency)){
                fExternalFiles.add(fileDependency);
            }
        }
    }

    /**
     * Result elements 1, 2 and 3 hold names, versions and numbers, in that order. A product is
     * deduplicated by name, so the number and version first seen for it are kept.
     */
    private void parseAndAddToProducts(Object[] result){
        List<String> toolboxes = new LinkedList<String>();
        List<String> productNumbers = new LinkedList<String>();
        List<String> productVersions = new LinkedList<String>();

        Collections.addAll(toolboxes, (String[]) result[1]);
        Collections.addAll(productVersions, (String[]) result[2]);
        Collections.addAll(productNumbers, (String[]) result[3]);

        for (int i = 0; i < toolboxes.size(); i++){
            if (!fProducts.contains(toolboxes.get(i))){
                fProducts.add(toolboxes.get(i));
                fProductNumbers.add(productNumbers.get(i));
                fProductVersions.add(productVersions.get(i));
            }
        }
    }

    /**
     * Required files not in either set are added to the included set, and both sets lose files no
     * longer required. For example, required {a,b}, included {a,c} and excluded {d} end as
     * included {a,b} and excluded {}.
     */
    private void completeAndAddResultsToUI(){
        removeLocationsFromMATLABPath();
        WritableFileSet excludedFileSet = fConfiguration.getFileSet("fileset.depfun.excluded");
        WritableFileSet includedFileSet = fConfiguration.getFileSet("fileset.depfun.included");
        Set<File> dependenciesToAdd = new HashSet<File>();
        Set<File> requiredElements = new HashSet<File>();
        for (String file : fExternalFiles){
            requiredElements.add(new File(file));
        }
        // collect elements not already included or excluded
        for (File dependency: requiredElements){
            if (!excludedFileSet.getFiles().contains(dependency) && !includedFileSet.getFiles().contains(dependency)){
                dependenciesToAdd.add(dependency);
            }
        }

        // drop included files that are no longer required
        removeContainingDependenciesFrom(includedFileSet, requiredElements);

        // drop excluded files that are no longer required
        removeContainingDependenciesFrom(excludedFileSet, requiredElements);

        // add the new dependencies to the included file set for display
        includedFileSet.add(dependenciesToAdd);

        if (fUpdateUI) {
            fListener.completeProgress();
        }
        // This runs even when not updating the UI, so a listener must be set in that mode too.
        fListener.setRequirements(excludedFileSet.getFiles(), includedFileSet.getFiles(), fAddonRoots);
    }

    /**
     * The loop iterates over a copy because matching entries are removed from fExternalFiles
     * inside it. If the install root cannot be found, no file counts as an add-on. A lookup
     * failure for one file leaves that file in the external list.
     */
    private void removeAddOnsFromRegularRequiredFiles(){
        List<String> externalFileCopy = new ArrayList<String>(fExternalFiles);
        Path canonicalAddonInstallRoot = null;
        try{
            canonicalAddonInstallRoot = ToolboxPathUtils.getCanonicalAddonInstallRoot();
        } catch (Exception ignored){

        }

        for (String addonCandidate: externalFileCopy){
            Path canonicalAddonCandidate = ToolboxPathUtils.getCanonicalFileForToolbox(new File(addonCandidate));
            if (canonicalAddonInstallRoot != null && (canonicalAddonCandidate.startsWith(canonicalAddonInstallRoot))){
                try {
                    fAddonRoots.add(ToolboxPathUtils.getContainingAddOnRoot(canonicalAddonCandidate.toFile()));
                    fExternalFiles.remove(addonCandidate);
                } catch (InterruptedException | SettingException | MvmExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Files to drop are collected first and removed in one call instead of changing the set while
     * iterating its files.
     */
    private void removeContainingDependenciesFrom(WritableFileSet containingFileSet, Set<File> toKeepIn){
        List<File> filesToRemove = new LinkedList<File>();
        for (File fileSetFile: containingFileSet.getFiles()){
            if (!toKeepIn.contains(fileSetFile)){
                filesToRemove.add(fileSetFile);
            }
        }
        containingFileSet.remove(filesToRemove);
    }

    /**
     * Used with (false, true) to list a folder's files and with (true, false) to list its
     * subdirectories.
     */
    private static class FileAndDirectoryFilter implements FileFilter {
        private boolean acceptsDirectories, acceptsFiles;
        private String fToolboxRoot;
        private String  fFilters;

        public FileAndDirectoryFilter(boolean acceptsDirectories, boolean acceptsFiles, String toolboxRoot, String filters){
            this.acceptsDirectories = acceptsDirectories;
            this.acceptsFiles = acceptsFiles;
            this.fToolboxRoot = toolboxRoot;
            this.fFilters = filters;
        }
        /**
         * Rejects any file matched by the exclude filters. Otherwise a directory is accepted
         * if directories are accepted, and a file is accepted if files are accepted.
         *
         * @param file     The file to check.
         * @return true if the file should be accepted.
         */
        public boolean accept(File file){
            final boolean isDirectory = file.isDirectory();
            boolean passesFilters = !FilterRule.excludeFile(file, fToolboxRoot, fFilters);
            return (!passesFilters) ? false : ((acceptsDirectories && isDirectory) || (acceptsFiles && !isDirectory));
        }
    }
}
