// Stand-in for the host class com.mathworks.deployment.model.FilesetChangedEvent.
package com.mathworks.deployment.model;

import com.mathworks.deployment.filesetui.UIFileset;
import java.io.File;
import java.util.List;

public class FilesetChangedEvent {
    public FilesetChangedEvent(UIFileset uIFileset, List<File> list, List<File> list2) {
    }
}
