/*
 * Builds a titled, framed panel that shows a read-only, word-wrapped message above one
 * right-aligned button. Callers set the message and its tooltip with setLabelState, and replace
 * the button's text, tooltip and listener with setButtonState. The button is enabled only when
 * both the panel and a separately kept button flag are enabled. Disabling the panel therefore
 * greys out the button without losing the requested button state.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.project.impl.ResourceUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.text.DefaultCaret;

public class FramedLabelButtonPanel extends MJPanel
{
    private MJButton fTheButton;
    private MJTextArea fTheMessage;
    /**
     * Requested button state, kept apart from the panel's own state; the button's real state is
     * this flag and-ed with isEnabled().
     */
    private boolean fButtonEnabled;

    /**
     * Child names come from the panel name, so for example "license" gives "license.button" and
     * "license.textarea".
     */
    public static String constructButtonName(String name)
    {
        return String.format("%s.button", name);
    }

    public static String constructMessageFieldName(String name)
    {
        return String.format("%s.textarea", name);
    }

    public FramedLabelButtonPanel(String name, String title)
    {
        fButtonEnabled = true;

        // Basic Panel Setup
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), title));
        this.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        // Outer 3dlu columns and rows are margins; the message spans columns 2 and 3 in row 2, and
        // the button sits right-aligned in column 3 of row 4.
        this.setLayout(new FormLayout("3dlu, fill:pref:grow, right:pref:grow, 3dlu",
                                      "3dlu, pref, 5dlu, pref, 3dlu"));

        // Add components
        fTheButton = new MJButton();
        fTheButton.setName(constructButtonName(name));
        fTheButton.setPreferredSize(new Dimension(96, 24));

        fTheMessage = new MJTextArea();
        fTheMessage.setName(constructMessageFieldName(name));
        ((DefaultCaret) fTheMessage.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        fTheMessage.setOpaque(false);
        fTheMessage.setLineWrap(true);
        fTheMessage.setWrapStyleWord(true);
        fTheMessage.setEditable(false);

        CellConstraints cc = new CellConstraints();

        // Add the text area
        this.add(fTheMessage, cc.xywh(2, 2, 2, 1));
        // Add the button @ (3, 4)
        this.add(fTheButton, cc.xy(3, 4));
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // super is called first so that updateButtonEnabledState reads the new panel state through
        // isEnabled().
        super.setEnabled(enabled);
        this.updateButtonEnabledState();
    }

    public void setButtonState(String buttonText, String toolTipText, ActionListener actionListener)
    {
        fTheButton.setText(buttonText);
        fTheButton.setToolTipText(toolTipText);

        // Delete old action listeners
        for (ActionListener al : fTheButton.getActionListeners()) {
            fTheButton.removeActionListener(al);
        }

        // Add the new action listener
        fTheButton.addActionListener(actionListener);
    }

    public String getButtonText()
    {
        return fTheButton.getText();
    }

    private void updateButtonEnabledState()
    {
        fTheButton.setEnabled(fButtonEnabled && this.isEnabled());
    }

    public void setButtonEnabled(boolean enabled)
    {
        fButtonEnabled = enabled;
        this.updateButtonEnabledState();
    }

    public boolean getButtonEnabled()
    {
        // Returns the button's actual state, not fButtonEnabled, so it is false while the panel is
        // disabled even if the flag is true.
        return fTheButton.isEnabled();
    }

    public void setLabelState(String message, String toolTipText)
    {
        fTheMessage.setText(message);
        fTheMessage.setToolTipText(toolTipText);
        // The wrapped text can change height, so the layout is revalidated and the panel
        // repainted.
        this.revalidate();
        this.repaint();
    }

    public String getLabelText()
    {
        return fTheMessage.getText();
    }
}
