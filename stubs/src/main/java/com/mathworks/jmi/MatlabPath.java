// Stand-in for the host class com.mathworks.jmi.MatlabPath.
package com.mathworks.jmi;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

public class MatlabPath {
    public static void addActionListener(ActionListener actionListener) {
    }
    public static List getPathFiles() {
        return null;
    }
    public static List<File> getSearchPathFiles() {
        return null;
    }
    public static void prepend(String text, Object objectValue) {
    }
    public static void remove(String text, Object objectValue) {
    }
    public static void removeActionListener(ActionListener actionListener) {
    }
}
