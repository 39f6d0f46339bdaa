// Stand-in for the host class com.mathworks.util.ResolutionUtils: sizes at the screen's scale (1:1 here).
package com.mathworks.util;

public class ResolutionUtils {
    public static int scaleSize(int size) {
        return size;
    }
}
