// Stand-in for the host class com.mathworks.project.impl.settingsui.ParamWidgetBinder.
package com.mathworks.project.impl.settingsui;

import com.mathworks.project.impl.model.Param;
import com.mathworks.project.impl.model.Project;
import java.awt.Component;

public class ParamWidgetBinder {
    public ParamWidgetBinder(Project project, boolean flag) {
    }
    public Component createAndRegister(Param param) {
        return null;
    }
    public void dispose() {
    }
    public void disposeWidgets() {
    }
    public AbstractParamWidget get(Object objectValue) {
        return null;
    }
    public void register(Param param, Object objectValue) {
    }
}
