// Stand-in for the host class com.mathworks.util.PlatformInfo: the operating system this runs on.
package com.mathworks.util;

public class PlatformInfo {
    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
