// Stand-in for the host class com.mathworks.addons_common.util.MetadataFileUtils.
package com.mathworks.addons_common.util;

import java.nio.file.Path;

public class MetadataFileUtils {
    public static String getAuthor(Path path) {
        return null;
    }
    public static String getIdentifier(Path path) {
        return null;
    }
    public static String getName(Path path) {
        return null;
    }
}
