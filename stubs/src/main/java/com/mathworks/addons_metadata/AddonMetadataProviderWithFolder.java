// Stand-in for the host class com.mathworks.addons_metadata.AddonMetadataProviderWithFolder: the metadata
// of an add-on installed in a folder, from the folder's metadata.xml (see MetadataFileUtils) and its
// previewImage.png, if it has one.
package com.mathworks.addons_metadata;

import com.mathworks.addons_common.util.MetadataFileUtils;
import com.mathworks.metadata_core.AddonCoreMetadata;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Path;

public class AddonMetadataProviderWithFolder {
    private final File fFolder;

    public AddonMetadataProviderWithFolder(File folder) {
        fFolder = folder;
    }

    /** Null when the folder holds no metadata.xml; a missing folder is FileNotFoundException. */
    public AddonCoreMetadata getAddonCoreMetadata() throws FileNotFoundException {
        if (!fFolder.isDirectory()) {
            throw new FileNotFoundException(fFolder.getPath());
        }
        Path metadata = new File(fFolder, "metadata.xml").toPath();
        if (!metadata.toFile().isFile()) {
            return null;
        }
        File image = new File(fFolder, "previewImage.png");
        return new AddonCoreMetadata(MetadataFileUtils.getIdentifier(metadata), MetadataFileUtils.getName(metadata),
                MetadataFileUtils.getAuthor(metadata), image.isFile() ? image : null);
    }
}
