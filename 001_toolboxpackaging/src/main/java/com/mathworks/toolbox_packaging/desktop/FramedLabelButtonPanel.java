/*
 * Builds a titled, framed panel that shows a read-only, word-wrapped message across the top and a
 * single right-aligned action button below it. Callers change the text, tooltip and action later
 * through the setters. The button is enabled only when both the panel and a separate button flag
 * are enabled. setEnabled and setButtonEnabled each update one of these and then recompute the
 * button state, so they may be called in either order.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.text.DefaultCaret;

public class FramedLabelButtonPanel extends MJPanel {
    /**
     * Derives the button's component name from the caller's prefix, so a prefix "p" gives
     * "p.button" and the component can be looked up by name.
     */
    public static String constructButtonName(String objectRadical) {
        return String.format("%s.button", objectRadical);
    }

    public static String constructMessageFieldName(String objectRadical) {
        return String.format("%s.textarea", objectRadical);
    }

    private MJButton fTheButton;
    private MJTextArea fTheMessage;
    /**
     * Button-only enabled flag, kept apart from the panel's own enabled state so that enabling the
     * panel does not re-enable a button that was disabled on its own.
     */
    private boolean fButtonEnabled = true;

    public FramedLabelButtonPanel(String objectRadical, String aLabel) {
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), aLabel));
        this.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        this.setLayout(new FormLayout(//
                "3dlu, fill:pref:grow, right:pref:grow, 3dlu", //
                "3dlu, pref, 5dlu, pref, 3dlu"));

        fTheButton = new MJButton();
        fTheButton.setName(constructButtonName(objectRadical));
        fTheButton.setPreferredSize(ToolboxPackagingResourceUtils.PREF_BUTTON_SIZE);

        fTheMessage = new MJTextArea();
        fTheMessage.setName(constructMessageFieldName(objectRadical));
        // Casts to DefaultCaret, so this relies on the text area's default caret.
        DefaultCaret caret = (DefaultCaret) fTheMessage.getCaret();
        // NEVER_UPDATE keeps the caret where it is when setLabelState replaces the text.
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        fTheMessage.setOpaque(false);
        fTheMessage.setLineWrap(true);
        fTheMessage.setWrapStyleWord(true);
        fTheMessage.setEditable(false);

        CellConstraints cc = new CellConstraints();
        // The message spans both content columns on the first row, while the button sits only in
        // the right-aligned column on the row below.
        this.add(fTheMessage, cc.xywh(2, 2, 2, 1));
        this.add(fTheButton, cc.xy(3, 4));
    }

    /* Enable or disable the button together with the panel */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Recomputes the button from both flags. For example, enabling the panel while the button
        // flag is false leaves the button disabled.
        updateButtonEnabledState();
    }

    public void setButtonState(String label, String tooltip, ActionListener anActionListener) {
        fTheButton.setText(label);
        fTheButton.setToolTipText(tooltip);
        // remove all previous listeners
        for (ActionListener existingListener : fTheButton.getActionListeners()) {
            fTheButton.removeActionListener(existingListener);
        }
        fTheButton.addActionListener(anActionListener);
    }

    public String getButtonText() {
        return fTheButton.getText();
    }

    private void updateButtonEnabledState() {
        /* Only enable the button if button-enabled and panel-enabled are both true */
        fTheButton.setEnabled(fButtonEnabled && isEnabled());
    }

    /* Disable the button alone */
    public void setButtonEnabled(boolean aFlag) {
        fButtonEnabled = aFlag;
        updateButtonEnabledState();
    }

    /**
     * Reports the button's effective state, not fButtonEnabled. After setButtonEnabled(true) on a
     * disabled panel, this returns false.
     */
    public boolean getButtonEnabled() {
        return fTheButton.isEnabled();
    }

    public void setLabelState(String labelText, String tooltip) {
        fTheMessage.setText(labelText);
        fTheMessage.setToolTipText(tooltip);

        /* ask to re-layout the panel */
        this.revalidate();
        this.repaint();
    }

    public String getLabelText() {
        return fTheMessage.getText();
    }
}
