// Stand-in for the host class com.mathworks.toolstrip.sections.ColumnTSComponent: stacks toolstrip
// components in one column; setAlignment gives the column as a component a section can add.
package com.mathworks.toolstrip.sections;

import com.mathworks.toolstrip.components.TSButton;
import com.mathworks.toolstrip.components.TSComponent;
import com.mathworks.toolstrip.components.VerticalAlignment;
import javax.swing.Box;
import javax.swing.BoxLayout;

public class ColumnTSComponent {
    private final TSComponent[] fComponents;

    public ColumnTSComponent(TSComponent[] tSComponents) {
        fComponents = tSComponents.clone();
    }

    public TSButton setAlignment(VerticalAlignment verticalAlignment) {
        return new Column(fComponents, verticalAlignment);
    }

    /** The column: its components one under the other, centred vertically for CENTER. */
    private static class Column extends TSButton {
        Column(TSComponent[] components, VerticalAlignment alignment) {
            removeAll();
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            if (alignment == VerticalAlignment.CENTER) {
                add(Box.createVerticalGlue());
            }
            for (TSComponent component : components) {
                component.setAlignmentX(CENTER_ALIGNMENT);
                add(component);
            }
            add(Box.createVerticalGlue());
        }

        public void setEnabled(boolean flag) {
            super.setEnabled(flag);
            for (int i = 0; i < getComponentCount(); i++) {
                getComponent(i).setEnabled(flag);
            }
        }
    }
}
