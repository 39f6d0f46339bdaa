// Stand-in for the host class com.mathworks.util.ResolutionUtils.
package com.mathworks.util;

public class ResolutionUtils {
    public static int scaleSize(int value) {
        return 0;
    }
}
