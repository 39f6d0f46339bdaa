// Stand-in for the host class com.mathworks.instructionset.ExtractInstallType: how downloaded software is
// installed, by extracting an archive of the given type into the named folder.
package com.mathworks.instructionset;

public class ExtractInstallType {
    final ArchiveType fArchiveType;
    final String fFolder;

    public ExtractInstallType(ExtractInstallType.ArchiveType archiveType, String folder) {
        fArchiveType = archiveType;
        fFolder = folder;
    }

    public static enum ArchiveType {
        ZIP_ARCHIVE;
    }
}
