// Stand-in for the host class com.mathworks.addons_common.InstalledAddon: one add-on installed in the
// installation folder, its folder and version.
package com.mathworks.addons_common;

import java.nio.file.Path;

public class InstalledAddon {
    private final Path fFolder;
    private final String fVersion;

    public InstalledAddon(Path folder, String version) {
        fFolder = folder;
        fVersion = version;
    }

    public Path getInstalledFolder() {
        return fFolder;
    }

    public String getVersion() {
        return fVersion;
    }
}
