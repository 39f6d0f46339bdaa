// Stand-in for the host class com.mathworks.project.impl.model.FileSetFilter: a named file filter for
// file choosers, made of include and exclude rules.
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

    /** True where an include rule matches the file and no exclude rule does. */
    public boolean accept(File file) {
        boolean included = false;
        for (FileSetRule rule : fRules) {
            if (rule.matches(file)) {
                if (!rule.isInclude()) {
                    return false;
                }
                included = true;
            }
        }
        return included;
    }
}
