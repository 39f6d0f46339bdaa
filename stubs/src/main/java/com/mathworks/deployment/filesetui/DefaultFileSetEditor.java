// Stand-in for the host class com.mathworks.deployment.filesetui.DefaultFileSetEditor.
package com.mathworks.deployment.filesetui;

import com.mathworks.deployment.model.FilesetChangedEvent;
import java.io.File;
import java.util.Set;
import javax.swing.JComponent;

public class DefaultFileSetEditor {
    public DefaultFileSetEditor(UIFileset uIFileset, Object objectValue, boolean flag) {
    }
    public void dispose() {
    }
    public JComponent getComponent() {
        return null;
    }
    public Set<File> getData() {
        return null;
    }
    public void refreshAll() {
    }
    public void refreshUI() {
    }
    public void setData(Object objectValue) {
    }
    public void updateUIWithCurrentData(FilesetChangedEvent filesetChangedEvent) {
    }
}
