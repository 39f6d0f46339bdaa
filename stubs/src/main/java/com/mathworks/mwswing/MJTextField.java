// Stand-in for the host class com.mathworks.mwswing.MJTextField: a Swing text field.
package com.mathworks.mwswing;

import javax.swing.JTextField;

public class MJTextField extends JTextField {
    public MJTextField() {
    }
}
