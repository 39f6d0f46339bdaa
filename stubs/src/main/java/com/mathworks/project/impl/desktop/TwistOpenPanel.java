// Stand-in for the host class com.mathworks.project.impl.desktop.TwistOpenPanel.
package com.mathworks.project.impl.desktop;

import com.mathworks.mwswing.MJPanel;
import java.awt.Color;

public class TwistOpenPanel extends MJPanel {
    public TwistOpenPanel(String text, String text2, MJPanel mJPanel, boolean flag) {
    }
    public TwistOpenPanel(String text, String text2, MJPanel mJPanel, boolean flag, boolean flag2, String text3, String text4) {
    }
    public void setCustomBackground(Color color) {
    }
    public void setLineBorder() {
    }
    public void toggle(boolean flag) {
    }
}
