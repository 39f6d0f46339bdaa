// Stand-in for the host class com.mathworks.project.impl.FileChooser.
package com.mathworks.project.impl;

import com.mathworks.project.impl.model.FileSetFilter;
import java.io.File;
import java.util.List;

public class FileChooser {
    public static FileChooser create(Object objectValue, String text, File file) {
        return null;
    }
    public static FileChooser create(Object objectValue, String text, File file, boolean flag, List<FileSetFilter> list) {
        return null;
    }
    public void setAcceptAllFileFilterUsed(boolean flag) {
    }
    public void setDefaultFile(File file) {
    }
    public void setMultiSelectionEnabled(boolean flag) {
    }
    public File[] showOpenDialog() {
        return null;
    }
    public File showSaveDialog() {
        return null;
    }
}
