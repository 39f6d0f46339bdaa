/*
 * Builds and drives the Swing form for one additional-software entry: name and license fields, a
 * stack of per-platform download rows, and a close strip on the right. The constructor lays out
 * the components, loads the SoftwareData into them and only then attaches the field listeners.
 * Field edits write back into the SoftwareData, re-mark incompleteness errors and ask the parent
 * section to recheck duplicate names. Adding or removing a download row updates the data, the
 * add-platform link and every row's remove button.
 */
package com.mathworks.toolbox_packaging.widgets.AdditionalSoftware;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.deployment.widgets.WatermarkedMJTextField;
import com.mathworks.deployment.widgets.validation.ASCIINameFormatRule;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SoftwarePanel {

    private MJPanel fPanel;
    private final SoftwareData fData;
    private AdditionalSoftwareSection fParent;
    private WatermarkedMJTextField fNameField;
    private WatermarkedMJTextField fLicenseField;
    private HyperlinkMJLabel fAddNewDownloadPlatform;
    private List<DownloadPanel> fDownloadPanels;
    private MJPanel fDownloadArea;
    private AdditionalSoftwareChangeListener fListener;

    SoftwarePanel(AdditionalSoftwareSection parent, SoftwareData data,
                  AdditionalSoftwareChangeListener listener) {
        fParent = parent;
        fData = data;
        fListener = listener;
        fDownloadPanels = new ArrayList<>();
        initializePanels();
        loadDataIntoPanels();
        addFieldListeners();
    }

    /**
     * Collects the display names of the platforms held by every other row. When at least one
     * exists, ALL is also added, because ALL cannot sit beside another record. A lone row gets an
     * empty list.
     */
    public List<String> getUsedPlatformSelections(DownloadPanel panel) {
        List<String> usedPlatformSelections = new ArrayList<>();
        for (DownloadPanel downloadPanel : fDownloadPanels) {
            if (!downloadPanel.equals(panel)) {
                usedPlatformSelections.add(downloadPanel.getInfo().getPlatformSelection().getDisplayName());
            }
        }
        if (!usedPlatformSelections.isEmpty()) {
            usedPlatformSelections.add(PlatformSelection.ALL.getDisplayName());
        }
        return usedPlatformSelections;
    }

    private void initializePanels() {
        fPanel = new MJPanel();
        fPanel.setName("additional.sw.entry.panel");
        fPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        fPanel.setBackground(ResourceUtils.APP_BACKGROUND);
        // Column 2 holds the name and license fields in rows 2 and 4. Column 4 holds the
        // separator, column 6 the download area and column 8 the close strip, each spanning as the
        // constraints below set.
        fPanel.setLayout(new FormLayout("5dlu, fill:153dlu:none, 3dlu, 1dlu, "
            + " 3dlu, fill:d:none, 2dlu, fill:pref:grow",
            "5dlu, fill:d:none, fill:2dlu, fill:d:none, fill:0dlu:grow, 5dlu"));
        fNameField = new WatermarkedMJTextField(ToolboxPackagingResourceUtils.getString("additional.sw.name.hint"),
            "additional.sw.name.field");
        fLicenseField = new WatermarkedMJTextField(ToolboxPackagingResourceUtils.getString("additional.sw.license.hint"),
            "additional.sw.license.field");
        fNameField.addValidator(new ASCIINameFormatRule());
        // Releasing the mouse on this link creates a new record and row for the next free
        // platform.
        fAddNewDownloadPlatform = new HyperlinkMJLabel(
            ToolboxPackagingResourceUtils.getString("additional.sw.add.platform"),
            new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    super.mouseReleased(e);
                    addDownloadData();
                }
            }, "additional.sw.add.download.url");
        CellConstraints cc = new CellConstraints();
        // vertical separator
        fPanel.add(new JSeparator(SwingConstants.VERTICAL), cc.xywh(4, 1, 1, 6));
        MJPanel downloadPanel = new MJPanel();
        downloadPanel.setOpaque(false);
        // Row 1 holds the stacked download rows and row 3 the add-platform link, so the link stays
        // below the rows as they grow.
        downloadPanel.setLayout(new FormLayout("fill:pref:none","top:d:none, 2dlu, top:d:none"));
        fPanel.add(downloadPanel, cc.xywh(6, 2, 1, 4));
        MJPanel addPlatformPanel = new MJPanel(new FormLayout("left:pref:none","top:d:none"));
        addPlatformPanel.add(fAddNewDownloadPlatform, cc.xy(1, 1));
        addPlatformPanel.setOpaque(false);
        downloadPanel.add(addPlatformPanel, cc.xy(1, 3));
        fDownloadArea = new MJPanel();
        fDownloadArea.setOpaque(false);
        downloadPanel.add(fDownloadArea, cc.xy(1, 1));
        fDownloadArea.setLayout(new BoxLayout(fDownloadArea, BoxLayout.Y_AXIS));
        fPanel.add(fNameField, cc.xy(2, 2));
        fPanel.add(fLicenseField, cc.xy(2, 4));
        MJPanel closeButton = new MJPanel();
        closeButton.setBorder(null);
        MJLabel deleteIcon = new MJLabel(ResourceUtils.DELETE_SERVER_CONFIG);
        deleteIcon.setName("additional.sw.entry.remove");
        closeButton.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.lightGray));
        closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        closeButton.setLayout(new FormLayout("2dlu, fill:pref:grow, 2dlu",
            "2dlu, center:d:grow, 2dlu"));
        fPanel.add(closeButton, cc.xywh(8, 1, 1, 6));
        closeButton.add(deleteIcon, cc.xy(2, 2));
        // A click on the strip asks the parent section to remove this whole entry.
        closeButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                callBackForCloseButton();
            }
        });
        closeButton.setOpaque(true);
        closeButton.setBackground(ResourceUtils.APP_BACKGROUND);
        // This second listener only changes the background for hover and press feedback; the click
        // itself is handled by the listener above.
        closeButton.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
                closeButton.setBackground(ResourceUtils.APP_BACKGROUND);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                closeButton.setBackground(Color.LIGHT_GRAY);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                closeButton.setBackground(ResourceUtils.APP_BACKGROUND);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                closeButton.setBackground(Color.WHITE);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });

    }

    private void loadDataIntoPanels() {
        fNameField.setText(fData.getName());
        fLicenseField.setText(fData.getLicenseURL());
        createPanelsFromDownloadData();
    }

    /**
     * Makes one row per existing record. With no records, it creates a record for the first free
     * platform, which is ALL for an empty list, so the form always shows at least one row.
     */
    private void createPanelsFromDownloadData() {
        for (DownloadData downloadData : fData.getDownloadData()) {
            addDownloadData(downloadData);
        }
        if (fData.getDownloadData().isEmpty()) {
            addDownloadData();
        }
    }

    private void addFieldListeners() {
        // Each edit stores the field's actual text in the data, and the setter fires dataChanged.
        fNameField.addGranularChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                fData.setName(fNameField.getActualText());
            }
        });
        // Each broad change starts a new thread to run updateInstallationMap away from the calling
        // thread.
        fNameField.addBroadChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fListener.updateInstallationMap();
                    }
                });
                thread.start();

            }
        });

        fLicenseField.addGranularChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                fData.setLicenseURL(fLicenseField.getActualText());
            }
        });
        // Both text fields re-mark incompleteness on every edit; download URL fields are wired the
        // same way as each row is added.
        addPartiallyIncompleteErrorChangeListener(fNameField);
        addPartiallyIncompleteErrorChangeListener(fLicenseField);
        // Any name edit may create or clear a clash with another entry, so the parent rechecks all
        // names.
        fNameField.addGranularChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                fParent.checkForDuplicateSoftwareNames();
            }
        });

    }

    private void addPartiallyIncompleteErrorChangeListener(WatermarkedMJTextField field) {
        field.addGranularChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                determinePartialIncompletenessState();
            }
        });
    }

    private void callBackForCloseButton() {
        fParent.removeSoftwareEntry(this);
    }

    // Getters and Setters
    public MJPanel getEntryComponent() {
        return fPanel;
    }

    /**
     * Creates a record for the first platform the data still allows, checked in enum order ALL,
     * WIN, MAC, LINUX, and then builds its row.
     */
    private void addDownloadData() {
        addDownloadData(fData.addDownloadInfo(getNextAvailablePlatform()));
    }

    public SoftwareData getData() {
        return fData;
    }

    public void dispose() {
    }

    /**
     * Returns null when no platform is free, which is what areAllPlatformsCovered tests for.
     */
    private PlatformSelection getNextAvailablePlatform() {
        for (PlatformSelection check : PlatformSelection.values()) {
            if (fData.isPlatformSelectionAvailable(check)) {
                return check;
            }
        }
        return null;
    }

    public void changeInSelectedPlatforms() {
        // Hides the add link once no platform is left to claim.
        fAddNewDownloadPlatform.setVisible(!areAllPlatformsCovered());
    }

    private boolean areAllPlatformsCovered() {
        return (getNextAvailablePlatform() == null);
    }

    /**
     * Adds a row component to the vertical stack, then repaints and revalidates so the new row is
     * laid out.
     */
    public void addDownloadPanelToUI(MJPanel panel) {
        fDownloadArea.add(panel);
        fDownloadArea.repaint();
        fDownloadArea.revalidate();
    }

    /**
     * Registers the row and rechecks errors, then wires its URL field into the incompleteness
     * check. The add link and the remove buttons are refreshed last, because both depend on the
     * now larger record list.
     */
    private void addDownloadData(DownloadData downloadData) {
        DownloadPanel downloadPanel = new DownloadPanel(this, downloadData);
        fDownloadPanels.add(downloadPanel);
        fPanel.repaint();
        checkForErrors();
        addPartiallyIncompleteErrorChangeListener(downloadPanel.getDownloadURLField());
        changeInSelectedPlatforms();
        setDownloadDataRemovable();
    }

    private void checkForErrors() {
        determinePartialIncompletenessState();
        // since one entry is added, we should check for errors including all
        // items. Any error that is already existing may be carried again.
        fParent.checkForDuplicateSoftwareNames();
    }

    /**
     * Takes the row out of the UI and its record out of the data. Because SoftwareData.remove does
     * not notify, dataChanged is fired here. The link, the remove buttons and the error marks are
     * then refreshed for the shorter list.
     */
    public void removeDownloadData(DownloadPanel panel) {
        removeDownloadPanelFromSoftwareEntryPanel(panel);
        fData.remove(panel.getInfo());
        fListener.dataChanged();
        changeInSelectedPlatforms();
        setDownloadDataRemovable();
        determinePartialIncompletenessState();
    }

    private void removeDownloadPanelFromSoftwareEntryPanel(DownloadPanel downloadPanel) {
        fDownloadPanels.remove(downloadPanel);
        // remove the panel object from UI
        fDownloadArea.remove(downloadPanel.getComponent());
        fDownloadArea.repaint();
        fDownloadArea.revalidate();
    }

    private void setDownloadDataRemovable() {
        // Remove buttons show only with more than one record, so the last row cannot be removed.
        // For example, two records show them, and after removing one the count of 1 hides them.
        boolean removable = fData.getDownloadData().size() > 1;
        for (DownloadPanel panel : fDownloadPanels) {
            panel.setRemoveButtonVisibility(removable);
        }
    }

    /**
     * Name and license are flagged when the entry is partial and that field is empty. URL fields
     * are flagged only when no URL at all is filled, so an empty extra row beside a filled one
     * stays unflagged. For example, name "x", empty license and one filled URL flags only the
     * license field.
     */
    private void determinePartialIncompletenessState() {
        boolean isPartiallyIncomplete = fData.isPartiallyIncomplete();
        boolean hasNonemptyDownloadURL = fData.hasNonemptyDownloadURL();

        setPartiallyIncompleteErrorStateOnField(isPartiallyIncomplete, fNameField);
        setPartiallyIncompleteErrorStateOnField(isPartiallyIncomplete, fLicenseField);

        for (DownloadPanel panel : fDownloadPanels) {
            setPartiallyIncompleteErrorStateOnField(!hasNonemptyDownloadURL && isPartiallyIncomplete,
                panel.getDownloadURLField());
        }
    }

    /**
     * The error is set only when the entry is partial and this field is empty; otherwise any
     * earlier incompleteness error is cleared.
     */
    private void setPartiallyIncompleteErrorStateOnField(boolean isPartiallyIncomplete,
                                                         WatermarkedMJTextField watermarkedMJTextField) {
        String errorTooltip = ToolboxPackagingResourceUtils.getString("additional.sw.incomplete.tooltip");
        watermarkedMJTextField
            .setErrorState((isPartiallyIncomplete && watermarkedMJTextField.isEmpty()),
                errorTooltip);
    }

    /**
     * Function to set the duplicate error state and its tooltip accordingly on
     * the name field.
     *
     * @param isDuplicate to check if the name is duplicate or not.
     */
    public void setDuplicateNameErrorOnNameField(boolean isDuplicate) {
        String errorTooltip = ToolboxPackagingResourceUtils.getString("additional.sw.duplicate.tooltip");

        fNameField.setErrorState(isDuplicate, errorTooltip);
    }

    /**
     * Function to check if the given SoftwarePanel has a duplicate name with
     * that of the SoftwarePanel on which the function is being called.
     *
     * @param otherPanel the SoftwarePanel to be checked for duplicate name.
     *
     * @return boolean to indicate whether or not duplicates name was found
     */
    public boolean checkIfDuplicate(SoftwarePanel otherPanel) {
        // Names are compared ignoring case, so "Foo" and "foo" count as duplicates, and an empty
        // name in the other panel never counts.
        return !(otherPanel.getName().isEmpty()) && !(otherPanel.equals(fNameField)) &&
            (fNameField.getActualText().equalsIgnoreCase(otherPanel.getName()));
    }

    public String getName() {
        // Reads the name from the text field rather than from SoftwareData.
        return fNameField.getActualText();
    }
}
