/*
 * Builds the titled additional-software panel and keeps its entry panels in step with a
 * DataListHandler, which owns the data and the configuration parameters. Entries are added from
 * the project or by the add link, and they are removed one at a time or all at once. Each change
 * updates a vertical content area in which entries are separated by fixed 10-pixel gaps. The
 * handler reports installation map regeneration through installationMapGenerated, which moves the
 * work onto the event dispatch thread and creates the hyperlink notification the first time it is
 * needed. The constructor and removeSoftwareEntry recompute the duplicate-name error on every
 * entry.
 */
package com.mathworks.toolbox_packaging.widgets.AdditionalSoftware;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJEditorPane;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.util.Matlab;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Widget for allowing the user to specify additional software that their toolbox depends on.
 */
public class AdditionalSoftwareSection implements InstallationMapListener{
    private MJPanel fComponent;
    /**
     * Vertical box of entry components with a rigid gap between each pair;
     * removeSoftwarePanelFromWidget depends on that alternating layout.
     */
    private MJPanel fContentArea;
    /**
     * Stays null until a map is first reported as generated; later reports only update its text
     * and visibility.
     */
    private MJEditorPane fInstallMapNotification;
    /**
     * Kept in the same order as the entries in fContentArea; removeSoftwarePanelFromWidget reads
     * its size before the removed panel is taken out of it.
     */
    private List<SoftwarePanel> fAdditionalSoftwareEntryList;
    private DataListHandler fDataHandler;

    /**
     * Creates the widget for specifying additional software dependencies
     * during packaging.
     * @param configuration Toolbox configuration specifying the additional software.
     */
    public AdditionalSoftwareSection(final Configuration configuration) {
        this.fDataHandler = new DataListHandler(configuration);
        this.fAdditionalSoftwareEntryList = new ArrayList<>();
        this.fDataHandler.setInstallationMapListener(this);

        // Must run before loadDataFromProject, because adding panels writes into fContentArea,
        // which is created here, and the notification reads fComponent's font.
        initializePanels();
        loadDataFromProject();
        // Flags clashing names among the entries just loaded from the project.
        checkForDuplicateSoftwareNames();
    }

    private void initializePanels(){
        fComponent = new MJPanel();
        fComponent.setName("additional.sw.panel");
        fComponent.setBorder(BorderFactory.createTitledBorder(ToolboxPackagingResourceUtils.getString("additional.sw.title")));
        fComponent.setOpaque(false);

        // Columns are a 2dlu margin, a growing fill column, a right-aligned column and another
        // margin; rows 2, 4, 6 and 8 hold the description, the entry list, the add link and the
        // installation map notification.
        fComponent.setLayout(new FormLayout("2dlu, fill:d:grow, right:d:none, 2dlu","2dlu, " +
                "pref:grow, 5dlu," +
                " fill:pref:grow, 4dlu, " +
                "pref:grow, 2dlu, p:grow, " +
                "2dlu"));
        final CellConstraints cellConstraints = new CellConstraints();

        final MJPanel descriptionPanel = new MJPanel();
        descriptionPanel.setLayout(new FormLayout("left:pref:none, 2dlu, left:pref:none","pref:none"));
        descriptionPanel.add(new MJLabel(ToolboxPackagingResourceUtils.getString("additional.sw.description")), cellConstraints.xy(1,1));
        descriptionPanel.add(getCSHButton(),cellConstraints.xy(3,1));
        descriptionPanel.setOpaque(false);
        // Spans columns 2 and 3 so the description and help button use the full width.
        fComponent.add(descriptionPanel, cellConstraints.xyw(2,2,2));

        final HyperlinkMJLabel newSoftwareEntryButton = new HyperlinkMJLabel(ToolboxPackagingResourceUtils.getString("additional.sw.add.software"));
        newSoftwareEntryButton.setName("additional.sw.entry.add");
        newSoftwareEntryButton.setEnabled(true);
        newSoftwareEntryButton.addClickEvent(new MouseAdapter(){
           public void mouseReleased(final MouseEvent e) {
               super.mouseReleased(e);
               addSoftwareEntry();
           }
        });
        // Column 3 is right-aligned, so the add link sits at the right edge under the list.
        fComponent.add(newSoftwareEntryButton,cellConstraints.xy(3,6));

        fContentArea = new MJPanel();
        fContentArea.setOpaque(false);
        fContentArea.setName("addtional.sw.content.panel");
        fContentArea.setLayout(new BoxLayout(fContentArea, BoxLayout.Y_AXIS));

        //Add any loaded software panels to the widget
        for(SoftwarePanel panel : fAdditionalSoftwareEntryList) {
            addSoftwarePanelToWidget(panel.getEntryComponent());
        }

        fComponent.add(fContentArea, cellConstraints.xyw(2,4,2));
    }

    private MJButton getCSHButton() {
        // Help map file under the documentation root, used to resolve the context-sensitive help
        // topic opened when the button is clicked.
        final String mapfileLoc = MLHelpServices.getDocRoot()
                + File.separator + "matlab" + File.separator + "helptargets.map";
        final MJButton button = new MJButton(ResourceUtils
                .getScaledHelpIcon()) {
            @Override
            public String getUIClassID() {
                return "Project.FormatButtonUI";
            }
        };

        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                    MLHelpServices.cshDisplayTopic(this, mapfileLoc, "mtlbx_installinstruct");
            }
        });
        return button;
    }

    private void addSoftwarePanelToWidget(Component additionalSoftwareEntry){
        // A gap is added only when something comes before the new entry, so gaps lie strictly
        // between entries; three entries give E, gap, E, gap, E.
        if(fContentArea.getComponentCount() > 0){
            fContentArea.add(Box.createRigidArea(new Dimension(0, 10)));
        }
        fContentArea.add(additionalSoftwareEntry);
    }

    private void removeSoftwarePanelFromWidget(Component additionalSoftwareEntry) {
        int entryIndex = 0;
        int nComponents = fContentArea.getComponentCount();
        // Finds the entry's index in the alternating entry/gap sequence; if the entry is absent,
        // the index stays 0.
        for(int i = 0; i < nComponents; i++) {
            if(fContentArea.getComponent(i) == additionalSoftwareEntry) {
                entryIndex = i;
            }
        }
        // Any entry after the first drops the gap above it; removing E1 from E0, gap, E1, gap, E2
        // removes index 1 and then E1, which leaves E0, gap, E2.
        if(entryIndex > 0) {
            fContentArea.remove(entryIndex-1);
        }
        // Special case - the first element in the list has a gap under it
        else if(fAdditionalSoftwareEntryList.size() > 1) {
            // The caller has not yet taken the panel out of fAdditionalSoftwareEntryList, so a
            // size above 1 means another entry, and therefore a gap at index 1, follows.
            fContentArea.remove(entryIndex+1);
        }
        // Removed by reference last, because removing the gap shifts the indices but not the
        // reference.
        fContentArea.remove(additionalSoftwareEntry);
    }

    private void createInstallationMapNotification(){
        fInstallMapNotification = new MJEditorPane();
        HTMLEditorKit htmlEditorKit = new HTMLEditorKit();
        fInstallMapNotification.setEditorKit(htmlEditorKit);
        StyleSheet styleSheet = htmlEditorKit.getStyleSheet();
        // Link colours for the normal and hover states of the path link.
        styleSheet.addRule("a {color: rgb(32, 82, 135);}");
        styleSheet.addRule("a:hover {color: rgb(252, 0, 55);}");
        fInstallMapNotification.setEditable(false);
        Font font = fComponent.getFont();
        fInstallMapNotification.setFont(font);
        // Wrapping lets long path text fit the width set in setInstallationMapNotificationContent.
        fInstallMapNotification.setWrapping(true);
        fInstallMapNotification.setOpaque(false);
        fInstallMapNotification.setName("additional.sw.install.map.notification");
        setInstallationMapNotificationContent();
        fInstallMapNotification.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // This call may start a background regeneration when the recorded map file is
                    // missing, and the returned path is then opened in the MATLAB editor.
                    final String installationMapToOpen = fDataHandler.getInstallationMapToOpen();
                    // Single quotes are doubled so the path stays one MATLAB string literal
                    Matlab.runCommand("edit('" + installationMapToOpen.replace("'", "''") + "')");
                }
            }
        });
        CellConstraints cellConstraints = new CellConstraints();
        // Row 8 of fComponent's layout, spanning both content columns.
        fComponent.add(fInstallMapNotification,cellConstraints.xyw(2, 8, 2));
    }

    private void setInstallationMapNotificationContent(){
        final String installMapPathToDisplay = fDataHandler.getInstallMapPathToDisplay();
        // The href is empty because activation is handled by the listener, which opens the
        // handler's path instead of following the link.
        final String hyperLink = "<a href=\"\">" +installMapPathToDisplay+"</a>";
        fInstallMapNotification.setText(MessageFormat.format(
                ToolboxPackagingResourceUtils.getString("additional.sw.install.map.generated"),hyperLink));
        // Setting a width with unbounded height first makes the wrapping pane compute its
        // preferred height for that width; the preferred size is then fixed at the content area's
        // width and that height.
        fInstallMapNotification.setSize(new Dimension((int)fContentArea.getPreferredSize().getWidth(), Integer.MAX_VALUE));
        fInstallMapNotification.setPreferredSize(new Dimension((int)fContentArea.getPreferredSize().getWidth(),
                (int)fInstallMapNotification.getPreferredSize().getHeight()));
    }

    public MJPanel getComponent() {
        return fComponent;
    }

    /**
     * The handler appends a blank SoftwareData, which reaches the configuration only when
     * updateStringLists no longer sees it as empty.
     */
    private void addSoftwareEntry(){
        SoftwareData newData = fDataHandler.createSoftwareData();
        addPanelForSoftwareData(newData);
    }

    /**
     * Removes the data first, which rewrites the configuration lists and starts map regeneration.
     * It then removes the component and its gap, drops and disposes the panel, and reruns the
     * duplicate check on the entries that remain.
     */
    public void removeSoftwareEntry(SoftwarePanel softwarePanel){
        SoftwareData data = softwarePanel.getData();
        fDataHandler.removeSoftwareData(data);

        Component panel = softwarePanel.getEntryComponent();
        // Must run before the list removal below, because it uses the list size to decide whether
        // a gap follows the first entry.
        removeSoftwarePanelFromWidget(panel);
        fAdditionalSoftwareEntryList.remove(softwarePanel);
        softwarePanel.dispose();
        fContentArea.revalidate();

        checkForDuplicateSoftwareNames();
    }

    private void addPanelForSoftwareData(SoftwareData data){
        SoftwarePanel panel = new SoftwarePanel(this, data, fDataHandler);
        fAdditionalSoftwareEntryList.add(panel);
        addSoftwarePanelToWidget(panel.getEntryComponent());
        fContentArea.repaint();
        // Revalidation lays out the box again with the new child.
        fContentArea.revalidate();
    }

    public void loadDataFromProject() {
        // Replaces the handler's list with entries read from the configuration, then adds one
        // panel for each entry in stored order.
        fDataHandler.loadProjectData();
        for(SoftwareData softwareData : fDataHandler.getSoftwareData()) {
            addPanelForSoftwareData(softwareData);
        }
        // Shows the notification when the configuration already records a map path, without
        // regenerating the map.
        installationMapGenerated(fDataHandler.needsInstallationMap());
    }

    /**
     * Generate and show or hide the notification that an installation map has been generated
     */
    @Override
    public void installationMapGenerated(final boolean wasGenerated) {
        // DataListHandler calls this from its background generation thread, so the Swing changes
        // are deferred to the event dispatch thread.
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                // Created only on the first positive report; a negative report before that leaves
                // nothing to hide.
                if(wasGenerated && fInstallMapNotification == null){
                    createInstallationMapNotification();
                }
                if(fInstallMapNotification != null){
                    // Refreshes the link text because the recorded path may have changed since the
                    // last report.
                    setInstallationMapNotificationContent();
                    fInstallMapNotification.setVisible(wasGenerated);
                }
            }
        });
    }

    /**
     * Restores the state of the widget so that no additional software data is specified
     * and all child panels representing additional software have been removed. This method
     * is called when the user elects to restore defaults.
     */
    public void restoreDefaultState(){
        // Clears entries and gaps in one step, so no gap bookkeeping is needed.
        fContentArea.removeAll();
        fAdditionalSoftwareEntryList.clear();
        // Blanks the installation map parameter and writes empty string lists to the
        // configuration.
        fDataHandler.removeDataAndInstallMap();
        if(fInstallMapNotification != null){
            fInstallMapNotification.setVisible(false);
        }
    }

    /**
     * Compares every pair of entries, so the cost grows with the square of the count; each entry
     * is flagged if checkIfDuplicate matches it against any other entry, and cleared otherwise.
     */
    public void checkForDuplicateSoftwareNames() {
        for (final SoftwarePanel softwarePanel : fAdditionalSoftwareEntryList) {
            boolean softwareNameWasDuplicate = false;
            for (final SoftwarePanel otherPanel : fAdditionalSoftwareEntryList) {
                if (!softwarePanel.equals(otherPanel) && softwarePanel.checkIfDuplicate(otherPanel)) {
                    softwareNameWasDuplicate = true;
                    break;
                }
            }
            // Set on every pass, true or false, so an entry that no longer clashes loses its old
            // error; if the first and third of three entries match, both are flagged and the
            // second is cleared.
            softwarePanel.setDuplicateNameErrorOnNameField(softwareNameWasDuplicate);
        }
    }
}
