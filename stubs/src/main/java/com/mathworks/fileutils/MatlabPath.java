// Stand-in for the host class com.mathworks.fileutils.MatlabPath: the host's search path. Its entries
// come from the system property "toolbox.matlabpath" (folders separated by the platform's path
// separator), plus the folders prepended while the program runs; listeners hear of each change.
package com.mathworks.fileutils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MatlabPath {
    private static final List<File> sEntries = new CopyOnWriteArrayList<File>();
    private static final List<ActionListener> sListeners = new CopyOnWriteArrayList<ActionListener>();

    static {
        for (String entry : System.getProperty("toolbox.matlabpath", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                sEntries.add(new File(entry).getAbsoluteFile());
            }
        }
    }

    public static void addActionListener(ActionListener listener) {
        sListeners.add(listener);
    }

    public static void removeActionListener(ActionListener listener) {
        sListeners.remove(listener);
    }

    private static void fireChanged() {
        ActionEvent event = new ActionEvent(MatlabPath.class, ActionEvent.ACTION_PERFORMED, "path");
        for (ActionListener listener : sListeners) {
            listener.actionPerformed(event);
        }
    }

    public static File getCurrentDirectory() {
        return new File(System.getProperty("user.dir"));
    }

    /** The current folder first, then the search path, as the host looks code up. */
    public static List<MatlabPath.PathEntry> getPathEntries() {
        List<PathEntry> entries = new ArrayList<PathEntry>();
        entries.add(new PathEntry(getCurrentDirectory()));
        entries.addAll(getSearchPathEntries());
        return entries;
    }

    public static List<MatlabPath.PathEntry> getSearchPathEntries() {
        List<PathEntry> entries = new ArrayList<PathEntry>();
        for (File entry : sEntries) {
            entries.add(new PathEntry(entry));
        }
        return entries;
    }

    public static List<File> getPathFiles() {
        return new ArrayList<File>(sEntries);
    }

    /** The name a file is called by: "pkg.sub.name" inside package folders, "cls.name" in a class folder. */
    public static String getQualifiedFunctionOrMethodName(File file) {
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        for (File dir = file.getParentFile(); dir != null && isPackageOrClass(dir); dir = dir.getParentFile()) {
            name = dir.getName().substring(1) + "." + name;
        }
        return name;
    }

    /** The folder that has to be on the path for code in the given folder to be found. */
    public static File getValidPathEntryParent(File dir) {
        while (dir != null && (isPackageOrClass(dir) || isPrivate(dir))) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    private static boolean isPackageOrClass(File dir) {
        return dir.getName().startsWith("+") || isObject(dir);
    }

    public static boolean isObject(File dir) {
        return dir.getName().startsWith("@");
    }

    public static boolean isPrivate(File dir) {
        return dir.getName().equals("private");
    }

    public static void prepend(String folder, Object unused) {
        File entry = new File(folder).getAbsoluteFile();
        sEntries.remove(entry);
        sEntries.add(0, entry);
        fireChanged();
    }

    public static void remove(String folder, Object unused) {
        if (sEntries.remove(new File(folder).getAbsoluteFile())) {
            fireChanged();
        }
    }

    public static class PathEntry {
        private final File fFolder;

        PathEntry(File folder) {
            fFolder = folder;
        }

        public File getCurrentlyResolvedPath() {
            return fFolder;
        }

        public String getDisplayValue() {
            return fFolder.getPath();
        }
    }
}
