// Stand-in for the host class com.mathworks.toolstrip.sections.FlowToolstripSection: a toolstrip section,
// here a panel holding its buttons side by side above its title.
package com.mathworks.toolstrip.sections;

import com.mathworks.toolstrip.components.TSButton;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

public class FlowToolstripSection {
    private final JPanel fComponent = new JPanel(new BorderLayout());
    private final JPanel fButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));

    public FlowToolstripSection(String text, Object objectValue) {
        fComponent.setName(text);
        fComponent.setOpaque(false);
        fButtons.setOpaque(false);
        JLabel title = new JLabel(objectValue == null ? "" : objectValue.toString(), SwingConstants.CENTER);
        title.setForeground(Color.GRAY);
        fComponent.add(fButtons, BorderLayout.CENTER);
        fComponent.add(title, BorderLayout.SOUTH);
        fComponent.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 0, 1, Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
    }

    public void add(TSButton tSButton) {
        fButtons.add(tSButton);
        fButtons.revalidate();
        fButtons.repaint();
    }

    /** A flow section has no state of its own that changes, so it reports no change. */
    public void addChangeListener(ChangeListener changeListener) {
    }

    public void dispose() {
        fButtons.removeAll();
    }

    public JComponent getComponent() {
        return fComponent;
    }
}
