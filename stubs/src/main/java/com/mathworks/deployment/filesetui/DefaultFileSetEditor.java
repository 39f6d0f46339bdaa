// Stand-in for the host class com.mathworks.deployment.filesetui.DefaultFileSetEditor: a list showing the
// files of a UI file set, with each file's icon and name.
package com.mathworks.deployment.filesetui;

import com.mathworks.deployment.model.FilesetChangedEvent;
import com.mathworks.mwswing.MJScrollPane;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

public class DefaultFileSetEditor {
    private final UIFileset fFileSet;
    private final DefaultListModel<File> fModel = new DefaultListModel<File>();
    private final JList<File> fList = new JList<File>(fModel);
    private final MJScrollPane fPane = new MJScrollPane(fList);
    private final UIFilesetChangeListener fListener = e -> refreshUI();

    public DefaultFileSetEditor(UIFileset fileSet, Object unused, boolean flag) {
        fFileSet = fileSet;
        fList.setName(fileSet.getDefinition().getKey());
        fList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                File file = (File) value;
                super.getListCellRendererComponent(list, file.getName(), index, selected, focus);
                setIcon(FileSystemView.getFileSystemView().getSystemIcon(file));
                setToolTipText(file.getPath());
                return this;
            }
        });
        fPane.setPreferredSize(new Dimension(400, 150));
        fileSet.addUIFilesetChangeListener(fListener);
    }

    public JComponent getComponent() {
        return fPane;
    }

    public Set<File> getData() {
        return fFileSet.getFiles();
    }

    /** Makes the file set hold just the given files. */
    public void setData(Set<File> files) {
        List<File> gone = new ArrayList<File>(fFileSet.getFiles());
        gone.removeAll(files);
        fFileSet.remove(gone);
        fFileSet.add(new HashSet<File>(files));
        refreshUI();
    }

    public void refreshAll() {
        refreshUI();
    }

    /** Shows the set's files, folders first, each group by name; on the event thread, where the list is painted. */
    public void refreshUI() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::refreshUI);
            return;
        }
        List<File> files = new ArrayList<File>(fFileSet.getFiles());
        files.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName, String.CASE_INSENSITIVE_ORDER));
        fModel.clear();
        for (File file : files) {
            fModel.addElement(file);
        }
    }

    public void updateUIWithCurrentData(FilesetChangedEvent event) {
        refreshUI();
    }

    public void dispose() {
        fModel.clear();
    }
}
