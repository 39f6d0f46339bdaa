// Stand-in for the host class com.mathworks.metadata_core.AddonCoreMetadata: an add-on's identifier, name,
// author and preview image.
package com.mathworks.metadata_core;

import java.io.File;

public class AddonCoreMetadata {
    private final String fIdentifier;
    private final String fLabel;
    private final String fCreatedByName;
    private final File fImageFile;

    public AddonCoreMetadata(String identifier, String label, String createdByName, File imageFile) {
        fIdentifier = identifier;
        fLabel = label;
        fCreatedByName = createdByName;
        fImageFile = imageFile;
    }

    public String getCreatedByName() {
        return fCreatedByName;
    }

    public String getIdentifier() {
        return fIdentifier;
    }

    public File getImageFile() {
        return fImageFile;
    }

    public String getLabel() {
        return fLabel;
    }
}
