// Stand-in for the host class com.mathworks.appmanagement.AppManagementApi: the app metadata of an app
// installer (.mlappinstall) by its path, read as LegacyPackagingApi reads it.
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.model.LegacyPackagingApi;
import java.io.File;

public interface AppManagementApi {
    default AppMetadata getAppMetadata(String text) {
        return new AppMetadata(new LegacyPackagingApi().getAppMetadata(new File(text)));
    }
}
