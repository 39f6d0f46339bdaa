// Stand-in for the host class com.mathworks.addons_common.notificationframework.InstalledAddOnsCache.
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.InstalledAddon;

public class InstalledAddOnsCache {
    public static InstalledAddOnsCache getInstance() {
        return null;
    }
    public InstalledAddon getMostRecentlyInstalledVersion(String text) {
        return null;
    }
    public boolean hasAddonWithIdentifier(String text) {
        return false;
    }
    public boolean hasEnabledVersion(String text) {
        return false;
    }
    public InstalledAddon retrieveEnabledAddOnVersion(String text) {
        return null;
    }
}
