// Stand-in for the host class com.mathworks.toolstrip.sections.FlowToolstripSection.
package com.mathworks.toolstrip.sections;

import com.mathworks.toolstrip.components.TSButton;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class FlowToolstripSection {
    public FlowToolstripSection(String text, Object objectValue) {
    }
    public void add(TSButton tSButton) {
    }
    public void addChangeListener(ChangeListener changeListener) {
    }
    public void dispose() {
    }
    public JComponent getComponent() {
        return null;
    }
}
