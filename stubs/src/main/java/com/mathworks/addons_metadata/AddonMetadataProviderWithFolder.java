// Stand-in for the host class com.mathworks.addons_metadata.AddonMetadataProviderWithFolder.
package com.mathworks.addons_metadata;

import com.mathworks.metadata_core.AddonCoreMetadata;
import java.io.File;
import java.io.FileNotFoundException;

public class AddonMetadataProviderWithFolder {
    public AddonMetadataProviderWithFolder(File file) {
    }
    public AddonCoreMetadata getAddonCoreMetadata() throws FileNotFoundException {
        return null;
    }
}
