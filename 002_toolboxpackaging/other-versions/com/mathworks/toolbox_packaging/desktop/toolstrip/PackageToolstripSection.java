/*
 * Builds a toolstrip section with one vertical split button for packaging the toolbox. Clicking
 * the button or choosing the first list item runs a plain build. Choosing the share item first
 * asks for confirmation, then runs the build with a monitor whose finished callback passes the
 * output file to FileExchangeUtils.postToolboxToFileExchange on a new thread. Every build first
 * offers to stop if file analysis is still running, then saves a dirty project and stops if the
 * save fails. enableAction turns the button on or off and swaps its tooltip to match.
 */
package com.mathworks.toolbox_packaging.desktop.toolstrip;

import com.mathworks.deployment.desktop.toolstrip.ProjectToolstripSection;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.api.DeploymentProcessMonitor;
import com.mathworks.project.api.SubProcessType;
import com.mathworks.project.impl.desktop.BuildAction;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import com.mathworks.toolbox_packaging.utils.FileExchangeUtils;
import com.mathworks.toolstrip.components.ButtonOrientation;
import com.mathworks.toolstrip.components.TSButton;
import com.mathworks.toolstrip.components.popups.ListActionEvent;
import com.mathworks.toolstrip.components.popups.ListActionListener;
import com.mathworks.toolstrip.components.popups.ListItem;
import com.mathworks.toolstrip.components.popups.ListStyle;
import com.mathworks.toolstrip.sections.FlowToolstripSection;
import com.mathworks.toolstrip.sections.ToolstripSections;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;

public class PackageToolstripSection extends FlowToolstripSection implements ProjectToolstripSection {

    /**
     * Assigned once in the constructor; enableAction changes only its enabled state and tooltip.
     */
    private TSButton fPackageButton;
    private final ToolboxPackagingClient fClient;

    public PackageToolstripSection(final ToolboxPackagingClient client) {
        super("toolbox_packaging_package", MJUtilities.exciseMnemonic(ToolboxPackagingResourceUtils.getString("toolstrip.package")));  //$NON-NLS-1$ //$NON-NLS-2$
        fClient = client;

        // The item names set here are what the listener matches on; only "package.share.item" is
        // tested, so any other name, including "package.item", falls through to plain packaging.
        final ListItem[] listItems = new ListItem[2];
        listItems[0] = ListItem.newItem("package.item", ToolboxPackagingResourceUtils.getString("toolstrip.package.item"), ToolboxPackagingResourceUtils.PACKAGEICON); //$NON-NLS-1$ //$NON-NLS-2$
        listItems[1] = ListItem.newItem("package.share.item", ToolboxPackagingResourceUtils.getString("toolstrip.package.share.item"), ToolboxPackagingResourceUtils.ADDONSICON); //$NON-NLS-1$ //$NON-NLS-2$
        final ListActionListener listener = new ListActionListener() {
            public void listItemSelected(final ListActionEvent listActionEvent) {
                if (listActionEvent.getListItem().getName().equals("package.share.item")) { //$NON-NLS-1$
                    // Sharing goes ahead only on OK; any other answer leaves the project untouched
                    // with no build.
                    if (showContributeConfirmationDialog() == MJOptionPane.OK_OPTION) {
                        packageTheToolbox(listActionEvent, monitorForShareAction());
                    }
                } else
                    packageTheToolbox(listActionEvent);
            }
        };

        // The main action and the list share packageTheToolbox, so both go through the same
        // analysis and save checks; setOrientation's result is what gets stored in the field.
        fPackageButton = ToolstripSections.newSplitButton(
                new AbstractAction(ToolboxPackagingResourceUtils.getString("toolstrip.package"),  //$NON-NLS-1$
                        ToolboxPackagingResourceUtils.PACKAGEICON) {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        packageTheToolbox(e);
                    }
                }, listItems, ListStyle.ICON_TEXT,
                listener, true, "ts.package.button.list").setOrientation(ButtonOrientation.VERTICAL); //$NON-NLS-1$
        fPackageButton.setName("ts.package.button"); //$NON-NLS-1$
        add(fPackageButton);
    }

    /**
     * The message handler's return value is compared against MJOptionPane.OK_OPTION by the caller.
     */
    private int showContributeConfirmationDialog() {
        return fClient.getMessageHandler().showMessage(MJOptionPane.QUESTION_MESSAGE, ToolboxPackagingResourceUtils.getString("contribute.confirm.title"), //$NON-NLS-1$
                ToolboxPackagingResourceUtils.getString("contribute.confirm.message"), //$NON-NLS-1$
                MJOptionPane.OK_CANCEL_OPTION);
    }


    private void packageTheToolbox(final ActionEvent event) {
        // A null monitor means the build has no follow-up step after it finishes.
        packageTheToolbox(event, null);
    }


    /**
     * Order matters: the analysis prompt comes first so a cancel never triggers a save, and the
     * save must succeed before BuildAction starts, otherwise the method returns with no build.
     */
    private void packageTheToolbox(final ActionEvent event, final DeploymentProcessMonitor postAction) {
        if (!doesAnalysisNeedToComplete()) {
            if (fClient.isDirty() && !fClient.saveOperation())
                return;
            final BuildAction action = new BuildAction(fClient);
            action.startBuild(postAction);
        }
    }


    private boolean doesAnalysisNeedToComplete() {
        // Stays 0 when no analysis is running, so no dialog is shown and the method returns false.
        int answer = 0;
        if (fClient.isFileAnalysisServiceRunning()) {
            final Object[] options = {
                    ToolboxPackagingResourceUtils.getString("package.analysis.option.now"), //$NON-NLS-1$
                    ToolboxPackagingResourceUtils.getString("package.analysis.option.cancel") //$NON-NLS-1$
            };
            answer = MJOptionPane.showOptionDialog(fClient.getComponent(), ToolboxPackagingResourceUtils.getString("packaging.analysis.message"), ToolboxPackagingResourceUtils.getString("packaging.analysis.warning"), //$NON-NLS-1$ //$NON-NLS-2$
                            MJOptionPane.DEFAULT_OPTION, MJOptionPane.WARNING_MESSAGE, UIManager.getIcon("OptionPane.warningIcon"), options, options[0]); //$NON-NLS-1$
        }
        // Only index 1, the cancel option, stops packaging; picking option 0 ("now") or any other
        // result lets the build continue while analysis may still be running.
        return (answer == 1);
    }


    private DeploymentProcessMonitor monitorForShareAction() {

        // Every callback except finished is empty, so output, errors, failure and cancel do not
        // lead to a post.
        return new DeploymentProcessMonitor() {

            public void subProcessStarted(final SubProcessType type) {

            }

            public void commandStarted(final String message) {
            }

            public void commandOutput(final String message) {
            }

            public void commandError(final String message) {
            }

            public void finished() {
                // The post runs on its own thread so the monitor's caller is not held up;
                // "param.output" is read from the project configuration only when that thread
                // runs.
                final Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        FileExchangeUtils.postToolboxToFileExchange(fClient.getProject().getConfiguration()
                                .getParamAsFile("param.output"), fClient.getMessageHandler()); //$NON-NLS-1$
                    }
                });
                thread.start();
            }

            public void failed() {
            }

            public void canceled() {
            }
        };
    }


    public boolean readyForPackage() {
        // Always true, so this section never blocks packaging.
        return true;
    }

    /**
     * The listener is dropped, so it is never notified by this section.
     */
    public void addChangeListener(final ChangeListener listener) {
        // there are no changes we care about, do nothing
    }


    /**
     * Enables or disables the package button and updates its tooltip.
     * 
     * @param enabled
     *            whether packaging is currently allowed
     */
    public void enableAction(final boolean enabled) {
        if (enabled) {
            fPackageButton.setEnabled(true);
            fPackageButton.setToolTipText(ToolboxPackagingResourceUtils
                    .getString("toolstrip.package.enabled.tooltip")); //$NON-NLS-1$
        } else {
            fPackageButton.setEnabled(false);
            fPackageButton.setToolTipText(ToolboxPackagingResourceUtils
                    .getString("toolstrip.package.disabled.tooltip")); //$NON-NLS-1$
        }

    }
}
