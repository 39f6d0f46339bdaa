// Stand-in for the host interface com.mathworks.project.api.WritableConfiguration: read and write access to a project's settings.
package com.mathworks.project.api;

import java.io.File;
import java.util.List;

public interface WritableConfiguration extends ReadableConfiguration {
    WritableFileSet getFileSet(String key);

    boolean getParamAsBoolean(String key);

    List<File> getParamAsFileList(String key);

    void setParamAsBoolean(String key, boolean value);

    void setParamAsFile(String key, File value);

    void setParamAsFileList(String key, List<File> value);

    void setParamAsString(String key, String value);

    void setParamAsStringList(String key, List<String> value);
}
