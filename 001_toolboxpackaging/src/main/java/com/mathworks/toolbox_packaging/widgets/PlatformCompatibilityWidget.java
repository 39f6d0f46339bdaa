/*
 * Shows one bound checkbox per supported platform in a single titled row. ParamWidgetBinder
 * creates and registers each checkbox against the matching target parameter of the configuration.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.settingsui.ParamWidgetBinder;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

public class PlatformCompatibilityWidget extends MJPanel {

    public PlatformCompatibilityWidget(Configuration config, ParamWidgetBinder paramWidgetBinder) {
        super();

        final String[] platformParams = new String[] {"param.compatiblity.windows", "param.compatiblity.linux", "param.compatiblity.macos", "param.compatiblity.matlabonline"};
        final String columnLayout = "5dlu:none";
        final String rowLayout = "5dlu:none, fill:pref:grow, 5dlu:none";

        final List<Component> checkBoxes = new ArrayList<Component>();
        String colLayout = columnLayout;
        for(String platform : platformParams) {
            checkBoxes.add(getPlatformCheckbox(platform, config, paramWidgetBinder));
            // Each platform adds a growing checkbox column plus a 2dlu gap, so the four platforms
            // give ten columns: 5dlu, then four pref:grow/2dlu pairs, then 3dlu.
            colLayout += ", pref:grow, 2dlu:none";
        }
        colLayout += ", 3dlu:none";

        this.setLayout(new FormLayout(colLayout, rowLayout));

        final CellConstraints cons = new CellConstraints();
        for (int cbIndx = 0; cbIndx < checkBoxes.size(); cbIndx++) {
            // (cbIndx + 1) * 2 gives columns 2, 4, 6 and 8, which are the pref:grow columns, and
            // row 2 is the growing row between the two 5dlu margins.
            add(checkBoxes.get(cbIndx), cons.xy((cbIndx + 1) * 2, 2));
        }

        setBorder(BorderFactory.createTitledBorder(ToolboxPackagingResourceUtils.getString("platform.compatibility.title")));
        setOpaque(false);
    }

    private Component getPlatformCheckbox(String platformParam, Configuration config, ParamWidgetBinder paramWidgetBinder) {
        return paramWidgetBinder.createAndRegister(config.getTarget().getParam(platformParam));
    }
}
