// Stand-in for the host class com.mathworks.instructionset.InstructionSetModel: what an instruction set
// says: where to download the software, its instruction set name, how to install it, its display name and
// licence URL. The last two arguments, whose use the callers do not show, are not kept.
package com.mathworks.instructionset;

public class InstructionSetModel {
    final String fDownloadURL;
    final String fName;
    final ExtractInstallType fInstallType;
    final String fDisplayName;
    final String fLicenseURL;

    public InstructionSetModel(String downloadURL, String name, ExtractInstallType installType, String displayName,
                               String licenseURL, String unused, boolean unusedFlag) {
        fDownloadURL = downloadURL;
        fName = name;
        fInstallType = installType;
        fDisplayName = displayName;
        fLicenseURL = licenseURL;
    }
}
