// Stand-in for the host class com.mathworks.project.impl.model.Project: a project file and its settings.
package com.mathworks.project.impl.model;

import java.io.File;

public class Project {
    private File fFile;
    private final Configuration fConfiguration;

    public Project(File file, Target target) {
        fFile = file;
        fConfiguration = new Configuration(this, target);
    }

    public Configuration getConfiguration() {
        return fConfiguration;
    }

    public File getFile() {
        return fFile;
    }

    /** The project saved in the given file. */
    public void setFile(File file) {
        fFile = file;
    }
}
