// Stand-in for the host class com.mathworks.toolstrip.sections.ColumnTSComponent.
package com.mathworks.toolstrip.sections;

import com.mathworks.toolstrip.components.TSButton;
import com.mathworks.toolstrip.components.TSComponent;
import com.mathworks.toolstrip.components.VerticalAlignment;

public class ColumnTSComponent {
    public ColumnTSComponent(TSComponent[] tSComponents) {
    }
    public TSButton setAlignment(VerticalAlignment verticalAlignment) {
        return null;
    }
}
