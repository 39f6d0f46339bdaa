// Stand-in for the host class com.mathworks.mwswing.MJButton: a Swing button.
package com.mathworks.mwswing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class MJButton extends JButton {
    public MJButton() {
    }

    public MJButton(String text) {
        super(text);
    }

    public MJButton(Action action) {
        super(action);
    }

    public MJButton(Icon icon) {
        super(icon);
    }
}
