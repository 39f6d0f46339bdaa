// Stand-in for the host class com.mathworks.metadata_core.AddonCoreMetadata.
package com.mathworks.metadata_core;

import java.io.File;

public class AddonCoreMetadata {
    public String getCreatedByName() {
        return null;
    }
    public String getIdentifier() {
        return null;
    }
    public File getImageFile() {
        return null;
    }
    public String getLabel() {
        return null;
    }
}
