/*
 * Panel that puts a caption and a publish button above a supplied widget, and swaps the publish
 * button for a cancel button while an export runs. The caller wires up the listeners, then calls
 * showExportStarted and showExportComplete in pairs to swap the buttons and turn the examples
 * widget's refreshing display on and off.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.widgets.ExamplesWidget;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class PublishExamplesButtonPanel extends MJPanel {
    private static final String EXPORT_EXAMPLE_BUTTON_CANCEL = "export.example.button.cancel";
    private static final String EXPORT_FRAMED_PANEL_BUTTON = "export.framed.panel.button";

    private final JButton fToolboxButton;
    private final JButton fCancelButton;
    private final ExamplesWidget fExamplesWidget;

    public PublishExamplesButtonPanel(Component panelWidget, ExamplesWidget examplesWidget) {
        // Fails at construction on a null widget, since both show methods use it.
        fExamplesWidget = Preconditions.checkNotNull(examplesWidget);
        setOpaque(false);
        // Column 2 holds the caption and column 6 the buttons in row 2; row 4 grows to take the
        // rest of the height.
        setLayout(new FormLayout("5dlu, fill:d:grow, 5dlu, c:d:none, 5dlu, p, 5dlu", "2dlu, d, 2dlu, fill:d:grow, 2dlu"));

        MJLabel textArea = new MJLabel(ToolboxPackagingResourceUtils.getString("export.framed.panel.textarea"));

        // Button to the top right
        fToolboxButton = new MJButton(ToolboxPackagingResourceUtils.getString(EXPORT_FRAMED_PANEL_BUTTON));
        fToolboxButton.setName(EXPORT_FRAMED_PANEL_BUTTON);
        fToolboxButton.setToolTipText(ToolboxPackagingResourceUtils.getString("export.framed.panel.button.tooltip"));

        // Cancel button to the top right
        fCancelButton = new MJButton(ToolboxPackagingResourceUtils.getString(EXPORT_EXAMPLE_BUTTON_CANCEL));
        fCancelButton.setName(EXPORT_EXAMPLE_BUTTON_CANCEL);
        fCancelButton.setVisible(false);

        final CellConstraints constraints = new CellConstraints();
        add(textArea, constraints.xy(2, 2));
        // Both buttons share cell (6, 2); only one of them is visible at a time, so they never
        // overlap on screen.
        add(fCancelButton, constraints.xy(6, 2));
        add(fToolboxButton, constraints.xy(6, 2));

        // Examples Widget takes up the rest of the real state
        add(panelWidget, constraints.xyw(2, 4, 5));
    }

    public void addPublishActionListener(ActionListener listener) {
        Preconditions.checkNotNull(listener);
        fToolboxButton.addActionListener(listener);
    }

    public void addCancelButtonListener(ActionListener listener) {
        Preconditions.checkNotNull(listener);
        fCancelButton.addActionListener(listener);
    }

    /**
     * Hides publish and shows cancel, so a second publish cannot be started until
     * showExportComplete is called.
     */
    public void showExportStarted() {
        fCancelButton.setVisible(true);
        fToolboxButton.setVisible(false);
        fExamplesWidget.showAsRefreshing();
    }

    public void showExportComplete() {
        fCancelButton.setVisible(false);
        fToolboxButton.setVisible(true);
        fExamplesWidget.hideRefreshing();
    }
}
