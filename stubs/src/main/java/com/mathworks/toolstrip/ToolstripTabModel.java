// Stand-in for the host class com.mathworks.toolstrip.ToolstripTabModel.
package com.mathworks.toolstrip;

public class ToolstripTabModel {
    public void add(Object objectValue) {
    }
    public void remove(int value) {
    }
    public int size() {
        return 0;
    }
}
