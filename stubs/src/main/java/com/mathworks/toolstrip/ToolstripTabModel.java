// Stand-in for the host class com.mathworks.toolstrip.ToolstripTabModel: the sections of a toolstrip
// tab, in order; the tab's strip shows them side by side and follows every change.
package com.mathworks.toolstrip;

import com.mathworks.toolstrip.sections.FlowToolstripSection;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ToolstripTabModel {
    private final List<Object> fSections = new ArrayList<Object>();
    private final JPanel fStrip = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    /** Adds a section: a FlowToolstripSection, a component, or an object with a public getComponent(). */
    public void add(Object objectValue) {
        fSections.add(objectValue);
        refresh();
    }

    public void remove(int value) {
        fSections.remove(value);
        refresh();
    }

    public int size() {
        return fSections.size();
    }

    /** The strip showing the sections. */
    JComponent strip() {
        return fStrip;
    }

    private void refresh() {
        fStrip.removeAll();
        for (Object section : fSections) {
            Component component = componentOf(section);
            if (component != null) {
                fStrip.add(component);
            }
        }
        fStrip.revalidate();
        fStrip.repaint();
    }

    private static Component componentOf(Object section) {
        if (section instanceof FlowToolstripSection) {
            return ((FlowToolstripSection) section).getComponent();
        }
        if (section instanceof Component) {
            return (Component) section;
        }
        try {
            Object component = section.getClass().getMethod("getComponent").invoke(section);
            return component instanceof Component ? (Component) component : null;
        } catch (ReflectiveOperationException e) {
            System.err.println("Toolstrip: no component to show for the section " + section.getClass().getName());
            return null;
        }
    }
}
