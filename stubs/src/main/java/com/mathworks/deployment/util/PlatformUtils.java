// Stand-in for the host class com.mathworks.deployment.util.PlatformUtils.
package com.mathworks.deployment.util;

public class PlatformUtils {
    public static int getHelpOptionIndex() {
        return 0;
    }
    public static int getOkOptionIndex() {
        return 0;
    }
}
