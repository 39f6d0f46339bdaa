// Stand-in for the host interface com.mathworks.project.api.WritableFileSet: a project file set that can change.
package com.mathworks.project.api;

import java.io.File;
import java.util.Collection;

public interface WritableFileSet extends ReadableFileSet {
    void add(File file);

    void add(Collection<File> files);

    void remove(File file);

    void remove(Collection<File> files);
}
