// Stand-in for the host class com.mathworks.mwswing.MJOptionPane: the Swing option pane. Under the system
// property "toolbox.messages.auto" (an answer's index), or with no screen, its dialogs are not shown:
// each is printed and answered at once, as UIMessageHandler does.
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class MJOptionPane extends JOptionPane {
    public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
        if (autoAnswer(title, message) == null) {
            JOptionPane.showMessageDialog(parent, message, title, messageType);
        }
    }

    public static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType,
            Icon icon, Object[] options, Object initialValue) {
        Integer answer = autoAnswer(title, message);
        return answer != null ? answer
                : JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
    }

    /** The answer of a scripted run or a run with no screen, printed; null where a dialog is to be shown. */
    public static Integer autoAnswer(String title, Object message) {
        String auto = System.getProperty("toolbox.messages.auto");
        if (auto == null && !GraphicsEnvironment.isHeadless()) {
            return null;
        }
        int answer = auto == null ? 0 : Integer.parseInt(auto.trim());
        System.err.println("[message] " + title + ": " + message + " -> " + answer);
        return answer;
    }
}
