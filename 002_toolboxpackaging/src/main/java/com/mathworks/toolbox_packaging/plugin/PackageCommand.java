/*
 * Builds a toolbox package from the project configuration and reports progress and failure through
 * the CommandStatus. execute collects absolute file and empty-folder paths under the root, sets
 * properties, screenshot, examples, product requirements and apps, then makes each path
 * root-relative so the exclusion filters can remove the same indices from the relative and
 * absolute lists. Dependency-analysis files are appended after filtering, path settings and doc
 * locations follow, and folders and files are added last. Any Exception or Error ends in one
 * failure report.
 */
package com.mathworks.toolbox_packaging.plugin;

import com.mathworks.appmanagement.AppManagementApiBuilder;
import com.mathworks.appmanagement.AppMetadata;
import com.mathworks.deployment.services.DefaultGuidManagement;
import com.mathworks.mladdonpackaging.AddonAppInstall;
import com.mathworks.mladdonpackaging.AddonAppInstallList;
import com.mathworks.mladdonpackaging.AddonConfiguration;
import com.mathworks.mladdonpackaging.AddonExamples;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.mladdonpackaging.AddonSystemRequirements;
import com.mathworks.mladdonpackaging.AddonType;
import com.mathworks.mladdonpackaging.SystemDependency;
import com.mathworks.project.api.Command;
import com.mathworks.project.api.CommandExecutionException;
import com.mathworks.project.api.CommandStatus;
import com.mathworks.project.api.WritableConfiguration;
import com.mathworks.project.api.XmlReader;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.widgets.JavaClassPathWidget;
import com.mathworks.toolbox_packaging.widgets.MatlabPathWidget;
import com.mathworks.util.PlatformInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PackageCommand implements Command

{
    private WritableConfiguration fConfig;

    public PackageCommand(File file, WritableConfiguration config, XmlReader xmlReader)
    {
        fConfig = config;
    }

    public void execute(final CommandStatus status)
    {
        try
        {
            PlatformInfo.isWindows();
            ArrayList<String> allFiles = new ArrayList<String>();
            ArrayList<String> allEmptyFolders = new ArrayList<String>();

            // The first file of the root-directory set is the toolbox root; an empty set makes
            // next() throw, and the catch below reports a failed status.
            Set<File> rootFileSet = fConfig.getFileSet("fileset.rootdir").getFiles();
            File rootDirFile = rootFileSet.iterator().next();

            // Both lists hold absolute '/'-separated paths; empty folders end with '/'.
            addAllFiles(rootDirFile, allFiles, allEmptyFolders);

            AddonPackage toolbox = new AddonPackage(fConfig.getParamAsString("param.output"));

            // Construct properties
            status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.adding.properties"));
            AddonProperties props = new AddonProperties();
            
            props.setType(AddonType.MATLABToolbox);
            props.setName(fConfig.getParamAsString("param.appname"));
            props.setVersion(fConfig.getParamAsString("param.version"));
            props.setAuthorContact(fConfig.getParamAsString("param.email"));
            props.setAuthorName(fConfig.getParamAsString("param.authnamewatermark"));
            props.setAuthorOrganization(fConfig.getParamAsString("param.company"));
            props.setSummary(fConfig.getParamAsString("param.summary"));
            props.setDescription(fConfig.getParamAsString("param.description"));
            props.setGuid(new DefaultGuidManagement().generateOrGetGuid(fConfig));          

            // Create package
            status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.creating.package"));
            toolbox.createPackage(props);

            // Populate screenshot
            File screenshot = fConfig.getParamAsFile("param.screenshot");
            if (screenshot != null)
            {
                status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.adding.screenshot"));
                toolbox.setScreenshot(screenshot.getPath());
            }

            // Populate examples
            AddonExamples examples = new AddonExamples();
            examples.populateFromXMLString(fConfig.getParamAsString("param.examples"));

            status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.adding.examples"));
            toolbox.setExamples(examples);

            // Populate dependencies
            status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.adding.dependencies"));
            AddonSystemRequirements sysReqs = new AddonSystemRequirements();
            List<String> prodNames = fConfig.getParamAsStringList("param.products.name");
            List<String> prodIDs = fConfig.getParamAsStringList("param.products.id");
            List<String> prodVersions = fConfig.getParamAsStringList("param.products.version");

            // The three product lists are parallel, entry i of each describing one product. If any
            // is null or the sizes differ, e.g. 2 names, 2 ids, 1 version, only a message is
            // printed, no system requirements are set, and packaging continues.
            if (prodNames == null || prodIDs == null || prodVersions == null
                    || prodIDs.size() != prodNames.size() || prodIDs.size() != prodVersions.size())
            {
                status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.invalid.dependencies"));
            }
            else
            {
                for (int index = 0; index < prodIDs.size(); index++)
                {
                    sysReqs.addProductDependency(new SystemDependency(
                            prodNames.get(index),
                            prodVersions.get(index),
                            prodIDs.get(index)));
                }
                toolbox.setSystemRequirements(sysReqs);
            }

            // Populate apps
            status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.adding.apps"));
            // Root path in '/' form with a trailing '/': with root C:\tb, "C:/tb/src/a.m" becomes
            // "src/a.m" once this is replaced. String.replace removes every occurrence, not only a
            // leading one.
            String prefix = rootDirFile.getAbsolutePath().replace(File.separator, "/") + "/";
            List<File> apps = fConfig.getParamAsFileList("param.apps");
            AddonAppInstallList appList = new AddonAppInstallList();
            if ((apps != null) && !apps.isEmpty())
            {
                for (File app : apps)
                {
                    // Each app is tried on its own, so an app whose metadata lookup throws is left
                    // out without stopping the others.
                    try
                    {
                        AppMetadata metadata = AppManagementApiBuilder.getAppManagementApi().getAppMetadata(app.getAbsolutePath());
                        // The app is stored root-relative with a leading '/', e.g.
                        // C:\tb\apps\viewer gives "/apps/viewer".
                        appList.addAppInstall(new AddonAppInstall(
                                metadata.getName(), 
                                metadata.getGuid(), 
                                "/" + app.getAbsolutePath().replace(File.separator, "/").replace(prefix, ""), 
                                true));
                    }
                    catch (Exception e)
                    {
                        // Apps whose metadata cannot be read are skipped
                    }
                }
            }

            toolbox.setAppInstallList(appList);

            status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.file.list"));

            ArrayList<String> sourceFiles = new ArrayList<String>();
            ArrayList<String> emptyFolders = new ArrayList<String>();

            // Make the paths relative to the toolbox root
            for (String filePath : allFiles)
            {
                sourceFiles.add(filePath.replace(prefix, ""));
            }
            for (String emptyFolder : allEmptyFolders)
            {
                emptyFolders.add(emptyFolder.replace(prefix, ""));
            }

            // Apply exclude filters on the lists of files and folders
            applyExclusions(sourceFiles, allFiles);
            applyExclusions(emptyFolders, allEmptyFolders);

            // Add the files included by the dependency analysis
            Set<File> includedFiles = fConfig.getFileSet("fileset.depfun.included").getFiles();
            // These files are added after filtering, so the exclusion filters do not remove them
            // here; their archive path comes from normalizePath, not from removing the root
            // prefix.
            for (File includeFile : includedFiles)
            {
                String absPath = includeFile.getAbsolutePath();
                allFiles.add(absPath.replace(File.separator, "/").replace("/./", "/"));
                sourceFiles.add(normalizePath(absPath));
            }

            // Get the MATLAB path
            ArrayList<String> matlabPath = MatlabPathWidget.getUserModifiedPath(rootDirFile, includedFiles,
                    fConfig.getParamAsStringList("param.matlabpath.excludes"),
                    fConfig.getParamAsString("param.exclude.filters"));

            // Get the Java class path
            ArrayList<String> javaclassPath = JavaClassPathWidget.getUserModifiedPath(rootDirFile,
                    fConfig.getParamAsStringList("param.javaclasspath.excludes"),
                    fConfig.getParamAsString("param.exclude.filters"));

            status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.path.information"));

            File docs = fConfig.getParamAsFile("param.docs");
            String docsRelativePath = "";
            // URI.relativize gives the path below the root, e.g. root C:/tb/ and
            // C:/tb/doc/index.html give "doc/index.html"; a file outside the root keeps its
            // absolute path. A null or nonexistent file leaves "".
            if ((docs != null) && !docs.getAbsolutePath().isEmpty() && docs.exists())
                docsRelativePath = rootDirFile.toURI().relativize(docs.toURI()).getPath();

            File gettingStartedGuide = fConfig.getParamAsFile("param.getting.started.guide");
            String gettingStartedRelativePath = "";
            if ( (null != gettingStartedGuide) && !gettingStartedGuide.getAbsolutePath().isEmpty() && gettingStartedGuide.exists())
                gettingStartedRelativePath = rootDirFile.toURI().relativize(gettingStartedGuide.toURI()).getPath();

            toolbox.setConfiguration(new AddonConfiguration(matlabPath, javaclassPath, docsRelativePath, gettingStartedRelativePath));
            status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.files"));
            toolbox.addFolders(emptyFolders);
            toolbox.addFiles(allFiles, sourceFiles);

            status.finished();
            status.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.finished"));
        }
        catch (Exception ex)
        {
            // Any exception, such as an invalid filter or an empty root set, becomes two error
            // lines and a failed status; nothing is rethrown.
            status.printErrorLine(ToolboxPackagingResourceUtils.getString("packaging.failed"));
            status.printErrorLine(ex.getMessage());
            status.failed(new CommandExecutionException(this));
        }
        catch (Error e)
        {
            // Errors are caught too, so they also end as a failed status instead of leaving
            // execute.
            status.printErrorLine(ToolboxPackagingResourceUtils.getString("packaging.failed"));
            status.printErrorLine(e.getMessage());
            status.failed(new CommandExecutionException(this));
        }
    }

    /**
     * The two lists must be parallel and equally long, because indices computed from the relative
     * list are removed from the absolute list as well.
     */
    private void applyExclusions(
            List<String> relativeFilePathList,
            List<String> absoluteFilePathList) throws FilterRule.InvalidFilterException
    {
        List<Integer> filteredFilesIndices;
        String filters = fConfig.getParamAsString("param.exclude.filters");
        // Filters are matched against the relative paths; the pcoded-files flag is passed through
        // unchanged.
        filteredFilesIndices = FilterRule.applyAllFilters(relativeFilePathList, filters,
                fConfig.getParamAsBoolean("param.exclude.pcodedmfiles"));

        if (!filteredFilesIndices.isEmpty())
        {
            // work backwards to the list as the indices will move if we work from the lowest index number
            for (int x = filteredFilesIndices.size() - 1; x >= 0; x--)
            {
                // For indices [1, 3] on [a, b, c, d], removing 3 then 1 leaves [a, c]; in
                // ascending order d would shift to index 2 and removing 3 would throw.
                relativeFilePathList.remove(filteredFilesIndices.get(x).intValue());
                absoluteFilePathList.remove(filteredFilesIndices.get(x).intValue());
            }
        }
    }

    /**
     * Depth-first walk: a directory with entries is descended into, one with none goes to
     * allEmptyFolders with a trailing '/', and anything else, including a directory whose listing
     * is null, goes to allFiles.
     */
    private static void addAllFiles(File file, ArrayList<String> allFiles, ArrayList<String> allEmptyFolders)
    {
        if (file.isDirectory() && (file.listFiles() != null) && (file.listFiles().length > 0))
        {
            File[] children = file.listFiles();
            for (File child : children)
            {
                addAllFiles(child, allFiles, allEmptyFolders);
            }
        }
        else if (file.isDirectory() && (file.list() != null) && (file.list().length == 0))
        {
            // if there is an empty directory add it to a list of empty directories
            allEmptyFolders.add(file.getAbsolutePath().replace(File.separator, "/") + "/");
        }
        else
        {
            allFiles.add(file.getAbsolutePath().replace(File.separator, "/"));
        }
    }

    /**
     * Turns an absolute path into an archive path: ':' becomes "__", separators become '/', then
     * "//" and "/./" are each replaced in one pass, e.g. C:\deps\f.m gives "C__/deps/f.m".
     */
    private static String normalizePath(String string)
    {
        return string
                .replace(":", "__")
                .replace(File.separator, "/")
                .replace("//", "/")
                .replace("/./", "/");
    }

    public void cancel() { ProjectGUI.getInstance().getCurrentProcess().cancel(); }

    @Override
    public String toString() { return ToolboxPackagingResourceUtils.getString("packaging.started"); }
}
