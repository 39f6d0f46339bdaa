/*
 * Starts packaging the project that is open in the project GUI. When the action fires, it reads
 * the output toolbox file from the configuration and records that file's folder as the preferred
 * package location. It then passes a package process for that folder to the inherited start
 * method, and reports an invalid project through the inherited validation error display.
 */
package com.mathworks.toolbox_packaging;

import com.mathworks.project.api.InvalidProjectException;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.desktop.PackageAction;
import com.mathworks.project.impl.desktop.ProjectClient;
import com.mathworks.project.impl.engine.DeploymentEngine;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Project;
import com.mathworks.util.ReturnRunnable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

public class ToolboxPackageAction extends PackageAction
{
    public ToolboxPackageAction(final ProjectClient projectClient,
                                final ReturnRunnable<Component> uiParentProvider)
    {
        super(projectClient, uiParentProvider);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final Project project = ProjectGUI.getInstance().getCurrentProject();

        // With no open project there is nothing to package, so the action does nothing.
        if (project == null) {
            return;
        }

        final Configuration conf = project.getConfiguration();
        final File mltbxFile = conf.getParamAsFile(PluginConstants.PARAM_OUTPUT);

        // The preferred location is stored before the process is created, so it stays set even
        // when validation then fails.
        conf.setPreferredPackageLocation(mltbxFile.getParentFile());

        try {
            start(DeploymentEngine.createPackageProcess(project, null, mltbxFile.getParentFile(), null));
        } catch (final InvalidProjectException ex) {
            displayValidationError(ex);
        }
    }
}
