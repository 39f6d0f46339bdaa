// Stand-in for the host class com.mathworks.deployment.model.DirtyStateEventFilter.
package com.mathworks.deployment.model;

import com.mathworks.project.impl.model.Project;
import java.beans.PropertyChangeEvent;

public interface DirtyStateEventFilter {
    boolean accept(Project project, PropertyChangeEvent propertyChangeEvent);
}
