// Stand-in for the host class com.mathworks.project.impl.desktop.ProjectClient: a client of the project
// desktop, the UI of one kind of project. This base has no UI and no project; ToolstripProjectClient
// gives both.
package com.mathworks.project.impl.desktop;

import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.impl.model.Project;
import java.awt.Component;

public class ProjectClient {
    /** The client's whole UI. */
    public Component getComponent() {
        return null;
    }

    /** Would move the desktop back to the client's default place; a plain window has nothing to do. */
    public void getDefaultLocation() {
    }

    /** The open project, or null. */
    public Project getProject() {
        return null;
    }

    /** Starts a build of the open project (BuildAction hands it here); a client may show its progress. */
    public void start(DeploymentProcess process) {
        process.start();
    }

    /** Shows the open project in the client's title; the desktop calls it when the project or its file changes. */
    public void updateTitle() {
    }
}
