// Stand-in for the host class com.mathworks.mwswing.MJScrollPane: a Swing scroll pane.
package com.mathworks.mwswing;

import java.awt.Component;
import javax.swing.JScrollPane;

public class MJScrollPane extends JScrollPane {
    public MJScrollPane() {
    }

    public MJScrollPane(Component view) {
        super(view);
    }

    public MJScrollPane(Component view, int verticalPolicy, int horizontalPolicy) {
        super(view, verticalPolicy, horizontalPolicy);
    }

    public MJScrollPane(int verticalPolicy, int horizontalPolicy) {
        super(verticalPolicy, horizontalPolicy);
    }
}
