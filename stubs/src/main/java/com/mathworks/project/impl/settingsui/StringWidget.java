// Stand-in for the host class com.mathworks.project.impl.settingsui.StringWidget: a text field for a
// string param, or a text area for one of several lines.
package com.mathworks.project.impl.settingsui;

import java.awt.Component;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class StringWidget extends AbstractParamWidget<String> {
    private final JTextComponent fField;
    private final Component fComponent;
    private boolean fSetting;

    public StringWidget(boolean multiline) {
        if (multiline) {
            fField = new JTextArea(5, 40);
            fComponent = new JScrollPane(fField);
        } else {
            fField = new JTextField();
            fComponent = fField;
        }
        fField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { changed(); }
            public void removeUpdate(DocumentEvent e) { changed(); }
            public void changedUpdate(DocumentEvent e) { changed(); }
        });
    }

    private void changed() {
        if (!fSetting) {
            fireListeners();
        }
    }

    public JTextComponent getField() {
        return fField;
    }

    public Component getComponent() {
        return fComponent;
    }

    public String getData() {
        return fField.getText();
    }

    /** Shows the value; a new value is a change, told to the listeners once. */
    public void setData(String value) {
        String text = value == null ? "" : value;
        if (!text.equals(fField.getText())) {
            fSetting = true;
            try {
                fField.setText(text);
            } finally {
                fSetting = false;
            }
            fireListeners();
        }
    }
}
