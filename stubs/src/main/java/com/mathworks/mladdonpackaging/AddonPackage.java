// Stand-in for the host class com.mathworks.mladdonpackaging.AddonPackage.
package com.mathworks.mladdonpackaging;

import java.io.File;
import java.util.ArrayList;
import javax.swing.ImageIcon;

public class AddonPackage {
    public AddonPackage(File file) {
    }
    public AddonPackage(String text) {
    }
    public void addFiles(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
    }
    public void addFolders(ArrayList<String> arrayList) {
    }
    public void createPackage(AddonProperties addonProperties) {
    }
    public AddonProperties getProperties() {
        return null;
    }
    public ImageIcon getScreenShot() {
        return null;
    }
    public void setAppInstallList(AddonAppInstallList addonAppInstallList) {
    }
    public void setConfiguration(AddonConfiguration addonConfiguration) {
    }
    public void setExamples(AddonExamples addonExamples) {
    }
    public void setScreenshot(String text) {
    }
    public void setSystemRequirements(AddonSystemRequirements addonSystemRequirements) {
    }
}
