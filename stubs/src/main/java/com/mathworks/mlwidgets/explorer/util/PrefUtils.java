// Stand-in for the host class com.mathworks.mlwidgets.explorer.util.PrefUtils.
package com.mathworks.mlwidgets.explorer.util;

import com.mathworks.deployment.desktop.ToolstripProjectClient;

public class PrefUtils {
    public static void manageBackgroundColor(ToolstripProjectClient toolstripProjectClient) {
    }
}
