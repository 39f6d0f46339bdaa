// Stand-in for the host class com.mathworks.addons_common.util.settings.InstallationFolderUtils: the folder
// add-ons are installed in, from the setting toolbox.addons.folder. Each installed add-on is a folder two
// levels below it (<kind>/<name>, such as Toolboxes/MyToolbox).
package com.mathworks.addons_common.util.settings;

import java.nio.file.Path;
import java.nio.file.Paths;

public class InstallationFolderUtils {
    public static Path getInstallationFolder() {
        return Paths.get(System.getProperty("toolbox.addons.folder",
                Paths.get(System.getProperty("user.home"), "Add-Ons").toString())).toAbsolutePath();
    }
}
