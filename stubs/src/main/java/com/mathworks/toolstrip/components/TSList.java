// Stand-in for the host class com.mathworks.toolstrip.components.TSList: a list shown in the toolstrip,
// here a Swing list (a TSScrollPane shows it).
package com.mathworks.toolstrip.components;

import com.mathworks.deployment.model.FilesetListRenderer;
import java.awt.event.KeyListener;
import javax.swing.JList;
import javax.swing.ListModel;

public class TSList {
    private final JList fList;

    public TSList(ListModel listModel) {
        fList = new JList(listModel);
    }

    public void addKeyListener(KeyListener keyListener) {
        fList.addKeyListener(keyListener);
    }

    public void setCellRenderer(FilesetListRenderer filesetListRenderer) {
        fList.setCellRenderer(filesetListRenderer);
    }

    public void setName(String text) {
        fList.setName(text);
    }

    public void setSelectionMode(int value) {
        fList.setSelectionMode(value);
    }

    public void setToolTipText(String text) {
        fList.setToolTipText(text);
    }

    /** The Swing list, for the scroll pane that shows it. */
    JList list() {
        return fList;
    }
}
