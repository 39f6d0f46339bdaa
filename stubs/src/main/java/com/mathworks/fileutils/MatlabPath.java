// Stand-in for the host class com.mathworks.fileutils.MatlabPath.
package com.mathworks.fileutils;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

public class MatlabPath {
    public static void addActionListener(ActionListener actionListener) {
    }
    public static File getCurrentDirectory() {
        return null;
    }
    public static List<MatlabPath.PathEntry> getPathEntries() {
        return null;
    }
    public static List<File> getPathFiles() {
        return null;
    }
    public static String getQualifiedFunctionOrMethodName(File file) {
        return null;
    }
    public static List<MatlabPath.PathEntry> getSearchPathEntries() {
        return null;
    }
    public static File getValidPathEntryParent(File file) {
        return null;
    }
    public static boolean isObject(File file) {
        return false;
    }
    public static boolean isPrivate(File file) {
        return false;
    }
    public static void prepend(String text, Object objectValue) {
    }
    public static void remove(String text, Object objectValue) {
    }
    public static void removeActionListener(ActionListener actionListener) {
    }

    public static class PathEntry {
        public File getCurrentlyResolvedPath() {
            return null;
        }
        public String getDisplayValue() {
            return null;
        }
    }
}
