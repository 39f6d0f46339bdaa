// Stand-in for the host class com.mathworks.deployment.desktop.toolstrip.FileToolstripSection.
package com.mathworks.deployment.desktop.toolstrip;

import com.mathworks.deployment.desktop.ToolstripProjectClient;
import com.mathworks.toolstrip.components.TSButton;

public class FileToolstripSection {
    public FileToolstripSection(ToolstripProjectClient toolstripProjectClient, String text, TSButton tSButton) {
    }
    public void dispose() {
    }
}
