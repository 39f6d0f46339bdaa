// Stand-in for the host class com.mathworks.project.impl.model.ProjectManager.
package com.mathworks.project.impl.model;

import java.io.File;

public class ProjectManager {
    public static ProjectManager create(File file, Target target) {
        return null;
    }
    public static void forceSave(Project project) {
    }
    public Configuration getConfiguration() {
        return null;
    }
}
