// Stand-in for the host interface com.mathworks.project.api.ReadableFileSet: the files of a project's file set.
package com.mathworks.project.api;

import java.io.File;
import java.util.Set;

public interface ReadableFileSet {
    int getCurrentCount();

    Set<File> getFiles();
}
