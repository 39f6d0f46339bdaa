package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.appmanagement.AppManagementApiBuilder;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.util.ResolutionUtils;
import com.mathworks.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

/**
 * A widget that represents the .mlappinstall files that are currently to be
 * packaged in a toolbox.
 */
@SuppressWarnings("serial")
public class AppsWidget extends AbstractParamWidget<List<File>> {

    /**
     * Outer titled panel; it holds either the inner app grid or the "no apps" label, never both.
     */
    private MJPanel fMainAppsPanel;
    private MJPanel fAppInnerPanel;
    /**
     * Replaced by whatever list setData receives, so it can change identity at any time.
     */
    private List<File> fAppsList = new LinkedList<File>();
    private List<MJPanel> fAppPanels;
    private CellConstraints fAppsConstraints;
    private MJLabel fNoAppsFound;

    /**
     * Constructs a widget based on the selected configuration parameter.
     *
     * @param configuration the current configuration being loaded for a package
     * file goal
     * @param key the parameter containing the .mlappinstall files currently
     * associated with this package file
     */
    public AppsWidget(final Configuration configuration, final String key) {
        fAppInnerPanel = new MJPanel();
        fMainAppsPanel = new MJPanel();
        fAppPanels = new LinkedList<MJPanel>();
        fMainAppsPanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        fMainAppsPanel.setName("apps.main.panel");
        fAppInnerPanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        fAppInnerPanel.setName("apps.inner.panel");

        fMainAppsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), ToolboxPackagingResourceUtils.getString("details.apps")));

        fNoAppsFound = new MJLabel(ToolboxPackagingResourceUtils.getString("packaging.noapps")); //$NON-NLS-1$
        fNoAppsFound.setName("apps.not.found");
        fNoAppsFound.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        fMainAppsPanel.setLayout(new FormLayout("5dlu, fill:d:grow, 5dlu", "2dlu, " + //$NON-NLS-1$ //$NON-NLS-2$
                "top:d:grow, 4dlu")); //$NON-NLS-1$
        fAppsConstraints = new CellConstraints();
        /*
         * Initially, the panel will have the inner apps panel
         * with the app panels inside. After the analysis of the apps
         * is complete, either the no apps found label or the app panels
         * will be displayed.
         */
        addInnerAppsPane();
        // Runs after addInnerAppsPane, so the panel already has content and the file analysis then
        // picks the grid or the label.
        updateWithFileAnalysisServiceOutput(configuration.<File>getParamAsFileList(key));
    }

    /**
     * Adds the label when there are no packaged/unpackaged apps found.
     */
    public void addNoAppsFoundLabel() {
        // Clears whatever was in cell (2, 2) so the label replaces the inner panel instead of
        // stacking on it.
        fMainAppsPanel.removeAll();
        fMainAppsPanel.add(fNoAppsFound, fAppsConstraints.xy(2, 2));
        fMainAppsPanel.revalidate();
        fMainAppsPanel.repaint();
    }

    /**
     * Adds the inner apps pane when the apps are found.
     */
    public void addInnerAppsPane() {
        // Clears cell (2, 2) so the inner panel replaces the label.
        fMainAppsPanel.removeAll();
        fMainAppsPanel.add(fAppInnerPanel, fAppsConstraints.xy(2, 2));
    }

    /**
     * Refreshes the app pane if an app is added/deleted after the initial
     * loading.
     */
    private void refreshAppPanel() {
        final String columnUnit = ", 70dlu, 2dlu"; //$NON-NLS-1$
        final String firstColumnSpec = "2dlu"; //$NON-NLS-1$
        final String rowUnit = ", 5dlu, top:pref:grow"; //$NON-NLS-1$
        final String firstRowSpec = "top:pref:grow"; //$NON-NLS-1$

        String columnSpecs;
        // Caps the grid at five columns. For example, 7 apps give "2dlu" plus five ", 70dlu, 2dlu"
        // units, which is 11 columns.
        if (fAppsList.size() > 5) {
            columnSpecs = firstColumnSpec + StringUtils.repeat(columnUnit, 5);
        } else {
            columnSpecs = firstColumnSpec + StringUtils.repeat(columnUnit, fAppsList.size());
        }
        // Adds one extra row (a 5dlu gap plus a content row) for each full group of five. For
        // example, 7 apps give 7 / 5 = 1, so there are 3 rows.
        final String rowSpecs = firstRowSpec + StringUtils.repeat(rowUnit, fAppsList.size() / 5);

        fAppInnerPanel.setLayout(new FormLayout(columnSpecs, rowSpecs));
        // App cells sit at the even columns 2 to 10 and the odd rows 1, 3, 5 and so on, between
        // the spacer columns and gap rows.
        int x = 2;
        int y = 1;
        final CellConstraints constraints = new CellConstraints();
        for (final MJPanel appPanel : fAppPanels) {
            fAppInnerPanel.add(appPanel, constraints.xy(x, y));
            x += 2;
            // display 5 apps per row
            if (x > 10) {
                x = 2;
                y += 2;
            }
        }
        fAppInnerPanel.revalidate();
        fAppInnerPanel.repaint();
        // addInnerAppsPane also calls removeAll, so this call is redundant but harmless.
        fMainAppsPanel.removeAll();
        addInnerAppsPane();
    }

    /**
     * The data for the widget comes from the file analysis output.
     * 
     * @param unpackagedApps the output from the file analysis (All the
     * .mlappinstall files in the project)
     */
    public void updateWithFileAnalysisServiceOutput(final List<File> unpackagedApps) {
        // Resets the list, the panels and the data, and notifies listeners before the rebuild, so
        // stale entries never survive.
        clearOutData();
        if (unpackagedApps.isEmpty()) {
            addNoAppsFoundLabel();
        } else {
            final String columnUnit = ", 70dlu, 2dlu"; //$NON-NLS-1$
            String columnSpecs = "2dlu"; //$NON-NLS-1$
            fAppPanels.clear();
            fAppsList.clear();
            // fAppsList is the fresh empty list set by clearOutData. Apps are added as they are
            // read and removed again if their metadata fails.
            for (final File app : unpackagedApps) {
                fAppsList.add(app);
                columnSpecs += columnUnit;
                final CellConstraints constraints = new CellConstraints();
                final MJLabel appIcon = new MJLabel();
                final MJLabel appLabel = new MJLabel();
                Image screenShot = null;
                try {
                    // The metadata is read twice per app, once for the name and once for the
                    // screenshot. Either call throwing drops the app.
                    appLabel.setText(AppManagementApiBuilder.getAppManagementApi().getAppMetadata(app.getAbsolutePath()).getName());
                    screenShot = AppManagementApiBuilder.getAppManagementApi().getAppMetadata(app.getAbsolutePath()).getScreenShot().getImage();
                } catch (Exception ex) {
                    // if no app metadata is available then it's not a valid app and will not be added.
                    fAppsList.remove(app);
                    continue;
                }
                MJPanel appPanel = null;
                if (screenShot != null) {
                    appPanel = new TranslucentPanel(true, appLabel.getText());
                    // Scales the screenshot to 100×50 at base resolution, adjusted by
                    // ResolutionUtils for high-DPI displays.
                    appIcon.setIcon(new ImageIcon(screenShot.getScaledInstance(ResolutionUtils.scaleSize(100),
                            ResolutionUtils.scaleSize(50), Image.SCALE_SMOOTH)));
                    appPanel.setLayout(new FormLayout("center:70dlu", "25dlu, 25dlu")); //$NON-NLS-1$ //$NON-NLS-2$
                    appPanel.add(appIcon, constraints.xywh(1, 1, 1, 2));
                    appPanel.setBackground(Color.WHITE);
                } else {
                    appPanel = new TranslucentPanel(false, appLabel.getText());
                    appPanel.setLayout(new FormLayout("center:70dlu", "25dlu, 25dlu")); //$NON-NLS-1$ //$NON-NLS-2$
                }
                
                fAppPanels.add(appPanel);
            }
            // Notifies listeners once, with only the apps whose metadata could be read.
            setData(fAppsList);
            // If every app failed, the list is empty and the label is shown instead of an empty
            // grid.
            if (fAppsList.isEmpty()) {
                addNoAppsFoundLabel();
            } else {
                refreshAppPanel();
            }
            fMainAppsPanel.revalidate();
            fMainAppsPanel.repaint();
        }
    }

    /**
     * Cleans up the UI and sets the data to nothing.
     */
    public void removeAllApps() {
        clearOutData();
        addNoAppsFoundLabel();

    }

    /**
     * Cleans up out data in widget.
     */
    public void clearOutData() {
        fAppPanels.clear();
        fAppsList.clear();
        fAppInnerPanel.removeAll();
        // setData swaps in a new list and fires listeners, so callers holding the old list from
        // getData no longer see updates.
        setData(new LinkedList<File>());
    }

    public void setEnabled(final boolean enabled) {
        fMainAppsPanel.setEnabled(enabled);
    }

    @Override
    public void setData(final List<File> data) {
        fAppsList = data;
        fireListeners();
    }

    @Override
    public List<File> getData() {
        return fAppsList;
    }

    @Override
    public Component getComponent() {
        return fMainAppsPanel;
    }

}
