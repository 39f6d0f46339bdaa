// Stand-in for the host class com.mathworks.project.impl.desktop.ProjectClient.
package com.mathworks.project.impl.desktop;

import com.mathworks.project.impl.model.Project;
import java.awt.Component;

public class ProjectClient {
    public Component getComponent() {
        return null;
    }
    public void getDefaultLocation() {
    }
    public Project getProject() {
        return null;
    }
}
