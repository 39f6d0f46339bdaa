// Stand-in for the host class com.mathworks.common.icons.ApplicationIcon.
package com.mathworks.common.icons;

import javax.swing.Icon;

public enum ApplicationIcon {
    LIVE_EDITOR_48x48;
    /**
     * Always null in this stub; the host enum gives the icon each constant names.
     */
    public Icon getIcon() {
        return null;
    }
}
