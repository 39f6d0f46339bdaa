// Stand-in for the host class com.mathworks.mwswing.MJTextArea: a Swing text area.
package com.mathworks.mwswing;

import javax.swing.JTextArea;

public class MJTextArea extends JTextArea {
    public MJTextArea() {
    }

    public MJTextArea(String text) {
        super(text);
    }
}
