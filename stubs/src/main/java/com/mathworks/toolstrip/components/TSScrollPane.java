// Stand-in for the host class com.mathworks.toolstrip.components.TSScrollPane: a scroll pane in the
// toolstrip around a Swing component or a TSList.
package com.mathworks.toolstrip.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import javax.swing.JScrollPane;

public class TSScrollPane extends TSComponent {
    private final JScrollPane fScrollPane = new JScrollPane();

    public TSScrollPane(Object objectValue) {
        if (objectValue instanceof TSList) {
            fScrollPane.setViewportView(((TSList) objectValue).list());
        } else if (objectValue instanceof Component) {
            fScrollPane.setViewportView((Component) objectValue);
        }
        add(fScrollPane, BorderLayout.CENTER);
    }

    public void setHorizontalScrollBarPolicy(int value) {
        fScrollPane.setHorizontalScrollBarPolicy(value);
    }

    public void setPreferredSize(Dimension dimension) {
        super.setPreferredSize(dimension);
        fScrollPane.setPreferredSize(dimension);
    }

    public void setVerticalScrollBarPolicy(int value) {
        fScrollPane.setVerticalScrollBarPolicy(value);
    }
}
