// Stand-in for the host class com.mathworks.project.impl.model.FileSetRule: a file name pattern ("*.txt")
// of a file filter, matched with or without regard to case.
package com.mathworks.project.impl.model;

import java.io.File;
import java.util.regex.Pattern;

public class FileSetRule {
    private final Pattern fPattern;

    public FileSetRule(String pattern, boolean caseSensitive) {
        fPattern = Pattern.compile(pattern.replace(".", "\\.").replace("*", ".*"), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
    }

    boolean matches(File file) {
        return fPattern.matcher(file.getName()).matches();
    }
}
