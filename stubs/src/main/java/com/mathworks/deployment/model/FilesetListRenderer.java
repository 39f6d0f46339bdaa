// Stand-in for the host class com.mathworks.deployment.model.FilesetListRenderer: shows a file set's files
// by name in a list, and a grey placeholder text where the list is empty.
package com.mathworks.deployment.model;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class FilesetListRenderer extends DefaultListCellRenderer {
    private final String fEmptyText;

    public FilesetListRenderer(String emptyText) {
        fEmptyText = emptyText;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        boolean placeholder = value == null;
        super.getListCellRendererComponent(list, placeholder ? fEmptyText : ((File) value).getName(), index, selected, focus);
        setToolTipText(placeholder ? null : ((File) value).getPath());
        if (placeholder) {
            setForeground(Color.GRAY);
        }
        return this;
    }
}
