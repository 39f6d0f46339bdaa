// Stand-in for the host class com.mathworks.mlwidgets.explorer.util.PrefUtils: gives a client's UI the
// desktop's background color (here always ResourceUtils.APP_BACKGROUND).
package com.mathworks.mlwidgets.explorer.util;

import com.mathworks.deployment.desktop.ToolstripProjectClient;
import com.mathworks.project.impl.ResourceUtils;

public class PrefUtils {
    public static void manageBackgroundColor(ToolstripProjectClient toolstripProjectClient) {
        toolstripProjectClient.getComponent().setBackground(ResourceUtils.APP_BACKGROUND);
    }
}
