// Stand-in for the host class com.mathworks.project.impl.settingsui.StringWidget: a text field for a string param.
package com.mathworks.project.impl.settingsui;

import java.awt.Component;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class StringWidget extends AbstractParamWidget<String> {
    private final JTextField fField = new JTextField();
    private boolean fSetting;

    public StringWidget() {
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
        return fField;
    }

    public String getData() {
        return fField.getText();
    }

    public void setData(String value) {
        String text = value == null ? "" : value;
        if (!text.equals(fField.getText())) {
            fSetting = true;
            try {
                fField.setText(text);
            } finally {
                fSetting = false;
            }
        }
    }
}
