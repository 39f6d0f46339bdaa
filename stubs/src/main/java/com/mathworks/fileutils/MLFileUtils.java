// Stand-in for the host class com.mathworks.fileutils.MLFileUtils: tells code files by their extension.
package com.mathworks.fileutils;

public class MLFileUtils {
    public static boolean isMFile(String name) {
        return name != null && name.toLowerCase().endsWith(".m");
    }

    public static boolean isPFile(String name) {
        return name != null && name.toLowerCase().endsWith(".p");
    }
}
