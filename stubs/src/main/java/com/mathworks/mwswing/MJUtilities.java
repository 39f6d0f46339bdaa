// Stand-in for the host class com.mathworks.mwswing.MJUtilities: Swing thread and text helpers.
package com.mathworks.mwswing;

import javax.swing.SwingUtilities;

public class MJUtilities {
    /** Drops the mnemonic marker '&' from a label ("&&" stands for a plain '&'). */
    public static String exciseMnemonic(String text) {
        return text == null ? null : text.replaceAll("&(&?)", "$1");
    }

    public static String intlString(String text) {
        return text;
    }

    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public static void runOnEventDispatchThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
