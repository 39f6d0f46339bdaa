// Stand-in for the host class com.mathworks.deployment.desktop.AuthoringPanel.
package com.mathworks.deployment.desktop;

import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.settingsui.ParamWidgetBinder;
import java.awt.Color;
import java.awt.Component;

public class AuthoringPanel {
    public AuthoringPanel(String text, String text2, String text3, boolean flag) {
    }
    public void close() {
    }
    public void dispose() {
    }
    public String getAppName() {
        return null;
    }
    public Component getComponent() {
        return null;
    }
    public void setConfiguration(Project project, ParamWidgetBinder paramWidgetBinder, Object objectValue, String text, String text2, Object objectValue2, boolean flag, Color color) {
    }
    public void setToolTipText(String text) {
    }
}
