// Stand-in for the host class com.mathworks.fileutils.MLFileUtils.
package com.mathworks.fileutils;

public class MLFileUtils {
    public static boolean isMFile(String text) {
        return false;
    }
    public static boolean isPFile(String text) {
        return false;
    }
}
