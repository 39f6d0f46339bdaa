package com.mathworks.toolbox_packaging.widgets;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.desktop.UIMessageHandler;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import com.mathworks.project.impl.util.Matlab;
import com.mathworks.services.mlx.MlxFileUtils;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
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
 * Widget that allows the user to select or generate a getting started guide for their toolbox. 
 */
public class GettingStartedDocWidget extends AbstractParamWidget<File> {
    /**
     * Prefix passed to the framed panel; other code may look up the panel's parts by names built
     * from it.
     */
    public static final String sPanelComponentNamePrefix = "getting.started.doc.";
    
    private static final String sLabelGenerateText = ToolboxPackagingResourceUtils.getString("doc.getting.started.label.generate");
    private static final String sButtonGenerateText = ToolboxPackagingResourceUtils.getString("doc.getting.started.button.generate");
    private static final String sButtonGenerateTooltip = ToolboxPackagingResourceUtils.getString("doc.getting.started.button.generate.tooltip");
    
    private static final String sLabelEditText = ToolboxPackagingResourceUtils.getString("doc.getting.started.label.edit");
    private static final String sButtonEditText = ToolboxPackagingResourceUtils.getString("doc.getting.started.button.edit");
    private static final String sButtonEditTooltip = ToolboxPackagingResourceUtils.getString("doc.getting.started.button.edit.tooltip");
    
    private static final String sLabelNoToolbox = ToolboxPackagingResourceUtils.getString("doc.common.no.toolbox.root");
    
    private Configuration fConfig;
    private UIMessageHandler fMessageHandler;
    
    /**
     * Held while a find or generate request is running, or while doStateUpdate is working. Every
     * path that takes it with compareAndSet must set it back to false, or later state updates are
     * skipped.
     */
    private AtomicBoolean fUpdateGuard = new AtomicBoolean(false);
    
    private FramedLabelButtonPanel fPanel;
    private ActionListener fGenerateAction;
    private ActionListener fEditAction;
    private File fDefaultDocFile;
    
    public GettingStartedDocWidget(Configuration config, UIMessageHandler messageHandler) {
        fConfig = config;
        fMessageHandler = messageHandler; 
        
        fPanel = new FramedLabelButtonPanel(sPanelComponentNamePrefix, 
                ToolboxPackagingResourceUtils.getString("doc.getting.started.title"));
        
        fGenerateAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                doGenerateAction();                
            }
        };
        
        fEditAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                doEditAction();                
            }
        };
        
        // Runs last because the state setters install fGenerateAction and fEditAction on the
        // button, so both listeners must already exist.
        refreshParam();
    }
    
    @Override
    public Component getComponent() {
        return fPanel;
    }

    public void handleToolboxFilesUpdate() {
        refreshParam();
    }

    /**
     * setData(null) switches the panel to the generate state and notifies listeners that the value
     * is now empty.
     */
    public void removeGettingStartedGuide() {
        // Clear out the configured getting started guide
        this.setData(null);
    }

    /**
     * Get the currently-configured getting started guide from the configuration, if there is one. 
     * Otherwise, search for the default guide in the toolbox. 
     * Called on initialization and also when toolbox files are updated. 
     */
    private void refreshParam() {
        // A configured file that exists but is not an .mlx file still reaches setData, which
        // stores null for it.
        File defaultDocFile = fConfig.getParamAsFile("param.getting.started.guide");
        
        if ((null != defaultDocFile) && defaultDocFile.exists()) {
            this.setData(defaultDocFile);
        } else {
            // There's no configured default doc guide; search for doc guide in the toolbox.
            File toolboxRoot = ToolboxPathUtils.getToolboxRootFolder(fConfig);
            
            if ((null == toolboxRoot) || !toolboxRoot.exists()) {
                setNoToolboxState();
            } else {
                // If the update guard is already set, the finder/generator service is busy and we 
                // can't do anything until it's done.
                if (!fUpdateGuard.compareAndSet(false, true)) {
                    setGenerateState();
                    return;
                }
                
                setBusyState();
                
                // Look for the default doc file asynchronously.
                DocumentationServiceBridge.getDefaultDocForToolbox(
                        toolboxRoot.getAbsolutePath(), 
                        
                        new DocumentationServiceBridge.SingleFileResultHandler() {
                            @Override
                            public void onSuccess(File result) {
                                // The guard is released before setData. setData calls
                                // doStateUpdate, which returns without changing the panel while
                                // the guard is held.
                                fUpdateGuard.set(false);
                                
                                setData(result);
                            }

                            @Override
                            public void onError(String[] messages) {
                                fUpdateGuard.set(false);
                                
                                // A failed search leaves the stored guide unchanged and offers
                                // generation.
                                setGenerateState();
                            }
                        });
            }
        }
    }
    
    /**
     * Invoke the documentation generation process. 
     */
    private void doGenerateAction() {
        File toolboxRoot = ToolboxPathUtils.getToolboxRootFolder(fConfig);
        
        if ((null == toolboxRoot) || !toolboxRoot.exists()) {
            // No toolbox root means nothing can be generated. The method returns without changing
            // the panel.
            fUpdateGuard.set(false);
            
            return;
        }

        // If the update guard is already set, this panel is busy and the button should not be 
        // available.
        if (!fUpdateGuard.compareAndSet(false, true)) {
            return;
        }
                
        setBusyState();
        
        // NB: asynchronous update
        DocumentationServiceBridge.generateDefaultDocumentation(
            toolboxRoot.getAbsolutePath(), 
            
            new DocumentationServiceBridge.IntegrationResultHandler() {
                @Override
                public void onSuccess(String[] messages) {
                    // Released before setData for the same reason as in refreshParam:
                    // doStateUpdate would otherwise do nothing.
                    fUpdateGuard.set(false);
                    
                    // Presumably we only get one message back here, but pick the first one and set
                    // it as the default getting started guide. 
                    File resultDoc = new File(messages[0]);
                    
                    setData(resultDoc); 
                    // Opens the generated guide right away. If the result was not an .mlx file,
                    // setData stored null and nothing opens.
                    doEditAction();
                }

                @Override
                public void onError(final String[] messages) {
                    if ((null == messages) || (messages.length == 0)) {
                        fUpdateGuard.set(false);
                        doStateUpdate();
                        return;
                    }
                    
                    // Show additional error messages, if they exist.
                    final StringBuilder messageBuilder = new StringBuilder(messages[0]);
                    
                    for (int i=1; i < messages.length; ++i) {
                        messageBuilder.append("\n\n").append(messages[i]);
                    }
                    
                    // The message handler is a Swing component, so it is called on the event
                    // dispatch thread.
                    MJUtilities.runOnEventDispatchThread(new Runnable() {
                        @Override
                        public void run() {
                            fMessageHandler.showMessage(
                                    JOptionPane.ERROR_MESSAGE,
                                    ToolboxPackagingResourceUtils.getString("doc.cannot.generate.title"), 
                                    messageBuilder.toString(), 
                                    JOptionPane.DEFAULT_OPTION);
                        }
                    });
                    
                    fUpdateGuard.set(false);

                    // Recomputes the panel from the stored guide, so an earlier guide is offered
                    // for editing again.
                    doStateUpdate();
                }    
            });
    }
    
    /**
     * Open the doc editor with the currently-configured doc guide. 
     */
    private void doEditAction() {
        File editTarget = this.getData();
        
        // With no guide stored, nothing is opened.
        if (null != editTarget) {
            // Single quotes are doubled to keep the path a valid MATLAB string literal.
            Matlab.runCommand("edit('" + editTarget.getAbsolutePath().replace("'", "''") + "')");
        }
    }

    /**
     * Update the state of this panel, indicating the most likely action for the user:
     * - Generate a default guide
     * - Edit the configured guide
     */
    private void doStateUpdate() {
        // If another request holds the guard, this returns without touching the panel. The holder
        // releases the guard and then calls setData, which runs this again.
        if (!fUpdateGuard.compareAndSet(false, true)) {
            return;
        }
        
        File toolboxRoot = ToolboxPathUtils.getToolboxRootFolder(fConfig);
        
        if ((null == toolboxRoot) || !toolboxRoot.exists()) {
            setNoToolboxState();
            fUpdateGuard.set(false);
            return;
        }
        
        // Both this and the state chosen below go through runOnEventDispatchThread in this order,
        // so the button ends in the edit or generate state.
        setBusyState();
        
        if (isGuideConfiguredAndPresent()) {
            setEditState();
        } else {
            // Guide not available or not configured; offer to generate one.
            setGenerateState();
        }
        
        fUpdateGuard.set(false);
    }
    
    /**
     * Disable the button.
     */
    private void setBusyState() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                fPanel.setButtonEnabled(false);
            }});
    }

    /**
     * Disable all buttons and show the no-toolbox-root label.
     */
    private void setNoToolboxState() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                fPanel.setButtonState("", null, fGenerateAction);
                fPanel.setButtonEnabled(false);
                fPanel.setLabelState(sLabelNoToolbox, null);
            }});
    }

    /**
     * Enable the document generation button.
     */
    private void setGenerateState() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                fPanel.setButtonState(sButtonGenerateText, sButtonGenerateTooltip, fGenerateAction);
                fPanel.setButtonEnabled(true);
                fPanel.setLabelState(sLabelGenerateText, null);
            }});
    }

    /**
     * Turn on the "edit document" button.
     */
    private void setEditState() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because the stored guide can change before the
                // runnable executes.
                if (null != getData()) {
                    fPanel.setButtonState(sButtonEditText, sButtonEditTooltip, fEditAction);
                    fPanel.setButtonEnabled(true);
                    fPanel.setLabelState(
                            MessageFormat.format(sLabelEditText, 
                                    ToolboxPathUtils.getFormattedToolboxSubFolder(
                                            ToolboxPathUtils.getToolboxRootFolder(fConfig), getData(), true)),
                            null);    
                }
            }});
    }

    private boolean isGuideConfiguredAndPresent() {
        File defaultDoc = this.getData();
        
        // The file is checked on disk because a configured guide may have been deleted since it
        // was set.
        return (null != defaultDoc) && defaultDoc.exists();
    }

    @Override
    public void setData(File newData) {
        // We expect a .mlx file. Keep only .mlx files.
        if ((null == newData) || !MlxFileUtils.isMlxFile(newData.getName())) {
            fDefaultDocFile = null;
        } else {
            fDefaultDocFile = newData;
        }
        
        // The new value is stored first, so doStateUpdate and the listeners both see it through
        // getData.
        doStateUpdate();
        
        fireListeners();
    }

    @Override
    public File getData() {
        return fDefaultDocFile;
    }

    public void setEnabled(boolean enabled) {
        fPanel.setEnabled(enabled);
    }

}
