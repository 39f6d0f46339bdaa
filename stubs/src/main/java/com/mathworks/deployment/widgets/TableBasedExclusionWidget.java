// Stand-in for the host class com.mathworks.deployment.widgets.TableBasedExclusionWidget.
package com.mathworks.deployment.widgets;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class TableBasedExclusionWidget {
    public TableBasedExclusionWidget() {
    }
    public void addChangeListener(ChangeListener changeListener) {
    }
    protected String displayEntry(String text) {
        return null;
    }
    protected void doManageAction() {
    }
    protected ArrayList<String> generateDefaultEntries() {
        return null;
    }
    protected String getCellTooltip(String text) {
        return null;
    }
    public Component getComponent() {
        return null;
    }
    protected String getContentHeaderLabel() {
        return null;
    }
    public String getCurrentExclusionFilter() {
        return null;
    }
    public List<String> getData() {
        return null;
    }
    protected Icon getEntryIcon() {
        return null;
    }
    protected String getInstructionText() {
        return null;
    }
    protected String getManageHyperlinkName() {
        return null;
    }
    protected String getManageHyperlinkText() {
        return null;
    }
    protected String getManageTooltip() {
        return null;
    }
    protected String getNoEntriesLabel() {
        return null;
    }
    protected String getNoEntriesName() {
        return null;
    }
    protected String getRestoreHyperlinkName() {
        return null;
    }
    protected String getRestoreHyperlinkText() {
        return null;
    }
    protected String getRestoreTooltip() {
        return null;
    }
    protected String getTableName() {
        return null;
    }
    public void refreshEntriesHonoringExcludes() {
    }
    public void removeChangeListener(ChangeListener changeListener) {
    }
    public void restoreDefaultEntries() {
    }
    public void setCurrentExclusionFilter(String text) {
    }
    public void setData(List<String> list) {
    }
}
