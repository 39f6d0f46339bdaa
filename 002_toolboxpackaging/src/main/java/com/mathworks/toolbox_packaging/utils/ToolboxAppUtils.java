package com.mathworks.toolbox_packaging.utils;

import com.mathworks.util.StringUtils;
import com.mathworks.util.ThreadUtils;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

import org.apache.commons.io.FilenameUtils;

/**
 * Utility methods for packaging App installation files within a toolbox
 *
 */
public class ToolboxAppUtils {
    /**
     * A single daemon thread runs submitted tasks one at a time and does not keep the JVM alive.
     */
    private static final ExecutorService sExeSrvc = ThreadUtils.newSingleDaemonThreadExecutor(
        "Toolbox Packaging UI Executor");
    
    public static final String MLAPPINSTALL_FILE_EXTENSION = "mlappinstall";
	public static final String MLAPP_FILE_EXTENSION = "mlapp";
	
	private static final String TOOLBOX_MLAPP_ID_FORMAT = "%s:%s";

	public static ExecutorService getToolboxAppExecutorService() {
		return sExeSrvc;
	}

	public static boolean isMLAppInstallFile(final File file) {
			// The extension match is on the file name only, and the file need not exist.
			return FilenameUtils.isExtension(file.getName(), MLAPPINSTALL_FILE_EXTENSION);
	}
	
	public static boolean isMLAppFile(final File file) {
			return FilenameUtils.isExtension(file.getName(), MLAPP_FILE_EXTENSION);
	}
	
	/** Creates a String identifier for a given app_file which has a toolbox located at toolbox_root_folder
	 * - This is a <toolbox_id>:<relative_app> id, with the relative path using unix separators
	 * 
	 * @param app_file - the app file under toolbox_root_folder
	 * @param toolbox_id - the toolbox ID
	 * @param toolbox_root_folder - the root folder of the toolbox
	 * @return the toolbox app id
	 */
	public static String createToolboxAppId(final File app_file, final String toolbox_id, final File toolbox_root_folder) {
		if(null == app_file) {
			throw new IllegalArgumentException("Provided App file cannot be null!");
		}
		
		if(StringUtils.isEmpty(toolbox_id)) {
			throw new IllegalArgumentException("Toolbox ID string cannot be null or empty!");
		}
		
		if(null == toolbox_root_folder) {
			throw new IllegalArgumentException("Provided Toolbox code folder cannot be null!");
		}
		
		// Calculate the relative application folder by using NIO Path utils
		final Path path = toolbox_root_folder.toPath().relativize(app_file.toPath()).normalize();
		// Unix separators keep the id the same on every platform, for example "tbx:apps/My.mlapp".
		final String relativeFolder = FilenameUtils.separatorsToUnix(path.toString());
		return	String.format(TOOLBOX_MLAPP_ID_FORMAT, toolbox_id, relativeFolder);
	}
	
	/** Returns the desktop toolset data file under a given folder
	 */
	public static File getAppToolsetDataFile(final File file) {
		return new File(file, "DesktopToolset.xml");
	}
	
}
