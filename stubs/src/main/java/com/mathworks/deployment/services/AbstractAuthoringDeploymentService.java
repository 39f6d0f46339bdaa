// Stand-in for the host class com.mathworks.deployment.services.AbstractAuthoringDeploymentService.
package com.mathworks.deployment.services;

import com.mathworks.project.impl.model.Configuration;

public class AbstractAuthoringDeploymentService {
    public AbstractAuthoringDeploymentService() {
    }
    public Configuration getConfiguration(String text) {
        return null;
    }
    public String openConfiguration(Configuration configuration) {
        return null;
    }
    public void save(String text) {
    }
    public void setApplicationName(String text, String text2) {
    }
}
