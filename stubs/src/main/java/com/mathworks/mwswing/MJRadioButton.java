// Stand-in for the host class com.mathworks.mwswing.MJRadioButton: a Swing radio button.
package com.mathworks.mwswing;

import javax.swing.JRadioButton;

public class MJRadioButton extends JRadioButton {
    public MJRadioButton() {
    }
}
