// Stand-in for the host class com.mathworks.mwswing.MJOptionPane: the Swing option pane.
package com.mathworks.mwswing;

import javax.swing.JOptionPane;

public class MJOptionPane extends JOptionPane {
}
