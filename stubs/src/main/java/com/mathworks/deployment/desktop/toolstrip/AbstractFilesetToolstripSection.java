// Stand-in for the host class com.mathworks.deployment.desktop.toolstrip.AbstractFilesetToolstripSection:
// a toolstrip section showing one of the project's file sets in a list, with the buttons a subclass adds.
// A subclass gives the list (createTargetSpecificToolstripFileList) and the button states.
package com.mathworks.deployment.desktop.toolstrip;

import com.mathworks.deployment.desktop.ToolstripProjectClient;
import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.deployment.model.DefaultAnalyzableFileset;
import com.mathworks.deployment.model.FilesetChangedEvent;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolstrip.components.TSButton;
import com.mathworks.toolstrip.components.TSList;
import com.mathworks.toolstrip.sections.FlowToolstripSection;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AbstractFilesetToolstripSection extends FlowToolstripSection {
    private final ToolstripProjectClient fClient;
    private final List<ChangeListener> fListeners = new CopyOnWriteArrayList<ChangeListener>();
    private final DefaultListModel<File> fListModel = new DefaultListModel<File>();
    private DefaultAnalyzableFileset fFileSet;
    private Object fEntryPointList;

    public AbstractFilesetToolstripSection(ToolstripProjectClient client, Configuration configuration, String name, Object title) {
        super(name, title);
        fClient = client;
    }

    public ToolstripProjectClient getClient() {
        return fClient;
    }

    public void setFileSet(DefaultAnalyzableFileset fileSet) {
        fFileSet = fileSet;
        fileSet.addUIFilesetChangeListener(e -> showFiles());
        showFiles();
    }

    public UIFileset getFileSet() {
        return fFileSet;
    }

    /** A list model of the set's files; an empty set shows one empty row, the list's placeholder. */
    public ListModel getListModelListeningToChanges() {
        return fListModel;
    }

    private void showFiles() {
        fListModel.clear();
        for (File file : fFileSet.getFiles()) {
            fListModel.addElement(file);
        }
        if (fListModel.isEmpty()) {
            fListModel.addElement(null);
        }
    }

    /** Builds the section's file list. */
    public void setUpToolstripFileList() {
        fEntryPointList = createTargetSpecificToolstripFileList();
    }

    protected TSList createTargetSpecificToolstripFileList() {
        return new TSList(getListModelListeningToChanges());
    }

    public Object getEntryPointList() {
        return fEntryPointList;
    }

    /** A project can be packaged once the set has its files. */
    public boolean readyForPackage() {
        return fFileSet != null && !fFileSet.isEmpty();
    }

    public void addChangeListener(ChangeListener listener) {
        fListeners.add(listener);
    }

    public void fireChangeListeners() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : fListeners) {
            listener.stateChanged(event);
        }
    }

    public void updateUIWithCurrentData(FilesetChangedEvent event) {
        setUIForContentsOfFileList();
    }

    protected void setUIForContentsOfFileList() {
        if (getFileSet().isEmpty()) {
            setUIForEmptyList();
        } else {
            setUIForNonEmptyList();
        }
    }

    public void setUIForEmptyList() {
    }

    public void setUIForNonEmptyList() {
    }

    /** Whether the user may select entries of the list. */
    protected boolean allowSelection() {
        return true;
    }

    public TSButton getButton() {
        return null;
    }

    public void dispose() {
        super.dispose();
        fListeners.clear();
        if (fFileSet != null) {
            fFileSet.dispose();
        }
    }
}
