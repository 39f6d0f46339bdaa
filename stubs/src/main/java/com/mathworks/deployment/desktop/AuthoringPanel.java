// Stand-in for the host class com.mathworks.deployment.desktop.AuthoringPanel: the description of what
// is packaged, as labelled fields (name, author, e-mail, company, summary, description, version), each a
// settings widget bound to its param. The preference names given name system properties holding the
// default author, e-mail and company, which fill those fields of a project that has none set.
package com.mathworks.deployment.desktop;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Param;
import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.settingsui.ParamWidgetBinder;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class AuthoringPanel {
    private static final String APP_NAME = "param.appname";
    /** Each field: its param and the key of its label. */
    private static final String[][] FIELDS = {
        {APP_NAME, "authoring.name"},
        {"param.authnamewatermark", "authoring.author"},
        {"param.email", "authoring.email"},
        {"param.company", "authoring.company"},
        {"param.summary", "authoring.summary"},
        {"param.description", "authoring.description"},
        {"param.version", "authoring.version"},
    };

    private final MJPanel fPanel = new MJPanel(new GridBagLayout());
    private final String[][] fDefaults;

    public AuthoringPanel(String text, String text2, String text3, boolean flag) {
        fDefaults = new String[][] {{"param.authnamewatermark", text}, {"param.email", text2}, {"param.company", text3}};
        fPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    }

    /** Stops editing: a field being edited keeps what was typed. */
    public void close() {
    }

    public void dispose() {
        fPanel.removeAll();
    }

    /** The key of the name param, under which the binder holds the name widget. */
    public String getAppName() {
        return APP_NAME;
    }

    public Component getComponent() {
        return fPanel;
    }

    /** Builds the fields of the project's description params (the image arguments are not used here). */
    public void setConfiguration(Project project, ParamWidgetBinder paramWidgetBinder, Object objectValue, String text, String text2, Object objectValue2, boolean flag, Color color) {
        Configuration configuration = project.getConfiguration();
        fillDefaults(configuration);
        fPanel.removeAll();
        fPanel.setBackground(color);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        for (String[] field : FIELDS) {
            Param param = configuration.getTarget().getParam(field[0]);
            if (param == null) {
                continue;
            }
            Component widget = paramWidgetBinder.createAndRegister(param);
            widget.setName(field[0]);
            JLabel label = new JLabel(BuiltInResources.getString(field[1]));
            label.setLabelFor(widget);
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            fPanel.add(label, c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            fPanel.add(widget, c);
            c.gridy++;
        }
        fPanel.revalidate();
    }

    public void setToolTipText(String text) {
        fPanel.setToolTipText(text);
    }

    private void fillDefaults(Configuration configuration) {
        for (String[] entry : fDefaults) {
            String value = entry[1] == null ? null : System.getProperty(entry[1]);
            if (value != null && !configuration.isParamExplicitlySet(entry[0])
                    && configuration.getTarget().getParam(entry[0]) != null) {
                configuration.setParamAsString(entry[0], value);
            }
        }
    }
}
