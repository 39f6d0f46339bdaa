// Stand-in for the host class com.mathworks.mwswing.MJCheckBox: a Swing check box.
package com.mathworks.mwswing;

import javax.swing.JCheckBox;

public class MJCheckBox extends JCheckBox {
    public MJCheckBox() {
    }
}
