// Stand-in for the host class com.mathworks.toolstrip.components.TSButton.
package com.mathworks.toolstrip.components;

import java.awt.event.ActionListener;
import javax.swing.Icon;

public class TSButton extends TSComponent {
    public TSButton() {
    }
    public TSButton(String text, Icon icon) {
    }
    public void addActionListener(ActionListener actionListener) {
    }
    public void setEnabled(boolean flag) {
    }
    public void setIcon(Icon icon) {
    }
    public void setMnemonic(char ch) {
    }
    public void setName(String text) {
    }
    public TSButton setOrientation(ButtonOrientation buttonOrientation) {
        return null;
    }
    public void setToolTipText(String text) {
    }
}
