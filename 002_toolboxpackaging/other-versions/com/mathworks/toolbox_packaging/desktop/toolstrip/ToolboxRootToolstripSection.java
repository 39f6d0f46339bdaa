/*
 * Lets the user pick the toolbox's single root folder and keeps the file list and the add/remove
 * button in step with it. The configuration's "fileset.rootdir" set is wrapped in an analyzable
 * fileset whose filter accepts the root and anything beneath it, and that fileset is registered
 * with the client's file analysis service. The button adds a root through a chooser when the set
 * is empty and removes it otherwise. After an add it runs the requirements worker and fills the
 * app name from the folder name if none is set. Icon, tooltip and change listeners follow the
 * set's contents, with notifications sent through the event dispatch thread.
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

public class ToolboxRootToolstripSection extends AbstractFilesetToolstripSection {

    /**
     * Serves as both add and remove control; setUIForEmptyList and setUIForNonEmptyList swap its
     * icon and tooltip.
     */
    private TSButton fAddButton;


    public ToolboxRootToolstripSection(final ToolboxPackagingClient client, final Configuration config) {
        super(client, config, "toolbox_packaging_toolbox_root", //$NON-NLS-1$
                MJUtilities.exciseMnemonic(ToolboxPackagingResourceUtils.getString("toolstrip.rootfolder"))); //$NON-NLS-1$

        // The filter holds this instance and rereads its files on every accept call, so it follows
        // the root as it is added or removed.
        final FileSetInstance fileset = config.getFileSet("fileset.rootdir"); //$NON-NLS-1$

        final FileFilter rootFolderFilter = new FileFilter() {
            @Override
            public boolean accept(final File pathname) {
                final Set files = fileset.getFiles();
                // With no root chosen, no file counts as part of the toolbox.
                if (files.isEmpty()) {
                    return false;
                }
                // Only the first element is used; additions through this section are limited to
                // one file by addFilesThroughUI.
                final File theOnePossibleFileInFileset = (File) files.iterator().next();
                try {
                    // Canonical paths make differently written forms of the same location compare
                    // equal; appending the separator stops a sibling sharing a prefix from
                    // matching, e.g. root /w/tool and file /w/toolbox/f.m fail the test for
                    // "/w/tool/".
                    final String fullPath = pathname.getCanonicalPath();
                    final String rootPath = theOnePossibleFileInFileset.getCanonicalPath();
                    return fullPath.equals(rootPath)
                            || fullPath.startsWith(rootPath + File.separator);
                } catch (final IOException ex) {
                    // A path that cannot be resolved is treated as outside the root.
                    return false;
                }
            }
        };

        final DefaultAnalyzableFileset analyzableFileset = new DefaultAnalyzableFileset(this,
                fileset, rootFolderFilter);
        // The wrapped set must be installed before getFileSet is passed to the analysis service
        // and before the list is built.
        setFileSet(analyzableFileset);

        client.getFileAnalysisService().addAnalyzableFileset(getFileSet());

        setUpToolstripFileList();

        fAddButton = new TSButton();
        fAddButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // An empty set means the button adds; otherwise it removes the current root.
                if (getFileSet().getCurrentCount() == 0) {
                    final File currentDirectory = new File(NativeJava.getCurrentDirectory());
                    final FileChooser chooser = FileChooser.create(getClient(), BuiltInResources
                            .getString("dialog.title.addfiles"), currentDirectory); //$NON-NLS-1$
                    chooser.setMultiSelectionEnabled(false);

                    chooser.setAcceptAllFileFilterUsed(false);

                    final File[] files = chooser.showOpenDialog();
                    // An empty array means the dialog was dismissed, and nothing is added.
                    if (files.length == 0) {
                        // user did not select anything
                    } else {
                        if (files[0] != null) {
                            // the root must be a folder that is not a package, class or private folder
                            final File toOpen = files[0];
                            // Rejects any non-directory and any folder whose name starts with "+"
                            // or "@" or equals "private", e.g. "+pkg" or "@MyClass"; the return
                            // skips the change notification as well.
                            if (!toOpen.isDirectory()
                                    || (toOpen.isDirectory() && (toOpen.getName().startsWith("+") //$NON-NLS-1$
                                            || toOpen.getName().startsWith("@") || toOpen.getName() //$NON-NLS-1$
                                            .equals("private")))) { //$NON-NLS-1$
                                MJOptionPane
                                        .showMessageDialog(
                                                null,
                                                MessageFormat.format(
                                                        ToolboxPackagingResourceUtils
                                                                .getString("error.invalid.root"), //$NON-NLS-1$
                                                        toOpen.getName()),
                                                ToolboxPackagingResourceUtils
                                                        .getString("error.invalid.root.title"), //$NON-NLS-1$
                                                MJOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            addFilesThroughUI(files);

                            // Requirements are recomputed only after the new root is in the
                            // fileset.
                            client.getRequirementsWorker().run();

                            final ParamWidget appNameWidget = client
                                    .getWidgetBinder().get(
                                            config.getTarget().getParam("param.appname")); //$NON-NLS-1$
                            // The app name is filled only when unset or empty, e.g. choosing
                            // /work/myTools gives "myTools"; an existing name is kept.
                            if (getFirstFileName() != null
                                    && (config.getParamAsString("param.appname") == null || config //$NON-NLS-1$
                                            .getParamAsString("param.appname").isEmpty())) { //$NON-NLS-1$
                                appNameWidget.setData(getFirstFileName());
                            }

                        }
                    }
                } else {
                    removeFileThroughUI();
                }
                // Runs after every add or remove, and also after a dismissed chooser; only the
                // invalid-root path returns before it.
                fireChangeListeners();
            }

        });
        fAddButton.setName("ts.add.remove.button"); //$NON-NLS-1$
        fAddButton.setMnemonic('A');
        // Sets the button's starting icon and tooltip from whatever the configuration already
        // holds.
        setUIForContentsOfFileList();

        final TSScrollPane listWithScrollBar = new TSScrollPane(getEntryPointList());
        listWithScrollBar.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        listWithScrollBar.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        // Both scrollbars are off and the size is a scaled 200 by 24, so the list shows about one
        // row, enough for the single root.
        listWithScrollBar.setPreferredSize(new Dimension(ResolutionUtils.scaleSize(200), ResolutionUtils.scaleSize(24)));

        add(new ColumnTSComponent(new TSComponent[]{listWithScrollBar}).setAlignment(VerticalAlignment.CENTER));
        add(new ColumnTSComponent(new TSComponent[]{fAddButton}).setAlignment(VerticalAlignment.CENTER));

    }

    public void setUIForNonEmptyList() {
        fAddButton.setIcon(ToolboxPackagingResourceUtils.TSREMOVEENTRY);
        fAddButton.setToolTipText(ToolboxPackagingResourceUtils
                .getString("toolstrip.removerootfolder.tooltip")); //$NON-NLS-1$
    }

    public void setUIForEmptyList() {
        fAddButton.setIcon(ToolboxPackagingResourceUtils.TSADDENTRY);
        fAddButton.setToolTipText(ToolboxPackagingResourceUtils.getString("toolstrip.addrootfolder.tooltip"));  //$NON-NLS-1$
    }


    protected boolean allowSelection() {
        // Returns false for this single-root list.
        return false;
    }


    public TSButton getButton() {
        return fAddButton;
    }


    protected TSList createTargetSpecificToolstripFileList() {
        final ListModel listModelListeningToChanges = getListModelListeningToChanges();
        final TSList list = new TSList(listModelListeningToChanges);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setName("ts.exports.list"); //$NON-NLS-1$
        list.setToolTipText(ToolboxPackagingResourceUtils.getString("details.rootfolder")); //$NON-NLS-1$
        // set the cell renderer so we can add a watermark
        list.setCellRenderer(new FilesetListRenderer(getEmptyFilesString()));

        // Delete removes the root only when the set is non-empty, which keeps
        // getRootDirectoryFromModel from reading an empty set.
        list.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(final KeyEvent e) {
            }

            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE && !getFileSet().isEmpty()) {
                    removeFileThroughUI();
                }
            }

            @Override
            public void keyReleased(final KeyEvent e) {
            }
        });

        return list;
    }


    /**
     * Returns a String to show as a watermark to let the user know that there
     * are no files in the list.
     */
    protected String getEmptyFilesString() {
        return ToolboxPackagingResourceUtils.getString("details.rootfolderwatermark");  //$NON-NLS-1$
    }

    protected String getFirstFileName() {
        // Returns null when no root is set; otherwise the name of the first file, which the add
        // handler uses as the default app name.
        return getFileSet().getCurrentCount() == 0 ? null : ((File) getFileSet().getFiles().iterator()
                .next()).getName();
    }

    private File getRootDirectoryFromModel() {
        // Calls next() without a check, so it throws NoSuchElementException on an empty set; both
        // callers first check that the set is non-empty.
        return (File) getFileSet().getFiles().iterator().next();
    }


    /**
     * Removing the root also calls cancel on the packaging client.
     */
    private void removeFileThroughUI() {
        getFileSet().removeUserInput(getRootDirectoryFromModel());
        getToolboxClient().cancel();
    }

    private void addFilesThroughUI(final File[] files) {
        // Adds only when exactly one non-null file is given; null, empty or multi-file arrays are
        // ignored.
        if (files != null && files.length == 1 && files[0] != null) {
            final File file = files[0];
            getFileSet().addUserInput(file);
        }
    }

    private ToolboxPackagingClient getToolboxClient() {
        return (ToolboxPackagingClient) getClient();
    }


    @Override
    public void updateUIWithCurrentData(final FilesetChangedEvent filesetChangedEvent) {
        setUIForContentsOfFileList();
        fireChangeListeners();
    }


    protected void setUIForContentsOfFileList() {
        // The empty test, not a selection, decides whether the button shows add or remove.
        if (getFileSet().isEmpty()) {
            setUIForEmptyList();
        } else {
            setUIForNonEmptyList();
        }
        fireChangeListeners();
    }


    @Override
    public void fireChangeListeners() {
        // Listener notification is handed to MJUtilities.runOnEventDispatchThread, so callers on
        // any thread, such as fileset events, can use this method.
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the parent's implementation; a plain call would
                // re-enter this override and loop.
                ToolboxRootToolstripSection.super.fireChangeListeners();
            }
        });
    }


}
