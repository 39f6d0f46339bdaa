/*
 * Shows the apps of a toolbox inside a titled panel that holds one of three contents at a time: a
 * no-apps label, a spinning busy indicator, or a list panel of ToolboxAppListRowWidget rows. Each
 * state setter first clears everything, then places its content in the centre cell of the main
 * panel and revalidates. setAppsList rebuilds the list from app data, skipping apps that are
 * neither selectable nor registered by default. It forwards each checkbox click to the registered
 * AppSelectionListeners with the app id and the new state. setAppSelected updates a row by id
 * without notifying those listeners.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.AbstractToolboxAppData;
import com.mathworks.util.StringUtils;
import com.mathworks.widgets.BusyAffordance;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;

public class ToolboxAppListWidget
{
    public static final String SUBCOMPONENT_PANEL_NAME_MAIN = "apps.list.panel.main";
    public static final String SUBCOMPONENT_PANEL_NAME_LIST = "apps.list.panel.list";
    public static final String SUBCOMPONENT_PANEL_NAME_NOAPPS = "apps.list.label.noapps";
    public static final String SUBCOMPONENT_PANEL_NAME_REFRESHING = "apps.list.label.refreshing";

    private static final String LAYOUT_APP_COLUMNS = "pref:grow";  // Just one column here
    private static final String LAYOUT_APP_ROW_BASE = "pref:grow"; // No repeat for base
    /**
     * Each extra row spec carries its own leading comma, so the repeats join into one valid
     * comma-separated list.
     */
    private static final String LAYOUT_APP_ROW_REPEAT = String.format(", %s", LAYOUT_APP_ROW_BASE);

    /**
     * Shared by every instance; each xy call resets the cell position just before the constraints
     * are used.
     */
    private static CellConstraints sCC = new CellConstraints();

    private MJPanel fMainPanel;
    private MJPanel fAppsListPanel;
    private LinkedList<ToolboxAppListRowWidget> fAppListRowWidgets = new LinkedList<>();
    private BusyAffordance fRefreshingBusy;
    private MJLabel fNoAppsLabel;
    /**
     * Notified in the order they were added; the same listener added twice is called twice.
     */
    private LinkedList<AppSelectionListener> fAppSelectionListeners = new LinkedList<AppSelectionListener>();

    public interface AppSelectionListener
    {
        public abstract void appSelectionChanged(String fileId, boolean selected);
    }


    public ToolboxAppListWidget()
    {
        fMainPanel = new MJPanel();
        fMainPanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        fMainPanel.setName(SUBCOMPONENT_PANEL_NAME_MAIN);
        fMainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                                                              ToolboxPackagingResourceUtils.getString("details.apps")));

        fAppsListPanel = new MJPanel();
        fAppsListPanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        fAppsListPanel.setName(SUBCOMPONENT_PANEL_NAME_LIST);
        fAppsListPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));

        fNoAppsLabel = new MJLabel(ToolboxPackagingResourceUtils.getString("packaging.noapps"));
        fNoAppsLabel.setName(SUBCOMPONENT_PANEL_NAME_NOAPPS);
        fNoAppsLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        fRefreshingBusy = new BusyAffordance(BusyAffordance.AffordanceSize.SIZE_16x16_SCALED);
        fRefreshingBusy.getComponent().setName(SUBCOMPONENT_PANEL_NAME_REFRESHING);
        fRefreshingBusy.getComponent().setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        // Three columns and three rows with 2dlu padding; every state puts its single component in
        // cell (2,2).
        fMainPanel.setLayout(new FormLayout("2dlu, fill:pref:grow, 2dlu", "2dlu, top:pref:grow, 2dlu"));

        setNoAppsState();
    }

    public Component accessComponent()
    {
        return fMainPanel;
    }

    /**
     * Like the other state setters, this revalidates and repaints, so no old rows stay on screen.
     */
    public void setNoAppsState()
    {
        clearAllData();
        fMainPanel.add(fNoAppsLabel, sCC.xy(2,2));
        fMainPanel.revalidate();
        fMainPanel.repaint();
    }

    public void setRefreshingState()
    {
        clearAllData();
        // The animation keeps running until the next state change, where clearAllData stops it.
        fMainPanel.add(fRefreshingBusy.getComponent(), sCC.xy(2,2));
        fRefreshingBusy.start();
        fMainPanel.revalidate();
        fMainPanel.repaint();
    }

    // Dynamically generate layout string with the correct number of rows
    private void applyLayoutForAppList(List<AbstractToolboxAppData> appsList)
    {
        String rowLayoutStr = LAYOUT_APP_ROW_BASE;

        int nDisplayableApps = getDisplayableAppCount(appsList);

        if(nDisplayableApps > 1)
        {
            // For three displayable apps the spec becomes "pref:grow, pref:grow, pref:grow", one
            // growing row per app; with zero or one app it stays a single row.
            rowLayoutStr += StringUtils.repeat(LAYOUT_APP_ROW_REPEAT, nDisplayableApps-1);
        }

        fAppsListPanel.setLayout(new FormLayout(LAYOUT_APP_COLUMNS, rowLayoutStr));
    }

    private void populateAppList(List<AbstractToolboxAppData> appsList)
    {
        // Rows are numbered only for displayed apps, so they fill exactly the rows that
        // applyLayoutForAppList created from the same count.
        int currentRow = 1;

        for(final AbstractToolboxAppData appData : appsList)
        {
            // Skip over any apps that are not displayable
            if(isAppDisplayable(appData))
            {
                ToolboxAppListRowWidget appRowWidget = new ToolboxAppListRowWidget(appData);
                appRowWidget.setSelectionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        AbstractButton buttonSource = (AbstractButton)e.getSource();
                        // Reports the checkbox state after the click; locked rows have a disabled
                        // checkbox, so user clicks on them never reach this listener.
                        fireAppSelectionListeners(appData.getId(), buttonSource.isSelected());
                    }
                });
                fAppListRowWidgets.add(appRowWidget);

                // Alternate row colors
                if((fAppListRowWidgets.size() & 1) == 0)
                {
                    // The count is taken after adding, so the first row (size 1) gets the fileset
                    // colour and the second (size 2) the inner background. Either choice replaces
                    // the colour the row set for itself.
                    appRowWidget.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
                }
                else
                {
                    appRowWidget.setBackground(ResourceUtils.FILESET_BACKGROUND);
                }

                fAppsListPanel.add(appRowWidget, sCC.xy(1, currentRow));
                currentRow++; // Move to next row to add next file listing
            }
        }
    }

    public void setAppsList(List<AbstractToolboxAppData> appsList)
    {
        // A null or empty list shows the no-apps label; a non-empty list in which no app is
        // displayable still shows the list panel, with no rows.
        if(null != appsList && !appsList.isEmpty())
        {
            clearAllData();
            // The layout is applied before populating because rows are added into numbered layout
            // rows that must already exist.
            applyLayoutForAppList(appsList);
            populateAppList(appsList);
            fMainPanel.add(fAppsListPanel, sCC.xy(2,2));
            fMainPanel.revalidate();
            fMainPanel.repaint();
        }
        else
        {
            setNoAppsState();
        }
    }

    public void setAppSelected(final String appId, boolean selected)
    {
        // An unknown id is ignored.
        ToolboxAppListRowWidget appRow = findAppRowWidget(appId);
        if(null != appRow)
        {
            appRow.setSelected(selected);
        }
    }

    public void addAppSelectionListener(AppSelectionListener listener)
    {
        fAppSelectionListeners.add(listener);
    }

    public void removeAppSelectionListener(AppSelectionListener listener)
    {
        fAppSelectionListeners.remove(listener);
    }

    private boolean isAppDisplayable(final AbstractToolboxAppData data)
    {
        // Apps that cannot be selected and are not registered by default are not shown in the list
        return (data.supportsSelectedRegistration() || (true == data.getDefaultRegistrationSelection()));
    }

    private int getDisplayableAppCount(final List<AbstractToolboxAppData> appsList)
    {
        int fileCount = 0;

        for(final AbstractToolboxAppData appData : appsList)
        {
            if(isAppDisplayable(appData))
            {
                fileCount++;
            }
        }

        return fileCount;
    }

    private void fireAppSelectionListeners(String fileId, boolean selected)
    {
        for(AppSelectionListener listener : fAppSelectionListeners)
        {
            listener.appSelectionChanged(fileId, selected);
        }
    }

    private ToolboxAppListRowWidget findAppRowWidget(final String appId)
    {
        for(ToolboxAppListRowWidget rowWidget : fAppListRowWidgets)
        {
            // Linear search; if two rows share an id the first one wins. A null appId matches
            // nothing, since row ids are never null.
            if(rowWidget.getId().equals(appId))
            {
                return rowWidget;
            }
        }

        return null;
    }

    private void clearAllData()
    {
        fMainPanel.removeAll();
        fAppsListPanel.removeAll();
        // Clearing the row list keeps findAppRowWidget and the colour alternation from seeing rows
        // of an earlier list.
        fAppListRowWidgets.clear();
        // Stopped on every transition, including into the refreshing state, which restarts it
        // after clearing.
        fRefreshingBusy.stop();
    }
}
