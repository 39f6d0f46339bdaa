// Stand-in for the host class com.mathworks.toolstrip.ToolstripTab.
package com.mathworks.toolstrip;

public interface ToolstripTab {
}
