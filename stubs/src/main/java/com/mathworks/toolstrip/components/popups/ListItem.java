// Stand-in for the host class com.mathworks.toolstrip.components.popups.ListItem: an item of a popup
// list, with a name (its key) and a label (its icon is not shown here).
package com.mathworks.toolstrip.components.popups;

import javax.swing.Icon;

public class ListItem {
    private final String fName;
    private final String fLabel;

    private ListItem(String name, String label) {
        fName = name;
        fLabel = label;
    }

    public String getName() {
        return fName;
    }

    public static ListItem newItem(String text, String text2, Icon icon) {
        return new ListItem(text, text2);
    }

    /** The label, as a popup shows it. */
    public String toString() {
        return fLabel;
    }
}
