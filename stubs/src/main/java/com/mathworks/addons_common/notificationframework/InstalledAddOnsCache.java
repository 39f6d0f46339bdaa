// Stand-in for the host class com.mathworks.addons_common.notificationframework.InstalledAddOnsCache: the
// add-ons installed in the installation folder (InstallationFolderUtils), each a folder <kind>/<name>
// holding metadata.xml, or .addOnMetadata/metadata.xml (see MetadataFileUtils). The folder is read
// afresh on each call; every installed add-on counts as enabled.
package com.mathworks.addons_common.notificationframework;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;
import com.mathworks.addons_common.util.MetadataFileUtils;
import com.mathworks.addons_common.util.settings.InstallationFolderUtils;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

public class InstalledAddOnsCache {
    private static final InstalledAddOnsCache sInstance = new InstalledAddOnsCache();

    public static InstalledAddOnsCache getInstance() {
        return sInstance;
    }

    public InstalledAddon getMostRecentlyInstalledVersion(String identifier) {
        InstalledAddon addon = find(identifier);
        if (addon == null) {
            throw new IdentifierNotFoundException(identifier);
        }
        return addon;
    }

    public boolean hasAddonWithIdentifier(String identifier) {
        return find(identifier) != null;
    }

    public boolean hasEnabledVersion(String identifier) {
        return find(identifier) != null;
    }

    public InstalledAddon retrieveEnabledAddOnVersion(String identifier) {
        InstalledAddon addon = find(identifier);
        if (addon == null) {
            throw new UnsupportedOperationException("No enabled version of the add-on " + identifier);
        }
        return addon;
    }

    private static InstalledAddon find(String identifier) {
        File[] kinds = InstallationFolderUtils.getInstallationFolder().toFile().listFiles(File::isDirectory);
        for (File kind : kinds == null ? new File[0] : kinds) {
            File[] folders = kind.listFiles(File::isDirectory);
            Arrays.sort(folders);
            for (File folder : folders) {
                for (String name : new String[] {"metadata.xml", ".addOnMetadata/metadata.xml"}) {
                    Path metadata = new File(folder, name).toPath();
                    if (metadata.toFile().isFile() && MetadataFileUtils.getIdentifier(metadata).equals(identifier)) {
                        return new InstalledAddon(folder.toPath(), MetadataFileUtils.getVersion(metadata));
                    }
                }
            }
        }
        return null;
    }
}
