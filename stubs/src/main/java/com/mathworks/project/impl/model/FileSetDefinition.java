// Stand-in for the host's file set definitions (com.mathworks.project.impl.model.FileSetDefinition).
package com.mathworks.project.impl.model;

public class FileSetDefinition {
    private final String fKey;

    public FileSetDefinition(String key) {
        fKey = key;
    }

    public String getKey() {
        return fKey;
    }
}
