// Stand-in for the host class com.mathworks.toolstrip.components.popups.ListActionEvent: the choice of an item in a popup list.
package com.mathworks.toolstrip.components.popups;

import java.awt.event.ActionEvent;

public class ListActionEvent extends ActionEvent {
    private final ListItem fItem;

    public ListActionEvent(Object source, ListItem item) {
        super(source, ACTION_PERFORMED, item.getName());
        fItem = item;
    }

    public ListItem getListItem() {
        return fItem;
    }
}
