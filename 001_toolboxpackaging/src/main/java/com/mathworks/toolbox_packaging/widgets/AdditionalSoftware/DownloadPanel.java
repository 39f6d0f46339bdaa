/*
 * Builds one download row for an additional software entry: a platform combo box, a watermarked
 * URL field and a minus-icon label that removes the row. Edits go into the row's DownloadData,
 * which calls its change listener's dataChanged. Platform changes also notify the parent
 * SoftwarePanel through changeInSelectedPlatforms. The combo's renderer and its setSelectedIndex
 * both pass this row to the parent's getUsedPlatformSelections; they grey out the platforms
 * returned and refuse to select them.
 */
package com.mathworks.toolbox_packaging.widgets.AdditionalSoftware;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.deployment.DeploymentResourceUtils;
import com.mathworks.deployment.widgets.WatermarkedMJTextField;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Combo index i stands for PlatformSelection.values()[i], both when a choice is stored and when
 * one is checked, so the option order must match that enum's order.
 */
public class DownloadPanel {
    /**
     * Represents a download entry for a single platform.
     * Consists of the panel, platform combo box, URL text fields and button to remove it from the parent.
     */
    private WatermarkedMJTextField fDownloadURLField;
    private PlatformComboBox fPlatformSelector;
    private MJPanel fDownloadPanel;
    private SoftwarePanel fParent;
    private MJLabel fRemoveButton;

    /**
     * These strings are the combo items and are compared with the results of
     * getUsedPlatformSelections and getDisplayName, so they must equal the display names that
     * PlatformSelection reports.
     */
    public static final String sAllDisplay = "All Platforms";
    public static final String sWindowsDisplay = "Windows";
    public static final String sMacDisplay = "macOS";
    public static final String sLinuxDisplay = "Linux";

    private final DownloadData fInfo;

    DownloadPanel(SoftwarePanel parent, final DownloadData info){
        fDownloadURLField = new WatermarkedMJTextField(ToolboxPackagingResourceUtils.getString("additional.sw.download.hint"),"additional.sw.download.field");
        fParent = parent;

        // The order All, Windows, macOS, Linux is also the index mapping used by
        // setPlatformSelection.
        String[] comboBoxOptions = {sAllDisplay, sWindowsDisplay, sMacDisplay, sLinuxDisplay};
        fPlatformSelector = new PlatformComboBox(Arrays.asList(comboBoxOptions), fParent);
        // Goes through the overridden setSelectedIndex, so it is ignored if All Platforms is
        // already in use; setInfo sets the stored selection below.
        fPlatformSelector.setSelectedIndex(0);
        fPlatformSelector.setName("additional.sw.platform.combo");

        fDownloadPanel = new MJPanel();
        fDownloadPanel.setName("additional.sw.download.panel");
        fDownloadPanel.setOpaque(false);
        // Columns hold the combo, the 153dlu URL field and the centred remove button, separated by
        // 2dlu gaps, with a 2dlu row underneath.
        fDownloadPanel.setLayout(new FormLayout("fill:d:none, 2dlu, fill:153dlu:none, 2dlu, center:pref:none","center:pref:grow, 2dlu"));
        CellConstraints constraints = new CellConstraints();

        fDownloadPanel.add(fDownloadURLField, constraints.xy(3,1));
        fDownloadPanel.add(fPlatformSelector, constraints.xy(1, 1));

        fRemoveButton = new MJLabel(DeploymentResourceUtils.MINUS_ICON);
        fRemoveButton.setName("additional.sw.download.remove");
        fRemoveButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        MJPanel removeButtonPanel = new MJPanel();
        removeButtonPanel.setLayout(new BoxLayout(removeButtonPanel, BoxLayout.Y_AXIS));
        fDownloadPanel.add(removeButtonPanel,constraints.xy(5,1));
        // The parent places this row's panel in its own layout before the remove button is added
        // to its wrapper.
        fParent.addDownloadPanelToUI(fDownloadPanel);
        // The wrapper is sized to the icon so the button column stays as narrow as the icon.
        removeButtonPanel.setPreferredSize(fRemoveButton.getPreferredSize());
        removeButtonPanel.add(fRemoveButton);
        removeButtonPanel.setOpaque(false);

        // setInfo reads fInfo, so it must be assigned first.
        fInfo = info;
        setInfo();
        // Listeners are attached after setInfo, so loading stored values into the widgets neither
        // writes back into fInfo nor triggers changeInSelectedPlatforms.
        addListenerToField();
    }

    private void setInfo(){
        PlatformSelection selection = fInfo.getPlatformSelection();
        fPlatformSelector.setSelectedItem(selection.getDisplayName());
        fDownloadURLField.setText(fInfo.getDownloadURL());
    }

    private void addListenerToField(){
        fDownloadURLField.addGranularChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // Fires on each granular edit, so DownloadData's listener is notified on every
                // change rather than once per edit session.
                fInfo.setDownloadURL(fDownloadURLField.getActualText());
            }
        });

        fPlatformSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The index is stored as PlatformSelection.values()[index] before the parent is
                // notified.
                fInfo.setPlatformSelection(fPlatformSelector.getSelectedIndex());
                fParent.changeInSelectedPlatforms();
            }
        });

        fRemoveButton.addMouseListener(new MouseAdapter(){
           public void mouseReleased(final MouseEvent e) {
               super.mouseReleased(e);
               // Hands this row to the parent for removal.
               fParent.removeDownloadData(DownloadPanel.this);
           }
        });
    }

    public MJPanel getComponent(){
        return fDownloadPanel;
    }

    public DownloadData getInfo(){
        return fInfo;
    }

    public void setRemoveButtonVisibility(final boolean removeButtonVisibility){
        fRemoveButton.setVisible(removeButtonVisibility);
    }

    public WatermarkedMJTextField getDownloadURLField(){
        return fDownloadURLField;
    }

    // Disables platform combo boxes not currently available to the user
    // It provides the function of remembering which software panel the combo box works for.
    private class DisabledPlatformRenderer extends DefaultListCellRenderer{
        SoftwarePanel fSoftwarePanel;

        public DisabledPlatformRenderer(final SoftwarePanel softwarePanel){
            this.fSoftwarePanel = softwarePanel;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object item, int index, boolean isSelected, boolean cellHasFocus) {
            // Queried each time a cell is rendered, so the greyed items follow the parent's
            // current selections without extra notification.
            List<?> usedPlatformSelections = fSoftwarePanel.getUsedPlatformSelections(DownloadPanel.this);
            boolean enable;
            if(! usedPlatformSelections.contains(item)) {
                enable = true;
            } else {
                enable = false;
            }
            // Used items are never drawn as selected, even when highlighted.
            isSelected = isSelected && enable;
            super.getListCellRendererComponent(list, item, index, isSelected, cellHasFocus);
            // Opaque only when selected, so unselected cells show the list background.
            setOpaque(isSelected);
            if(enable) {
                // Do nothing.
            } else {
                // Grey marks the option as unavailable, and PlatformComboBox.setSelectedIndex
                // blocks selecting it.
                setForeground(Color.GRAY);
            }
            return this;
        }
    }

    // Makes the combo box unable to be selected on the disabled items.
    private class PlatformComboBox extends MJComboBox{
        SoftwarePanel fSoftwarePanel;
        PlatformComboBox(List items, SoftwarePanel softwarePanel){
            super(items);
            fSoftwarePanel = softwarePanel;
            this.setRenderer(new DisabledPlatformRenderer(fSoftwarePanel));
        }

        @Override
        public void setSelectedIndex(final int index) {
            // Same query as the renderer, so what is greyed out and what is refused stay in step.
            List<?> usedPlatformSelections = fSoftwarePanel.getUsedPlatformSelections(DownloadPanel.this);
            String label = PlatformSelection.values()[index].getDisplayName();
            // A used platform is silently ignored; if Windows is in the used list,
            // setSelectedIndex(1) leaves the current selection unchanged.
            if(! usedPlatformSelections.contains(label)) {
                super.setSelectedIndex(index);
            }
        }
    }

}
