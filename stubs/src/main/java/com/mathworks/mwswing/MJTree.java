// Stand-in for the host class com.mathworks.mwswing.MJTree: a Swing tree.
package com.mathworks.mwswing;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class MJTree extends JTree {
    public MJTree(DefaultTreeModel model) {
        super(model);
    }
}
