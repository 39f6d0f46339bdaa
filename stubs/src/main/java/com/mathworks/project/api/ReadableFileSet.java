// Stand-in for the host class com.mathworks.project.api.ReadableFileSet.
package com.mathworks.project.api;

import java.io.File;
import java.util.Set;

public interface ReadableFileSet {
    default int getCurrentCount() { return 0; }
    default Set<File> getFiles() { return null; }
}
