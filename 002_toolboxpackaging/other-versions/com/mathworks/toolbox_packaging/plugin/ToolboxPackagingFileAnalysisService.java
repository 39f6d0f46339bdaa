package com.mathworks.toolbox_packaging.plugin;

import com.mathworks.deployment.model.DepfunEvent;
import com.mathworks.deployment.model.FileAnalysisServiceEventListener;
import com.mathworks.deployment.services.FileAnalysisService;
import com.mathworks.mladdonpackaging.Category;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the dependency analysis for a toolbox and turns its results into examples grouped by
 * category, leaving out files matched by the exclusion filters.
 */
public class ToolboxPackagingFileAnalysisService extends FileAnalysisService
{
    // Constructor
    public ToolboxPackagingFileAnalysisService(Configuration config, MessageHandler messageHandler)
    {
        super(config, messageHandler);
        
        // register for notifications when the "Exclude" field changes
        registerForExclusionFilterChanges();
    }
    
    public ToolboxPackagingFileAnalysisService(Configuration config)
    {
        // The default handler answers 0 to every message without showing anything.
        this(config, new MessageHandler()
                {
                    public int showMessage(int msgType, String title, String message, Object[] options, Object defaultOption) { return 0; }
                    @Override
                    public int showMessage(int msgType, String title, String message, int defaultOption) { return 0; }
                });
    }

    /**
     *  Register for notifications when the "Exclude" field changes.
     */
    private void registerForExclusionFilterChanges()
    {
        // Check if already registered
        if (null != fPropertyChangeListener) { return; }

        // Any change to the exclusion filters reruns the whole analysis, because the examples and
        // files it keeps depend on those filters.
        fPropertyChangeListener = new PropertyChangeListener()
        {
            // When the exclusions change, update the dependencies
            @Override
            public void propertyChange(final PropertyChangeEvent evt)
            {
                if (evt.getPropertyName().equals("param.exclude.filters"))
                {
                    doFileAnalysisService();
                }
            }
        };

        // Register for property changes
        getConfiguration().addPropertyChangeListener(fPropertyChangeListener);
    }

    // The following methods are used by the file analysis service
    
    // Reports whether the GUI is closed or the project has no root files
    public boolean isGUIClosed()
    {
        // Returning true lets callers skip the analysis when there is no GUI client or no root
        // file set.
        return ((ProjectGUI.getInstance() == null) || (ProjectGUI.getInstance().getCurrentClient() == null)
                || (getConfiguration().getFileSet("fileset.rootfiles") == null));
    }
    
    public Component getClientInstance() { return ToolboxPackagingClient.getInstance(); }
    
    public void analyzableFilesChanged() { doFileAnalysisService(); }
    
    protected void updateWithFileAnalysisServiceOutput(Object[] output)
    {
        // The output is read by position: categories, uncategorized files, main page path, index
        // path, a nested pair of flags, and the excluded-files flag. That is six values, matching
        // the six outputs requested in createDependencyRequest.
        if (output != null) {
            // Return immediately if we do not receive any analysis output.
            if (output.length == 0) { return; }
            
            // Names of the categories that contain examples
            Set<String> fsmDemoButtonCheck = new HashSet<String>();
           
            // Index into the analysis output
            int i = 0;
            
            // Initialize the parameters to be used when retrieving
            // our analysis service output contents.
            Object[] tempCell;
            Object[] tempFSMDemo;
            Map<String, Category> exampleToCategory = new LinkedHashMap<String, Category>();
            List<String> uncategorizedFiles = new LinkedList<String>();
            Category category;
            String categoryName;
            String exampleName;
            String mainPageRelPath = new String();
            String indexRelPath = new String();
            boolean hasMissingAuMBATs = false;
            boolean hasAutoGenerated = false;
            boolean hasExcludedFiles = false;
            
            // The tempCell variable is crucial here. We use it to store the contents of the 
            // variables returned from the analysis service's output. The first variable, output[0]
            // is a cell array of categories. Each category holds its name at index 0 and
            // its examples at index 1. For each example, the name is stored at index 0,
            // the main file at index 1, the script file at index 2, the doc file at index 3
            // and the list of further files at index 4.
            
            // Only attempt to unpack the entries if there are analyzable files
            if (!getAllAnalyzableFiles().isEmpty())
            { 
                // The first analyzable file serves as the root, and its path is cut from each
                // result path to make it relative.
                String analysisRoot = getAllAnalyzableFiles().iterator().next().getAbsolutePath();
                
                // only parse the analysis information if there is actually some information provided
                if (!isMatlabNull(output[i]))
                {
                    for (Object tempCategory : (Object[]) output [i])
                    {
                        Set<String> exampleNames = new HashSet<String>();
                        tempCell = (Object[]) tempCategory;
                        category = new Category((String) tempCell[0], "");
                        categoryName = (String) tempCell[0];
                        for (Object tempExample : (Object[]) tempCell[1])
                        {
                            tempFSMDemo = (Object[]) tempExample;
                            // Each field comes back as an array with one element, so [0] unwraps
                            // the value.
                            exampleName = ((String[]) tempFSMDemo[0])[0];
                            
                            // Check if any of this example's required files are in the exclude list.
                            boolean exampleHasExcludedFiles = false;
                            
                            String mainFilePath = ((String[]) tempFSMDemo[1])[0];
                            // The main file and script file are required; if either is excluded,
                            // the whole example is dropped.
                            exampleHasExcludedFiles |= isExcludedFile(mainFilePath, analysisRoot, getConfiguration().getParamAsString("param.exclude.filters"));
                            String mainPathRel = mainFilePath.replace(analysisRoot, "");
                            
                            String scriptFilePath = ((String[]) tempFSMDemo[2])[0];  // makes this file required
                            exampleHasExcludedFiles |= isExcludedFile(scriptFilePath, analysisRoot, getConfiguration().getParamAsString("param.exclude.filters"));
                            String scriptPathRel = scriptFilePath.replace(analysisRoot, "");
                            
                            String docPathRel = "";
                            String docFilePath = ((String[]) tempFSMDemo[3])[0];
                            // Docs files are not required. If one is in the exclude list, exclude it from the
                            // process but don't prevent the example from being added.
                            if(!isExcludedFile(docFilePath, analysisRoot, getConfiguration().getParamAsString("param.exclude.filters")))
                            {
                                docPathRel = docFilePath.replace(analysisRoot, "");
                            }

                            // The further-files list sits one level deeper, as the first element
                            // of an Object array.
                            String[] matchingFileList = (String[]) ((Object[]) tempFSMDemo[4])[0];

                            List<String> paths = new LinkedList<String>();
                            for (String path : matchingFileList)
                            {
                                if(!isExcludedFile(path, analysisRoot, getConfiguration().getParamAsString("param.exclude.filters")))
                                {
                                    paths.add(path.replace(analysisRoot, ""));
                                }
                            }
                            
                            // Only add this example if a required file is not in an exclude filter.                                
                            if(!exampleHasExcludedFiles)
                            {
                                // Do have to be careful here, this method is "addExampleToCategory"
                                // not "addNewExample"
                                category.addExampleToCategory(categoryName, exampleName, mainPathRel, scriptPathRel, docPathRel, paths);
                                // exampleNames is filled here but never read.
                                exampleNames.add(exampleName);
                            }
                        }

                        // Only keep categories that still contain examples
                        if (!category.getExampleList().isEmpty()) {
                            // A category whose examples were all dropped is left out of both
                            // collections.
                            fsmDemoButtonCheck.add(categoryName);
                            exampleToCategory.put(categoryName, category);
                        }
                    }
                    // Each later field is read only when the category list was not null, so a null
                    // first output leaves every other value at its default.
                    i++;

                    // Note here, check for files exclusion.
                    for (String tempFile : (String[]) output[i])
                    {
                        // Uncategorized files keep their absolute paths, while example paths are
                        // made relative.
                        if(!isExcludedFile(tempFile, analysisRoot, getConfiguration().getParamAsString("param.exclude.filters")))
                        {
                            uncategorizedFiles.add(tempFile);
                        }
                    }

                    i++;
                    mainPageRelPath = (String) output[i];

                    i++;
                    indexRelPath = (String) output[i];

                    i++;
                    tempCell = (Object[]) output[i];
                    tempFSMDemo = (Object[]) tempCell[1];
                    tempCell = (Object[]) tempFSMDemo[0];

                    // Both flags sit two levels deep: the second element of output[4], then its
                    // first element.
                    hasMissingAuMBATs = ((boolean[]) tempCell[0])[0];
                    hasAutoGenerated = ((boolean[]) tempCell[1])[0];

                    i++;
                    hasExcludedFiles = ((boolean[]) output[i])[0];
                }
                // Listeners are notified only when there are analyzable files; otherwise nothing
                // is sent.
                fileAnalysisServiceCompleted(fsmDemoButtonCheck, exampleToCategory, uncategorizedFiles, mainPageRelPath, indexRelPath, hasMissingAuMBATs, hasAutoGenerated, hasExcludedFiles);
            }
        }
    }
    
    protected MatlabFevalRequest<Object[]> createDependencyRequest(String[] inputArguments)
    {
        // Only the first input argument is passed on; the second is replaced with a localized
        // label.
        String[] newArguments = new String[] { inputArguments[0], ToolboxPackagingResourceUtils.getString("examples.autogenerated.demos") };
        StringWriter stringWriter = new StringWriter();
        // Six outputs are requested, which matches the positions read in
        // updateWithFileAnalysisServiceOutput. Output and error text both go into a single
        // discarded writer.
        return new MatlabFevalRequest<Object[]>("matlab.depfun.internal.DependencyFormatter.toolboxPackagingDependenciesFlattened",
                6, stringWriter, stringWriter, (Object[]) newArguments);
    }
    
    private void fileAnalysisServiceCompleted(Set<String> fsmDemoButtonCheck, Map<String, Category> exampleToCategory, List<String> uncategorizedFiles, String mainPageRelPath, String indexRelPath, boolean hasMissingAuMBATs, boolean hasAutoGenerated, boolean hasExcludedFiles)
    {
        // Listeners read this array by position, so the slot order must stay the same.
        Object[] allDependencies = new Object[8];
        
        // Populate the depfun table.
        allDependencies[0] = fsmDemoButtonCheck;
        allDependencies[1] = exampleToCategory;
        allDependencies[2] = uncategorizedFiles;
        allDependencies[3] = mainPageRelPath;
        allDependencies[4] = indexRelPath;
        allDependencies[5] = hasMissingAuMBATs;
        allDependencies[6] = hasAutoGenerated;
        allDependencies[7] = hasExcludedFiles;
        DepfunEvent event = new DepfunEvent(allDependencies);
        for (FileAnalysisServiceEventListener listener : (List<FileAnalysisServiceEventListener>) (List) getEventListeners())
        {
            listener.fileAnalysisServiceCompleted(event);
        }
    }
   
    /**
     * Determines if the provided file should be excluded from the package based on the exclusion filter
     * @param filePath The file to check for being excluded
     * @param pRelativePath The project root directory
     * @param pFilters Multi-line exclusion filter rules.
     * @return true if the file should be excluded
     */
    private boolean isExcludedFile(String filePath, String pRelativePath, String pFilters)
    {
        // pRelativePath is the root prefix that is removed from the file path before matching.
        return FilterRule.excludeFile(new File(filePath), pRelativePath, pFilters);
    }

    // The property change listener used to catch changes to the exclude filters
    private PropertyChangeListener fPropertyChangeListener;

    @Override
    public void dispose()
    {
        super.dispose();

        // Unregister the property change listener so that exclusion filter changes
        // no longer rerun the analysis.
        if (null != fPropertyChangeListener)
        {
            // Setting the field to null lets a later registration create a new listener.
            getConfiguration().removePropertyChangeListener(fPropertyChangeListener);
            fPropertyChangeListener = null;
        }
    }

}
