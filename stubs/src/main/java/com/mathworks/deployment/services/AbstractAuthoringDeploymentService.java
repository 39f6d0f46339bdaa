// Stand-in for the host class com.mathworks.deployment.services.AbstractAuthoringDeploymentService: the
// projects the host's scripting layer has open, shared by every service. Each is known by its key, the
// base name of its project file, which openConfiguration hands back; a project file's path finds it too,
// and a saved project not open yet is opened from that file.
package com.mathworks.deployment.services;

import com.mathworks.project.api.InvalidProjectException;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.ProjectManager;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AbstractAuthoringDeploymentService {
    private static final Map<String, Configuration> sOpen = new ConcurrentHashMap<String, Configuration>();

    public AbstractAuthoringDeploymentService() {
    }

    /** The open project of this key or project file; a saved project not open yet is opened. */
    public Configuration getConfiguration(String key) {
        Configuration configuration = sOpen.get(key);
        if (configuration != null) {
            return configuration;
        }
        File file = new File(key).getAbsoluteFile();
        for (Configuration open : sOpen.values()) {
            if (open.getFile().getAbsoluteFile().equals(file)) {
                return open;
            }
        }
        try {
            configuration = ProjectManager.open(file).getConfiguration();
        } catch (IOException e) {
            throw new InvalidProjectException(e.getMessage());
        }
        openConfiguration(configuration);
        return configuration;
    }

    /** Keeps the project open under its key, which it returns. */
    public String openConfiguration(Configuration configuration) {
        String key = configuration.getFile().getName().replaceFirst("\\.prj$", "");
        sOpen.put(key, configuration);
        return key;
    }

    /** Writes the project to its file. */
    public void save(String key) {
        ProjectManager.forceSave(getConfiguration(key).getProject());
    }

    /** Names the application the project builds. */
    public void setApplicationName(String key, String name) {
        getConfiguration(key).setParamAsString("param.appname", name);
    }
}
