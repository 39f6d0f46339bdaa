// Stand-in for the host class com.mathworks.deployment.util.ReleaseUtils.
package com.mathworks.deployment.util;

import java.util.List;
import java.util.Map;

public class ReleaseUtils {
    public static List<String> determineListOfKnownReleases() {
        return null;
    }
    public static String getCurrentRelease() {
        return null;
    }
    public static Map<String,String> parseReleaseString(String text) {
        return null;
    }
}
