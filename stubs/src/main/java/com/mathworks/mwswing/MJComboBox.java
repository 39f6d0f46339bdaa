// Stand-in for the host class com.mathworks.mwswing.MJComboBox: a Swing combo box over a list of items.
package com.mathworks.mwswing;

import java.util.List;
import javax.swing.JComboBox;

public class MJComboBox extends JComboBox {
    public MJComboBox(List items) {
        super(items.toArray());
    }
}
