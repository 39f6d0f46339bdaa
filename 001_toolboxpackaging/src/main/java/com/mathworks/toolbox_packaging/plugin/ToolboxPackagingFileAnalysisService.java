/*
 * Runs dependency analysis on a toolbox project in MATLAB and turns its six-part result into
 * toolbox metadata for listeners. createDependencyRequest builds the feval that produces the
 * result. updateWithFileAnalysisServiceOutput unpacks it, drops anything the project's exclusion
 * filters reject, and fires a DepfunEvent. A listener on the configuration reruns the analysis
 * whenever the exclusion filters change. The listener is added on construction and removed in
 * dispose.
 */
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

public class ToolboxPackagingFileAnalysisService extends FileAnalysisService  {

    /**
     * Kept in a field so dispose can detach the same instance, and so registration can tell it
     * already happened.
     */
    private PropertyChangeListener fPropertyChangeListener;

    public ToolboxPackagingFileAnalysisService(Configuration config, MessageHandler i_msgHandler) {
        super(config,i_msgHandler);
        registerForExclusionFilterChanges();
    }

    public ToolboxPackagingFileAnalysisService(Configuration config) {
        // With this handler every message is answered with 0 and nothing is displayed.
        this(config, new MessageHandler() {
            @Override
            public int showMessage(int msgType, String title, String message, Object[] options, Object defaultOption) {
                return 0;
            }
            @Override
            public int showMessage(int msgType, String title, String message, int defaultOption) {
                return 0;
            }
        });
    }

    private void registerForExclusionFilterChanges() {
        // A second call adds no duplicate listener, which would otherwise rerun the analysis twice
        // per filter change.
        if (null != fPropertyChangeListener) { return; }
        fPropertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only edits to the exclusion filters trigger a rerun, because they change which
                // examples and files survive filtering; other configuration changes are ignored.
                if(evt.getPropertyName().equals("param.exclude.filters")){
                    doFileAnalysisService();
                }
            }
        };
        getConfiguration().addPropertyChangeListener(fPropertyChangeListener);
    }

    @Override
    public boolean isGUIClosed() {
        // The view counts as closed when there is no project GUI, no current client, or no root
        // file set.
        return ProjectGUI.getInstance() == null ||
               ProjectGUI.getInstance().getCurrentClient() == null ||
                getConfiguration().getFileSet("fileset.rootfiles") == null;
    }

    @Override
    public Component getClientInstance() { return ToolboxPackagingClient.getInstance(); }


    @Override
    public void analyzableFilesChanged() {
        doFileAnalysisService();
    }

    @Override
    protected void updateWithFileAnalysisServiceOutput(Object[] inputArrayResult) {
        if (null == inputArrayResult) {
            return;
        }
        /* Check for early exit if array is empty */
        if (inputArrayResult.length == 0) { return; }

        // Results passed on to the listeners
        Set<String> addOns = new HashSet<String>();
        Map<String,Category> categoryMap = new LinkedHashMap<String, Category>();

        Set<String> exampleNames;
        List<String> listOfRootFiles = new LinkedList<String>();
        String productName = new String();
        String rootDir = new String();
        boolean hasPFiles=false;
        boolean hasDemos=false;
        boolean hasApps = false;

        // The filter text is read once and applied to every path below, using the same rules as
        // packaging.
        String excludeFilters = getConfiguration().getParamAsString("param.exclude.filters");
        // Get the example information from the depfun request
        if (!getAllAnalyzableFiles().isEmpty()) {
            // The first analyzable file's absolute path is the root. Exclusion tests and the
            // relative paths below are measured from it.
            String rootFile = getAllAnalyzableFiles().iterator().next().getAbsolutePath();
            /* Unpack the example file information */
            if (!isMatlabNull(inputArrayResult[0])) {
                // Each entry pairs an add-on name with its examples. Each example holds
                // single-element string arrays for name, main file, capture file and HTML file,
                // then an array of resource names.
                for (Object addOnObj: (Object[])inputArrayResult[0]) {
                    exampleNames = new HashSet<String>();
                    Object[] addOn = (Object[])addOnObj;
                    String addOnName = (String)addOn[0];
                    Category category = new Category(addOnName, "");
                    Object[] exampleInfo = (Object[])addOn[1];
                    for (Object exampleObj : exampleInfo) {
                        Object[] example = (Object[])exampleObj;
                        boolean isExcluded = false;
                        String exampleName = ((String[])example[0])[0];
                        String mainFile = ((String[])example[1])[0];
                        // The example is dropped if either its main file or its capture file is
                        // excluded. Its HTML file and resources are only filtered one by one.
                        isExcluded = isExcluded | isExcludedFile(mainFile, rootFile, excludeFilters);
                        // Makes the path relative by removing the root text, e.g. root /work/tbx
                        // and /work/tbx/ex/run.m give /ex/run.m.
                        mainFile = mainFile.replace(rootFile, "");
                        String captureFile = ((String[])example[2])[0];
                        isExcluded = isExcluded | isExcludedFile(captureFile, rootFile, excludeFilters);
                        captureFile = captureFile.replace(rootFile, "");
                        String htmlFile = ((String[])example[3])[0];
                        if (!isExcludedFile(htmlFile, rootFile, excludeFilters)) {
                            htmlFile = htmlFile.replace(rootFile, "");
                        } else {
                            // An excluded HTML file becomes an empty path rather than dropping the
                            // example.
                            htmlFile = new String();
                        }
                        Object[] resourcesName = (Object[])example[4];
                        String[] resourceNames = (String[])resourcesName[0];
                        List<String> resourcePaths = new LinkedList<String>();
                        for (String resource : resourceNames) {
                            if (!isExcludedFile(resource, rootFile, excludeFilters)) {
                                resourcePaths.add(resource.replace(rootFile, ""));
                            }
                        }
                        if (!isExcluded) {
                            // Only add example if include file wasn't excluded.
                            category.addExampleToCategory(addOnName, exampleName, mainFile, captureFile, htmlFile, resourcePaths);
                            exampleNames.add(exampleName);
                        }
                    }
                    // An add-on whose examples were all excluded is left out of both the name set
                    // and the category map.
                    if (!category.getExampleList().isEmpty()) {
                        addOns.add(addOnName);
                        categoryMap.put(addOnName, category);
                    }
                }
            }

            // Element 1 lists the root files. Unlike the example paths, these stay absolute.
            for (String fullFile : (String[]) inputArrayResult[1]) {
                if (!isExcludedFile(fullFile, rootFile, excludeFilters)) {
                    listOfRootFiles.add(fullFile);
                }
            }
            productName = (String) inputArrayResult[2];
            rootDir = (String) inputArrayResult[3];
            // Element 4 nests the flags. Its second entry holds single-element boolean arrays:
            // p-code present first, demos present second.
            Object[] messageAndMatlabPath = (Object[])inputArrayResult[4];
            Object[] messages = (Object[])messageAndMatlabPath[1];
            boolean[] hasPfilesArray = (boolean[])messages[0];
            hasPFiles = hasPfilesArray[0];
            boolean[] hasDemosArray = (boolean[])messages[1];
            hasDemos = hasDemosArray[0];
            // Element 5 is the apps flag, so a result needs six elements, matching the six outputs
            // requested in createDependencyRequest.
            boolean[] hasAppsArray = (boolean[])inputArrayResult[5];
            hasApps = hasAppsArray[0];
            // Listeners are notified only when there is at least one analyzable file; otherwise no
            // event is fired.
            fileAnalysisServiceCompleted(addOns, categoryMap, listOfRootFiles, productName, rootDir, hasPFiles, hasDemos,hasApps);

        }
    }
    
    @Override
    protected MatlabFevalRequest<Object[]> createDependencyRequest(String[] arrayOfStrings) {

        if (null != arrayOfStrings && arrayOfStrings.length >= 1) {
            // only the first entry is used
            String[] args = {arrayOfStrings[0], ToolboxPackagingResourceUtils.getString("examples.autogenerated.demos")};
            StringWriter writer = new StringWriter();
            // Asks for six outputs, the count unpacked in updateWithFileAnalysisServiceOutput.
            // Standard output and error go to one writer that is not read afterwards.
            return new MatlabFevalRequest<Object[]>("matlab.depfun.internal.DependencyFormatter.toolboxPackagingDependenciesFlattened", 6, writer, writer, (Object[])args);
        }
        // Returns null when there is no input file to analyze.
        return null;
    }
    
    private void fileAnalysisServiceCompleted(Set<String> addOns, Map<String,Category> categoryMap, List<String> listOfRootFiles,
                                              String productName, String rootDir,
                                              boolean hasPFiles, boolean hasDemos, boolean hasApps) {

        // Listeners read the result by position, so this order of eight values must stay fixed.
        Object[] result = {addOns, categoryMap, listOfRootFiles, productName, rootDir, hasPFiles, hasDemos, hasApps};
        DepfunEvent e = new DepfunEvent(result);
        // Notify all listeners
        for (FileAnalysisServiceEventListener listener : (List<FileAnalysisServiceEventListener>) (List) getEventListeners()) {
            listener.fileAnalysisServiceCompleted(e);
        }
    }

    private boolean isExcludedFile(String filePath, String rootFile, String excludeFilters) {
        // Goes through FilterRule.excludeFile, so a .mltbx or .prj file counts as excluded even
        // with no filters set.
        return FilterRule.excludeFile(new File(filePath), rootFile, excludeFilters);
    }

    @Override
    public void dispose() {
        super.dispose();

        if(fPropertyChangeListener != null) {
            getConfiguration().removePropertyChangeListener(fPropertyChangeListener);
            // Cleared so that a later dispose does not try to remove it again.
            fPropertyChangeListener = null;
        }
    }
}
