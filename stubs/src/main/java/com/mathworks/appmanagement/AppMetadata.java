// Stand-in for the host class com.mathworks.appmanagement.AppMetadata: an app installer's name, GUID and
// image (its screenshot), from the installer's metadata (com.mathworks.appmanagement.model.AppMetadata).
package com.mathworks.appmanagement;

import javax.swing.ImageIcon;

public class AppMetadata {
    private final com.mathworks.appmanagement.model.AppMetadata fMetadata;

    AppMetadata(com.mathworks.appmanagement.model.AppMetadata metadata) {
        fMetadata = metadata;
    }
    public String getGuid() {
        return fMetadata.getGuid();
    }
    public String getName() {
        return fMetadata.getName();
    }
    public ImageIcon getScreenShot() {
        return fMetadata.getIcon();
    }
}
