// Stand-in for the host class com.mathworks.services.mlx.MlxFileUtils: tells live scripts by their extension.
package com.mathworks.services.mlx;

public class MlxFileUtils {
    public static boolean isMlxFile(String name) {
        return name != null && name.toLowerCase().endsWith(".mlx");
    }
}
