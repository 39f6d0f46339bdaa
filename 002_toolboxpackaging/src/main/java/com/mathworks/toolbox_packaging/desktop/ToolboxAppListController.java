/*
 * Keeps the list of apps found by file analysis, tracks which app files the user has chosen to
 * register, and writes a toolset XML data file for the registered apps under the toolbox root.
 * File analysis output, exclusion widget changes, MATLAB path changes and app selection changes
 * all funnel into doUpdates. doUpdates starts a chain of steps that moves between the event
 * dispatch thread and a background executor: rebuild app data for queued files, check selections
 * against the search path, write or delete the toolset file, then post-process. A one-permit
 * semaphore stops a second chain from starting while one runs. A newly queued file collection
 * makes each step cut the chain short so post-processing can start the latest work.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtension;
import com.mathworks.deployment.desktop.toolstrip.ToolboxToolSetExtensionHandler;
import com.mathworks.deployment.services.DefaultGuidManagement;
import com.mathworks.fileutils.MatlabPath;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import com.mathworks.project.impl.util.Matlab;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.AbstractToolboxAppData;
import com.mathworks.toolbox_packaging.model.ToolboxAppDataFactory;
import com.mathworks.toolbox_packaging.model.ToolboxAppListModel;
import com.mathworks.toolbox_packaging.utils.ToolboxAppUtils;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;
import com.mathworks.toolbox_packaging.widgets.MatlabPathWidget;
import com.mathworks.toolbox_packaging.widgets.ToolboxAppListWidget;
import com.mathworks.toolbox_packaging.widgets.ToolboxPathChangeRequest;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.util.Log;
import com.mathworks.xml.XMLUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;

class ToolboxAppListController {

    /**
     * Holds the app data for the current file collection and maps app ids back to their files; it
     * is cleared and refilled only on the event dispatch thread.
     */
    private ToolboxAppListModel fAppsListModel = new ToolboxAppListModel();
    private ToolboxAppListWidget fAppsListWidget;
    private ToolboxAppListWidget.AppSelectionListener fAppSelectionListener;

    private Configuration fConfiguration;
    private MessageHandler fMessageHandler;
    /**
     * Registered on the global MatlabPath so that adding a folder to the MATLAB path re-runs
     * validation and the toolset file write.
     */
    private ActionListener fGlobalPathListener;
    private ChangeListener fPathWidgetListener;
    private MatlabPathWidget fPathExclusionWidget;

    /**
     * reset runs first, while the listeners are still attached: it queues an empty collection,
     * starts an update and empties both file lists. Only after that are the listeners detached.
     */
    public void dispose() {
        reset();

        // The null checks let dispose run even when initializeComponents was never called.
        if (null != fPathExclusionWidget && null != fPathWidgetListener) {
            fPathExclusionWidget.removeChangeListener(fPathWidgetListener);
            fPathWidgetListener = null;
        }

        if (null != fGlobalPathListener) {
            MatlabPath.removeActionListener(fGlobalPathListener);
        }

        if (null != fAppSelectionListener && null != fAppsListWidget) {
            fAppsListWidget.removeAppSelectionListener(fAppSelectionListener);
            fAppSelectionListener = null;
        }
    }

    /**
     * Parameter widget backed only by a file list; its panel has no content. add and remove fire
     * listeners when the list reports a change. LinkedList.add always returns true, so adding a
     * file already present stores it again and still fires.
     */
    private class MyFileListParamWidget extends AbstractParamWidget<List<File>> {
        private MJPanel fPanel = new MJPanel();
        private List<File> fFileList = new LinkedList<File>();

        void add(final File file) {
            if (fFileList.add(file)) {
                fireListeners();
            }
        }

        void remove(final File file) {
            if (fFileList.remove(file)) {
                fireListeners();
            }
        }

        boolean contains(final File file) {
            return fFileList.contains(file);
        }

        /**
         * Fires listeners even when the list was already empty, because setData fires
         * unconditionally.
         */
        void reset() {
            setData(new LinkedList<File>());
        }

        @Override
        public void setData(final List<File> list) {
            // The list is cleared and refilled in place, so the field keeps the same list object.
            fFileList.clear();
            fFileList.addAll(list);
            fireListeners();
        }

        @Override
        public List<File> getData() {
            // Returns a copy, so a caller changing the result cannot alter the widget's contents
            // without listeners firing.
            return new LinkedList<File>(fFileList);
        }

        @Override
        public Component getComponent() {
            return fPanel;
        }

        public void setEnabled(final boolean enable) {
            fPanel.setEnabled(enable);
        }
    }

    /**
     * Receives the model's installed-app file list each time app data is rebuilt. fAppsToRegister
     * below holds the files the user has selected.
     */
    private MyFileListParamWidget fAppsToInstall = new MyFileListParamWidget();
    /**
     * Latest file collection waiting to be processed; null means nothing is queued.
     */
    private Collection<File> fQueuedFileCollection = null;
    /**
     * Collection the running chain works on. isNewUpdateQueued compares it with the queued
     * collection by reference, not by content.
     */
    private Collection<File> fUpdatingFileCollection = null;
    private MyFileListParamWidget fAppsToRegister = new MyFileListParamWidget();
    /**
     * One fair permit, taken in doUpdates and released in updatePostProcessing, often on a
     * different thread. A Semaphore allows that, unlike a lock tied to its owning thread.
     */
    private Semaphore fUpdateSync = new Semaphore(1, true);

    /**
     * Must be called before any update can run, because the list widget and the listeners are
     * created here.
     */
    void initializeComponents(final Configuration configuration,
                              final MessageHandler messageHandler,
                              final MatlabPathWidget exclusionWidget) {

        fConfiguration = configuration;
        fMessageHandler = messageHandler;
        fPathExclusionWidget = exclusionWidget;
        // Exclusion widget changes, including the ones this class requests in changePath, re-run
        // doUpdates.
        fPathWidgetListener = new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent changeEvent) {
                doUpdates();
            }
        };
        fPathExclusionWidget.addChangeListener(fPathWidgetListener);

        fGlobalPathListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                doUpdates();
            }
        };
        MatlabPath.addActionListener(fGlobalPathListener);

        fAppsListWidget = new ToolboxAppListWidget();
        // Handles a checkbox change. On selection it may need to put the app's folder on the
        // MATLAB path and take it off the exclusions; on deselection it drops the file from the
        // register list.
        fAppSelectionListener = new ToolboxAppListWidget.AppSelectionListener() {
            @Override
            public void appSelectionChanged(final String appId, final boolean selected) {
                // locate the file for the newly selected/deselected app
                final File appFile = fAppsListModel.getFileForApp(appId);
                // An id the model no longer knows, for example after a rebuild, is ignored.
                if (null == appFile) {
                    return;
                }

                // Set to false whenever a path or exclusion change will cause a later notification
                // that runs doUpdates.
                boolean processUpdateImmediately = true;

                if (selected) {
                    // If the app file will not be on the toolbox search path, offer to add its folder
                    // to the MATLAB search path and then deal with any exclusions for that folder.
                    final List<File> currentMatlabPathFiles = ToolboxPathUtils.getMATLABSearchPathFiles();
                    final boolean appWillBeOnToolboxSearchPath = ToolboxPathUtils.willFileBeOnToolboxSearchPath(currentMatlabPathFiles, appFile, fConfiguration);
                    if (! appWillBeOnToolboxSearchPath) {
                        // we want the app on the toolbox search path

                        // if the app can never be on the MATLAB search path it can't be registered
                        if (! ToolboxPathUtils.canFileBeOnMATLABSearchPath(appFile)) {
                            // The register list was not changed, so unticking the box keeps the
                            // widget in line with it.
                            fAppsListWidget.setAppSelected(appId, false);
                            return;
                        }

                        // The prompt names the nearest valid path-entry parent of the app's
                        // folder, and that same folder is added to the path.
                        final File folderToAdd = MatlabPath.getValidPathEntryParent(appFile.getParentFile());
                        final String promptMessage = MessageFormat.format(ToolboxPackagingResourceUtils.getString("apps.path.update.required"), folderToAdd);
                        // A Yes answer is taken as the user accepting the path change.
                        if (fMessageHandler.showMessage(JOptionPane.QUESTION_MESSAGE,
                                                        ToolboxPackagingResourceUtils.getString("apps.path.update.required.title"),
                                                        promptMessage,
                                                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                            // user wants to add the folder to the MATLAB search path
                            // if it's not on the search path
                            if (! ToolboxPathUtils.isFileOnMATLABSearchPath(currentMatlabPathFiles, appFile)) {
                                // Adding the folder fires the global path listener, which runs the
                                // update, so no immediate update is needed.
                                Matlab.addFolderToPath(folderToAdd);
                                processUpdateImmediately = false; // update will be done when we get path notification
                            }

                            // If the folder is excluded from the toolbox search path,
                            // request a path change for it
                            final boolean onExcludedSearchPath = ToolboxPathUtils.isFileOnToolboxExcludedSearchPath(appFile, fConfiguration);
                            // This check applies even when the folder was already on the MATLAB
                            // path, since exclusion alone can keep the app off the toolbox search
                            // path.
                            if (onExcludedSearchPath) {

                                final File parentFile = MatlabPath.getValidPathEntryParent(appFile.getParentFile());
                                final String relativePath = ToolboxPathUtils.getRelativeFolderPath(ToolboxPathUtils.getToolboxRootFolder(fConfiguration), parentFile);
                                final String slashedRelativePath = FilenameUtils.separatorsToUnix("/" + relativePath);
                                final List<String> addList = new LinkedList<String>();
                                addList.add(slashedRelativePath);
                                // The request carries only the one folder in its second list and
                                // passes null as its first argument.
                                final ToolboxPathChangeRequest pathChangeRequest = new ToolboxPathChangeRequest(null, addList);

                                // the widget notifies us when it processes the request,
                                // and then we re-process the list of apps
                                processUpdateImmediately = false;

                                // The widget's change notification triggers doUpdates once the
                                // exclusion is processed.
                                fPathExclusionWidget.changePath(pathChangeRequest);
                            }

                        } else {
                            // user has said no so reset the selection status
                            fAppsListWidget.setAppSelected(appId, false);
                            return;
                        }
                    }

                    // The file is registered before any requested path change has finished. The
                    // later validation step deselects it if it still will not be on the toolbox
                    // search path.
                    fAppsToRegister.add(appFile);

                } else {
                    fAppsToRegister.remove(appFile);
                }

                if (processUpdateImmediately) {
                    doUpdates();
                }
            }
        };

        fAppsListWidget.addAppSelectionListener(fAppSelectionListener);

        // If the model already has apps from an earlier run, the selection is checked and the
        // toolset file is rewritten right away.
        if (! fAppsListModel.getAppDataList().isEmpty()) {
            doUpdates();
        }
    }

    /**
     * Returns the live widget rather than a copy, so callers can attach listeners and read its
     * current data.
     */
    AbstractParamWidget<List<File>> accessAppsToInstall() {
        return fAppsToInstall;
    }

    AbstractParamWidget<List<File>> accessAppsToRegister() {
        return fAppsToRegister;
    }

    /**
     * If a chain is already running, doUpdates returns at once. The running chain then sees the
     * queued collection, ends early, and its post-processing starts the new work.
     */
    public void updateWithFileAnalysisServiceOutput(final Collection<File> apps) {
        setQueuedUpdateFiles(apps);
        doUpdates();
    }

    /**
     * The empty collection makes the chain clear the model and show the no-apps state. The two
     * file lists are emptied right away, before that asynchronous chain finishes.
     */
    void reset() {
        setQueuedUpdateFiles(new LinkedList<File>());
        doUpdates();

        fAppsToInstall.reset();
        fAppsToRegister.reset();
    }

    public Component getComponent() {
        return fAppsListWidget.accessComponent();
    }

    //////////////////////////////////////////////////////////////////////////
    /// update synchronization and queue

    private boolean takeLockForUpdates() {
        // A zero timeout means no waiting: the result is false when a chain already holds the
        // permit.
        try {
            return fUpdateSync.tryAcquire(0, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    private void releaseLockForUpdates() {
        fUpdateSync.release();
    }

    /**
     * These synchronized methods guard the two collection fields, which are read and written from
     * both the event dispatch thread and the executor threads.
     */
    private synchronized void setQueuedUpdateFiles(final Collection<File> files) {
        fQueuedFileCollection = files;
    }

    private synchronized boolean isNewUpdateQueued() {
        // True only when there is a queued collection that is not the very object being processed.
        // Right after prepareUpdateFiles it is false until something queues again.
        return fQueuedFileCollection != null && fQueuedFileCollection != fUpdatingFileCollection;
    }

    private synchronized void prepareUpdateFiles() {
        assert null != fQueuedFileCollection;
        // Moves the queued collection to the working slot and empties the queue, so later steps
        // see a new queue entry only if one arrives during the run.
        fUpdatingFileCollection = fQueuedFileCollection;
        fQueuedFileCollection = null;
    }

    private synchronized void clearUpdateFiles() {
        fUpdatingFileCollection = null;
    }

    //////////////////////////////////////////////////////////////////////////
    /// update steps

    private void doUpdates() {
        // kick off the update process unless one is already running
        // if we have updates queued the current ones will quit and the last one will start instead

        if (!takeLockForUpdates()) {
            return;
        }

        if (isNewUpdateQueued()) {
            updateProcessQueuedFiles();
        } else {
            updateValidateAppSelection();
        }
    }

    private void updateProcessQueuedFiles() {
        assert isNewUpdateQueued();
        prepareUpdateFiles();

        assert null != fUpdatingFileCollection;
        // The queue is checked again on the event dispatch thread because a newer collection may
        // have arrived after prepareUpdateFiles.
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                if (isNewUpdateQueued()) {
                    updatePostProcessing();
                } else {
                    fAppsListModel.clear();
                    // An empty collection skips analysis: the widget shows the no-apps state and
                    // the chain ends without touching the toolset file.
                    if (fUpdatingFileCollection.isEmpty()) {
                        fAppsListWidget.setNoAppsState();
                        updatePostProcessing();
                    } else {
                        updateRefreshFilesData();
                    }
                }
            }
        });
    }

    private void updateRefreshFilesData() {
        // called on EDT
        fAppsListWidget.setRefreshingState();
        // The GUID and root folder are read on the event dispatch thread, so the background task
        // only uses these final values.
        final String toolboxGUID = new DefaultGuidManagement().generateOrGetGuid(fConfiguration);
        final File toolboxRootFolder = ToolboxPathUtils.getToolboxRootFolder(fConfiguration);

        ToolboxAppUtils.getToolboxAppExecutorService().submit(new Runnable() {
            public void run() {
                if (isNewUpdateQueued()) {
                    updatePostProcessing();
                } else {
                    // The app data is built off the event dispatch thread, then handed back to it
                    // for the model and widget updates.
                    final Collection<AbstractToolboxAppData> collection = ToolboxAppDataFactory.constructAppDataCollection(fUpdatingFileCollection, toolboxGUID, toolboxRootFolder);
                    updateProcessAppData(collection);
                }
            }
        });
    }

    private void updateProcessAppData(final Collection<AbstractToolboxAppData> appDataCollection) {
        // called from background
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            public void run() {
                if (isNewUpdateQueued()) {
                    updatePostProcessing();
                } else {

                    // The model and the installed list are replaced before the widget is filled,
                    // so ids from the widget resolve against the new data.
                    fAppsListModel.setAppDataList(appDataCollection);
                    fAppsToInstall.setData(fAppsListModel.getInstalledAppFileList());

                    // show the apps and select those that are to be registered
                    final List<AbstractToolboxAppData> appDataList = fAppsListModel.getAppDataList();
                    fAppsListWidget.setAppsList(appDataList);

                    // Restores checkboxes for files still registered. Registered files missing
                    // from the new list stay in fAppsToRegister but show no checkbox.
                    for (AbstractToolboxAppData appData : appDataList) {
                        final boolean appSelected = fAppsToRegister.contains(appData.getFile());
                        fAppsListWidget.setAppSelected(appData.getId(), appSelected);
                    }

                    updateValidateAppSelection();
                }
            }
        });
    }

    private void updateValidateAppSelection() {
        // check the state of the apps list vs. apps selected on the EDT
        MJUtilities.runOnEventDispatchThread(new Runnable() {

            public void run() {
                if (isNewUpdateQueued()) {
                    updatePostProcessing();
                    return;
                }

                // check that all the selected apps are still valid on the search path
                // an app may no longer be valid when the status changes or because its folder is added to the
                // search path exclusions.

                List<File> currentSearchPathFiles;
                // If the search path cannot be read, the exception is logged and the chain ends
                // without writing the toolset file.
                try {
                    currentSearchPathFiles = ToolboxPathUtils.getMATLABSearchPathFiles();
                } catch (Exception e) {
                    Log.logException(e);
                    updatePostProcessing();
                    return;
                }

                final List<String> previouslySelectedDeselectedMessageList = new LinkedList<String>();
                for (AbstractToolboxAppData appData : fAppsListModel.getAppDataList()) {
                    // Only registered apps are checked. Any app whose file will not be on the
                    // toolbox search path under the current exclusions is deselected.
                    if (fAppsToRegister.contains(appData.getFile()) && ! ToolboxPathUtils.willFileBeOnToolboxSearchPath(currentSearchPathFiles, appData.getFile(), fConfiguration)) {

                        // the app was registered but is no longer on the search path
                        // collect a message to show the user once all apps are checked
                        if (ToolboxPathUtils.canFileBeOnMATLABSearchPath(appData.getFile())) {
                            File validPathEntryParent = MatlabPath.getValidPathEntryParent(appData.getFile().getParentFile());
                            previouslySelectedDeselectedMessageList.add(MessageFormat.format(
                                    ToolboxPackagingResourceUtils.getString("apps.path.removed.list.entry"),
                                    appData.getTitle(),
                                    validPathEntryParent.getAbsolutePath()));
                        }

                        // deselect the app
                        fAppsToRegister.remove(appData.getFile());
                        fAppsListWidget.setAppSelected(appData.getId(), false);
                    }
                }

                // The queue is checked again before a dialog is shown, so messages are not shown
                // for a run that is being replaced.
                if (isNewUpdateQueued()) {
                    updatePostProcessing();
                    return;
                }

                if (! previouslySelectedDeselectedMessageList.isEmpty()) {
                    // Each entry is put on its own line. For example, entries A and B become
                    // "\nA\nB" and fill the single slot in the message template.
                    final StringBuilder builder = new StringBuilder();
                    for (String message : previouslySelectedDeselectedMessageList) {
                        builder.append("\n");
                        builder.append(message);
                    }
                    final String promptMessage = MessageFormat.format(ToolboxPackagingResourceUtils.getString("apps.path.removed.unregistered.list"), builder.toString());
                    fMessageHandler.showMessage(JOptionPane.INFORMATION_MESSAGE, ToolboxPackagingResourceUtils.getString("apps.path.removed.unregistered.title"), promptMessage, JOptionPane.DEFAULT_OPTION);
                }

                updateWriteToolsetDataFile();
            }
        });
    }

    /**
     * Runs on the background executor and either writes the toolset file for registered apps or
     * deletes the file when nothing is registered.
     */
    private void updateWriteToolsetDataFile() {
        ToolboxAppUtils.getToolboxAppExecutorService().submit(new Runnable() {
            public void run() {
                if (isNewUpdateQueued()) {
                    updatePostProcessing();
                } else {
                    final List<AbstractToolboxAppData> appDataList = fAppsListModel.getAppDataList();
                    final File toolboxRoot = ToolboxPathUtils.getToolboxRootFolder(fConfiguration);
                    // file containing the apps toolset data that needs to be generated
                    final File appToolsetFile = ToolboxAppUtils.getAppToolsetDataFile(toolboxRoot);
                    // only write the toolset data file if there are apps and some of them are to be registered
                    if (!fAppsListModel.getAppDataList().isEmpty() && !fAppsToRegister.getData().isEmpty()) {
                        // there are registered apps, so create the toolset data file
                        final TSToolSetContents appsToolSetContents = new TSToolSetContents("user_apps_toolset", null, null, new ToolboxToolSetExtensionHandler());
                        // The loop follows the model's order, so tools appear in the file in the
                        // same order as the app list.
                        for (AbstractToolboxAppData appData : appDataList) {
                            if (fAppsToRegister.contains(appData.getFile())) {
                                // The tool's code is the qualified function or method name of the
                                // app file, run as MATLAB code.
                                final String appCall = MatlabPath.getQualifiedFunctionOrMethodName(appData.getFile().getAbsoluteFile());
                                final ToolboxToolSetExtension extension = new ToolboxToolSetExtension();
                                extension.setAppRelativePath(ToolboxPathUtils.getCanonicalizedRelativeFolderPath(toolboxRoot, appData.getFile()));
                                extension.setSummary(appData.getSummary());
                                // Every tool is quick-access eligible and declares the same single
                                // dependency, on my_apps in apps_toolset.
                                appsToolSetContents.addTool(new TSToolSetContents.ToolParameters(appData.getId())
                                                .setIsQuickAcccessEligible(true)
                                                .setLabel(appData.getTitle())
                                                .setIcon(appData.getIcon())
                                                .setDescription(appData.getDescription())
                                                .setCode(appCall)
                                                .setCodeType(TSToolSetContents.CodeType.MATLAB)
                                                .setExtension(extension),
                                        new TSToolSetContents.Dependency[]{new TSToolSetContents.Dependency("my_apps", "apps_toolset")}
                                );
                            }
                        }
                        // The stream is closed in finally, so it is closed even when building or
                        // serializing the XML throws.
                        FileOutputStream fileOutputStream = null;
                        try {
                            final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            final Document doc = builder.newDocument();
                            doc.appendChild(appsToolSetContents.toXML(doc));

                            // Any existing toolset file is overwritten with the UTF-8 encoded XML
                            // document.
                            fileOutputStream = new FileOutputStream(appToolsetFile);
                            XMLUtils.serializeXML(doc, new OutputStreamWriter(fileOutputStream, "utf-8"), "utf-8");
                        } catch (Exception e) {
                            // A failed write is only logged; post-processing still runs and
                            // releases the permit.
                            Log.logException(e);
                        } finally {
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException ignore) {
                                    //do nothing
                                }
                            }
                        }
                    } else if (appToolsetFile.exists()) {
                        // no apps or none to be registered
                        try {
                            // The boolean returned by delete is not checked, so a file that could
                            // not be removed goes unreported.
                            appToolsetFile.delete();
                        } catch (Exception e) {
                            Log.logException(e);
                        }
                    }

                    updatePostProcessing();
                }
            }
        });
    }

    /**
     * Every step ends here, whether it completed or bailed out early.
     */
    private void updatePostProcessing() {
        // clean up any variables used in processing and check for more update work that was queued while running
        clearUpdateFiles();
        // The permit must be released before doUpdates, or its tryAcquire would fail and the
        // queued work would stall. If work is queued just after this check, the caller that queued
        // it takes the released permit in its own doUpdates.
        releaseLockForUpdates();
        if (isNewUpdateQueued()) {
            doUpdates();
        }
    }
}
