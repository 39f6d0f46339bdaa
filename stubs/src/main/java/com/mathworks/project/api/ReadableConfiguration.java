// Stand-in for the host interface com.mathworks.project.api.ReadableConfiguration: read access to a project's settings.
package com.mathworks.project.api;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface ReadableConfiguration {
    /** The project file. */
    File getFile();

    ReadableFileSet getFileSet(String key);

    File getParamAsFile(String key);

    String getParamAsString(String key);

    List<String> getParamAsStringList(String key);

    Set<String> getParamKeys();
}
