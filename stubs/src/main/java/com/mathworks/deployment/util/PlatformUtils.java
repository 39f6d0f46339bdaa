// Stand-in for the host class com.mathworks.deployment.util.PlatformUtils: where the OK and Help buttons
// of a dialog go, OK first on Windows and last elsewhere.
package com.mathworks.deployment.util;

import com.mathworks.util.PlatformInfo;

public class PlatformUtils {
    public static int getHelpOptionIndex() {
        return PlatformInfo.isWindows() ? 1 : 0;
    }

    public static int getOkOptionIndex() {
        return PlatformInfo.isWindows() ? 0 : 1;
    }
}
