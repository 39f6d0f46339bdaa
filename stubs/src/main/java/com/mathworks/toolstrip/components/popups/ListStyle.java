// Stand-in for the host class com.mathworks.toolstrip.components.popups.ListStyle.
package com.mathworks.toolstrip.components.popups;

public enum ListStyle {
    ICON_TEXT;
}
