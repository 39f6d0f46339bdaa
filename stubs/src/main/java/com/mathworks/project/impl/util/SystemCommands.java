// Stand-in for the host class com.mathworks.project.impl.util.SystemCommands: opens folders in the
// system's file browser.
package com.mathworks.project.impl.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class SystemCommands {
    /** Opens the folder, or the folder holding the file, in the file browser (the flag changes nothing here). */
    public static void openFileBrowser(File file, boolean flag) throws IOException {
        File folder = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            throw new IOException("No file browser to show " + folder);
        }
        Desktop.getDesktop().open(folder);
    }
}
