/*
 * Holds a required add-on's checksum and its checksum version as given, with no checks.
 */
package com.mathworks.toolbox_packaging.model;

public class RequiredAddonChecksum {

    final String fChecksum;

    final String fChecksumVersion;

    public RequiredAddonChecksum(String checksum){
        // Without a version, the version is the empty string.
        this(checksum, "");
    }

    public RequiredAddonChecksum(String checksum, String version)
    {
        fChecksum = checksum;
        fChecksumVersion = version;
    }

    public String getChecksum()
    {
        return fChecksum;
    }

    public String getVersion()
    {
        return fChecksumVersion;
    }
}
