// Stand-in for the host class com.mathworks.project.impl.model.MessageHandler.
package com.mathworks.project.impl.model;

public interface MessageHandler {
    int showMessage(int value, String text, String text2, int value2);
    int showMessage(int value, String text, String text2, Object[] objects, Object objectValue);
}
