// Stand-in for the host class com.mathworks.project.impl.model.FileSetInstance.
package com.mathworks.project.impl.model;

import com.mathworks.project.api.WritableFileSet;
import java.beans.PropertyChangeListener;

public class FileSetInstance implements WritableFileSet {
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    }
    public boolean isEmpty() {
        return false;
    }
    public void removeAll() {
    }
}
