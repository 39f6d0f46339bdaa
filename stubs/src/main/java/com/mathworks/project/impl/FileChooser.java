// Stand-in for the host class com.mathworks.project.impl.FileChooser: a file chooser dialog (a
// JFileChooser offering the given file set filters). Cancelling an open dialog gives no files (an
// empty array), cancelling a save dialog gives null. For scripted runs and tests, the system property
// toolbox.filechooser.answer (one path, or several separated by File.pathSeparator; empty = cancel)
// answers every dialog without showing it. With no such property and no screen, every dialog is
// cancelled.
package com.mathworks.project.impl;

import com.mathworks.project.impl.desktop.ProjectClient;
import com.mathworks.project.impl.model.FileSetFilter;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooser {
    private static final String ANSWER = "toolbox.filechooser.answer";

    private final Object fParent;
    private final String fTitle;
    private final File fFolder;
    private final int fMode;
    private final List<FileSetFilter> fFilters;
    private boolean fMultiSelection;
    private boolean fAcceptAll = true;
    private File fDefaultFile;

    private FileChooser(Object parent, String title, File folder, int mode, List<FileSetFilter> filters) {
        fParent = parent;
        fTitle = title;
        fFolder = folder;
        fMode = mode;
        fFilters = filters == null ? new ArrayList<FileSetFilter>() : filters;
    }

    /** A chooser of files or folders, starting in the folder. */
    public static FileChooser create(Object objectValue, String text, File file) {
        return new FileChooser(objectValue, text, file, JFileChooser.FILES_AND_DIRECTORIES, null);
    }

    /** A chooser of files, or of folders only, offering the file set filters. */
    public static FileChooser create(Object objectValue, String text, File file, boolean flag, List<FileSetFilter> list) {
        return new FileChooser(objectValue, text, file, flag ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY, list);
    }

    public void setAcceptAllFileFilterUsed(boolean flag) {
        fAcceptAll = flag;
    }

    /** The file first proposed in the dialog. */
    public void setDefaultFile(File file) {
        fDefaultFile = file;
    }

    public void setMultiSelectionEnabled(boolean flag) {
        fMultiSelection = flag;
    }

    /** The chosen files; an empty array if cancelled. */
    public File[] showOpenDialog() {
        List<File> answer = scriptedAnswer();
        if (answer != null) {
            return answer.toArray(new File[0]);
        }
        JFileChooser chooser = chooser();
        if (chooser.showOpenDialog(parent()) != JFileChooser.APPROVE_OPTION) {
            return new File[0];
        }
        return fMultiSelection ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
    }

    /** The chosen file; null if cancelled. */
    public File showSaveDialog() {
        List<File> answer = scriptedAnswer();
        if (answer != null) {
            return answer.isEmpty() ? null : answer.get(0);
        }
        JFileChooser chooser = chooser();
        if (fDefaultFile != null) {
            chooser.setSelectedFile(fDefaultFile);
        }
        return chooser.showSaveDialog(parent()) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /** The answer of the system property (or, with no screen, a cancel); null to show the dialog. */
    private List<File> scriptedAnswer() {
        String property = System.getProperty(ANSWER);
        if (property == null && !GraphicsEnvironment.isHeadless()) {
            return null;
        }
        List<File> files = new ArrayList<File>();
        if (property != null) {
            for (String path : property.split(File.pathSeparator)) {
                if (!path.trim().isEmpty()) {
                    files.add(new File(path.trim()));
                }
            }
        }
        System.err.println("[file chooser] " + fTitle + " -> " + files);
        return files;
    }

    private JFileChooser chooser() {
        JFileChooser chooser = new JFileChooser(fFolder);
        chooser.setDialogTitle(fTitle);
        chooser.setFileSelectionMode(fMode);
        chooser.setMultiSelectionEnabled(fMultiSelection);
        chooser.setAcceptAllFileFilterUsed(fAcceptAll);
        FileFilter first = null;
        for (final FileSetFilter filter : fFilters) {
            FileFilter fileFilter = new FileFilter() {
                public boolean accept(File file) {
                    return file.isDirectory() || filter.accept(file);
                }

                public String getDescription() {
                    return filter.getName();
                }
            };
            chooser.addChoosableFileFilter(fileFilter);
            first = first == null ? fileFilter : first;
        }
        if (first != null) {
            chooser.setFileFilter(first);
        }
        return chooser;
    }

    private Component parent() {
        if (fParent instanceof ProjectClient) {
            return ((ProjectClient) fParent).getComponent();
        }
        return fParent instanceof Component ? (Component) fParent : null;
    }
}
