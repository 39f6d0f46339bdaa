// Stand-in for the host class com.mathworks.toolstrip.components.TSScrollPane.
package com.mathworks.toolstrip.components;

import java.awt.Dimension;

public class TSScrollPane extends TSComponent {
    public TSScrollPane(Object objectValue) {
    }
    public void setHorizontalScrollBarPolicy(int value) {
    }
    public void setPreferredSize(Dimension dimension) {
    }
    public void setVerticalScrollBarPolicy(int value) {
    }
}
