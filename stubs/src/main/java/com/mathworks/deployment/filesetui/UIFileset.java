// Stand-in for the host interface com.mathworks.deployment.filesetui.UIFileset: a project file set as the
// desktop shows and edits it, telling its listeners of each change.
package com.mathworks.deployment.filesetui;

import com.mathworks.project.impl.model.FileSetDefinition;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface UIFileset {
    void add(HashSet<File> files);

    void addUIFilesetChangeListener(UIFilesetChangeListener listener);

    /** Adds a file the user chose. */
    void addUserInput(File file);

    int getCurrentCount();

    FileSetDefinition getDefinition();

    /** A copy of the files, which the caller may change. */
    Set<File> getFiles();

    boolean isEmpty();

    void remove(List<File> files);

    void removeAll();

    /** Removes a file the user chose to remove. */
    void removeUserInput(File file);
}
