// Stand-in for the host class com.mathworks.deployment.services.ProjectConfigurationFactory.
package com.mathworks.deployment.services;

import com.mathworks.project.impl.model.Configuration;

public class ProjectConfigurationFactory {
    public static Configuration openProject(String text, String text2) {
        return null;
    }
}
