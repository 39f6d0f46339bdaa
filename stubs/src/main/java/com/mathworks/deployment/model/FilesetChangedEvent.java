// Stand-in for the host class com.mathworks.deployment.model.FilesetChangedEvent: a change of a UI file set.
package com.mathworks.deployment.model;

import com.mathworks.deployment.filesetui.UIFileset;
import java.io.File;
import java.util.List;

public class FilesetChangedEvent {
    public FilesetChangedEvent(UIFileset fileset, List<File> removed, List<File> added) {
    }
}
