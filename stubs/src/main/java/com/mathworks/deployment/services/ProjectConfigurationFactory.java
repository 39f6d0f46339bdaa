// Stand-in for the host class com.mathworks.deployment.services.ProjectConfigurationFactory: opens a saved project's settings.
package com.mathworks.deployment.services;

import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.ProjectManager;
import java.io.File;
import java.io.IOException;

public class ProjectConfigurationFactory {
    /** The configuration of the project saved in the given file, which must be of the given target. */
    public static Configuration openProject(String projectFile, String targetKey) {
        try {
            Configuration configuration = ProjectManager.open(new File(projectFile)).getConfiguration();
            if (!configuration.getTarget().getKey().equals(targetKey)) {
                throw new PackagingException(projectFile + " is not a project of " + targetKey);
            }
            return configuration;
        } catch (IOException e) {
            throw new PackagingException(e.getMessage());
        }
    }
}
