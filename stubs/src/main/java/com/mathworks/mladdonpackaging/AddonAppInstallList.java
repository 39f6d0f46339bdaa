// Stand-in for the host class com.mathworks.mladdonpackaging.AddonAppInstallList: the apps a package holds.
package com.mathworks.mladdonpackaging;

import java.util.ArrayList;
import java.util.List;

public class AddonAppInstallList {
    final List<AddonAppInstall> fApps = new ArrayList<AddonAppInstall>();

    public AddonAppInstallList() {
    }
    public void addAppInstall(AddonAppInstall addonAppInstall) {
        fApps.add(addonAppInstall);
    }
}
