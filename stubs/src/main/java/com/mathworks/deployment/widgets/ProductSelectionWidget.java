// Stand-in for the host class com.mathworks.deployment.widgets.ProductSelectionWidget.
package com.mathworks.deployment.widgets;

import com.mathworks.project.impl.model.Configuration;
import java.awt.Component;
import java.util.ArrayList;

public class ProductSelectionWidget {
    public ProductSelectionWidget(Configuration configuration, Object objectValue) {
    }
    public Component getComponent() {
        return null;
    }
    public void prepareAsSubElement() {
    }
    public void setData(ArrayList<String> arrayList) {
    }
}
