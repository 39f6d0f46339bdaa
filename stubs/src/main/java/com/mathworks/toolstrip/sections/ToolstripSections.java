// Stand-in for the host class com.mathworks.toolstrip.sections.ToolstripSections: makes split buttons,
// a button that runs an action plus a small arrow that pops up a list of items.
package com.mathworks.toolstrip.sections;

import com.mathworks.toolstrip.components.TSButton;
import com.mathworks.toolstrip.components.popups.ListActionEvent;
import com.mathworks.toolstrip.components.popups.ListActionListener;
import com.mathworks.toolstrip.components.popups.ListItem;
import com.mathworks.toolstrip.components.popups.ListStyle;
import java.awt.BorderLayout;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ToolstripSections {
    /** The arrow is named {@code listName}; choosing an item calls the listener with a ListActionEvent. */
    public static TSButton newSplitButton(AbstractAction abstractAction, ListItem[] listItems, ListStyle listStyle, ListActionListener listActionListener, boolean flag, String text) {
        return new SplitButton(abstractAction, listItems, listActionListener, text);
    }

    private static class SplitButton extends TSButton {
        private final JButton fArrow = new JButton("\u25BE");

        SplitButton(AbstractAction action, ListItem[] items, ListActionListener listener, String listName) {
            super((String) action.getValue(Action.NAME), (Icon) action.getValue(Action.SMALL_ICON));
            addActionListener(action);
            final JPopupMenu popup = new JPopupMenu();
            for (final ListItem item : items) {
                JMenuItem menuItem = new JMenuItem(item.toString());
                menuItem.setName(item.getName());
                menuItem.addActionListener(e -> listener.listItemSelected(new ListActionEvent(SplitButton.this, item)));
                popup.add(menuItem);
            }
            fArrow.setName(listName);
            fArrow.setFocusable(false);
            fArrow.addActionListener(e -> popup.show(fArrow, 0, fArrow.getHeight()));
            add(fArrow, BorderLayout.SOUTH);
        }

        public void setEnabled(boolean flag) {
            super.setEnabled(flag);
            fArrow.setEnabled(flag);
        }

        public void setToolTipText(String text) {
            super.setToolTipText(text);
            fArrow.setToolTipText(text);
        }
    }
}
