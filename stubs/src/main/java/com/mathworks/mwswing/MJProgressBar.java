// Stand-in for the host class com.mathworks.mwswing.MJProgressBar: a Swing progress bar.
package com.mathworks.mwswing;

import javax.swing.JProgressBar;

public class MJProgressBar extends JProgressBar {
    public MJProgressBar() {
    }
}
