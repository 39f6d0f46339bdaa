// Stand-in for the host class com.mathworks.project.impl.model.Project.
package com.mathworks.project.impl.model;

import java.io.File;

public class Project {
    public Configuration getConfiguration() {
        return null;
    }
    public File getFile() {
        return null;
    }
}
