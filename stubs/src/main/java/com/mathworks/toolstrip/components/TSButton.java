// Stand-in for the host class com.mathworks.toolstrip.components.TSButton: a toolstrip button, here a
// Swing button (text beside its icon, or under it once the orientation is vertical).
package com.mathworks.toolstrip.components;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class TSButton extends TSComponent {
    private final JButton fButton;

    public TSButton() {
        this(null, null);
    }

    public TSButton(String text, Icon icon) {
        fButton = new JButton(text, icon);
        fButton.setFocusable(false);
        add(fButton, BorderLayout.CENTER);
    }

    public void addActionListener(ActionListener actionListener) {
        fButton.addActionListener(actionListener);
    }

    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        fButton.setEnabled(flag);
    }

    public void setIcon(Icon icon) {
        fButton.setIcon(icon);
    }

    public void setMnemonic(char ch) {
        fButton.setMnemonic(ch);
    }

    /** Names the toolstrip component and the Swing button it holds alike. */
    public void setName(String text) {
        super.setName(text);
        fButton.setName(text);
    }

    public TSButton setOrientation(ButtonOrientation buttonOrientation) {
        if (buttonOrientation == ButtonOrientation.VERTICAL) {
            fButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            fButton.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        return this;
    }

    public void setToolTipText(String text) {
        super.setToolTipText(text);
        fButton.setToolTipText(text);
    }
}
