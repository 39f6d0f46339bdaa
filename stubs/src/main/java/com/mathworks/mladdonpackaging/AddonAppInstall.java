// Stand-in for the host class com.mathworks.mladdonpackaging.AddonAppInstall: an app a package holds: its
// name, its identifier, its path in the package, and whether installing the package installs it.
package com.mathworks.mladdonpackaging;

public class AddonAppInstall {
    final String fName;
    final String fGuid;
    final String fPath;
    final boolean fInstall;

    public AddonAppInstall(String text, String text2, String text3, boolean flag) {
        fName = text;
        fGuid = text2;
        fPath = text3;
        fInstall = flag;
    }
}
