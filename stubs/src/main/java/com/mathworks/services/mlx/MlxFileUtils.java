// Stand-in for the host class com.mathworks.services.mlx.MlxFileUtils.
package com.mathworks.services.mlx;

public class MlxFileUtils {
    public static boolean isMlxFile(String text) {
        return false;
    }
}
