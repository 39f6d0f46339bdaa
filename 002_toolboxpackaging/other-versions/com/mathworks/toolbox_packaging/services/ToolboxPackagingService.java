package com.mathworks.toolbox_packaging.services;

import com.mathworks.deployment.services.AbstractAuthoringDeploymentService;
import com.mathworks.deployment.services.BuildProcessMonitor;
import com.mathworks.deployment.services.PackagingException;
import com.mathworks.deployment.services.ProjectConfigurationFactory;
import com.mathworks.mladdonpackaging.Category;
import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.api.InvalidFormatException;
import com.mathworks.project.api.InvalidProjectException;
import com.mathworks.project.api.ProjectApi;
import com.mathworks.project.api.UnavailableTargetException;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.project.impl.model.ProjectManager;
import com.mathworks.project.impl.model.Target;
import com.mathworks.project.impl.plugin.PluginManager;
import com.mathworks.toolbox_packaging.widgets.ExamplesWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Interface providing access to Toolbox Packaging features.
 *
 */

public class ToolboxPackagingService
        extends AbstractAuthoringDeploymentService {

    /**
     * Set Toolbox root directory for current App.
     * 
     * @param currentProject the currently active project.
     * @param selectedFile the folder to set as the root directory
     */
    public void setToolboxRoot(String currentProject, String selectedFile) throws InvalidProjectException {
        // Only one root is allowed. If a root is already set, removeToolboxRoot must be called
        // before this method, or it throws.
        Configuration config = this.getConfiguration(currentProject);

        File rootDir = new File(selectedFile);

        FileSetInstance fileSetRootDir = config.getFileSet("fileset.rootdir");

        if (!fileSetRootDir.getFiles().isEmpty()) {
            // Root directory was not removed, fail loud.
            File currentRootDir = fileSetRootDir.getFiles().iterator().next();

            throw new IllegalArgumentException("Toolbox root is already set to " + currentRootDir.getAbsolutePath());
        }
        // listFiles returns null when the folder is not a readable directory; nothing is set then.
        final File[] rootDirContents = rootDir.listFiles();
        if (rootDirContents == null) {
            throw new IllegalArgumentException("Toolbox root is not a readable folder: " + selectedFile);
        }

        Set<File> selectedSet = new HashSet<File>();
        selectedSet.add(rootDir);
        fileSetRootDir.add(selectedSet);

        // listFiles is not recursive, so fileset.rootfiles records only the direct children of the
        // root.
        HashSet<File> rootFiles = new HashSet<File>();
        Collections.addAll(rootFiles, rootDirContents);

        FileSetInstance fileSetRootFiles = config.getFileSet("fileset.rootfiles");
        fileSetRootFiles.add(rootFiles);
    }

    /**
     * Remove Toolbox root directory from current App.
     *
     * @param currentProject the active project.
     */
    public void removeToolboxRoot(String currentProject) throws InvalidProjectException {
        Configuration config = this.getConfiguration(currentProject);

        FileSetInstance fileSetRootDir = config.getFileSet("fileset.rootdir");

        fileSetRootDir.removeAll();

        FileSetInstance fileSetRootFiles = config.getFileSet("fileset.rootfiles");

        fileSetRootFiles.removeAll();
    }

    /**
     * Set examples, demos, and docs data.
     *
     * @param currentProject the active project.
     * @param category the selected categories in the widget
     * @param apps the selected apps in the widget.
     * @param docPath selected docs path.
     */
    public void updateExamplesAppsAndDoc(String currentProject, Object[] category, String[] apps, String docPath, String demosXML) throws InvalidProjectException {

        // The toolbox root must already be set. Otherwise iterator().next() throws
        // NoSuchElementException.
        Configuration config = this.getConfiguration(currentProject);

        //keeping a track of the exampleDriver files
        Map<String, String> exampleName2DriverFiles = new LinkedHashMap<String, String>();

        FileSetInstance fileSetRootDir = config.getFileSet("fileset.rootdir");
        String rootPath = fileSetRootDir.getFiles().iterator().next().getAbsolutePath();
        Set<String> demosCategoryNames = new HashSet<String>();
        Map<String, Category> mapCategoryNameToObject = new LinkedHashMap<String, Category>();


        // Setting data
        if (category != null && category.length > 0) {
            // Each category is expected as [name, examples]. Each example is expected as [name[],
            // folder[], overview[], driver[], {support[]}], and only element 0 of each array is
            // read.
            for (Object dataObject : category) {
                Set<String> exampleNames = new HashSet<String>();     
                Object[] dataArray = (Object[]) dataObject;
                String categoryName = (String) dataArray[0];
                demosCategoryNames.add(categoryName);

                Category selectedCatObject = new Category(categoryName, "");
                mapCategoryNameToObject.put(categoryName, selectedCatObject);
                Object[] exampleDetailsArray = (Object[]) dataArray[1];
                if (exampleDetailsArray != null && exampleDetailsArray.length > 0) {
                    for (Object catExample : exampleDetailsArray) {
                        Object[] exampleArray = (Object[]) catExample;
                        String exampleName = ((String[]) exampleArray[0])[0];
                        // Removing the root prefix makes the stored paths relative. For example,
                        // with root /tb, the path /tb/ex/a.m becomes /ex/a.m. Only the first,
                        // leading occurrence of the root is removed.
                        String exampleFolderPath = ((String[]) exampleArray[1])[0].replaceFirst(Pattern.quote(rootPath), "");
                        String exampleOverviewPath = ((String[]) exampleArray[2])[0].replaceFirst(Pattern.quote(rootPath), "");
                        String[] exampleDriver = (String[]) exampleArray[3];
                        String examplePrimaryFile = exampleDriver[0].replaceFirst(Pattern.quote(rootPath), "");
                        // The driver path is recorded here with its absolute path, before the root
                        // prefix is removed.
                        exampleName2DriverFiles.put(exampleName, exampleDriver[0]);
                        String[] exampleSupportFiles = (String[]) ((Object[]) exampleArray[4])[0];
                        List<String> exampleSupportFilesList = new LinkedList<String>();
                        // Store the support files relative to the toolbox root.
                        if (exampleSupportFiles != null && exampleSupportFiles.length > 0) {
                            for (String supportFiles : exampleSupportFiles) {
                                exampleSupportFilesList.add(supportFiles.replaceFirst(Pattern.quote(rootPath), ""));
                            }
                        }
                        selectedCatObject.addExampleToCategory(categoryName, exampleName, exampleFolderPath, exampleOverviewPath, examplePrimaryFile, exampleSupportFilesList);
                        exampleNames.add(exampleName);
                    }
                }
            }
        }

        // Get a string representation of the example categories
        // The demos XML file is only written when no demos XML is supplied.

        if ((demosXML.isEmpty()) ) {
            ExamplesWidget.writeDemosXmlFile(config, demosCategoryNames, mapCategoryNameToObject);
        }

        // This runs even when no categories are given, so param.examples is always overwritten.
        String examplesValue = ExamplesWidget.createTagString(demosCategoryNames, mapCategoryNameToObject);
        config.setParamAsString("param.examples", examplesValue);

        //Handling Apps
        List<File> listApps = new LinkedList<File>();

        if (apps != null && apps.length > 0) {
            for (String app : apps) {
                listApps.add(new File(app));
            }
        }
        // The apps list is replaced, and an empty list clears it.
        config.setParamAsFileList("param.apps", listApps);

        // A blank docPath leaves any existing param.docs unchanged.
        if (!docPath.trim().isEmpty()) {
            config.setParamAsFile("param.docs", new File(docPath));
        } 
    }

    /**
     * Set required files and products.
     *
     * @param selectedProject active project.
     * @param requiredFiles selected required files
     * @param productName product names of required products.
     * @param productVersion release names of required products.
     * @param productCode product codes of required products.
     */
    public void updateRequiredFilesAndProducts(String selectedProject, String[] requiredFiles, String[] productName, String[] productVersion, String[] productCode) throws InvalidProjectException {
        Configuration configuration = this.getConfiguration(selectedProject);

        // Only files outside the toolbox root are recorded as required files.
        Set<File> requiredFilesTree = new HashSet<File>();

        // Files are only added to fileset.depfun.included, never removed, so entries from earlier
        // calls remain.
        if (requiredFiles != null && requiredFiles.length > 0) {
            for (String selectedFile : requiredFiles) {
                FileSetInstance fileSetRootDir = configuration.getFileSet("fileset.rootdir");
                String rootPath = fileSetRootDir.getFiles().iterator().next().getAbsolutePath();
                // The root and any path below it are skipped; a sibling folder whose name starts
                // with the root's name is not below it.
                if (!new File(selectedFile).toPath().startsWith(rootPath)) {
                    requiredFilesTree.add(new File(selectedFile));
                }
            }

            FileSetInstance fileSetDepfun = configuration.getFileSet("fileset.depfun.included");
            fileSetDepfun.add(requiredFilesTree);
        }

        List<String> listProductNames = new ArrayList<String>();
        List<String> listReleaseNames = new ArrayList<String>();
        List<String> listProductCodes = new ArrayList<String>();

        // The three product arrays must not be null. They are parallel, so index i in each array
        // describes the same product.
        Collections.addAll(listProductNames, productName);
        Collections.addAll(listReleaseNames, productVersion);
        Collections.addAll(listProductCodes, productCode);

        configuration.setParamAsStringList("param.products.id", listProductCodes);
        configuration.setParamAsStringList("param.products.name", listProductNames);
        configuration.setParamAsStringList("param.products.version", listReleaseNames);
    }

    /**
     * Set the filename exclusion filter based on the user-selected option.
     *
     * @param currentProject current active project
     * @param selectedFilter user slected filter.
     */
    public void setExcludeFilter(String currentProject, String selectedFilter) throws InvalidProjectException {
        Configuration config = this.getConfiguration(currentProject);

        config.setParamAsString("param.exclude.filters", selectedFilter);
    }

    /**
     * Returns the filename exclusion filter selection
     *
     * @param currentProject current active app project
     * @return name of the user-specified exclusion filename filter.
     */
    public String getExcludeFilter(String currentProject) throws InvalidProjectException {
        Configuration config = this.getConfiguration(currentProject);

        return config.getParamAsString("param.exclude.filters");
    }

    /**
     * Method to create a new packaging App
     *
     * @param newAppPath Full path to the new app.
     * @return  Name of the new project.
     */
    public String createConfiguration(String newAppPath) throws InvalidProjectException {
        // This overwrites any existing file at newAppPath. See createNewProject.
        return createNewProject(newAppPath);
    }

    /**
     * Method to create a toolbox project for the toolbox packaging services
     * @return An EDT name of the new project
     * @param projectPath new project file
     */
    public String createNewProject(String projectPath) throws InvalidProjectException {
        File projectFile = new File(projectPath);
        
        Target target = PluginManager.getTarget("target.toolbox");
        assert target != null;

        // Deleting an existing file first makes the project be created from scratch instead of
        // reusing old contents.
        if (projectFile.exists()) {
            projectFile.delete();
        }

        Configuration config = ProjectManager.create(projectFile, target).getConfiguration();
        String configName = openConfiguration(config);

        // The application name starts out equal to the configuration name.
        setApplicationName(configName, configName);

        // The project is saved before its name is returned, so the file exists on disk right away.
        save(configName);

        return configName;
    }

    /**
     * Open an app package project.
     *
     * @param projectPath the project to open.
     * @return the edt name of the open project
     * @throws InvalidFormatException
     * @throws UnavailableTargetException
     */
    public String openProject(String projectPath) throws InvalidFormatException, UnavailableTargetException, InvalidProjectException {
        Configuration config = ProjectConfigurationFactory.openProject(projectPath, "target.toolbox");
        
        return openConfiguration(config);
    }

    /**
     * The project is saved before building, so the build process reads the file as it currently
     * stands.
     */
    public void packageProject(final String currentProject) throws InvalidProjectException, PackagingException {
        final Configuration cfg = getConfiguration(currentProject);
        save(currentProject);
        packageImpl(cfg);

    }

    public void packageProject(final String currentProject, final String toolboxFile) throws InvalidProjectException, PackagingException {
        final Configuration cfg = getConfiguration(currentProject);
        save(currentProject);
        // The output path is set after the save, so it affects this build but is not written to
        // the file by this call.
        cfg.setParamAsFile("param.output", new File(toolboxFile));
        packageImpl(cfg);
    }

    /**
     * Collects the command error messages while still passing each one to the base monitor, so
     * that packageImpl can report them.
     */
    private static class ErrorRecordingBuildProcessMonitor extends BuildProcessMonitor {
        public ErrorRecordingBuildProcessMonitor() {
            super();
        }
        List<String> fCommandErrors = new LinkedList<String>();
        @Override
        public void commandError(String message) {
            super.commandError(message);
            fCommandErrors.add(message);
        }
    }
    
    /**
     * This blocks the calling thread until the build completes, and then throws PackagingException
     * if the monitor saw any error; an interrupt ends the wait with PackagingException.
     */
    private void packageImpl(final Configuration cfg) throws InvalidProjectException, PackagingException {
        final DeploymentProcess dp = ProjectApi.getInstance().createBuildProcess(cfg, cfg.getFile());

        // Record command errors so they can be reported if the build fails.
        final ErrorRecordingBuildProcessMonitor monitor = new ErrorRecordingBuildProcessMonitor();
        dp.addMonitor(monitor);

        dp.start();

        // Block until the build has completed.
        while (!monitor.isBuildCompleted()) {
            try {
                Thread.sleep(1000); // 1 second.
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new PackagingException(e.toString());
            }
        }
        if (monitor.hadError()) {
            // Each recorded command error goes on its own tab-indented line in the exception
            // message.
            StringBuilder sb = new StringBuilder("Build had errors!  Messages:\n");
            for (String msg : monitor.fCommandErrors){
                sb.append(String.format("\t%s\n", msg));
            }
            throw new PackagingException(sb.toString()); 
        }
    }
}
