// Stand-in for the host class com.mathworks.deployment.model.HybridFileset: a project file set seen as a
// UI file set; each change of the project's set reaches the UI listeners.
package com.mathworks.deployment.model;

import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.deployment.filesetui.UIFilesetChangeListener;
import com.mathworks.project.impl.model.FileSetDefinition;
import com.mathworks.project.impl.model.FileSetInstance;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class HybridFileset implements UIFileset {
    private final FileSetInstance fFileSet;
    private final List<UIFilesetChangeListener> fListeners = new CopyOnWriteArrayList<UIFilesetChangeListener>();
    private final PropertyChangeListener fChangeListener = e -> fireChanged();

    public HybridFileset(FileSetInstance fileSet) {
        fFileSet = fileSet;
        fFileSet.addPropertyChangeListener(fChangeListener);
    }

    protected void fireChanged() {
        FilesetChangedEvent event = new FilesetChangedEvent(this, null, null);
        for (UIFilesetChangeListener listener : fListeners) {
            listener.updateUIWithCurrentData(event);
        }
    }

    public void dispose() {
        fFileSet.removePropertyChangeListener(fChangeListener);
        fListeners.clear();
    }

    public void addUIFilesetChangeListener(UIFilesetChangeListener listener) {
        fListeners.add(listener);
    }

    public void add(HashSet<File> files) {
        fFileSet.add(files);
    }

    public void addUserInput(File file) {
        fFileSet.add(file);
    }

    public int getCurrentCount() {
        return fFileSet.getCurrentCount();
    }

    public FileSetDefinition getDefinition() {
        return fFileSet.getDefinition();
    }

    public Set<File> getFiles() {
        return fFileSet.getFiles();
    }

    public boolean isEmpty() {
        return fFileSet.isEmpty();
    }

    public void remove(List<File> files) {
        fFileSet.remove(files);
    }

    public void removeAll() {
        fFileSet.removeAll();
    }

    public void removeUserInput(File file) {
        fFileSet.remove(file);
    }
}
