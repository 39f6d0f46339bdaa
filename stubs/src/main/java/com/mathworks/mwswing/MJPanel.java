// Stand-in for the host class com.mathworks.mwswing.MJPanel: a Swing panel.
package com.mathworks.mwswing;

import java.awt.LayoutManager;
import javax.swing.JPanel;

public class MJPanel extends JPanel {
    public MJPanel() {
    }

    public MJPanel(LayoutManager layout) {
        super(layout);
    }
}
