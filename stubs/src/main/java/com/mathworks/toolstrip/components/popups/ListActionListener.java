// Stand-in for the host class com.mathworks.toolstrip.components.popups.ListActionListener: told which
// item of a popup list was chosen.
package com.mathworks.toolstrip.components.popups;

public interface ListActionListener {
    void listItemSelected(ListActionEvent event);
}
