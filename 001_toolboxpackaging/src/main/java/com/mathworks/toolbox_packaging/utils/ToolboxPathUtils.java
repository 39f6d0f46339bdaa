package com.mathworks.toolbox_packaging.utils;

import com.google.common.base.Preconditions;
import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import com.mathworks.fileutils.MLFileUtils;
import com.mathworks.fileutils.MatlabPath;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.api.ReadableFileSet;
import com.mathworks.services.mlx.MlxFileUtils;
import com.mathworks.services.settings.SettingException;
import com.mathworks.util.Log;
import com.mathworks.util.PlatformInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Utility class which hides methods dealing with toolbox paths.
 */
public class ToolboxPathUtils {

    public static final String HELPTOC_FILENAME = "helptoc.xml";
    public static final String INFO_FILENAME = "info.xml";
    
    private static final String EXAMPLE_OUTPUT_EXTENSION = ".html";

    /**
     * Retrieves the folder containing the toolbox root specified by a given configuration instance.
     * 
     * @param configuration configuration to parse folder from
     * 
     * @return a File instance pointing to the toolbox root folder, null if configuration is null or config doesn't have root defined
     */
    public static File getToolboxRootFolder(ReadableConfiguration configuration) {
        if (null == configuration) {
            return null;
        } else {
            ReadableFileSet rootFileset = configuration.getFileSet("fileset.rootdir");
            if (null != rootFileset && 0 != rootFileset.getCurrentCount()) {
                return rootFileset.getFiles().iterator().next(); // Grab one and only file in root fileset
            } else {
                return null;
            }
        }
    }

    /**
     * Return the location of entryDir formatted relative to toolboxRoot.
     *
     * @param toolboxRoot The root/topmost folder in the toolbox
     * @param entryDir The folder/File instance to find relative location of
     * @param prependRootName Should the name of entryDir itself be added to the result string?
     *
     * @return  the name of toolboxRoot if toolboxRoot and entryDir point to the same thing, or if
     *          entryDir lies directly in toolboxRoot and prependRootName is false;
     *          the absolute path of entryDir if it is not inside toolboxRoot;
     *          otherwise the name of toolboxRoot followed by the folders leading to entryDir, e.g.
     *          "eda/cm/f" if the  toolboxRoot = c:/matlab/toolboxes/eda 
     *                              entryDir    = c:/matlab/toolboxes/eda/cm/f/lhar2.m
     *          "eda/cm/f/lhar2.m" if the  toolboxRoot = c:/matlab/toolboxes/eda 
     *                              entryDir    = c:/matlab/toolboxes/eda/cm/f/lhar2.m
     *                              prependRootName = true
     */
    public static String getFormattedToolboxSubFolder(File toolboxRoot, File entryDir, boolean prependRootName) {
        String result = "";
        // When entryDir is a filesystem root its parent is null and equals would throw, so callers
        // must pass a file below some folder.
        if (entryDir.equals(toolboxRoot) || (!prependRootName && entryDir.getParentFile().equals(toolboxRoot))) {
            result = toolboxRoot.getName();
        } else {
            if (prependRootName) {
                result = entryDir.getName();
            }
            // The prefix test compares whole folder names, so a sibling such as "eda2" is not
            // inside "eda".
            if (entryDir.getAbsoluteFile().toPath().startsWith(toolboxRoot.getAbsolutePath())) {
                // Climbs one parent per pass, prepending each folder name until the parent is
                // toolboxRoot. For root c:/t/eda and entry c:/t/eda/cm/f/x.m with prependRootName
                // true, the result goes "x.m", "f/x.m", "cm/f/x.m".
                while (!toolboxRoot.getAbsolutePath().equals(entryDir.getParentFile().getAbsolutePath())) {
                    String parent = entryDir.getParentFile().getName();
                    // No separator is added before an empty result, so with prependRootName false
                    // the last folder is not followed by a trailing separator.
                    if (!result.isEmpty()) {
                        parent += File.separator;
                    }
                    result = parent + result;
                    entryDir = entryDir.getParentFile();
                }

                // Without this step the root's own name would be missing, because the loop stops
                // before adding it.
                result = toolboxRoot.getName() + File.separator + result;
             } else {
                result = entryDir.getAbsolutePath();
            }
        }

        return result;
    }
    
    /**
     * Extracts the relative path between the first folder and the second.
     *
     * @param fileProperty the parent folder
     * @param entry the folder containing the location to extract a relative folder path from
     *
     * @return a String object with the relative folder path
     * 
     * @throws NullPointerException if either fileProperty or entry are null
     * @throws IllegalArgumentException if entry is not a child of fileProperty
     */
    public static String getRelativeFolderPath(File fileProperty, File entry) throws NullPointerException, IllegalArgumentException {
        if (null == fileProperty || null == entry) {
            throw new NullPointerException("Given File instances cannot be null!");
        }

        String entryAbsPath = entry.getAbsolutePath(); 
        String rootAbsPath = fileProperty.getAbsolutePath();

        // This compares whole folder names, so "/a/bc" is not a child of "/a/b".
        if (!entry.getAbsoluteFile().toPath().startsWith(rootAbsPath)) {
            throw new IllegalArgumentException(String.format("Folder [%s] is not a child of folder [%s]!", entryAbsPath, rootAbsPath));
        } else if (fileProperty.equals(entry)) {
            return "./";
        } else {
            // Only the leading root text is removed; a root string repeated deeper in the entry
            // path is kept.
            String result = entryAbsPath.substring(rootAbsPath.length());

            // Only one leading separator is dropped. For root "/a" and entry "/a/b/c" the result
            // is "b/c".
            if (result.startsWith(File.separator)) {
                result = result.substring(1);
            }
            return result;
        }
    }
    
    /**
     * Extracts the relative path between the first folder and the second and
     * sanitizes the separators of the returned path. The separators in the
     * relative path are converted to Unix style (forward slashes "/").
     *
     * @param fileProperty the parent folder
     * @param entry the folder containing the location to extract a relative folder path from
     *
     * @return a String object with the relative folder path
     * 
     * @throws NullPointerException if either fileProperty or entry are null
     * @throws IllegalArgumentException if entry is not a child of fileProperty
     */
    public static String getCanonicalizedRelativeFolderPath(File fileProperty, File entry) throws NullPointerException, IllegalArgumentException {
        return FilenameUtils.separatorsToUnix(getRelativeFolderPath(fileProperty, entry));
    }
    
    /**
     * Check a directory to determine whether it's a class or package folder
     *
     * @param dir Directory to check
     *
     * @return true if it is a class or package folder, false otherwise
     */
    public static boolean isAPackageOrClassDir(File dir) {
        return (dir.getName().startsWith("@") || dir.getName().startsWith("+"));
    }

    public static String removeDotsAndDuplicateSlashes(String path) {
        // Runs of "./" segments and of slashes are collapsed whole, so "/././" and "///" both
        // become "/".
        return path.replaceAll("/(\\./)+", "/").replaceAll("/+", "/");
    }

    public static String normalizeSlashes(String path) {
        return path.replace(File.separator, "/");
    }

    public static String replaceDriveLettersAndUncSlashes(String path) {
        // On Windows "C:\x" becomes "/C__\x" and a leading "\\" of a UNC path is dropped. On other
        // platforms only the leading "/" is added.
        return "/" + (PlatformInfo.isWindows() ? path.replace(":", "__").replace("\\\\", "") : path);
    }

    public static boolean isJarFile(File file) {
        // Names starting with "." are rejected except on Windows, where hidden-file names carry no
        // such meaning.
        return (!file.getName().startsWith(".") || PlatformInfo.isWindows()) && file.getName().endsWith(".jar");
    }

    public static boolean isFileInPrivateFolder(File file) {
        File parentFolder = file.getParentFile();
        // Every ancestor is checked up to the filesystem root, not just the direct parent.
        while (null != parentFolder) {
            if (MatlabPath.isPrivate(parentFolder)) {
                return true;
            }
            parentFolder = parentFolder.getParentFile();
        }
        return false;
    }

    public static boolean isFileInObjectFolder(File file) {
        File dir;
        // For a path that does not exist, isFile is false, so the path itself is treated as the
        // folder.
        if (file.isFile()) {
            dir = file.getParentFile();
        } else {
            dir = file;
        }
        return MatlabPath.isObject(dir);
    }

    /**
     * Returns the files on the entire MATLAB path in priority order
     *
     * @return A list of File objects
     */
    public static List<File> getMATLABPathFiles() {
        return convertPathEntriesToFiles(MatlabPath.getPathEntries());
    }

    /**
     * Get the paths which are searched when scanning for MATLAB code
     *
     * @return A list of File objects
     */
    public static List<File> getMATLABSearchPathFiles() {
        return convertPathEntriesToFiles(MatlabPath.getSearchPathEntries());
    }

    private static List<File> convertPathEntriesToFiles(List<MatlabPath.PathEntry> pathEntries) {
        List<File> pathFiles = new ArrayList<File>(pathEntries.size());
        for (MatlabPath.PathEntry pathEntry : pathEntries) {
            pathFiles.add(pathEntry.getCurrentlyResolvedPath());
        }
        // Callers cannot change the returned list. The order of the path entries is kept.
        return Collections.unmodifiableList(pathFiles);
    }

    /**
     * Can a file be on the MATLAB search path?
     *
     * @param file File to check
     *
     * @return true if the file is not in a private folder and its parent folder can be a path entry
     */
    public static boolean canFileBeOnMATLABSearchPath(File file) {
        // Both tests use the parent folder, so the file itself need not exist.
        return !isFileInPrivateFolder(file) && null != MatlabPath.getValidPathEntryParent(file.getParentFile());
    }

    /**
     * Is the given file, outside of private folders, in a directory which is on the MATLAB search path?
     *
     * @param file File to check
     * @param matlabFiles A list of MATLAB path File instances
     *
     * @return true if is on the search path, else false
     */
    public static boolean isFileOnMATLABSearchPath(List<File> matlabFiles, File file) {
        boolean result = false;
        if (!isFileInPrivateFolder(file)) {
            File validPathEntryParentDir = MatlabPath.getValidPathEntryParent(file.getParentFile());
            if (null != validPathEntryParentDir) {
                // A match needs File.equals on the resolved parent. Differently spelled paths to
                // the same folder do not match.
                for (final File matlabPathFile : matlabFiles) {
                    if (matlabPathFile.equals(validPathEntryParentDir)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Is the file on a path which is explicitly excluded from the toolbox search path?
     *
     * @param file
     * @param config
     *
     * @return true if excluded, false if not or if comparing the paths fails
     */
    public static boolean isFileOnToolboxExcludedSearchPath(File file, ReadableConfiguration config) {
        boolean result = false;

        List<String> excludedSearchPaths = config.getParamAsStringList("param.matlabpath.excludes");
        if (null != excludedSearchPaths) {
            File toolboxRoot = getToolboxRootFolder(config);
            // When parentDir is null, parentDir.toPath() throws a NullPointerException, which the
            // IOException handler below does not catch. Callers must pass a file that has a valid
            // path-entry parent.
            File parentDir = MatlabPath.getValidPathEntryParent(file.getParentFile());

            for (String excludedSearchPath : excludedSearchPaths) {
                File excludedFile = new File(toolboxRoot, excludedSearchPath);
                try {
                    // isSameFile touches the filesystem and throws IOException for a missing path.
                    // That exclusion entry is then skipped rather than matched.
                    if (Files.isSameFile(excludedFile.toPath(), parentDir.toPath())) {
                        result = true;
                        break;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Will a given file be on the entire MATLAB search path ie have been explicitly added or be in a toolbox folder already on the path?
     *
     * @param file
     * @param config
     *
     * @return true if it will be on path, false if not or if any error
     */
    public static boolean willFileBeOnToolboxSearchPath(List<File> matlabFiles, File file, ReadableConfiguration config) {
        boolean result;

        // A null configuration, root or parent shows up here as an exception, and the root test is
        // then treated as false.
        try {
            File toolboxRoot = getToolboxRootFolder(config);
            File parentDir = MatlabPath.getValidPathEntryParent(file.getParentFile());
            result = Files.isSameFile(toolboxRoot.toPath(), parentDir.toPath());
        } catch (Exception e) {
            result = false;
        }

        // Folders on the path can still be excluded, because the exclusion test runs last and
        // overrides both sources.
        result = result || isFileOnMATLABSearchPath(matlabFiles, file);
        result = result && !isFileOnToolboxExcludedSearchPath(file, config);

        return result;
    }

    /**
     * Relativize a list of Paths to a given reference path
     * @param referencePath the reference Path to use for relativization
     * @param pathsToRelativize list of paths to relativize
     * @return the list of relative paths, the order corresponds to the parameter pathsToRelativize
     */
    public static List<Path> relativizePaths(Path referencePath, List<Path> pathsToRelativize) {
        Preconditions.checkNotNull(referencePath);
        Preconditions.checkNotNull(pathsToRelativize);
        // Element nulls are rejected up front, so no partial result is ever built.
        ToolboxPreconditions.checkListContainsNotNull(pathsToRelativize);

        List<Path> relativizedPaths = new ArrayList<Path>(pathsToRelativize.size());
        for (Path pathToRelativize: pathsToRelativize) {
            // relativize needs both paths of the same kind (both absolute or both relative),
            // otherwise it throws IllegalArgumentException.
            relativizedPaths.add(referencePath.relativize(pathToRelativize));
        }

        return relativizedPaths;
    }

    public static List<Path> convertFilesToPaths(List<File> files) {
        Preconditions.checkNotNull(files);
        ToolboxPreconditions.checkListContainsNotNull(files);

        List<Path> paths = new ArrayList<Path>(files.size());
        for (File f: files) {
            paths.add(f.toPath());
        }

        return paths;
    }

    /**
     * Given a Path to a mlx or m file get the Path to the corresponding html output used to publish mlx/m examples.
     * @param examplePath The Path of the mlx/m example to find
     * @return Path to the collocated html output file
     */
    public static Path exampleFileLocationFor(Path examplePath) {
        Preconditions.checkNotNull(examplePath);

        final String examplePathName = FilenameUtils.getBaseName(examplePath.toString());
        // The source extension is dropped. For "a/demo.mlx" this gives "demo.html".
        final Path exampleFileName = Paths.get(examplePathName + EXAMPLE_OUTPUT_EXTENSION);
        // The output sits in an "html" folder beside the example, so "a/demo.mlx" maps to
        // "a/html/demo.html".
        return examplePath.resolveSibling(Paths.get("html", exampleFileName.toString()));
    }

    /**
     * Given a String containing the mlx/m example's pathname find the full pathname to the collocated html output.
     * @param examplePathString The string pathname of the mlx/m file
     * @return String containing the pathname to the corresponding html file used to publish the example
     */
    public static String exampleFileLocationFor(String examplePathString) {
        Preconditions.checkNotNull(examplePathString);

        // chaining the delegated call to exampleFileLocationFor(Path) to convert a String into a Path
        Path examplePath = Paths.get(examplePathString);
        return exampleFileLocationFor(examplePath).toString();
    }

    /**
     * Are all the given paths in the given directory?
     * @param dir Directory which is allowed to contain the paths
     * @param paths The paths to check
     * @return True if all paths are within dir
     */
    public static boolean arePathsInDirectory(final Path dir, List<Path> paths) {
        Preconditions.checkNotNull(dir);
        Preconditions.checkNotNull(paths);
        ToolboxPreconditions.checkListContainsNotNull(paths);

        boolean result = true;
        for (Path path : paths) {
            // Path.startsWith compares whole name elements, so "/a/bc" is not inside "/a/b". No
            // normalisation is done, so ".." segments are not resolved. An empty list yields true.
            if (!path.startsWith(dir)) {
                result = false;
                break;
            }
        }

        return result;
    }

    /** 
     * Check if files are contained in a class directory, a.k.a. @dir
     * 
     * @param paths each Path instance to check
     * 
     * @return true if any contained file is in a class folder, false if they're not
     */
    public static boolean arePathsInClassDirectory( List<Path> paths) {
        Preconditions.checkNotNull(paths);
        ToolboxPreconditions.checkListContainsNotNull(paths);
        
        for (Path p: paths) { // Check for null handled by call to Preconditions above
            // isObject is applied to each path itself, not to its parent folder.
            if(MatlabPath.isObject(p.toFile())) {
                return true;
            }
        }

        return false;   
    }

    /**
     * Check if a Path is something publishable eg .mlx file
     * @param filePath The Path to check
     * @return True if path is publishable, otherwise false
     */
    public static boolean isPublishableFile(Path filePath) {
        return MlxFileUtils.isMlxFile(filePath.toString()) || MLFileUtils.isMFile(filePath.toString());
    }

    /**
     * Given a {@link File} matching the naming scheme of
     * "..../<addon_root>/<toolbox_name/(...)/some_file", return
     * the File object of a given add-on's root directory of the add-on
     * within the installation directory.
     *
     * @param file any file inside an add-on's toolbox directory
     * @return   the File object for the add-on's toolbox directory referenced
     * by a file
     */
    public static File getContainingAddOnRoot(File file) throws InterruptedException, MvmExecutionException, SettingException {
        // resolve the canonical add-ons installation folder
        final Path addonsInstallRootPath = getCanonicalAddonInstallRoot();
        // path of the file relative to the installation folder
        final Path relPathToAddon = addonsInstallRootPath.relativize(getCanonicalFileForToolbox(file));
        // keep the first two components of the relative path
        final Path subPath = relPathToAddon.subpath(0/*beginIncl*/, 2/*endExcl*/);
        // return the add-on root path
        return addonsInstallRootPath.resolve(subPath).toFile();
    }

    /**
     * Resolves the toolbox's root located within an installation directory by
     * retrieving the root add-on's installation path and it's toolbox name.
     * 
     * @param toolboxName the name of the toolbox
     * @throws InterruptedException thread interruption
     * @throws MvmExecutionException a problem with the installer
     * @throws SettingException problem fetching install path
     * @return the file resolved by appending the toolbox's name to the
     * "Toolboxes" folder of the add-on installation path
     */
    public static File getToolboxRootFromName(String toolboxName) throws InterruptedException, MvmExecutionException, SettingException {
        final Path installPath = InstallationFolderUtils.getInstallationFolder().resolve("Toolboxes");
        return new File(installPath.toFile(), toolboxName);
    }

    /**
     * Returns the canonical & absolute {@link Path} of the given toolbox
     * {@link File} object (i.e., removing any redundancies such as "./"),
     * or its plain path if it cannot be canonicalized.
     */
    public static Path getCanonicalFileForToolbox(File toolboxFile) {
        try {
            // When canonicalisation fails, the raw path is returned so callers still get a usable
            // value. It may be relative or hold redundancies.
            return toolboxFile.getCanonicalFile().toPath();
        } catch (IOException e) {
            Log.logException(e);
            return toolboxFile.toPath();
        }
    }

    /**
     * Returns the canonical add-on installation folder.
     */
    public static Path getCanonicalAddonInstallRoot() throws InterruptedException, MvmExecutionException, SettingException {
        return getCanonicalFileForToolbox(InstallationFolderUtils.getInstallationFolder().toFile());
    }
}
