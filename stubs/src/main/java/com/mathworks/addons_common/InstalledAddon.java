// Stand-in for the host class com.mathworks.addons_common.InstalledAddon.
package com.mathworks.addons_common;

import java.nio.file.Path;

public class InstalledAddon {
    public Path getInstalledFolder() {
        return null;
    }
    public String getVersion() {
        return null;
    }
}
