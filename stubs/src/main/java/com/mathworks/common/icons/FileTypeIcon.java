// Stand-in for the host class com.mathworks.common.icons.FileTypeIcon.
package com.mathworks.common.icons;

import javax.swing.Icon;

public enum FileTypeIcon {
    LIVE_SCRIPT;
    /**
     * Always null in this stub; the host enum gives the icon each constant names.
     */
    public Icon getIcon() {
        return null;
    }
}
