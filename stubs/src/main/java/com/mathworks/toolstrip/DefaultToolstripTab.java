// Stand-in for the host class com.mathworks.toolstrip.DefaultToolstripTab.
package com.mathworks.toolstrip;

public class DefaultToolstripTab implements ToolstripTab {
    public DefaultToolstripTab(String text, Object objectValue) {
    }
    public ToolstripTabModel getModel() {
        return null;
    }
}
