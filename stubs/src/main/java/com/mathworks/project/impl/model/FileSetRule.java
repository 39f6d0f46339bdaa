// Stand-in for the host class com.mathworks.project.impl.model.FileSetRule: a file name pattern ("*.txt")
// that a file filter includes or leaves out.
package com.mathworks.project.impl.model;

import java.io.File;

public class FileSetRule {
    private final String fPattern;
    private final boolean fInclude;

    public FileSetRule(String pattern, boolean include) {
        fPattern = pattern;
        fInclude = include;
    }

    boolean matches(File file) {
        return file.getName().matches(fPattern.replace(".", "\\.").replace("*", ".*"));
    }

    boolean isInclude() {
        return fInclude;
    }
}
