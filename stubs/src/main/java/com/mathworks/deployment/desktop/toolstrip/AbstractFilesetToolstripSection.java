// Stand-in for the host class com.mathworks.deployment.desktop.toolstrip.AbstractFilesetToolstripSection.
package com.mathworks.deployment.desktop.toolstrip;

import com.mathworks.deployment.desktop.ToolstripProjectClient;
import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.deployment.model.DefaultAnalyzableFileset;
import com.mathworks.deployment.model.FilesetChangedEvent;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolstrip.components.TSButton;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

public class AbstractFilesetToolstripSection {
    public AbstractFilesetToolstripSection(ToolstripProjectClient toolstripProjectClient, Configuration configuration, String text, Object objectValue) {
    }
    public void add(TSButton tSButton) {
    }
    public void addChangeListener(ChangeListener changeListener) {
    }
    protected boolean allowSelection() {
        return false;
    }
    public void dispose() {
    }
    public void fireChangeListeners() {
    }
    public TSButton getButton() {
        return null;
    }
    public ToolstripProjectClient getClient() {
        return null;
    }
    public Object getEntryPointList() {
        return null;
    }
    public UIFileset getFileSet() {
        return null;
    }
    public ListModel getListModelListeningToChanges() {
        return null;
    }
    public boolean readyForPackage() {
        return false;
    }
    public void setFileSet(DefaultAnalyzableFileset defaultAnalyzableFileset) {
    }
    protected void setUIForContentsOfFileList() {
    }
    public void setUIForEmptyList() {
    }
    public void setUIForNonEmptyList() {
    }
    public void setUpToolstripFileList() {
    }
    public void updateUIWithCurrentData(FilesetChangedEvent filesetChangedEvent) {
    }
}
