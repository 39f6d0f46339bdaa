// Stand-in for the host class com.mathworks.widgets.BusyAffordance.
package com.mathworks.widgets;

import javax.swing.JComponent;

public class BusyAffordance {
    public BusyAffordance(BusyAffordance.AffordanceSize affordanceSize) {
    }
    public JComponent getComponent() {
        return null;
    }
    public void start() {
    }
    public void stop() {
    }

    public static enum AffordanceSize {
        SIZE_16x16_SCALED, SIZE_32x32_SCALED;
    }
}
