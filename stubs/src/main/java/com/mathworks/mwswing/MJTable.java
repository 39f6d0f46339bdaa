// Stand-in for the host class com.mathworks.mwswing.MJTable: a Swing table.
package com.mathworks.mwswing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class MJTable extends JTable {
    public MJTable(TableModel model) {
        super(model);
    }

    public void enableDragHandling(boolean enable) {
        setDragEnabled(enable);
    }
}
