// Stand-in for the host class com.mathworks.toolstrip.components.TSList.
package com.mathworks.toolstrip.components;

import com.mathworks.deployment.model.FilesetListRenderer;
import java.awt.event.KeyListener;
import javax.swing.ListModel;

public class TSList {
    public TSList(ListModel listModel) {
    }
    public void addKeyListener(KeyListener keyListener) {
    }
    public void setCellRenderer(FilesetListRenderer filesetListRenderer) {
    }
    public void setName(String text) {
    }
    public void setSelectionMode(int value) {
    }
    public void setToolTipText(String text) {
    }
}
