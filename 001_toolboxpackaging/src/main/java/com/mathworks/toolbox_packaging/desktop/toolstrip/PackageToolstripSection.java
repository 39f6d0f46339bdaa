/*
 * Builds the toolstrip section that packages the toolbox project through a split button. The main
 * button and the "package" list item package the project with no monitor. The "package and share"
 * item first asks for confirmation. It then packages with a monitor whose finished callback posts
 * the output file through FileExchangeUtils. Every packaging request follows the same path: an
 * optional dialog about a running file analysis, a save if the project is dirty, then a new thread
 * that may republish examples before it starts a BuildAction. enableAction switches the button and
 * its tooltip between the enabled and disabled states.
 */
package com.mathworks.toolbox_packaging.desktop.toolstrip;

import com.mathworks.deployment.desktop.toolstrip.ProjectToolstripSection;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.api.DeploymentProcessMonitor;
import com.mathworks.project.api.SubProcessType;
import com.mathworks.project.impl.desktop.BuildAction;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import com.mathworks.toolbox_packaging.services.ToolboxPackagingService;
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

/**
 * Package the project (invokes build operation on Toolbox packaging client)
 */
public class PackageToolstripSection extends FlowToolstripSection implements ProjectToolstripSection
{
    private TSButton                fPackageButton;
    private final ToolboxPackagingClient fClient;

    public PackageToolstripSection(final ToolboxPackagingClient client)
    {
        super("toolbox_packaging_package", MJUtilities.exciseMnemonic(ToolboxPackagingResourceUtils.getString("toolstrip.package")));

        fClient = client;

        final ListItem listItemPackage =
            ListItem.newItem("package.item",
                             ToolboxPackagingResourceUtils.getString("toolstrip.package.item"),
                             ToolboxPackagingResourceUtils.PACKAGEICON);

        final ListItem listItemPackageAndShare =
            ListItem.newItem("package.share.item",
                             ToolboxPackagingResourceUtils.getString("toolstrip.package.share.item"),
                             ToolboxPackagingResourceUtils.ADDONSICON);

        final ListItem[] listActionItems = new ListItem[] { listItemPackage, listItemPackageAndShare };

        // The listener branches on the item name, so the string compared here must match the name
        // given to listItemPackageAndShare; any other item name takes the plain package path.
        final ListActionListener listActionListener = new ListActionListener()
        {
            public void listItemSelected(final ListActionEvent e)
            {
                if (e.getListItem().getName().equals("package.share.item"))
                {
                    // Any answer other than YES_OPTION drops the request, and nothing is saved or
                    // built.
                    if (showContributeConfirmationDialog() == MJOptionPane.YES_OPTION)
                    {
                        packageTheToolbox(e, monitorForShareAction());
                    }
                }
                else
                {
                    packageTheToolbox(e);
                }
            }
        };

        // The split button's own action always packages without a monitor, so a plain click never
        // triggers the share step.
        fPackageButton = ToolstripSections.newSplitButton(new AbstractAction(
                                                              ToolboxPackagingResourceUtils
                                                                  .getString("toolstrip.package"),
                                                              ToolboxPackagingResourceUtils.PACKAGEICON) {
                public void actionPerformed(ActionEvent e)
                {
                    packageTheToolbox(e);
                }
            },
                                                          listActionItems,
                                                          ListStyle.ICON_TEXT,
                                                          listActionListener,
                                                          true,
                                                          "ts.package.button.list").setOrientation(ButtonOrientation.VERTICAL);

        fPackageButton.setName("ts.package.button");
        add(fPackageButton);
    }

    /**
     * The message type and option type are passed through to the client's message handler as they
     * stand; the caller compares the result against YES_OPTION.
     */
    private int showContributeConfirmationDialog()
    {
        return fClient.getMessageHandler().showMessage(MJOptionPane.QUESTION_MESSAGE,
                                                       ToolboxPackagingResourceUtils.getString("contribute.confirm.title"),
                                                       ToolboxPackagingResourceUtils.getString("contribute.confirm.message"),
                                                       MJOptionPane.OK_CANCEL_OPTION);
    }

    /**
     * A null monitor means no progress output and no share step; run() checks for null before
     * every monitor call.
     */
    private void packageTheToolbox(final ActionEvent e)
    {
        packageTheToolbox(e, null);
    }

    private void packageTheToolbox(final ActionEvent e,
                                   final DeploymentProcessMonitor monitor)
    {
        // Returns before the save and before any thread starts, so cancelling from the analysis
        // dialog leaves the project untouched.
        if (doesAnalysisNeedToComplete())
        {
            return;
        }

        boolean okToPackage = true;

        // Saving first means the build reads the saved configuration; a false result from
        // saveOperation stops packaging.
        if (fClient.isDirty())
        {
            // save modifications before proceeding
            okToPackage = fClient.saveOperation();
        }

        if (okToPackage)
        {
            // Republishing and the build run on a new thread rather than on the thread that
            // handled the click. The thread reads fClient and the captured monitor.
            new Thread()
            {
                public void run()
                {
                    // republish examples before packaging toolbox
                    Configuration config = fClient.getProject().getConfiguration();

                    if(config.getParamAsBoolean("param.exported.on.package")){
                        if(monitor != null) {
                            monitor.commandOutput(ToolboxPackagingResourceUtils
                                    .getString("packaging.exporting.examples"));
                        }
                        // An empty string signals success; isEmpty is called directly, so the
                        // service is expected to return a non-null value.
                        String republishError = ToolboxPackagingService.republishExamples(config);
                        // A republish error is shown to the user and reported to the monitor,
                        // which is marked failed, and nothing is built.
                        if(!republishError.isEmpty()){
                            fClient.getMessageHandler().showMessage(MJOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("export.example.dialog.error"),
                                    republishError, MJOptionPane.DEFAULT_OPTION);
                            if(monitor != null){
                                monitor.commandError(republishError);
                                monitor.failed();
                            }
                            return;
                        }
                    }
                    // The monitor passed here is either null or the share monitor, whose
                    // finished() starts the upload.
                    new BuildAction(fClient).startBuild(monitor);
                }
            }.start();
        }
    }

    /**
     * Returns true to mean "abort". When analysis is not running, result stays YES_OPTION and
     * packaging goes ahead. showOptionDialog returns the index of the chosen option: 0 ("now")
     * gives false, 1 (cancel) gives true, and closing the dialog gives CLOSED_OPTION (-1), which
     * is not 1, so packaging proceeds.
     */
    private boolean doesAnalysisNeedToComplete()
    {
        int result = MJOptionPane.YES_OPTION;

        if (fClient.isFileAnalysisServiceRunning())
        {
            final Object[] options = { ToolboxPackagingResourceUtils.getString("package.analysis.option.now"),
                                       ToolboxPackagingResourceUtils.getString("package.analysis.option.cancel") };

            result = MJOptionPane.showOptionDialog(
                fClient.getComponent(),
                ToolboxPackagingResourceUtils.getString("packaging.analysis.message"),
                ToolboxPackagingResourceUtils.getString("packaging.analysis.warning"),
                MJOptionPane.DEFAULT_OPTION,
                MJOptionPane.WARNING_MESSAGE,
                UIManager.getIcon("OptionPane.warningIcon"),
                options,
                options[0]);
        }
        // the second option cancels packaging
        return (result == 1);
    }

    /**
     * Only finished() has a body. Errors, failures and cancels reported by the build are ignored,
     * and in those cases no upload happens.
     */
    private DeploymentProcessMonitor monitorForShareAction()
    {
        return new DeploymentProcessMonitor() {

            @Override
            public void finished()
            {
                // The upload runs on yet another thread. It reads "param.output" from the
                // configuration when the build finishes, not when the button was pressed.
                new Thread(new Runnable() {
                               @Override
                               public void run()
                               {
                                   FileExchangeUtils.postToolboxToFileExchange(fClient.getProject()
                                                                                      .getConfiguration()
                                                                                      .getParamAsFile("param.output"),
                                                                               fClient.getMessageHandler());
                               }
                           }).start();
            }

            public void commandError(String str) {}
            public void commandStarted(String str) {}
            public void commandOutput(String str) {}
            public void subProcessStarted(SubProcessType type) {}
            public void failed() {}
            public void canceled() {}
        };
    }

    /**
     * Always reports ready; this section places no conditions of its own on packaging.
     */
    public boolean readyForPackage()
    {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener cl)
    {
        // change listeners are intentionally not registered
    }
    
    /**
     * Enabled state and tooltip are always set together, so the tooltip explains why the button is
     * disabled.
     */
    public void enableAction(boolean isEnabled)
    {
        if(isEnabled){
            fPackageButton.setEnabled(true);
            fPackageButton.setToolTipText(ToolboxPackagingResourceUtils.getString("toolstrip.package.enabled.tooltip"));
        }
        else{
            fPackageButton.setEnabled(false);
            fPackageButton.setToolTipText(ToolboxPackagingResourceUtils.getString("toolstrip.package.disabled.tooltip"));
        }
    }
}
