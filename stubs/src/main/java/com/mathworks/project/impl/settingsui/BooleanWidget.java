// Stand-in for the host class com.mathworks.project.impl.settingsui.BooleanWidget: a check box for a
// boolean param, labelled as the plug-in XML labels the param.
package com.mathworks.project.impl.settingsui;

import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.project.impl.model.Param;
import java.awt.Component;

public class BooleanWidget extends AbstractParamWidget<Boolean> {
    private final MJCheckBox fCheckBox = new MJCheckBox();

    public BooleanWidget(Param param, Object project, boolean flag) {
        fCheckBox.setText(param.getLabel());
        fCheckBox.setName(param.getKey());
        fCheckBox.setOpaque(false);
        fCheckBox.addActionListener(e -> fireListeners());
    }

    public Component getComponent() {
        return fCheckBox;
    }

    public Boolean getData() {
        return fCheckBox.isSelected();
    }

    public void setData(Boolean value) {
        fCheckBox.setSelected(Boolean.TRUE.equals(value));
    }
}
