// Stand-in for the host class com.mathworks.project.api.ReadableConfiguration.
package com.mathworks.project.api;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface ReadableConfiguration {
    default File getFile() { return null; }
    default ReadableFileSet getFileSet(String text) { return null; }
    default File getParamAsFile(String text) { return null; }
    default String getParamAsString(String text) { return null; }
    default List<String> getParamAsStringList(String text) { return null; }
    default Set<String> getParamKeys() { return null; }
}
