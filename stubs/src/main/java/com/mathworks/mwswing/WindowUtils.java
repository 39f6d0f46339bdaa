// Stand-in for the host class com.mathworks.mwswing.WindowUtils: places a dialog over its owner.
package com.mathworks.mwswing;

public class WindowUtils {
    public static void centerWindowOnParent(MJDialog dialog) {
        dialog.setLocationRelativeTo(dialog.getOwner());
    }
}
