// Stand-in for the host class com.mathworks.project.impl.ProjectGUI.
package com.mathworks.project.impl;

import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.impl.desktop.ProjectClient;
import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.model.Target;
import java.io.File;

public class ProjectGUI {
    public void createAndOpen(File file, Target target) {
    }
    public ProjectClient getClient(boolean flag) {
        return null;
    }
    public ProjectClient getCurrentClient() {
        return null;
    }
    public DeploymentProcess getCurrentProcess() {
        return null;
    }
    public Project getCurrentProject() {
        return null;
    }
    public static ProjectGUI getInstance() {
        return null;
    }
    public void open(File file, boolean flag) {
    }
    public void setCurrentProcess(DeploymentProcess deploymentProcess) {
    }
}
