// Stand-in for the host class com.mathworks.addons_common.util.settings.InstallationFolderUtils.
package com.mathworks.addons_common.util.settings;

import java.nio.file.Path;

public class InstallationFolderUtils {
    public static Path getInstallationFolder() {
        return null;
    }
}
