// Stand-in for the host class com.mathworks.mwswing.MJEditorPane: a Swing editor pane.
package com.mathworks.mwswing;

import javax.swing.JEditorPane;

public class MJEditorPane extends JEditorPane {
    private boolean fWrapping = true;

    public MJEditorPane() {
    }

    public void setWrapping(boolean wrapping) {
        fWrapping = wrapping;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return fWrapping || super.getScrollableTracksViewportWidth();
    }
}
