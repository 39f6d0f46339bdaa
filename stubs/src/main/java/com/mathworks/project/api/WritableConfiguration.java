// Stand-in for the host class com.mathworks.project.api.WritableConfiguration.
package com.mathworks.project.api;

import java.io.File;
import java.util.List;

public interface WritableConfiguration extends ReadableConfiguration {
    default WritableFileSet getFileSet(String text) { return null; }
    default boolean getParamAsBoolean(String text) { return false; }
    default List<File> getParamAsFileList(String text) { return null; }
    default void setParamAsBoolean(String text, boolean flag) { }
    default void setParamAsFile(String text, File file) { }
    default void setParamAsFileList(String text, List<File> list) { }
    default void setParamAsString(String text, String text2) { }
    default void setParamAsStringList(String text, List<String> list) { }
}
