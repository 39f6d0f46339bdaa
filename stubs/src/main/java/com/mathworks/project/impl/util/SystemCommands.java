// Stand-in for the host class com.mathworks.project.impl.util.SystemCommands: would show a folder in the
// system's file browser; here the request is only logged on standard error, naming the folder.
package com.mathworks.project.impl.util;

import java.io.File;
import java.io.IOException;

public class SystemCommands {
    /** Shows the folder, or the folder holding the file (the flag changes nothing here). */
    public static void openFileBrowser(File file, boolean flag) throws IOException {
        File folder = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
        System.err.println("[host] file browser: " + folder);
    }
}
