// Stand-in for the host class com.mathworks.widgets.BusyAffordance: shows that work is under way, here an
// indeterminate progress bar that moves while started.
package com.mathworks.widgets;

import java.awt.Dimension;
import javax.swing.JComponent;
import javax.swing.JProgressBar;

public class BusyAffordance {
    private final JProgressBar fBar = new JProgressBar();

    public BusyAffordance(AffordanceSize size) {
        int side = size == AffordanceSize.SIZE_32x32_SCALED ? 32 : 16;
        fBar.setPreferredSize(new Dimension(side * 3, side / 2));
        fBar.setVisible(false);
    }

    public JComponent getComponent() {
        return fBar;
    }

    public void start() {
        fBar.setIndeterminate(true);
        fBar.setVisible(true);
    }

    public void stop() {
        fBar.setIndeterminate(false);
        fBar.setVisible(false);
    }

    public enum AffordanceSize {
        SIZE_16x16_SCALED, SIZE_32x32_SCALED;
    }
}
