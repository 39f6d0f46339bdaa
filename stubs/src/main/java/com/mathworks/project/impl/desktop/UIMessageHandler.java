// Stand-in for the host class com.mathworks.project.impl.desktop.UIMessageHandler: shows the plug-in's
// messages as option panes over the current client's window. Message and option types are those of
// JOptionPane; the answer is JOptionPane's. For scripted runs and tests, the system property
// toolbox.messages.auto=<answer> prints each message to stderr and answers it without a dialog; with no
// such property and no screen, messages are printed and answered 0.
package com.mathworks.project.impl.desktop;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.model.MessageHandler;
import java.awt.Component;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class UIMessageHandler implements MessageHandler {
    /** The current client's component, or null when no client is open. */
    public Component getParentComponent() {
        ProjectClient client = ProjectGUI.getInstance().getCurrentClient();
        return client == null ? null : client.getComponent();
    }

    public int showMessage(final int value, final String text, final String text2, final int value2) {
        return show(text, text2, () -> JOptionPane.showConfirmDialog(getParentComponent(), wrap(text2), text, value2, value));
    }

    /** Asks with the given options; the answer is the index of the chosen one. */
    public int showMessage(final int value, final String text, final String text2, final Object[] objects, final Object objectValue) {
        return show(text, text2, () -> JOptionPane.showOptionDialog(getParentComponent(), wrap(text2), text,
                JOptionPane.DEFAULT_OPTION, value, null, objects, objectValue));
    }

    /** A long plain message as HTML that the option pane wraps at a readable width. */
    private static String wrap(String message) {
        if (message == null || message.length() < 80 || message.startsWith("<html>")) {
            return message;
        }
        String escaped = message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        return "<html><body style='width:450px'>" + escaped + "</body></html>";
    }

    private static int show(String title, String message, Callable<Integer> dialog) {
        Integer answer = MJOptionPane.autoAnswer(title, message);
        if (answer != null) {
            return answer;
        }
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                return dialog.call();
            }
            FutureTask<Integer> task = new FutureTask<Integer>(dialog);
            SwingUtilities.invokeAndWait(task);
            return task.get();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot show the message " + title, e);
        }
    }
}
