// Stand-in for the host class com.mathworks.toolstrip.components.TSComponent: the base of the
// toolstrip's components, here a transparent Swing panel that holds the wrapped Swing component.
package com.mathworks.toolstrip.components;

import java.awt.BorderLayout;
import javax.swing.JPanel;

public class TSComponent extends JPanel {
    public TSComponent() {
        super(new BorderLayout());
        setOpaque(false);
    }
}
