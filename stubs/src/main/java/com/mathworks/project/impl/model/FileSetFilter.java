// Stand-in for the host class com.mathworks.project.impl.model.FileSetFilter: a named file filter for
// file choosers, accepting the files that match any of its rules.
package com.mathworks.project.impl.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSetFilter {
    private final String fName;
    private final List<FileSetRule> fRules = new ArrayList<FileSetRule>();

    public FileSetFilter(String name) {
        fName = name;
    }

    public void addRule(FileSetRule rule) {
        fRules.add(rule);
    }

    public String getName() {
        return fName;
    }

    public boolean accept(File file) {
        for (FileSetRule rule : fRules) {
            if (rule.matches(file)) {
                return true;
            }
        }
        return false;
    }
}
