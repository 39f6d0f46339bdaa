// Stand-in for the host class com.mathworks.jmi.MatlabPath: the same search path as
// com.mathworks.fileutils.MatlabPath, seen through the host's older interface.
package com.mathworks.jmi;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

public class MatlabPath {
    public static void addActionListener(ActionListener listener) {
        com.mathworks.fileutils.MatlabPath.addActionListener(listener);
    }

    public static void removeActionListener(ActionListener listener) {
        com.mathworks.fileutils.MatlabPath.removeActionListener(listener);
    }

    public static List getPathFiles() {
        return com.mathworks.fileutils.MatlabPath.getPathFiles();
    }

    public static List<File> getSearchPathFiles() {
        return com.mathworks.fileutils.MatlabPath.getPathFiles();
    }

    public static void prepend(String folder, Object unused) {
        com.mathworks.fileutils.MatlabPath.prepend(folder, unused);
    }

    public static void remove(String folder, Object unused) {
        com.mathworks.fileutils.MatlabPath.remove(folder, unused);
    }
}
