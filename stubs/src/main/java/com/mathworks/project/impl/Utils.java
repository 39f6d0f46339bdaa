// Stand-in for the host class com.mathworks.project.impl.Utils.
package com.mathworks.project.impl;

import java.io.File;

public class Utils {
    /** The first of untitled.prj, untitled1.prj, untitled2.prj, ... in the folder that does not exist yet. */
    public static File getNextAutoProject(String folder) {
        File file = new File(folder, "untitled.prj");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, "untitled" + i + ".prj");
        }
        return file;
    }
}
