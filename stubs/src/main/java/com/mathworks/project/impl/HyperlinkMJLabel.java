// Stand-in for the host class com.mathworks.project.impl.HyperlinkMJLabel.
package com.mathworks.project.impl;

import com.mathworks.mwswing.MJLabel;
import java.awt.event.MouseAdapter;

public class HyperlinkMJLabel extends MJLabel {
    public HyperlinkMJLabel(String text) {
    }
    public HyperlinkMJLabel(String text, MouseAdapter mouseAdapter) {
    }
    public HyperlinkMJLabel(String text, MouseAdapter mouseAdapter, String text2) {
    }
    public void addClickEvent(MouseAdapter mouseAdapter) {
    }
    public void close() {
    }
}
