// Stand-in for the host class com.mathworks.project.impl.util.Matlab.
package com.mathworks.project.impl.util;

import java.io.File;

public class Matlab {
    public static void addFolderToPath(File file) {
    }
    public static void addFolderToPath(File file, Runnable runnable) {
    }
    public static String arch() {
        return null;
    }
    public static String matlabRoot() {
        return null;
    }
    public static void runCommand(String text) {
    }
}
