// Stand-in for the host class com.mathworks.mladdonpackaging.AddonAppInstallList.
package com.mathworks.mladdonpackaging;

public class AddonAppInstallList {
    public AddonAppInstallList() {
    }
    public void addAppInstall(AddonAppInstall addonAppInstall) {
    }
}
