/*
 * Reads and writes toolbox packaging settings in the project configuration that the inherited
 * getConfiguration returns for a project file, and drives project creation, opening and packaging.
 * Most state lives in named file sets and parameters of that configuration. The single entry of
 * "fileset.rootdir" is shared state: updateExamplesAppsAndDoc, updateRequiredFilesAndProducts and
 * republishExamples all read its first element, so setToolboxRoot must have run before them.
 * Packaging saves the project and then runs packageToolbox on its file path in the current MATLAB
 * session, blocking until that finishes.
 */
package com.mathworks.toolbox_packaging.services;

import com.mathworks.deployment.services.AbstractAuthoringDeploymentService;
import com.mathworks.deployment.services.BuildProcessMonitor;
import com.mathworks.deployment.services.PackagingException;
import com.mathworks.deployment.services.ProjectConfigurationFactory;
import com.mathworks.mladdonpackaging.AddonExamples;
import com.mathworks.mladdonpackaging.Category;
import com.mathworks.mvm.MvmFactory;
import com.mathworks.mvm.exec.FutureEvalResult;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.project.api.InvalidFormatException;
import com.mathworks.project.api.InvalidProjectException;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.api.UnavailableTargetException;
import com.mathworks.project.api.WritableConfiguration;
import com.mathworks.project.api.WritableFileSet;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.ProjectManager;
import com.mathworks.project.impl.model.Target;
import com.mathworks.project.impl.plugin.PluginManager;
import com.mathworks.toolbox_packaging.model.ExampleExporter;
import com.mathworks.toolbox_packaging.model.ExampleFinder;
import com.mathworks.toolbox_packaging.model.ExportResult;
import com.mathworks.toolbox_packaging.widgets.ExamplesWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.regex.Pattern;

/**
 * TBX Packaging implementation of the Deployment Services
 * pluggable.
 *
 */
public class ToolboxPackagingService extends AbstractAuthoringDeploymentService {
    // Warning, this function takes the full path!
    public void setToolboxRoot(final String projectFile,
                               final String rootPath)
            throws InvalidProjectException {
        final WritableConfiguration projectConfig = getConfiguration(projectFile);
        final File rootDir = new File(rootPath);
        final WritableFileSet rootDirFileSet = projectConfig.getFileSet("fileset.rootdir");
        // A root can be set only once; calling again needs removeToolboxRoot first, or this throws
        // with the path of the root already stored.
        if (!rootDirFileSet.getFiles().isEmpty()) {
            throw new IllegalArgumentException(
                    "Toolbox root is already set to " +
                    rootDirFileSet.getFiles().iterator().next().getAbsolutePath());
        }
        // listFiles returns null when rootPath is not a readable directory; nothing is set then.
        final File[] rootDirContents = rootDir.listFiles();
        if (rootDirContents == null) {
            throw new IllegalArgumentException("Toolbox root is not a readable folder: " + rootPath);
        }
        // Add the rootPath as the file set in the root directory category
        final Set<File> rootDirCollection = new HashSet<>();
        // The root folder is the only entry in "fileset.rootdir"; later methods take it with
        // iterator().next() and treat it as the toolbox root.
        rootDirCollection.add(rootDir);
        rootDirFileSet.add(rootDirCollection);
        // Add the contents of rootPath to the rootfiles category
        final Set<File> fileBatch = new HashSet<>();
        // Only the immediate children of the root are added, not a recursive listing.
        Collections.addAll(fileBatch, rootDirContents);
        // A readable but empty folder gives an empty batch, so "fileset.rootfiles" gains nothing
        // while the root is still recorded.
        final WritableFileSet rootFileSet = projectConfig.getFileSet("fileset.rootfiles");
        rootFileSet.add(fileBatch);
    }


    /**
     * Clears both root file sets, which is what lets setToolboxRoot accept a new root afterwards.
     */
    public void removeToolboxRoot(final String projectFile) throws InvalidProjectException {
        Configuration projectConfiguration = getConfiguration(projectFile);
        projectConfiguration.getFileSet("fileset.rootdir").removeAll();
        projectConfiguration.getFileSet("fileset.rootfiles").removeAll();
    }

    // Warning, this method uses the full application path!
    public void updateExamplesAppsAndDoc(final String projectFile,
                                         final Object[] examplesData,
                                         final String[] appPaths,
                                         final String docPath,
                                         final String examplePackageName)
            throws InvalidProjectException {

        // The root must already be set, because its first entry is read as the prefix stripped
        // from every example path below.
        final WritableConfiguration projectConfiguration = getConfiguration(projectFile);
        final Collection<File> rootDir = projectConfiguration.getFileSet("fileset.rootdir").getFiles();
        String rootDirString = rootDir.iterator().next().getAbsolutePath();

        final Set<String> categories = new HashSet<>();
        // LinkedHashMap keeps categories in input order; a repeated category name replaces the
        // earlier Category object, so only the last one's examples are kept.
        final Map<String, Category> examplesMap = new LinkedHashMap<String,Category>();
        final Map<String, String> exampleZipFolderSpecifiers = new LinkedHashMap<>();

        // Each category element is {String name, Object[] examples}, and each example is {String[]
        // name, String[] m-file, String[] mlx-file, String[] zip, Object[] {String[]
        // attachments}}; only index 0 of each String[] is used and any other shape fails the
        // casts.
        if (examplesData != null && examplesData.length > 0) {
            for (Object categoryObj : examplesData) {
                final Set<String> categoryExamples = new HashSet<>();
                final Object[] categoryData = (Object[]) categoryObj;
                final String categoryName = (String) categoryData[0];
                categories.add(categoryName);
                final Category cat = new Category(categoryName, "");
                examplesMap.put(categoryName, cat);

                final Object[] examplesList = (Object[]) categoryData[1];
                if (examplesList != null && examplesList.length > 0) {
                    for (Object exampleObj : examplesList) {
                        final Object[] exampleData = (Object[]) exampleObj;
                        final String name = ((String[])exampleData[0])[0];
                        // Pattern.quote makes the root a literal, so backslashes in a Windows path
                        // aren't read as regex escapes; with root C:\tbx, C:\tbx\ex\a.m becomes
                        // \ex\a.m. replaceFirst removes the first match wherever it occurs, not
                        // only at the start.
                        final String mFilePath = ((String[])exampleData[1])[0].
                                replaceFirst(Pattern.quote(rootDirString), "");
                        final String mlxFilePath = ((String[])exampleData[2])[0].
                                replaceFirst(Pattern.quote(rootDirString), "");
                        final String zipFilePath = ((String[])exampleData[3])[0].
                                replaceFirst(Pattern.quote(rootDirString), "");
                        // Unlike zipFilePath, the zip entry here keeps its full path, keyed by
                        // example name, so a repeated name overwrites the earlier entry.
                        exampleZipFolderSpecifiers.put(name, ((String[])exampleData[3])[0]);
                        final Object[] attachmentData = (Object[]) exampleData[4];
                        final String[] attachments = (String[]) attachmentData[0];
                        final List<String> exampleAttachments = new LinkedList<>();
                        if (attachments != null && attachments.length > 0) {
                            for (String attachment : attachments) {
                                exampleAttachments.add(attachment.replaceFirst(Pattern.quote(rootDirString), ""));
                            }
                        }
                        cat.addExampleToCategory(categoryName, name, mFilePath, mlxFilePath, zipFilePath,
                                                 exampleAttachments);
                        categoryExamples.add(name);
                    }
                }
            }
        }
        // The demos XML file is written only when examplePackageName is empty; the tag string
        // below is stored in either case.
        if (examplePackageName.isEmpty()) {
            ExamplesWidget.writeDemosXmlFile(projectConfiguration, categories, examplesMap);
        }

        // Store the example categories as a tag string
        final String categoriesString = ExamplesWidget.createTagString(categories, examplesMap);
        // republishExamples later reads this parameter back with populateFromXMLString.
        projectConfiguration.setParamAsString("param.examples",
                                              categoriesString);

        final List<File> appList = new LinkedList<>();
        if (appPaths != null && appPaths.length > 0) {
            //file and folder list
            for (String path : appPaths) {
                appList.add(new File(path));
            }
        }
        // Stored even when appPaths is null or empty, in which case the list handed over is empty.
        projectConfiguration.setParamAsFileList("param.apps", appList);

        // A blank or whitespace-only docPath leaves "param.docs" untouched.
        if (!docPath.trim().isEmpty()) {
            projectConfiguration.setParamAsFile("param.docs",
                                                new File(docPath));
        }

    }


    // Warning, this function takes the full path!
    public void updateRequiredFilesAndProducts(final String projectFile,
                                               final String[] requiredFiles,
                                               final String[] requiredProductNames,
                                               final String[] requiredProductReleases,
                                               final String[] requiredProductIDs)
            throws InvalidProjectException {
        final WritableConfiguration projectConfig = getConfiguration(projectFile);

        // A null or empty requiredFiles leaves "fileset.depfun.included" untouched; otherwise the
        // entries kept are added to what the set already holds.
        if (requiredFiles != null && requiredFiles.length > 0) {
            final Set<File> rfFileSet = new HashSet<>();

            for (String entry : requiredFiles) {
                // Remove paths within the toolbox root
                if (!new File(entry).toPath().startsWith(projectConfig.
                        getFileSet("fileset.rootdir").getFiles().iterator().next().getAbsolutePath())) {
                    rfFileSet.add(new File(entry));
                }
            }

            projectConfig.getFileSet("fileset.depfun.included").add(rfFileSet);
        }

        List<String> requiredProductNamesList = new ArrayList<>();
        List<String> requiredProductReleasesList = new ArrayList<>();
        List<String> requiredProductIDsList = new ArrayList<>();

        // The three product arrays must be non-null, and they pair up by index; nothing checks
        // that their lengths match.
        Collections.addAll(requiredProductNamesList, requiredProductNames);
        Collections.addAll(requiredProductReleasesList, requiredProductReleases);
        Collections.addAll(requiredProductIDsList, requiredProductIDs);

        projectConfig.setParamAsStringList("param.products.id", requiredProductIDsList);
        projectConfig.setParamAsStringList("param.products.name", requiredProductNamesList);
        projectConfig.setParamAsStringList("param.products.version", requiredProductReleasesList);
    }

    /**
     * Each accessor below looks up the configuration again and reads or writes one named
     * parameter; none of them calls save.
     */
    public void setExcludeFilter(final String projectFile, final String excludeFilters)
            throws InvalidProjectException {
        final Configuration projectConfig = getConfiguration(projectFile);
        projectConfig.setParamAsString("param.exclude.filters",
                                       excludeFilters);
    }


    public String getExcludeFilter(final String projectFile)
            throws InvalidProjectException {
        return getConfiguration(projectFile).
                getParamAsString("param.exclude.filters");
    }


    public void setPcodedMfileExclude(final String projectFile,
                                      final boolean excludePcodedMfiles)
            throws InvalidProjectException {
        getConfiguration(projectFile).setParamAsBoolean("param.exclude.pcodedmfiles",
                                                        excludePcodedMfiles);
    }

    public boolean getPcodedMFileExclude(final String projectFile)
            throws InvalidProjectException {
        return getConfiguration(projectFile).
                getParamAsBoolean("param.exclude.pcodedmfiles");
    }

    public void setAssociatedMATLABProjectID(final String projectFile,
                                             final String projectID)
            throws InvalidProjectException {
        getConfiguration(projectFile).setParamAsString("param.matlab.project.id",
                                                       projectID);
    }

    public String getAssociatedMATLABProjectID(final String projectFile)
            throws InvalidProjectException {
        return getConfiguration(projectFile).
                getParamAsString("param.matlab.project.id");
    }

    public void setAssociatedMATLABProjectName(final String projectFile,
                                               final String projectName)
            throws InvalidProjectException {
        getConfiguration(projectFile).setParamAsString("param.matlab.project.name",
                                                       projectName);
    }

    public String getAssociatedMATLABProjectName(final String projectFile)
            throws InvalidProjectException {
        return getConfiguration(projectFile).
                getParamAsString("param.matlab.project.name");
    }

    @Deprecated
    public String createConfiguration(final String projectFile)
            throws InvalidProjectException {
        // Returns the application name that createNewProject produced.
        return this.createNewProject(projectFile);
    }

    @SuppressWarnings("unused")
    public static String republishExamples(final Configuration projectConfiguration) {
        // Returns an empty string when every export succeeds, otherwise the message built from the
        // failed results.
        String errMsg = "";
        final Collection<File> rootDirList = projectConfiguration.
                getFileSet("fileset.rootdir").getFiles();
        // Needs the toolbox root to be set; examples are looked up under it.
        final File rootDir = rootDirList.iterator().next();
        AddonExamples examples = new AddonExamples();
        examples.populateFromXMLString(projectConfiguration.getParamAsString("param.examples"));
        final ExampleExporter exporter = new ExampleExporter();
        // Examples named in the stored "param.examples" string are located under the root and
        // exported synchronously, so this call returns only after every export has finished.
        ExampleFinder finder = new ExampleFinder(rootDir.toPath(), examples);
        List<ExportResult> res = exporter.exportSynchronous(finder.getExamplesToPublish());
        if (ExportResult.hasError(res)) {
            errMsg = ExportResult.constructErrorMessage(res);
        }
        return errMsg;
    }

    public String republishExamplesIfSelected(final String projectFile) throws InvalidProjectException {
        String errMsg = "";
        // Republishing happens only when "param.exported.on.package" is true; otherwise the empty
        // string is returned.
        if (getConfiguration(projectFile).getParamAsBoolean("param.exported.on.package")) {
            errMsg = republishExamples(getConfiguration(projectFile));
        }
        return errMsg;
    }
    
    public String createNewProject(final String projectFile) throws InvalidProjectException {
        final File targetConfig = new File(projectFile);
        Target configTarget = PluginManager.getTarget("target.toolbox"); //NON-NLS
        // The assert runs only when assertions are enabled; otherwise a missing toolbox target
        // goes on to ProjectManager.create as null.
        assert configTarget != null;

        // An existing file at the path is deleted first, so the project starts empty; the result
        // of delete is not checked.
        if (targetConfig.exists()) {
            targetConfig.delete();
        }
        ProjectManager projectManager = ProjectManager.create(targetConfig, configTarget);
        String appName = openConfiguration(projectManager.getConfiguration());
        // The name returned by openConfiguration is used for both application-name arguments and
        // then as the key passed to save.
        setApplicationName(appName, appName);

        save(appName);
        return appName;
    }

    public String openProject(String projectFile) throws InvalidFormatException, UnavailableTargetException, InvalidProjectException {
        return openConfiguration(ProjectConfigurationFactory.openProject(projectFile, "target.toolbox")); //NON-NLS
    }

    public void packageProject(final String projectFile)
            throws InvalidProjectException,
                   PackagingException {
        final ReadableConfiguration projectConfiguration = getConfiguration(projectFile);
        // Saving first keeps the file whose path is handed to MATLAB in step with the in-memory
        // configuration.
        save(projectFile);
        packageImpl(projectConfiguration);
    }

    public void packageProject(final String projectFile, final String outputFolder)
            throws InvalidProjectException,
                   PackagingException {
        final WritableConfiguration projectConfiguration = getConfiguration(projectFile);
        save(projectFile);
        // The output folder is set on the configuration only after save has run.
        projectConfiguration.setParamAsFile("param.output", new File(outputFolder));
        packageImpl(projectConfiguration);
    }

    /**
     * Collects every command error message, in arrival order, while still passing each one to the
     * base monitor.
     */
    private static class ErrorRecordingBuildProcessMonitor extends BuildProcessMonitor {

        List<String> fCommandErrors = new LinkedList<>();

        public ErrorRecordingBuildProcessMonitor() {
            super();
        }

        @Override
        public void commandError(String errorMessage)
        {
            super.commandError(errorMessage);
            fCommandErrors.add(errorMessage);
        }

    }

    private void packageImpl(final ReadableConfiguration projectConfiguration)
            throws InvalidProjectException,
            PackagingException {
        // Quotes are doubled so the path stays a single MATLAB string literal
        FutureEvalResult futureEvalResult = MvmFactory.getCurrentMVM().eval("matlab.addons.toolbox.packageToolbox('" +
                projectConfiguration.getFile().getAbsolutePath().replace("'", "''") + "');");

        try {
            // Blocks until MATLAB finishes packaging; a failure, cancellation or interruption is
            // rethrown as PackagingException.
            futureEvalResult.get();
        } catch (InterruptedException | CancellationException | MvmExecutionException e) {
            if (e instanceof InterruptedException) {
                // Resets the interrupt flag so callers further up can still see that the thread
                // was interrupted.
                Thread.currentThread().interrupt();
            }
            throw new PackagingException(e.toString());
        }
    }

}
