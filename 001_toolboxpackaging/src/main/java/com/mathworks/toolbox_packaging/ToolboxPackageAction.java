package com.mathworks.toolbox_packaging;

import com.mathworks.project.api.InvalidProjectException;
import com.mathworks.project.impl.desktop.PackageAction;
import com.mathworks.project.impl.desktop.ProjectClient;
import com.mathworks.project.impl.engine.DeploymentEngine;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Project;
import com.mathworks.util.ReturnRunnable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Toolbox specific packaging
 */
public class ToolboxPackageAction extends PackageAction {

    /**
     * Create a new package action.
     * 
     * @param client
     *            desktop client to attach to the action.
     * @param uiParentProvider
     *            A provider of GUI parents in the event that dialogs are
     *            displayed.
     */
    public ToolboxPackageAction(ProjectClient client, ReturnRunnable<Component> uiParentProvider) {
        super(client, uiParentProvider);
    }

    /**
     * Packages the project.
     *
     * @param e The event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Project project = getClient().getProject();
        if (project == null) {
            return; // No project to package
        }
        Configuration config = project.getConfiguration();

        // The output file's parent folder is both remembered as the preferred package location and
        // handed to the package process, so both always point at the same folder.
        final File file = config.getParamAsFile(PluginConstants.PARAM_OUTPUT);
        config.setPreferredPackageLocation(file.getParentFile());

        try {
            start(DeploymentEngine.createPackageProcess(project, null, file.getParentFile(), null));

        } catch (InvalidProjectException ex) {
            // A project that fails validation raises InvalidProjectException, and no package
            // process is started.
            displayValidationError(ex);
        }
    }
 
}
