// Stand-in for the host class com.mathworks.project.impl.model.FileSetRule.
package com.mathworks.project.impl.model;

public class FileSetRule {
    public FileSetRule(String text, boolean flag) {
    }
}
