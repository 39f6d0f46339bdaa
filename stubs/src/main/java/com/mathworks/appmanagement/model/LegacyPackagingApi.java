// Stand-in for the host class com.mathworks.appmanagement.model.LegacyPackagingApi: reads the metadata of
// an app installer (.mlappinstall), as AppMetadata describes.
package com.mathworks.appmanagement.model;

import java.io.File;

public class LegacyPackagingApi {
    public LegacyPackagingApi() {
    }
    public AppMetadata getAppMetadata(File file) {
        return new AppMetadata(file);
    }
}
