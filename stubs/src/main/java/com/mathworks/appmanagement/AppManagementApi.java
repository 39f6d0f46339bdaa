// Stand-in for the host class com.mathworks.appmanagement.AppManagementApi.
package com.mathworks.appmanagement;

public interface AppManagementApi {
    default AppMetadata getAppMetadata(String text) { return null; }
}
