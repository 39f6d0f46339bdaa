/*
 * Lists the platforms a download URL can target. Each value carries a label for display and a
 * suffix string that the constructor picks by matching that label, and ALL stands for every
 * platform at once.
 */
package com.mathworks.toolbox_packaging.widgets.AdditionalSoftware;

/**
 * This <code>PlatformSelection</code> is for all the different platform
 * options for download.
 */
public enum PlatformSelection {

    ALL("All Platforms"),
    WIN("Windows"),
    MAC("macOS"),
    LINUX("Linux");

    private String fDisplayName;
    private String fFileSuffix;

    PlatformSelection(String displayName) {
        fDisplayName = displayName;
        // The suffix is chosen from the display text, so a label with no matching case leaves the
        // suffix null through the default branch.
        switch (fDisplayName) {
            case ("All Platforms") :
                fFileSuffix = "common";
                break;
            case ("Windows") :
                fFileSuffix = "win64";
                break;
            case ("Linux") :
                fFileSuffix = "glnxa64";
                break;
            case ("macOS") :
                fFileSuffix = "maci64";
                break;
            default:
                break;
        }
    }

    public String getDisplayName() {
        return fDisplayName;
    }


    public String getFileSuffix(){
        return fFileSuffix;
    }
}
