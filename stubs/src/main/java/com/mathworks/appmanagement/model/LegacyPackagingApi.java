// Stand-in for the host class com.mathworks.appmanagement.model.LegacyPackagingApi.
package com.mathworks.appmanagement.model;

import java.io.File;

public class LegacyPackagingApi {
    public LegacyPackagingApi() {
    }
    public AppMetadata getAppMetadata(File file) {
        return null;
    }
}
