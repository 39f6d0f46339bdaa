// Stand-in for the host class com.mathworks.mwswing.MJUtilities: Swing thread and text helpers.
package com.mathworks.mwswing;

import java.util.ResourceBundle;
import javax.swing.SwingUtilities;

public class MJUtilities {
    /** Drops the mnemonic marker '&' from a label ("&&" stands for a plain '&'). */
    public static String exciseMnemonic(String text) {
        return text == null ? null : text.replaceAll("&(&?)", "$1");
    }

    /** The host's text for a key such as "labelOK", or the key itself. */
    public static String intlString(String key) {
        ResourceBundle texts = ResourceBundle.getBundle("com.mathworks.project.impl.resources.RES_BuiltIn");
        return texts.containsKey(key) ? texts.getString(key) : key;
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
