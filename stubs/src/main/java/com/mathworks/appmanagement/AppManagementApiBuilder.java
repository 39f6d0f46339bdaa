// Stand-in for the host class com.mathworks.appmanagement.AppManagementApiBuilder.
package com.mathworks.appmanagement;

public class AppManagementApiBuilder {
    public static AppManagementApi getAppManagementApi() {
        return new AppManagementApi() {
        };
    }
}
