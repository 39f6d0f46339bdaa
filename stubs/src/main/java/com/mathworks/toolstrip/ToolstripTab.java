// Stand-in for the host class com.mathworks.toolstrip.ToolstripTab: a tab of the toolstrip (see
// DefaultToolstripTab).
package com.mathworks.toolstrip;

public interface ToolstripTab {
}
