// Stand-in for the host class com.mathworks.deployment.filesetui.UIFileset.
package com.mathworks.deployment.filesetui;

import com.mathworks.project.impl.model.FileSetDefinition;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface UIFileset {
    default void add(HashSet<File> hashSet) { }
    default void addUIFilesetChangeListener(UIFilesetChangeListener uIFilesetChangeListener) { }
    default void addUserInput(File file) { }
    default int getCurrentCount() { return 0; }
    default FileSetDefinition getDefinition() { return null; }
    default Set<File> getFiles() { return null; }
    default boolean isEmpty() { return false; }
    default void remove(List<File> list) { }
    default void removeAll() { }
    default void removeUserInput(File file) { }
}
