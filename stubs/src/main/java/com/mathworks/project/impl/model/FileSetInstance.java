// Stand-in for the host class com.mathworks.project.impl.model.FileSetInstance: the files of one of a
// project's file sets. Each change is told to the listeners as a property change named after the set.
package com.mathworks.project.impl.model;

import com.mathworks.project.api.WritableFileSet;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FileSetInstance implements WritableFileSet {
    private final FileSetDefinition fDefinition;
    private final Set<File> fFiles = new LinkedHashSet<File>();
    private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);

    public FileSetInstance(FileSetDefinition definition) {
        fDefinition = definition;
    }

    public FileSetDefinition getDefinition() {
        return fDefinition;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        fSupport.removePropertyChangeListener(listener);
    }

    public int getCurrentCount() {
        return fFiles.size();
    }

    public Set<File> getFiles() {
        return new LinkedHashSet<File>(fFiles);
    }

    public boolean isEmpty() {
        return fFiles.isEmpty();
    }

    public void add(File file) {
        add(Collections.singleton(file));
    }

    public void add(Collection<File> files) {
        Set<File> old = getFiles();
        if (fFiles.addAll(files)) {
            fSupport.firePropertyChange(fDefinition.getKey(), old, getFiles());
        }
    }

    public void remove(File file) {
        remove(Collections.singleton(file));
    }

    public void remove(Collection<File> files) {
        Set<File> old = getFiles();
        if (fFiles.removeAll(files)) {
            fSupport.firePropertyChange(fDefinition.getKey(), old, getFiles());
        }
    }

    public void removeAll() {
        remove(getFiles());
    }

    /** The set's key: project listeners tell file set changes apart by their source's name. */
    @Override
    public String toString() {
        return fDefinition.getKey();
    }
}
