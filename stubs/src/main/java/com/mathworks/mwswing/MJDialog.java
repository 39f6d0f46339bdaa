// Stand-in for the host class com.mathworks.mwswing.MJDialog: a Swing dialog.
package com.mathworks.mwswing;

import java.awt.Frame;
import javax.swing.JDialog;

public class MJDialog extends JDialog {
    public MJDialog() {
    }

    public MJDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }
}
