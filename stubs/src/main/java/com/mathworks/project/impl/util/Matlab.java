// Stand-in for the host class com.mathworks.project.impl.util.Matlab: the host's installation root (the
// system property "toolbox.matlabroot", by default the current folder), its platform name, commands run
// by the engine, and folders added to the stand-in search path.
package com.mathworks.project.impl.util;

import com.mathworks.fileutils.MatlabPath;
import com.mathworks.mvm.context.MvmContext;
import java.io.File;
import java.util.Locale;
import javax.swing.SwingUtilities;

public class Matlab {
    public static void addFolderToPath(File folder) {
        addFolderToPath(folder, null);
    }

    /** Puts the folder first on the search path, then runs the runnable (if any): later, as the host's engine does. */
    public static void addFolderToPath(File folder, Runnable after) {
        SwingUtilities.invokeLater(() -> {
            MatlabPath.prepend(folder.getAbsolutePath(), null);
            if (after != null) {
                after.run();
            }
        });
    }

    public static String arch() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.startsWith("windows")) {
            return "win64";
        }
        if (os.startsWith("mac")) {
            return "aarch64".equals(System.getProperty("os.arch")) ? "maca64" : "maci64";
        }
        return "glnxa64";
    }

    public static String matlabRoot() {
        return System.getProperty("toolbox.matlabroot", System.getProperty("user.dir"));
    }

    /** Evaluates the command in the engine, without waiting for it. */
    public static void runCommand(String command) {
        MvmContext.get().eval(command);
    }
}
