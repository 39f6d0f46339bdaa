// Stand-in for the host class com.mathworks.toolstrip.components.popups.ListItem.
package com.mathworks.toolstrip.components.popups;

import javax.swing.Icon;

public class ListItem {
    public String getName() {
        return null;
    }
    public static ListItem newItem(String text, String text2, Icon icon) {
        return null;
    }
}
