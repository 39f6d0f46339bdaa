// Stand-in for the host class com.mathworks.mwswing.MJList: a Swing list.
package com.mathworks.mwswing;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class MJList extends JList {
    public MJList(DefaultListModel model) {
        super(model);
    }
}
