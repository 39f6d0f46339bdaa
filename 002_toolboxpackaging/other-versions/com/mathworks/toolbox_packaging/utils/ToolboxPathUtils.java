package com.mathworks.toolbox_packaging.utils;

import com.mathworks.fileutils.MatlabPath;
import com.mathworks.fileutils.MatlabPath.PathEntry;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.util.PlatformInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Utility methods for getting paths within a toolbox project
 *
 */
public class ToolboxPathUtils {

    /**
     * Name of the info.xml files
     */
    public static final String INFO_FILENAME = "info.xml";
    
    /**
     * Name of the helptoc.xml files
     */
    public static final String HELPTOC_FILENAME = "helptoc.xml";
    
    public static File getToolboxRootFolder(final Configuration configuration) {
        File ret = null;
        if(null != configuration) {
            final FileSetInstance files = configuration.getFileSet("fileset.rootdir");
            if((null != files) && !files.isEmpty()) {
                // The first file of the root-dir file set is taken as the root; with no
                // configuration or an empty set the result is null.
                ret = (File) files.getFiles().iterator().next();
            }
        }
        return ret;
    }
    
	public static String getFormattedToolboxSubFolder(File toolboxRoot, File folder, boolean includeFolder) {
		String filePath = "";
		// Returns only the root name when folder is the root, or when it is a direct child of the
		// root and includeFolder is false.
		if( (!folder.equals(toolboxRoot)) && (includeFolder || !folder.getParentFile().equals(toolboxRoot)) ) {
			// A folder outside the root, a sibling such as "eda2" of "eda" too, is shown by its
			// absolute path, as the loop below would climb past the root.
			if(!folder.getAbsoluteFile().toPath().startsWith(toolboxRoot.getAbsolutePath())) {
				return folder.getAbsolutePath();
			}
			if(includeFolder) {
				filePath = folder.getName();
			}
			// The loop walks up to the root by comparing absolute paths.
			while(!toolboxRoot.getAbsolutePath().equals(folder.getParentFile().getAbsolutePath())) {
				String currentDir = folder.getParentFile().getName();
				if(!filePath.isEmpty()) {
					currentDir = currentDir + File.separator;
				}
				filePath = currentDir + filePath;
				folder = folder.getParentFile();
			}
			return toolboxRoot.getName() + File.separator + filePath;
		}
		else {
			return toolboxRoot.getName();
		}
	}
    
	public static boolean isAPackageOrClassDir(File file) {
		return (file.getName().startsWith("@") || file.getName().startsWith("+"));
	}
	
    public static String getRelativeFolderPath(File toolboxRootFolder, File filesFolder)
            throws NullPointerException, IllegalArgumentException {
        if((null == toolboxRootFolder) || (null == filesFolder)) {
            throw new NullPointerException("Given File instances cannot be null!");
        }
        
        final String filesFolderAbsName = filesFolder.getAbsolutePath();
        final String toolboxRootFolderAbsName = toolboxRootFolder.getAbsolutePath();
        
        // The check compares whole folder names, so a sibling such as "/a/rootX" is not a child of
        // root "/a/root".
        if(filesFolder.getAbsoluteFile().toPath().startsWith(toolboxRootFolderAbsName)) {
            String ret = ".";
	        if(!(toolboxRootFolder.equals(filesFolder))) {
	            // Only the leading root text is removed.
	            ret = filesFolderAbsName.substring(toolboxRootFolderAbsName.length());
	        } else {
	        	// The root itself maps to "./".
	        	return ret + "/";
	        }
 
	        if(ret.startsWith(File.separator)) {
	        	ret = ret.substring(1);
	        }
	        
            return ret;
        }
        else {
            throw new IllegalArgumentException(String.format("Folder [%s] is not a child of folder [%s]!", filesFolderAbsName, toolboxRootFolderAbsName));
        }
    }
    
    /** Given two files; parent and some other file file; returns the canonicalized relative path of said file to the parent.
     * 
     * @param toolboxRootFolder
     *          - File indicating the base folder against which the relative path is to be searched
     * @param filesFolder
     *          - File for the whose relative path has to be calculated
     * @return A canonicalized relative path (using unix separators)
     */
    public static String getCanonicalizedRelativeFolderPath(File toolboxRootFolder, File filesFolder)
            throws NullPointerException, IllegalArgumentException {
        final String ret = getRelativeFolderPath(toolboxRootFolder, filesFolder);
        return FilenameUtils.separatorsToUnix(ret);
    }
    
    public static String removeDotsAndDuplicateSlashes(final String filename) {
    	//Remove each run of /./ by /
        String ret = filename.replaceAll("/(\\./)+", "/");

    	//Remove each run of // by /
    	ret = ret.replaceAll("/+", "/");
    	
    	return ret;
    }
    
    public static String normalizeSlashes(final String filename) {
			return filename.replace(File.separator, "/");
    }
    
	public static String replaceDriveLettersAndUncSlashes(final String filename) {
		// Add / prefix to get relative path irrespective of OS, replace : with __ and remove UNC \\
		return "/" + (PlatformInfo.isWindows() ? filename.replace(":", "__").replace("\\\\", "") : filename);
	}
	
	/** Returns true if a given java {@link File} refers to a .jar file. Hidden (dot-prefixed) files are
     *  excluded on platforms other than Windows.
     */
	public static boolean isJarFile(File file) {
		if(file.getName().startsWith(".") && !PlatformInfo.isWindows()) {
			return false;
		}
		return file.getName().endsWith(".jar");
	}

   /** Iterate through the ancestor folders to see if any of them is a
    *  MATLAB private folder.
    */

   public static boolean isFileInPrivateFolder(File file) {
       File folder = file.getParentFile();

       while(null != folder) {
           if(MatlabPath.isPrivate(folder)) {
               return true;
           }
           folder = folder.getParentFile();
       }

       return false;
   }

   /** Checks whether the containing folder (or the given folder itself)
    *  is a MATLAB object folder.
    */

   public static boolean isFileInObjectFolder(File file) {
       File folder;
       // A path that does not exist, or that is a directory, is treated as the folder itself.
       if(file.isFile()) {
           folder = file.getParentFile();
       }
       else {
           folder = file;
       }

       if(MatlabPath.isObject(folder)) {
           return true;
       }

       return false;
   }

	public static List<File> getMATLABPathFiles() {
        List<MatlabPath.PathEntry> pathEntries = MatlabPath.getPathEntries();
        return convertPathEntriesToFiles(pathEntries);
    }

    public static List<File> getMATLABSearchPathFiles() {
        List<PathEntry> pathEntries = MatlabPath.getSearchPathEntries();
        return convertPathEntriesToFiles(pathEntries);
    }

    private static List<File> convertPathEntriesToFiles(List<PathEntry> pathEntries) {
        List<File> files = new ArrayList<>(pathEntries.size());
        for(final PathEntry pe : pathEntries) {
            files.add(pe.getCurrentlyResolvedPath());
        }

        // The returned list is read-only.
        return Collections.unmodifiableList(files);
    }

    public static boolean canFileBeOnMATLABSearchPath(final File file) {
		// Not in private folder and has a valid path entry parent
		if(!isFileInPrivateFolder(file)) {
			final File parentFile = MatlabPath.getValidPathEntryParent(file.getParentFile());
			return null != parentFile;
		}
		
		return false;
	}
	 
    // Returns false for files in /private folder that cannot be added to path
    // Otherwise, the file is on the search path if it's parent folder is on the path
    public static boolean isFileOnMATLABSearchPath(List<File> searchPathFiles, File file) {
		// Not in private folder
		if(!isFileInPrivateFolder(file)) {
			// The parent is resolved to a valid path entry before comparing against the resolved
			// search path.
			final File parentFile = MatlabPath.getValidPathEntryParent(file.getParentFile());
			if(null != parentFile) {
				// Check if the resolved parent file is on the resolved search path
				for(final File f : searchPathFiles) {
					if(f.equals(parentFile)) {
						return true;
					}
				}
			}
		}
		return false;
	}

    public static boolean isFileOnToolboxExcludedSearchPath(final File file, final Configuration configuration) {
        final List<String> excludePaths = configuration.getParamAsStringList("param.matlabpath.excludes");
        if(null != excludePaths) {
            final File toolboxRoot = getToolboxRootFolder(configuration);
            // A null parent makes toPath throw a NullPointerException, which the IOException catch
            // below does not handle.
            final File parentFile = MatlabPath.getValidPathEntryParent(file.getParentFile());
            for(final String excludePath : excludePaths) {
                // Resolve absolute paths of the path in the configuration
                final File excludeFolder = new File(toolboxRoot, excludePath);
                final Path excludeFolderPath = excludeFolder.toPath();
                try {
                    // isSameFile touches the file system, so a missing exclude folder throws an
                    // IOException and that entry is skipped.
                    if(Files.isSameFile(excludeFolderPath, parentFile.toPath())) {
                        return true;
                    }
                }
                catch(IOException exception) {
                    exception.printStackTrace();
                }
            }
        }

        return false;
    }

    public static boolean willFileBeOnToolboxSearchPath(final List<File> searchPathFiles, final File file, final Configuration configuration) {
        
        boolean isFileOnRootSearchPath = false;
        
       
        try {
        	final File toolboxRoot = getToolboxRootFolder(configuration);
			// Check if the resolved parent file is the toolbox root
            final File parentFile = MatlabPath.getValidPathEntryParent(file.getParentFile());
        	// A null root or parent throws here and is caught, leaving the flag false.
        	isFileOnRootSearchPath =  Files.isSameFile(toolboxRoot.toPath(), parentFile.toPath());
        }
        catch(Exception exception) {
            // an unresolvable root or parent counts as not on the root path
        }
        
        // An exclusion always wins, even when the file's folder is on the MATLAB search path.
        return (isFileOnRootSearchPath || isFileOnMATLABSearchPath(searchPathFiles, file))
                && !isFileOnToolboxExcludedSearchPath(file, configuration);
    }
    
   
	
}
