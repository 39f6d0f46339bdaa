// Stand-in for the host class com.mathworks.util.PlatformInfo.
package com.mathworks.util;

public class PlatformInfo {
    public static boolean isWindows() {
        return false;
    }
}
