// Stand-in for the host class com.mathworks.project.impl.desktop.UIMessageHandler.
package com.mathworks.project.impl.desktop;

import com.mathworks.project.impl.model.MessageHandler;
import java.awt.Component;

public class UIMessageHandler implements MessageHandler {
    public Component getParentComponent() {
        return null;
    }
    public int showMessage(int value, String text, String text2, int value2) {
        return 0;
    }
    public int showMessage(int value, String text, String text2, Object[] objects, Object objectValue) {
        return 0;
    }
}
