/*
 * Keeps the getting-started guide setting in step with the toolbox: a stored guide that still
 * exists is used, otherwise DocumentationServiceBridge is asked for a default, and without a
 * toolbox root the button is disabled. fUpdateGuard lets only one of discovery, generation or a
 * panel update run at a time; each takes it with compareAndSet and releases it when done. Panel
 * changes are always posted to the event dispatch thread through MJUtilities. setData keeps only
 * .mlx files, then redraws the panel and notifies listeners.
 */
package com.mathworks.toolbox_packaging.widgets;

import static com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils.getString;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.impl.desktop.UIMessageHandler;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import com.mathworks.project.impl.util.Matlab;
import com.mathworks.services.mlx.MlxFileUtils;
import com.mathworks.toolbox_packaging.desktop.FramedLabelButtonPanel;
import com.mathworks.toolbox_packaging.services.DocumentationServiceBridge;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

/**
 * Settings widget for the getting started guide.
 * Shows either a full row of element to generate the default getting started guide
 * or the name of the default file plus the corresponding tools to edit it.
 */
public class GettingStartedDocWidget extends AbstractParamWidget<File> {
    
    public static final String sPanelComponentNamePrefix = "getting.started.doc.";
    
    private static final String sLabelGenerateText = getString("doc.getting.started.label.generate");
    private static final String sButtonGenerateText = getString("doc.getting.started.button.generate");
    private static final String sButtonGenerateTooltip = getString("doc.getting.started.button.generate.tooltip");
    private static final String sLabelEditText = getString("doc.getting.started.label.edit");
    private static final String sButtonEditText = getString("doc.getting.started.button.edit");
    private static final String sButtonEditTooltip = getString("doc.getting.started.button.edit.tooltip");
    private static final String sLabelNoToolbox = getString("doc.common.no.toolbox.root");
    
    private ReadableConfiguration fConfig;
    private UIMessageHandler fMessageHandler;
    /**
     * True while a discovery, a generation or doStateUpdate is in progress; compareAndSet keeps a
     * second one from starting.
     */
    private AtomicBoolean fUpdateGuard = new AtomicBoolean(false);
    private FramedLabelButtonPanel fPanel;
    private ActionListener fGenerateAction;
    private ActionListener fEditAction;
    
    /**
     * Either null or a file whose name MlxFileUtils accepts as .mlx; setData enforces this.
     */
    private File fDefaultDocFile;
    
    public GettingStartedDocWidget(ReadableConfiguration config, UIMessageHandler messageHandler) {
        fConfig = config;
        fMessageHandler = messageHandler;
        fPanel = new FramedLabelButtonPanel(sPanelComponentNamePrefix,
                                                getString("doc.getting.started.title"));
        fGenerateAction = new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                doGenerateAction();
            }
        };
        fEditAction = new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                doEditAction();
            }
        };
        // Sets the initial panel state, which may start an asynchronous discovery.
        refreshParam();
    }
    
    @Override
    public Component getComponent() {
        return fPanel;
    }
    
    /**
     * Gets called whenever the path to a toolbox root changes
     */
    public void handleToolboxFilesUpdate() {
        refreshParam();
    }
    
    public void removeGettingStartedGuide() {
        // Clearing the value switches the panel to the generate state, or the no-toolbox state
        // when no root exists, unless another operation holds the guard.
        setData(null);
    }
    
    private void refreshParam() {
        // get current memory of value and check associated file
        File storedGuide = fConfig.getParamAsFile("param.getting.started.guide");
        // A stored guide is only used if the file is still on disk; otherwise a default is
        // searched for.
        if (null != storedGuide && storedGuide.exists()) {
            setData(storedGuide);
        } else {
            // check toolbox root
            File toolboxRoot = ToolboxPathUtils.getToolboxRootFolder(fConfig);
            if (null == toolboxRoot || !toolboxRoot.exists()) {
                // we lack valid data to try and discover a file
                setNoToolboxState();
            } else {
                // If another operation holds the guard, the generate state is shown and that
                // operation updates the panel when it ends.
                if (!fUpdateGuard.compareAndSet(false, true)) {
                    // a discovery is already running, nevermind
                    setGenerateState();
                    return;
                }
                // The button stays disabled until one of the callbacks below restores it.
                setBusyState();
                DocumentationServiceBridge.getDefaultDocForToolbox(
                        toolboxRoot.getAbsolutePath(),
                        new DocumentationServiceBridge.SingleFileResultHandler() {
                            
                            @Override
                            public void onSuccess(File file) {
                                // The guard is released before setData, because setData calls
                                // doStateUpdate, which returns at once while the guard is held and
                                // would leave the panel busy.
                                fUpdateGuard.set(false);
                                // cache for later operations by this widget
                                setData(file);
                            }
                            
                            @Override
                            public void onError(String[] errs) {
                                // A failed discovery simply offers generation; the stored value is
                                // left unchanged.
                                fUpdateGuard.set(false);
                                setGenerateState();
                            }
                        });
            }
        }
    }
    
    private void doGenerateAction() {
        File toolboxRoot = ToolboxPathUtils.getToolboxRootFolder(fConfig);
        if (null == toolboxRoot || !toolboxRoot.exists()) {
            fUpdateGuard.set(false);
            return;
        }
        // A click while another operation holds the guard is ignored.
        if (!fUpdateGuard.compareAndSet(false, true)) {
            return;
        }
        setBusyState();
        DocumentationServiceBridge.generateDefaultDocumentation(
                toolboxRoot.getAbsolutePath(),
                new DocumentationServiceBridge.IntegrationResultHandler() {
                    
                    @Override
                    public void onSuccess(String[] files) {
                        // Released first for the same reason as in discovery: setData must be able
                        // to run doStateUpdate.
                        fUpdateGuard.set(false);
                        // cache for later operations by this widget
                        File file = new File(files[0]);
                        setData(file);
                        // open the new document in the MATLAB editor
                        doEditAction();
                    }
                    
                    @Override
                    public void onError(String[] errs) {
                        // With no messages nothing is shown, but the guard is still released and
                        // the buttons restored.
                        if (null == errs || errs.length == 0) {
                            fUpdateGuard.set(false);
                            doStateUpdate();
                            return;
                        }
                        // Messages are joined with a blank line between them, e.g. {"a", "b"}
                        // becomes "a\n\nb".
                        final StringBuilder messageBuilder = new StringBuilder(errs[0]);
                        for (int i = 1; i < errs.length; i++) {
                            messageBuilder.append("\n\n");
                            messageBuilder.append(errs[i]);
                        }
                        MJUtilities.runOnEventDispatchThread(new Runnable() {

                            @Override
                            public void run() {
                                fMessageHandler.showMessage(JOptionPane.ERROR_MESSAGE,
                                                            getString("doc.cannot.generate.title"),
                                                            messageBuilder.toString(),
                                                            JOptionPane.DEFAULT_OPTION);
                            }
                            
                        });
                        // The guard is freed after the dialog is queued and before doStateUpdate,
                        // which must take it to restore the buttons.
                        fUpdateGuard.set(false);
                        doStateUpdate();
                    }
                });
    }
    
    private void doEditAction() {
        // Does nothing while no guide is set.
        File file = getData();
        if (null != file) {
            // single quotes are doubled to keep the path a single MATLAB string literal
            Matlab.runCommand("edit('" + file.getAbsolutePath().replace("'", "''") + "')");
        }
    }
    
    private void doStateUpdate() {
        // Returns without redrawing when the guard is held, so any caller holding it must release
        // it first.
        if (!fUpdateGuard.compareAndSet(false, true)) {
            return;
        }
        File toolboxRoot = ToolboxPathUtils.getToolboxRootFolder(fConfig);
        // With no toolbox root the disabled state is shown and the guard is released on this early
        // return.
        if (null == toolboxRoot || !toolboxRoot.exists()) {
            setNoToolboxState();
            fUpdateGuard.set(false);
            return;
        }
        // All three state changes are posted to the event thread in order, so the busy state is
        // replaced at once by edit or generate.
        setBusyState();
        if (isGuideConfiguredAndPresent()) {
            setEditState();
        } else {
            setGenerateState();
        }
        fUpdateGuard.set(false);
    }
    
    private void setBusyState() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {

            @Override
            public void run() {
                fPanel.setButtonEnabled(false);
            }
            
        });
    }
    
    private void setNoToolboxState() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {

            @Override
            public void run() {
                fPanel.setButtonState("", null, fGenerateAction);
                fPanel.setButtonEnabled(false);
                fPanel.setLabelState(sLabelNoToolbox, null);
            }
            
        });
    }
    
    private void setGenerateState() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {

            @Override
            public void run() {
                fPanel.setButtonState(sButtonGenerateText, sButtonGenerateTooltip, fGenerateAction);
                fPanel.setButtonEnabled(true);
                fPanel.setLabelState(sLabelGenerateText, null);
            }
        });
    }
    
    private void setEditState() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {

            @Override
            public void run() {
                // Re-reads the value when the task runs, since it may have been cleared after the
                // task was queued.
                File file = getData();
                if (null == file) {
                    return;
                }
                fPanel.setButtonState(sButtonEditText, sButtonEditTooltip, fEditAction);
                fPanel.setButtonEnabled(true);
                // The guide's location relative to the toolbox root is inserted into the edit
                // label.
                String relPath = ToolboxPathUtils.getFormattedToolboxSubFolder(ToolboxPathUtils.getToolboxRootFolder(fConfig), getData(), true);
                fPanel.setLabelState(MessageFormat.format(sLabelEditText, relPath), null);
            }
        });
    }
    
    private boolean isGuideConfiguredAndPresent() {
        File file = getData();
        return null != file && file.exists();
    }

    @Override
    public void setData(File data) {
        // Anything that is not an .mlx file is stored as null, e.g. guide.m clears the guide and
        // leads to the generate state when a toolbox root exists.
        if (null != data && MlxFileUtils.isMlxFile(data.getName())) {
            fDefaultDocFile = data;
        } else {
            fDefaultDocFile = null;
        }
        // The panel is redrawn before listeners are told, and listeners fire even when the value
        // did not change.
        doStateUpdate();
        fireListeners();
    }

    @Override
    public File getData() {
        return fDefaultDocFile;
    }

    public void setEnabled(boolean enabled) {
        // Only the panel's enabled flag changes; the guard and stored value are untouched.
        fPanel.setEnabled(enabled);
    }
    
}
