// Stand-in for the host class com.mathworks.toolstrip.DefaultToolstripTab: a toolstrip tab with a name,
// a title and a model of sections; its component shows the sections side by side.
package com.mathworks.toolstrip;

import javax.swing.JComponent;

public class DefaultToolstripTab implements ToolstripTab {
    private final String fTitle;
    private final ToolstripTabModel fModel = new ToolstripTabModel();

    public DefaultToolstripTab(String text, Object objectValue) {
        fTitle = objectValue == null ? text : objectValue.toString();
        fModel.strip().setName(text);
    }

    public ToolstripTabModel getModel() {
        return fModel;
    }

    /** The title the tab shows (desktop side). */
    public String getTitle() {
        return fTitle;
    }

    /** The strip of the tab's sections (desktop side). */
    public JComponent getComponent() {
        return fModel.strip();
    }
}
