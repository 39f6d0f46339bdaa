package com.mathworks.toolbox_packaging.plugin;

import com.mathworks.mladdonpackaging.Category;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.DepfunEvent;
import com.mathworks.project.impl.model.DepfunEventListener;
import com.mathworks.project.impl.plugin.DepfunAction;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;

import java.awt.Component;
import java.io.File;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclass of depfun action specific to the toolbox packaging application. Notifies listeners
 * when the dependency report is generated.
 * 
 */
@SuppressWarnings("rawtypes")
public class ToolboxPackagingDepfunAction extends DepfunAction {

    /**
     * Creates the depfun action
     * 
     * @param configuration
     */
    public ToolboxPackagingDepfunAction(Configuration configuration) {
        super(configuration);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isGUIClosed() {
        // Treated as closed when there is no GUI, no client, or the configuration has no root file
        // set, so dependency results are not pushed to a GUI that is gone.
        return ProjectGUI.getInstance() == null || ProjectGUI.getInstance().getCurrentClient() == null
                || getConfiguration().getFileSet("fileset.rootfiles") == null;
    }

    /**
     * {@inheritDoc}
     */
    public Component getClientInstance() {
        return ToolboxPackagingClient.getInstance();
    }

    /**
     * {@inheritDoc}
     */
    public void analyzableFilesChanged() {
        // Any change to the analyzable files reruns the full dependency analysis.
        doDepfun();
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    protected void updateWithDepfunOutput(Object[] output) {

        // nothing to process without output
        if (output == null) {
            return;
        }

        // An empty result is ignored like a null one, so listeners are not notified.
        if (output.length == 0) {
            return;
        }

        // Initialize the variables before processing the result
        final Set<String> categories = new HashSet<String>();
        final Map<String, Category> categoryMap = new LinkedHashMap<String, Category>();
        final List<String> dependencies = new LinkedList<String>();
        String webPage = new String();
        String template = new String();
        boolean findContent = false;
        boolean runAtEndOfInstall = false;

        // The root folder is taken from the first analyzable file, so without one the paths cannot
        // be made relative and nothing is reported.
        if (getAllAnalyzableFiles().isEmpty()) {
            return;
        }

        // Paths in the result are made relative by removing this root path
        final String rootFolder = getAllAnalyzableFiles().iterator().next().getAbsolutePath();

        // depfun output as follows -
        // result[0] : Extracted categories and their examples (A)
        // result[1] : Static dependencies of all example files (B)
        // result[2] : Web page
        // result[3] : Template page
        // result[4] : Boolean: Find Content flag
        // result[5] : Boolean: Run at end of install flag

        // Process A and store it in categoryMap
        if (!isMatlabNull(output[0])) {
            // A null first output (no examples) skips only the categories; outputs 1-5 are still
            // read below.
            final Object[] allCategories = (Object[]) output[0];
            for (final Object catContent : allCategories) {
                final Set<String> examples = new HashSet<String>();
                final Object[] categoryContent = (Object[]) catContent;
                final String category = (String) categoryContent[0];
                categories.add(category);
                final Category categoryElem = new Category(category, "");
                // A repeated category name replaces the earlier Category, keeping its first
                // insertion position.
                categoryMap.put(category, categoryElem);
                final Object[] allExamplesContent = (Object[]) categoryContent[1];
                for (final Object eContent : allExamplesContent) {
                    final Object[] exampleContent = (Object[]) eContent;
                    // Each example entry is a cell of one-element string arrays: name, file,
                    // thumbnail, doc, then a cell wrapping the dependency array.
                    final String example = ((String[]) (exampleContent[0]))[0];
                    // Removing the root prefix makes paths relative, for example root C:\tb and
                    // C:\tb\ex\a.m give \ex\a.m. replace removes every occurrence, not only a
                    // leading one.
                    final String filePath = ((String[]) (exampleContent[1]))[0]
                            .replace(rootFolder, "");
                    final String thumbnailPath = ((String[]) (exampleContent[2]))[0].replace(rootFolder, "");
                    final String mDocPath = ((String[]) (exampleContent[3]))[0].replace(rootFolder, "");
                    final String[] dependByExample = ((String[]) ((Object[]) exampleContent[4])[0]);
                    final List<String> dependenciesByExamples = new LinkedList<String>();
                    for (final String remDepend : dependByExample) {
                        dependenciesByExamples.add(remDepend.replace(rootFolder, ""));
                    }
                    categoryElem.addExampleToCategory(category, example, filePath, thumbnailPath, mDocPath,
                            dependenciesByExamples);
                    examples.add(example);
                }
            }
        }
        // Process B and store it in dependencies List
        Collections.addAll(dependencies, (String[]) output[1]);
        // Fetch Web Page and Template page from the outputs
        webPage = (String) output[2];
        template = (String) output[3];
        // The flags arrive as one-element logical arrays.
        findContent = ((boolean[]) output[4])[0];
        runAtEndOfInstall = ((boolean[]) output[5])[0];
        
        final HashSet<File> docFiles = new HashSet<File>();
        // docFiles lists only the direct children of the root folder, and it is not passed on in
        // the event.
        Collections.addAll(docFiles, new File(rootFolder).listFiles());
        depfunCompleted(docFiles, categories, categoryMap, dependencies, webPage, template, findContent, runAtEndOfInstall);
    }

    /**
     * {@inheritDoc}
     */
    protected MatlabFevalRequest<Object[]> createDependencyRequest(String[] selectedFiles) {
        final String[] args = new String[] {selectedFiles[0],
                ToolboxPackagingResourceUtils.getString("examples.autogenerated.demos")};
        final StringWriter sw = new StringWriter();
        return new MatlabFevalRequest<Object[]>(
                "matlab.depfun.internal.DependencyFormatter.toolboxPackagingDependenciesFlattened",
                6, sw, sw, (Object[]) args);
    }

    /**
     * When depfun is completed, notify the DepfunEventListeners
     * 
     * @param docFiles Set<File> : set of all doc files
     * @param categories Set<String> : set of categories
     * @param categoryMap Map<String, Category> : Set of all example categories
     * @param dependencies List<String> : List of static dependencies
     * @param webPage String : webPage content
     * @param template String : Template content
     * @param findContent boolean : Find Content flag
     * @param runAtEndOfInstall boolean : Run at end of install flag
     */
    private void depfunCompleted(Set<File> docFiles, Set<String> categories,
            Map<String, Category> categoryMap, List<String> dependencies, String webPage, String template,
            boolean findContent, boolean runAtEndOfInstall) {
        // Listeners read the result by position; this order has to match theirs.
        final Object[] result = new Object[] { categories, categoryMap, dependencies, webPage, template,
                findContent, runAtEndOfInstall };
        // The event is built with no source.
        final DepfunEvent event = new DepfunEvent(null, result);
        for (final DepfunEventListener l : (List<DepfunEventListener>) (List) getDepfunEventListeners()) {
            l.depfunCompleted(event);
        }
    }
}
