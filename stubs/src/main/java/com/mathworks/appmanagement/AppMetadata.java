// Stand-in for the host class com.mathworks.appmanagement.AppMetadata.
package com.mathworks.appmanagement;

import javax.swing.ImageIcon;

public class AppMetadata {
    public String getGuid() {
        return null;
    }
    public String getName() {
        return null;
    }
    public ImageIcon getScreenShot() {
        return null;
    }
}
