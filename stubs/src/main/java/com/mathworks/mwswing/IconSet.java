// Stand-in for the host class com.mathworks.mwswing.IconSet: icons of several sizes, painted as the first.
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class IconSet implements Icon {
    private final Icon[] fIcons;

    public IconSet(Icon[] icons) {
        fIcons = icons;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        fIcons[0].paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
        return fIcons[0].getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return fIcons[0].getIconHeight();
    }
}
