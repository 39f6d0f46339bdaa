/*
 * Shows one framed panel whose single button either generates help documentation for the toolbox
 * or previews it in the MATLAB help browser, depending on whether a valid info.xml file is held as
 * the widget's data. setData records the file, recomputes the panel state through doStateUpdate
 * and notifies listeners; MATLAB path changes and changes in the optional MatlabPathWidget trigger
 * the same recomputation. Before previewing, the info.xml folder may first be removed from the
 * path widget's exclusions and added to the current MATLAB path. An AtomicBoolean guard lets only
 * one state update or preview run at a time, and dispose detaches the listeners added by the
 * constructor.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.mathworks.deployment.util.PlatformUtils;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.desktop.UIMessageHandler;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import com.mathworks.project.impl.util.Matlab;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.FramedLabelButtonPanel;
import com.mathworks.toolbox_packaging.services.DocumentationServiceBridge;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;
import com.mathworks.util.ParameterRunnable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Help documentation widget for use with the Project Settings UI.
 *
 * Widget intended for use in Packaging GUI toolbox options dialog.
 *
 */

public class MatlabHelpIntegrationWidget extends AbstractParamWidget<File>
{
    /**
     * Public prefix handed to FramedLabelButtonPanel for naming its child components.
     */
    public static final String sPanelComponentNamePrefix = "matlab.help.integration.";
    
    /**
     * Label, button and tooltip texts are read once, when the class loads, and shared by the state
     * setters below.
     */
    private static final String sLabelIntegrateText = ToolboxPackagingResourceUtils.getString("doc.help.integration.label.integrate");
    private static final String sButtonIntegrateText = ToolboxPackagingResourceUtils.getString("doc.help.integration.button.integrate");
    private static final String sButtonIntegrateTooltip = ToolboxPackagingResourceUtils.getString("doc.help.integration.button.integrate.tooltip");
    private static final String sLabelPreviewText = ToolboxPackagingResourceUtils.getString("doc.help.integration.label.preview");
    private static final String sButtonPreviewText = ToolboxPackagingResourceUtils.getString("doc.help.integration.button.preview");
    private static final String sButtonPreviewTooltip = ToolboxPackagingResourceUtils.getString("doc.help.integration.button.preview.tooltip");
    /**
     * Label for the state with no usable toolbox root; in that state the button text is blanked
     * and the button disabled.
     */
    private static final String sLabelNoToolbox = ToolboxPackagingResourceUtils.getString("doc.common.no.toolbox.root");

    private Configuration fConfig;
    private UIMessageHandler fMessageHandler;
    private ActionListener fIntegrateAction;
    private ActionListener fPreviewAction;
    private ActionListener fPathChangedAction;
    private ChangeListener fPathWidgetListener;
    private MatlabPathWidget fAssociatedPathWidget;
    /**
     * True while a state update or preview is running. Callers take it with compareAndSet and
     * simply return when it is already held, so a request that arrives during another one is
     * dropped rather than queued.
     */
    private AtomicBoolean fUpdateGuard;
    /**
     * The widget's component; its button action is switched between fIntegrateAction and
     * fPreviewAction by the state setters.
     */
    private FramedLabelButtonPanel fPanel;
    /**
     * Current data; setData keeps it null unless the file is named exactly info.xml.
     */
    private File fInfoXMLFile;
    
    /**
     * Constructor
     * 
     * @param config the current configuration object
     * @param messageHandler for handling message appearance
     * @param matlabPathWidget the associated MATLAB path widget, may be null
     */
    public MatlabHelpIntegrationWidget(Configuration config, UIMessageHandler messageHandler,
        MatlabPathWidget matlabPathWidget)
    {
        fConfig = config;
        fMessageHandler = messageHandler;
        fAssociatedPathWidget = matlabPathWidget;
        // Starts false so the doStateUpdate reached through setData at the end of the constructor
        // can take the guard.
        fUpdateGuard = new AtomicBoolean(false);
        fPanel = new FramedLabelButtonPanel(sPanelComponentNamePrefix,
            ToolboxPackagingResourceUtils.getString("doc.help.integration.title"));
        
        // The three listeners are stored in fields so the panel can be given them later and
        // dispose can remove the path listener again.
        fIntegrateAction = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doIntegration();
            }
        };
        
        fPreviewAction = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                verifyPathAndDoPreview();
            }
            
        };
        
        fPathChangedAction = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doStateUpdate();
            }
            
        };
        
        // Registered on MATLAB's path; dispose removes it so path changes stop reaching this
        // widget.
        MatlabPath.addActionListener(fPathChangedAction);

        // Make sure that we keep the buttons in sync with MATLAB path changes that result from path widget modifications
        if (null != fAssociatedPathWidget)
        {
            // Created only when a path widget was given; dispose checks the same null condition
            // before removing it.
            fPathWidgetListener = new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    doStateUpdate();
                }
                
            };
            fAssociatedPathWidget.addChangeListener(fPathWidgetListener);
        }

        // Runs last, after fPanel and the actions exist, because setData immediately calls
        // doStateUpdate, which uses them.
        File infoXMLFile = fConfig.getParamAsFile("param.docs");
        setData(infoXMLFile);
    }
    
    public void setEnabled(boolean enabled)
    {
        // Enables or disables the whole panel rather than only its button.
        fPanel.setEnabled(enabled);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponent()
    {
        return fPanel;
    }
    
    @Override
    public void dispose()
    {
        super.dispose();
        // Without this the static MATLAB path listener list would keep calling doStateUpdate on a
        // disposed widget.
        MatlabPath.removeActionListener(fPathChangedAction);
        if (null != fAssociatedPathWidget)
        {
            fAssociatedPathWidget.removeChangeListener(fPathWidgetListener);
        }
    }
    
    /**
     * Public interface to update widget state when a new info.xml file is found
     * by the file analysis service.
     * 
     * @param newXMLPath path of the new info.xml file
     */
    public void updateWithFileAnalysisServiceOutput(String newXMLPath)
    {
        // Any path whose file name is not info.xml leaves the data null, which puts the panel in
        // the integrate state.
        setData(new File(newXMLPath));
    }
    
    /************ MatlabHelpIntegrationWidget specific private methods *************/
    
    /**
     * Generate new XML file
     */
    private void doIntegration()
    {
        // Nothing happens, not even a message, when the toolbox root is unset or missing on disk.
        final File tbxRootFolder = ToolboxPathUtils.getToolboxRootFolder(fConfig);
        if (null == tbxRootFolder || !tbxRootFolder.exists())
        {
            return;
        }
        // Runs with the folder the user picks in the HTMLDocFolderDialog; that folder is turned
        // into a path relative to the toolbox root before documentation is generated.
        ParameterRunnable<File> doIntegration = new ParameterRunnable<File>()
        {
            @Override
            public void run(final File selectedFolder)
            {
                String productName = fConfig.getParamAsString("param.appname");
                String parentFolderPath = ToolboxPathUtils.getRelativeFolderPath(tbxRootFolder, selectedFolder);
                // Generation reports back through the handler; both outcomes hop to the event
                // dispatch thread before touching the UI.
                DocumentationServiceBridge.integrateDocumentation(productName, tbxRootFolder.getAbsolutePath(), parentFolderPath, new DocumentationServiceBridge.IntegrationResultHandler()
                {
                    @Override
                    public void onSuccess(final String[] allNewDocFiles)
                    {
                        MJUtilities.runOnEventDispatchThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The first returned file is taken as the new info.xml; setData
                                // still checks its name and stores null if it is not info.xml.
                                final File newInfoXMLFile = new File(allNewDocFiles[0]);
                                setData(newInfoXMLFile);
                                String popupMessage = ToolboxPackagingResourceUtils.getString("doc.generated.info")
                                    + "\n\t" + ToolboxPathUtils.getFormattedToolboxSubFolder(tbxRootFolder, newInfoXMLFile, true);
                                // A second returned file is treated as an existing helptoc file;
                                // with two files the popup lists both and OK opens the second one
                                // in the editor, while with one file OK only closes the dialog.
                                final boolean newHelpTOCGenerated = allNewDocFiles.length > 1;
                                if (newHelpTOCGenerated)
                                {
                                    popupMessage += "\n\n" + ToolboxPackagingResourceUtils.getString("doc.existing.helptoc")
                                        + "\n\t" + ToolboxPathUtils.getFormattedToolboxSubFolder(tbxRootFolder, new File(allNewDocFiles[1]), true);
                                }
                                int option = fMessageHandler.showMessage(JOptionPane.INFORMATION_MESSAGE,
                                    ToolboxPackagingResourceUtils.getString("doc.generated.popup.title"), popupMessage, JOptionPane.DEFAULT_OPTION);
                                // OK is the only button of the message dialog; any other choice,
                                // including closing it, opens nothing.
                                if (option == JOptionPane.OK_OPTION)
                                {
                                    if (newHelpTOCGenerated)
                                    {
                                        // Quotes are doubled so the path stays inside the MATLAB char literal
                                        Matlab.runCommand("edit('" + allNewDocFiles[1].replace("'", "''") + "')");
                                    }
                                }
                            }
                        });
                    }
            
                    @Override
                    public void onError(String[] allLogMessages)
                    {
                        // Log messages are joined with blank lines, so ["a", "b"] becomes
                        // "a\n\nb"; a null or empty array shows nothing.
                        if (null != allLogMessages && allLogMessages.length != 0)
                        {
                            final StringBuilder messageBuilder = new StringBuilder(allLogMessages[0]);
                            for (int idx = 1; idx < allLogMessages.length; idx++)
                            {
                                messageBuilder.append("\n\n");
                                messageBuilder.append(allLogMessages[idx]);
                            }
                            MJUtilities.runOnEventDispatchThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    fMessageHandler.showMessage(JOptionPane.ERROR_MESSAGE, ToolboxPackagingResourceUtils.getString("doc.cannot.generate.title"), messageBuilder.toString(), JOptionPane.DEFAULT_OPTION);
                                }
                            });
                        }
                    }
                });
            }
        };
        (new HTMLDocFolderDialog(fMessageHandler.getParentComponent(), tbxRootFolder, doIntegration)).show();
    }
    
    /**
     * Previews directly when the info.xml folder is on the current MATLAB path and not excluded
     * from the packaged path; otherwise it takes the guard, repairs the path and then previews
     * with the guard still held.
     */
    private void verifyPathAndDoPreview()
    {
        if (!isInfoXMLOnPath())
        {
            // The guard is kept through the asynchronous path change below and is released only
            // inside doPreview's result handlers.
            if (!fUpdateGuard.compareAndSet(false, true))
            {
                return;
            }
            else if (isInfoXMLExcludedFromEndPath() && null != fAssociatedPathWidget)
            {
                // The matching exclusion entry is put in a change request and passed to the path
                // widget's changePath; this step is skipped when there is no path widget.
                List<String> nowOnPath = new LinkedList<String>();
                nowOnPath.add(getExcludedPathStringForDocFile());
                ToolboxPathChangeRequest changeRequest = new ToolboxPathChangeRequest(null, nowOnPath);
                fAssociatedPathWidget.changePath(changeRequest);
            }
            // Adding the folder to the MATLAB path is asynchronous; the callback tells the user
            // which folder was added and only then starts the preview.
            if (!isInfoXMLOnCurrentPath())
            {
                Matlab.addFolderToPath(getData().getParentFile(), new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MJUtilities.runOnEventDispatchThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                String pathChangeMessage = MessageFormat.format(ToolboxPackagingResourceUtils.getString("doc.help.integration.path.updated"),
                                    new Object[]{getData().getParentFile().getAbsolutePath()});
                                fMessageHandler.showMessage(JOptionPane.INFORMATION_MESSAGE, ToolboxPackagingResourceUtils.getString("doc.help.integration.path.updated.title"), pathChangeMessage, JOptionPane.DEFAULT_OPTION);
                                doPreview(true);
                            }
                        });
                    }
                });
            }
            else
            {
                doPreview(true);
            }
        }
        else
        {
            doPreview(false);
        }
    }

    /**
     * With updateAlreadyInProgress false the guard must be free and is taken here; with true the
     * call continues only while the guard is still set by verifyPathAndDoPreview. Both result
     * handlers release it.
     */
    private void doPreview(boolean updateAlreadyInProgress)
    {
        if (!fUpdateGuard.compareAndSet(updateAlreadyInProgress, true))
        {
            return;
        }
        DocumentationServiceBridge.getHelpTopLevelFileForToolbox(ToolboxPathUtils.getToolboxRootFolder(fConfig).getAbsolutePath(), new DocumentationServiceBridge.SingleFileResultHandler()
        {
            @Override
            public void onSuccess(File topLevelFile)
            {
                // A null top-level file opens nothing, but the guard is still released.
                if (null != topLevelFile)
                {
                    // Quotes are doubled so the path stays inside the quoted command argument
                    Matlab.runCommand("web '" + topLevelFile.getAbsolutePath().replace("'", "''") + "' -helpbrowser");
                }
                fUpdateGuard.set(false);
            }

            @Override
            public void onError(String[] allLogMessages)
            {
                // An error with a null or empty log list shows no dialog, but the guard is
                // released either way.
                if (null != allLogMessages && allLogMessages.length != 0)
                {
                    final StringBuilder messageBuilder = new StringBuilder(allLogMessages[0]);
                    for (int idx = 1; idx < allLogMessages.length; idx++)
                    {
                        messageBuilder.append("\n\n");
                        messageBuilder.append(allLogMessages[idx]);
                    }
                    MJUtilities.runOnEventDispatchThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final String title = ToolboxPackagingResourceUtils.getString("doc.invalid.title");
                            // Button positions come from platform indexes, so Help and OK follow
                            // the platform's order; the two-slot array requires these indexes to
                            // be 0 and 1.
                            int helpOptionIndex = PlatformUtils.getHelpOptionIndex();
                            int okOptionIndex = PlatformUtils.getOkOptionIndex();
                            MJButton onlineHelpButton = new MJButton(new MJAbstractAction(MJUtilities.intlString("labelHelp"))
                            {
                                @Override
                                public void actionPerformed(ActionEvent event)
                                {
                                    // The help page is found from MATLAB's doc root plus the
                                    // target's help map path and is opened at a fixed topic.
                                    String helpFileFullPath = MLHelpServices.getDocRoot() + File.separator + fConfig.getTarget().getHelpMapPath();
                                    MLHelpServices.cshDisplayTopic(fMessageHandler.getParentComponent(), helpFileFullPath, "matlab_env_addownhelp");
                                }
                            });
                            Object[] buttons = new Object[2];
                            buttons[helpOptionIndex] = onlineHelpButton;
                            buttons[okOptionIndex] = MJUtilities.intlString("labelOK");
                            fMessageHandler.showMessage(JOptionPane.ERROR_MESSAGE, title, messageBuilder.toString(), buttons, buttons[okOptionIndex]);
                        }
                    });
                }
                fUpdateGuard.set(false);
            }
        });

    }

    /**
     * Determine the correct component state based on the file system and the current state of the data model.
     */
    private void doStateUpdate()
    {
        // While a preview or another update holds the guard, this update is skipped and not
        // retried, so the panel keeps its old state until the next trigger.
        if (!fUpdateGuard.compareAndSet(false, true))
        {
            return;
        }
        File tbxRootFolder = ToolboxPathUtils.getToolboxRootFolder(fConfig);
        // A missing or unset toolbox root ends in the no-toolbox state; the guard is released on
        // this early return as well.
        if (null == tbxRootFolder || !tbxRootFolder.exists())
        {
            setNoToolboxState();
            fUpdateGuard.set(false);
            return;
        }
        
        // The button is disabled first and enabled again by whichever final state is chosen.
        setBusyState();
        File infoXMLFile = getData();
        // Integrate is offered when there is no info.xml or it no longer exists on disk; preview
        // otherwise.
        if (null == infoXMLFile || !infoXMLFile.exists())
        {
            setIntegrateState();
        }
        else 
        {
            setPreviewState();
        }
        fUpdateGuard.set(false);
    }
    
    private void setBusyState()
    {
        MJUtilities.runOnEventDispatchThread(new Runnable()
        {
            @Override
            public void run()
            {
                fPanel.setButtonEnabled(false);
            }
        });
    }

    private void setNoToolboxState()
    {
        MJUtilities.runOnEventDispatchThread(new Runnable()
        {
            @Override
            public void run()
            {
                fPanel.setButtonState("", null, fIntegrateAction);
                fPanel.setButtonEnabled(false);
                fPanel.setLabelState(sLabelNoToolbox, null);
            }
        });
    }
    
    private void setIntegrateState()
    {
        MJUtilities.runOnEventDispatchThread(new Runnable()
        {
            @Override
            public void run()
            {
                fPanel.setButtonState(sButtonIntegrateText, sButtonIntegrateTooltip, fIntegrateAction);
                fPanel.setButtonEnabled(true);
                fPanel.setLabelState(sLabelIntegrateText, null);
            }
        });
    }

    private void setPreviewState()
    {
        MJUtilities.runOnEventDispatchThread(new Runnable()
        {
            @Override
            public void run()
            {
                fPanel.setButtonState(sButtonPreviewText, sButtonPreviewTooltip, fPreviewAction);
                fPanel.setButtonEnabled(true);
                fPanel.setLabelState(sLabelPreviewText, null);
            }
        });
    }

    private boolean isInfoXMLOnCurrentPath()
    {
        // File.equals compares path forms, so the folder counts as on the path only when it
        // matches a search path entry written the same way.
        return MatlabPath.getSearchPathFiles().contains(getData().getParentFile());
    }

    private boolean isInfoXMLExcludedFromEndPath()
    {
        
        // The folder counts as excluded whenever a matching exclusion entry exists.
        return !getExcludedPathStringForDocFile().isEmpty();
    }

    private String getExcludedPathStringForDocFile()
    {
        // Exclusion entries are relative to the toolbox root; for example, entry "doc" with root
        // /tbx resolves to /tbx/doc and is returned if info.xml lives in /tbx/doc.
        @SuppressWarnings("unchecked")
        List<String> excludedPathEntries = fConfig.getParamAsStringList("param.matlabpath.excludes");
        File tbxRootFolder = ToolboxPathUtils.getToolboxRootFolder(fConfig);
        Path filePath = getData().getParentFile().toPath();
        for (String pathEntry : excludedPathEntries)
        {
            File excludedFolder = new File(tbxRootFolder, pathEntry);
            Path excludedPath = excludedFolder.toPath();
            try
            {
                // Files.isSameFile compares the actual files, so different spellings of the same
                // folder still match; it throws IOException when the files cannot be checked, for
                // instance when they do not exist.
                if (Files.isSameFile(excludedPath, filePath))
                {
                    return pathEntry;
                }
            }
            catch (IOException e)
            {
                // A failing entry is printed and skipped so the remaining entries are still
                // checked.
                e.printStackTrace();
            }
        }
        // Empty string means no exclusion matches; isInfoXMLExcludedFromEndPath relies on this.
        return "";
    }
    
    private boolean isInfoXMLOnPath()
    {
        // Both conditions are needed: the folder must be on MATLAB's current path and also not be
        // excluded from the path the toolbox is packaged with.
        return !isInfoXMLExcludedFromEndPath() && isInfoXMLOnCurrentPath();
    }
    
    /********** Base class abstract method implementations *************/
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setData(File data)
    {
        // The name check is case-sensitive, so only a file called exactly info.xml is kept;
        // anything else, or null, is stored as null.
        fInfoXMLFile = ((data != null && data.getName().equals("info.xml")) ? data : null);
        // State is recomputed before listeners are notified, so listeners see the panel already
        // updated unless the guard caused the update to be skipped.
        doStateUpdate();
        fireListeners();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File getData()
    {
        // May be null, meaning no valid info.xml is known.
        return fInfoXMLFile;
    }
}
