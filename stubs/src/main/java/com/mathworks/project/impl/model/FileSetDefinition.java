// Stand-in for the host class com.mathworks.project.impl.model.FileSetDefinition.
package com.mathworks.project.impl.model;

public class FileSetDefinition {
    public String getKey() {
        return null;
    }
}
