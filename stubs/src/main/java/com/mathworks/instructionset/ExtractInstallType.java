// Stand-in for the host class com.mathworks.instructionset.ExtractInstallType.
package com.mathworks.instructionset;

public class ExtractInstallType {
    public ExtractInstallType(ExtractInstallType.ArchiveType archiveType, String text) {
    }

    public static enum ArchiveType {
        ZIP_ARCHIVE;
    }
}
