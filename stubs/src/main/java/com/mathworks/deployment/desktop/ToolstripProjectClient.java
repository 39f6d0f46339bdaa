// Stand-in for the host class com.mathworks.deployment.desktop.ToolstripProjectClient.
package com.mathworks.deployment.desktop;

import com.mathworks.deployment.model.DirtyStateEventFilter;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.desktop.ProjectClient;
import com.mathworks.project.impl.desktop.UIMessageHandler;
import com.mathworks.project.impl.model.Project;
import com.mathworks.toolstrip.ToolstripTab;

public class ToolstripProjectClient extends ProjectClient {
    public ToolstripProjectClient(String text, String text2) {
    }
    public void addDirtyStateEventFilter(DirtyStateEventFilter dirtyStateEventFilter) {
    }
    public void attachClientDirtyState(Project project) {
    }
    public void fileAnalysisServiceStarted() {
    }
    public void fileAnalysisServiceStopped() {
    }
    public UIMessageHandler getMessageHandler() {
        return null;
    }
    public int getWidth() {
        return 0;
    }
    public void invalidate() {
    }
    public boolean isDirty() {
        return false;
    }
    public void loadingFinished(Project project) {
    }
    public void projectClosed() {
    }
    public boolean promptSaveDirtyProjectOnClose() {
        return false;
    }
    public void repaint() {
    }
    public boolean saveAsOperation() {
        return false;
    }
    public boolean saveOperation() {
        return false;
    }
    public void setContentPane(MJPanel mJPanel) {
    }
    public void setDockable(boolean flag) {
    }
    public void setShortTitle(String text) {
    }
    public void setTitle(String text) {
    }
    public void setToolstripTabs(ToolstripTab[] toolstripTabs) {
    }
}
