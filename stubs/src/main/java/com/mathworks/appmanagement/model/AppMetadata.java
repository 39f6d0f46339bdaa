// Stand-in for the host class com.mathworks.appmanagement.model.AppMetadata.
package com.mathworks.appmanagement.model;

import javax.swing.ImageIcon;

public class AppMetadata {
    public String getAuthorName() {
        return null;
    }
    public String getDescription() {
        return null;
    }
    public String getGuid() {
        return null;
    }
    public ImageIcon getIcon() {
        return null;
    }
    public String getName() {
        return null;
    }
    public String getSummary() {
        return null;
    }
}
