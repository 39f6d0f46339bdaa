// Stand-in for the host class com.mathworks.toolstrip.sections.ToolstripSections.
package com.mathworks.toolstrip.sections;

import com.mathworks.toolstrip.components.TSButton;
import com.mathworks.toolstrip.components.popups.ListActionListener;
import com.mathworks.toolstrip.components.popups.ListItem;
import com.mathworks.toolstrip.components.popups.ListStyle;
import javax.swing.AbstractAction;

public class ToolstripSections {
    public static TSButton newSplitButton(AbstractAction abstractAction, ListItem[] listItems, ListStyle listStyle, ListActionListener listActionListener, boolean flag, String text) {
        return null;
    }
}
