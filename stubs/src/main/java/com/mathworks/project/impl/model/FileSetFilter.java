// Stand-in for the host class com.mathworks.project.impl.model.FileSetFilter.
package com.mathworks.project.impl.model;

public class FileSetFilter {
    public FileSetFilter(String text) {
    }
    public void addRule(FileSetRule fileSetRule) {
    }
}
