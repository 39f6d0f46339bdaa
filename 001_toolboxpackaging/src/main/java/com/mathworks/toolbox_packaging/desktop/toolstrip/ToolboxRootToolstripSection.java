/*
 * Manages the toolbox root folder, held as the single entry of the "fileset.rootdir" fileset. The
 * fileset is wrapped in an analyzable fileset whose filter accepts only the root and paths under
 * it, and the wrapper is registered with the client's file analysis service. One button toggles
 * between add and remove depending on whether the fileset is empty. Adding opens a folder chooser
 * and rejects package, class and private folders. It then stores the folder, runs the requirements
 * worker, fills a blank app name from the folder name and calls fireMPackageReader. Removing
 * clears the root and cancels the client. Change listeners are always notified through the event
 * dispatch thread.
 */
package com.mathworks.toolbox_packaging.desktop.toolstrip;

import com.mathworks.deployment.desktop.toolstrip.AbstractFilesetToolstripSection;
import com.mathworks.deployment.model.DefaultAnalyzableFileset;
import com.mathworks.deployment.model.FilesetChangedEvent;
import com.mathworks.deployment.model.FilesetListRenderer;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.api.ParamWidget;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.FileChooser;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import com.mathworks.toolstrip.components.TSButton;
import com.mathworks.toolstrip.components.TSComponent;
import com.mathworks.toolstrip.components.TSList;
import com.mathworks.toolstrip.components.TSScrollPane;
import com.mathworks.toolstrip.components.VerticalAlignment;
import com.mathworks.toolstrip.sections.ColumnTSComponent;
import com.mathworks.util.NativeJava;
import com.mathworks.util.ResolutionUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Set;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * Toolstrip UI container for the toolbox root folder
 */
public class ToolboxRootToolstripSection extends AbstractFilesetToolstripSection
{
    private TSButton fAddButton;

    public ToolboxRootToolstripSection(final ToolboxPackagingClient client, final Configuration config)
    {
        super(client,
              config,
              "toolbox_packaging_toolbox_root",
              MJUtilities.exciseMnemonic(ToolboxPackagingResourceUtils.getString("toolstrip.rootfolder")));
        final FileSetInstance fileset = config.getFileSet("fileset.rootdir");
        // The filter reads the fileset on every call, so it follows whichever root is current. Any
        // IOException from resolving a canonical path rejects the file.
        setFileSet(new DefaultAnalyzableFileset(this, fileset, new FileFilter() {
                @Override
                public boolean accept(File pathname)
                {
                    final Set<File> files = fileset.getFiles();

                    // With no root chosen, no file is accepted.
                    if (files.isEmpty())
                    {
                        return false;
                    }

                    // Only the first element of the set is treated as the root.
                    final File root = files.iterator().next();
                    
                    try
                    {
                        final String filepath = pathname.getCanonicalPath();
                        final String rootPath = root.getCanonicalPath();

                        // Matching the root plus a separator keeps sibling folders out. With root
                        // /w/tb, the path /w/tb/x.m passes, but /w/tb2/x.m fails even though its
                        // text starts with /w/tb.
                        return (filepath.equals(rootPath) || filepath.startsWith(rootPath + File.separator));
                    }
                    catch (IOException e)
                    {
                        return false;
                    }
                }
            })
            );
        
        // Must follow setFileSet, because getFileSet now returns the wrapper rather than the raw
        // FileSetInstance.
        client.getFileAnalysisService().addAnalyzableFileset(getFileSet());

        // The file list is built before the scroll pane that wraps getEntryPointList below.
        setUpToolstripFileList();
        fAddButton = new TSButton();
        fAddButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // The same button adds when the fileset is empty and removes otherwise;
                    // setUIForContentsOfFileList keeps its icon in step with this choice.
                    if (getFileSet().getCurrentCount() == 0)
                    {
                        final File dir = new File(NativeJava.getCurrentDirectory());
                        final FileChooser fileChooser = FileChooser.create(getClient(),
                                                                           BuiltInResources.getString("dialog.title.addfiles"),
                                                                           dir);
                        // Only one folder can be chosen, and there is no accept-all filter.
                        fileChooser.setMultiSelectionEnabled(false);
                        fileChooser.setAcceptAllFileFilterUsed(false);
                        final File[] chosenFiles = fileChooser.showOpenDialog();

                        // A cancelled chooser gives an empty array or a null first entry. Nothing
                        // is added, but change listeners are still fired below.
                        if (chosenFiles.length != 0 && chosenFiles[0] != null)
                        {
                            File rootFolder = chosenFiles[0];

                            // Rejects non-folders, folders whose names begin with "+" or "@", and
                            // a folder named exactly "private". For example, "+pkg" is refused
                            // while "mytoolbox" is accepted. The early return also skips
                            // fireChangeListeners.
                            if(!rootFolder.isDirectory() ||
                               rootFolder.isDirectory() && (rootFolder.getName().startsWith("+") ||
                                                            rootFolder.getName().startsWith("@") ||
                                                            rootFolder.getName().equals("private")))
                            {
                                MJOptionPane.showMessageDialog(null,
                                        MessageFormat.format(ToolboxPackagingResourceUtils.getString("error.invalid.root"),rootFolder.getName()),
                                        ToolboxPackagingResourceUtils.getString("error.invalid.root.title"),
                                        MJOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else
                            {
                                addFilesThroughUI(chosenFiles);
                                // run() is called directly, so the requirements worker runs on
                                // this listener's thread before the app name is checked.
                                client.getRequirementsWorker().run();
                                final ParamWidget projectName = client.getWidgetBinder().get(config.getTarget().getParam("param.appname"));

                                // The app name is filled only when it is null or empty. Choosing
                                // /work/mytb sets it to "mytb"; an existing name is kept.
                                if ((getFirstFileName() != null) &&
                                    ((config.getParamAsString("param.appname") == null) ||
                                     (config.getParamAsString("param.appname").isEmpty())))
                                {  
                                    projectName.setData(getFirstFileName());
                                }

                                client.fireMPackageReader(rootFolder);
                            }  
                        }
                    }
                    else
                    {
                        removeFileThroughUI();
                    }
                    fireChangeListeners();
                }
            });

        fAddButton.setName("ts.add.remove.button");
        fAddButton.setMnemonic('A');
        // Needs fAddButton to exist, since it sets the button's icon and tooltip from the current
        // fileset contents.
        setUIForContentsOfFileList();

        TSScrollPane fileListScrollPane = new TSScrollPane(getEntryPointList());
        fileListScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        fileListScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        // The pane is fixed at a scaled 200 by 24 with no scrollbars, so it shows a single entry.
        fileListScrollPane.setPreferredSize(new Dimension(ResolutionUtils.scaleSize(200), ResolutionUtils.scaleSize(24)));

        add(new ColumnTSComponent(new TSComponent[] { fileListScrollPane }).setAlignment(VerticalAlignment.CENTER));
        add(new ColumnTSComponent(new TSComponent[] { fAddButton }).setAlignment(VerticalAlignment.CENTER));
    }

    @Override
    public void setUIForNonEmptyList()
    {
        fAddButton.setIcon(ToolboxPackagingResourceUtils.TSREMOVEENTRY);
        fAddButton.setToolTipText(ToolboxPackagingResourceUtils.getString("toolstrip.removerootfolder.tooltip"));
    }

    @Override
    public void setUIForEmptyList()
    {
        fAddButton.setIcon(ToolboxPackagingResourceUtils.TSADDENTRY);
        fAddButton.setToolTipText(ToolboxPackagingResourceUtils.getString("toolstrip.addrootfolder.tooltip"));
    }

    @Override
    protected boolean allowSelection()
    {
        return false;
    }

    @Override
    public TSButton getButton()
    {
        return fAddButton;
    }

    /**
     * Pressing Delete removes the root only when one is set; the count check keeps
     * getRootDirectoryFromModel from being called on an empty set.
     */
    protected TSList createTargetSpecificToolstripFileList()
    {
        final ListModel listModel = getListModelListeningToChanges();
        final TSList list = new TSList(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setName("ts.exports.list");
        list.setToolTipText(ToolboxPackagingResourceUtils.getString("details.rootfolder"));
        list.setCellRenderer(new FilesetListRenderer(getEmptyFilesString()));
        list.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_DELETE && getFileSet().getCurrentCount() != 0)
                    {
                        removeFileThroughUI();
                    }
                }
                public void keyReleased(KeyEvent e) { /* Intentional no-op */ }
                public void keyTyped(KeyEvent e) { /* Intentional no-op */ }
            });
        return list;
    }

    protected String getEmptyFilesString()
    {
        return ToolboxPackagingResourceUtils.getString("details.rootfolderwatermark");
    }

    protected String getFirstFileName()
    {
        // Returns null when empty; otherwise returns the name of the root's last path element.
        return (getFileSet().getCurrentCount() == 0) ? null : ((File) getFileSet().getFiles().iterator().next()).getName();
    }

    /**
     * The fileset must be non-empty, because iterator().next() throws on an empty set; both
     * callers check the count first.
     */
    private File getRootDirectoryFromModel()
    {
        return (File) getFileSet().getFiles().iterator().next();
    }    

    private void removeFileThroughUI()
    {
        getFileSet().removeUserInput(getRootDirectoryFromModel());
        // Cancelling the client follows removal of the root.
        getToolboxClient().cancel();
    }

    private void addFilesThroughUI(File[] userSelectedFiles)
    {
        // Acts only on exactly one non-null file; any other input is ignored without notice.
        if (userSelectedFiles != null && userSelectedFiles.length == 1 && userSelectedFiles[0] != null)
        {
            File selectedFile = userSelectedFiles[0];

            getFileSet().addUserInput(selectedFile);
        }
    }

    private ToolboxPackagingClient getToolboxClient()
    {
        return (ToolboxPackagingClient)getClient();
    }

    @Override
    public void updateUIWithCurrentData(final FilesetChangedEvent ev) {
        // refresh the add/remove button for the current file set
        setUIForContentsOfFileList();
        fireChangeListeners();
    }

    @Override
    protected void setUIForContentsOfFileList()
    {
        if (getFileSet().isEmpty())
        {
            setUIForEmptyList();
        }
        else
        {
            setUIForNonEmptyList();
        }
        fireChangeListeners();
    }

    /**
     * Wraps the parent's notification in MJUtilities.runOnEventDispatchThread so that listeners
     * run on the Swing event thread, whichever thread the fileset change arrived on. The qualified
     * super call reaches the parent's implementation from inside the anonymous Runnable.
     */
    @Override
    public void fireChangeListeners()
    {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
                @Override
                public void run()
                {
                    ToolboxRootToolstripSection.super.fireChangeListeners();
                }
            });
    }
}
