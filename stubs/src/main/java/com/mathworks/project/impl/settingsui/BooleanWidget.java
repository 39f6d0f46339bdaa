// Stand-in for the host class com.mathworks.project.impl.settingsui.BooleanWidget.
package com.mathworks.project.impl.settingsui;

import com.mathworks.project.impl.model.Param;
import java.awt.Component;
import javax.swing.event.ChangeListener;

public class BooleanWidget {
    public BooleanWidget(Param param, Object objectValue, boolean flag) {
    }
    public void addChangeListener(ChangeListener changeListener) {
    }
    public Component getComponent() {
        return null;
    }
}
