// Stand-in for the host class com.mathworks.addons_common.util.AddonManagerUtils.
package com.mathworks.addons_common.util;

import java.io.File;
import java.io.IOException;

public class AddonManagerUtils {
    public static File download(String text) throws IOException {
        return null;
    }
}
