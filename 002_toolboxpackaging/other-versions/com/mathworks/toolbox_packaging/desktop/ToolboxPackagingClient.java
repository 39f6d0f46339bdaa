/*
 * Hosts toolbox packaging projects in the desktop. The static launch method asks the current
 * toolstrip client to save, then opens a new auto-named project. loadingFinished builds the
 * per-project state: GUID, widget binder, file analysis service, requirements worker, toolstrip
 * sections and authoring panel. It then swaps the authoring panel into a centered, scrollable form
 * on the event dispatch thread. Analysis results come back through fileAnalysisServiceCompleted
 * and are unpacked for the panel, and start runs deployment processes behind a PackageDialog.
 * projectClosed, cancel and the getters use fields that only loadingFinished assigns, so they
 * assume a project has finished loading.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.deployment.desktop.FileAnalysisServiceClient;
import com.mathworks.deployment.desktop.ToolstripProjectClient;
import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.deployment.model.DepfunEvent;
import com.mathworks.deployment.model.DirtyStateEventFilter;
import com.mathworks.deployment.model.FileAnalysisServiceEventListener;
import com.mathworks.deployment.services.DefaultGuidManagement;
import com.mathworks.deployment.services.FileAnalysisService;
import com.mathworks.deployment.services.GuidManagement;
import com.mathworks.mlwidgets.explorer.util.ExplicitColorAndFontProvider;
import com.mathworks.mlwidgets.explorer.util.PrefUtils;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.api.DeploymentProcessMonitor;
import com.mathworks.project.api.SubProcessType;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.Utils;
import com.mathworks.project.impl.desktop.ProjectClient;
import com.mathworks.project.impl.filesetui.FileSetEditor;
import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.model.Target;
import com.mathworks.project.impl.plugin.PluginManager;
import com.mathworks.project.impl.settingsui.ParamWidgetBinder;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.ToolboxPackagingTargetFactory;
import com.mathworks.toolbox_packaging.plugin.ToolboxPackagingFileAnalysisService;
import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.util.NativeJava;
import com.mathworks.util.ResolutionUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;

public class ToolboxPackagingClient extends ToolstripProjectClient implements ExplicitColorAndFontProvider,
        FileAnalysisServiceClient, FileAnalysisServiceEventListener {

    /**
     * Content pane: emptied and refilled on every project load, and emptied again on close.
     */
    private MJPanel fPane;
    /**
     * The client's only toolstrip tab, set in the constructor so it exists before loadingFinished
     * calls initializeToolstrip.
     */
    private ToolboxPackagingToolstripTab fTab;

    // fileset param widgets
    private ParamWidgetBinder fWidgetBinder;
    // detail widgets
    private ToolboxPackagingAuthoringPanel fAuthoringPanel;

    // process-running progress dialog
    private PackageDialog fProgressDialog;
    /**
     * Recreated on each load with this client registered as its listener; disposed in
     * projectClosed.
     */
    private ToolboxPackagingFileAnalysisService fToolboxPackagingFileAnalysisService;

    /**
     * Recreated on each load; cancelled together with the analysis service by cancel().
     */
    private RequirementsFileGroupWorker fRequirementsFileGroupWorker;

    /**
     * Created on load; saveAsOperation uses it to give a saved copy a new GUID.
     */
    private GuidManagement fGuidManagement;

    public static void launch() {
        // Opening proceeds unless the current toolstrip client's save prompt returns false; any
        // other kind of client, or no client, opens directly.
        boolean canOpen = true;
        ProjectClient currentClient = ProjectGUI.getInstance().getCurrentClient();
        if (currentClient != null && currentClient instanceof ToolstripProjectClient) {
            canOpen = ((ToolstripProjectClient) currentClient).promptSaveDirtyProjectOnClose();
        }

        if (canOpen == true) {
            Target toolboxPackagingTarget = ToolboxPackagingTargetFactory.getToolboxPackagingTarget();
            // The new project file is chosen by Utils.getNextAutoProject from the process's
            // current directory.
            File nextAutoProject = Utils.getNextAutoProject(NativeJava.getCurrentDirectory());
            ProjectGUI.getInstance().createAndOpen(nextAutoProject, toolboxPackagingTarget);
        }
    }

    public ToolboxPackagingClient() {
        super("toolbox_packaging_client", "Toolbox Packaging Client");

        // dirty state events
        addDirtyStateEventFilter(new DirtyStateEventFilter() {
            @Override
            public boolean accept(Project project, PropertyChangeEvent event) {
                // Events whose source reads "fileset.rootfiles" are rejected, so changes to the
                // root fileset are not passed on as dirty-state events; every other event is
                // accepted.
                if (event.getSource().toString().equals("fileset.rootfiles")) {
                    return false;
                }
                return true;
            }
        });

        fPane = new MJPanel(new BorderLayout());
        setContentPane(fPane);
        setDockable(false);
        // Must run before loadingFinished, which calls fTab.initializeToolstrip.
        setProjectTab(new ToolboxPackagingToolstripTab(this));
        PrefUtils.manageBackgroundColor(this);
    }

    public void loadingFinished(Project project) {
        fGuidManagement = new DefaultGuidManagement();
        // The GUID is created or read from the configuration before super.loadingFinished runs, so
        // the base class sees a configuration that already has one.
        fGuidManagement.generateOrGetGuid(project.getConfiguration());
        super.loadingFinished(project);

        // Clear out previous widget binder if necessary
        if (fWidgetBinder != null) {
            // Releases the previous project's widgets when a second project is loaded into the
            // same client.
            fWidgetBinder.disposeWidgets();
        }

        // Create a new widget binder with updated configuration
        fWidgetBinder = new ParamWidgetBinder(project, true);

        // The service and the requirements worker are both bound to this project's configuration
        // and share the client's message handler.
        fToolboxPackagingFileAnalysisService = new ToolboxPackagingFileAnalysisService(project.getConfiguration(), getMessageHandler());
        fToolboxPackagingFileAnalysisService.addFileAnalysisServiceEventListener(this);
        fRequirementsFileGroupWorker = new RequirementsFileGroupWorker(project.getConfiguration(), getMessageHandler());

        // hook up dirty handling
        attachClientDirtyState(project);

        // put up tabs
        fTab.initializeToolstrip(project.getConfiguration());
        // put up panels
        fAuthoringPanel = new ToolboxPackagingAuthoringPanel(this);
        fAuthoringPanel.setConfiguration(project);

        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                // Layout changes run on the event dispatch thread; removeAll drops the previous
                // project's scroll pane before the new one is added.
                fPane.removeAll();
                int border = 20;
                // Columns are 20dlu growing margins around a fixed 440dlu column, and rows are
                // 10dlu margins (20 / 2) around a centered row sized to its content. The authoring
                // panel sits in cell (2, 2), the middle of this 3-by-3 grid.
                final MJPanel pane = new MJPanel(new FormLayout(border + "dlu:grow, 440dlu:none, " + border + "dlu:grow",
                        (border / 2) + "dlu:none, center:d:none, " + (border / 2) + "dlu:none"));
                final CellConstraints constraints = new CellConstraints();

                pane.add(fAuthoringPanel.getComponent(), constraints.xy(2, 2));
                pane.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // move focus to the panel when its background is clicked
                        pane.requestFocus();
                    }
                });
                final MJScrollPane scrollPane = new MJScrollPane();
                scrollPane.getViewport().add(pane);
                scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                // Scroll steps of 10 are scaled to the screen resolution so wheel scrolling feels
                // the same on high-density displays.
                scrollPane.getVerticalScrollBar().setUnitIncrement(ResolutionUtils.scaleSize(10));
                scrollPane.getHorizontalScrollBar().setUnitIncrement(ResolutionUtils.scaleSize(10));
                fPane.add(scrollPane, BorderLayout.CENTER);

                ToolboxPackagingClient.this.invalidate();
                ToolboxPackagingClient.this.repaint();
            }
        });
    }

    // /////////////////////////////////////////////////////////////////////////
    // Intentionally left empty
    // /////////////////////////////////////////////////////////////////////////
    protected void disableActionsRequiringOpenProject() {
    }

    protected void enableActionsRequiringOpenProject() {
    }

    protected void updateToolbar() {
    }

    public void disableChangeActionsWhileRunning(DeploymentProcess process) {
    }

    // /////////////////////////////////////////////////////////////////////////
    // Runs a deployment process in progress dialog
    // /////////////////////////////////////////////////////////////////////////
    public void start(final DeploymentProcess process) {
        // Everything runs on the event dispatch thread. The process is registered as current, and
        // any earlier progress dialog is hidden and disposed before a new one replaces it.
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                ProjectGUI.getInstance().setCurrentProcess(process);
                if (fProgressDialog != null) {
                    fProgressDialog.setVisible(false);
                    fProgressDialog.dispose();
                }

                fProgressDialog = new PackageDialog(ToolboxPackagingClient.this, process);

                // ///////////////////////////////////////////////////
                // Attach listeners and fire process
                // ///////////////////////////////////////////////////
                process.addMonitor(new DeploymentProcessMonitor() {
                    @Override
                    public void subProcessStarted(SubProcessType subprocess) {
                    }

                    @Override
                    public void commandStarted(String command) {
                    }

                    @Override
                    public void commandOutput(String output) {
                    }

                    @Override
                    public void commandError(String error) {
                    }

                    @Override
                    public void finished() {
                        ProjectGUI.getInstance().setCurrentProcess(null);
                        ProjectGUI.getInstance().getCurrentClient().getDefaultLocation();
                    }

                    @Override
                    public void failed() {
                        finished();
                    }

                    @Override
                    public void canceled() {
                        finished();
                    }
                });
                // The monitor is attached before the process starts, so it is registered before
                // any terminal callback can fire.
                process.start();
            }

        });
    }

    /**
     * This client has no file set editor.
     *
     * @return always null
     */
    public FileSetEditor getFileSetEditor(String name) {
        return null;
    }

    public void projectClosed() {
        // Does nothing when no project is open. Background analysis is cancelled first. Toolstrip
        // and panel teardown is queued on the event dispatch thread, while the dialog, binder and
        // analysis service are disposed on the calling thread before the base class is told.
        if (getProject() != null) {
            cancel();
            MJUtilities.runOnEventDispatchThread(new Runnable() {
                @Override
                public void run() {
                    fTab.close();
                    fAuthoringPanel.close();
                    fPane.removeAll();
                    fPane.revalidate();
                }
            });

            if (fProgressDialog != null) {
                fProgressDialog.setVisible(false);
                fProgressDialog.dispose();
            }
            fWidgetBinder.dispose();
            fToolboxPackagingFileAnalysisService.dispose();
            super.projectClosed();
        }
    }

    public void updateTitle() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                // With a project open, the suffix is " - " plus the file name; for example,
                // "tb.prj" gives the titlebar string followed by " - tb.prj". With no project,
                // only the titlebar string is shown.
                String projName = "";
                if (getProject() != null) {
                    projName = " - " + getProject().getFile().getName();
                }

                setTitle(ToolboxPackagingResourceUtils.getString("details.titlebar") + projName);
                setShortTitle(ToolboxPackagingResourceUtils.getString("details.titlebar") + projName);
            }
        });
    }

    public ToolboxPackagingToolstripTab getProjectTab() {
        return fTab;
    }

    private void setProjectTab(ToolboxPackagingToolstripTab tab) {
        fTab = tab;
        // The client exposes exactly one toolstrip tab.
        setToolstripTabs(new ToolstripTab[] { fTab });
    }

    /**
     * @return the UI component associated with this client, creating it if needed.
     */
    public static Component getInstance() {
        // If getClient(true) returns a client, its component is returned. Otherwise a new auto
        // project is created in the user.dir directory with the "target.toolbox" target, and the
        // component of the client that is then current is returned.
        if (ProjectGUI.getInstance().getClient(true) != null) {
            return ProjectGUI.getInstance().getClient(true).getComponent();
        }
        File nextAutoProject = Utils.getNextAutoProject(System.getProperty("user.dir"));
        ProjectGUI.getInstance().createAndOpen(nextAutoProject, PluginManager.getTarget("target.toolbox"));
        return ProjectGUI.getInstance().getCurrentClient().getComponent();
    }

    public boolean isFileAnalysisServiceRunning() {
        // True while either the shared analysis-service flag or the authoring panel's requirements
        // worker reports running.
        return ToolboxPackagingFileAnalysisService.isFileAnalysisServiceRunning() || fAuthoringPanel.isRequirementsWorkerRunning();
    }

    public ParamWidgetBinder getWidgetBinder() {
        return fWidgetBinder;
    }

    public FileAnalysisService getFileAnalysisService() {
        return fToolboxPackagingFileAnalysisService;
    }

    public RequirementsFileGroupWorker getRequirementsWorker() {
        return fRequirementsFileGroupWorker;
    }

    @Override
    public void fileAnalysisServiceCompleted(DepfunEvent event) {
        // Object data is read by position. Indices 0 to 4 hold the category set, category map,
        // app list, doc file and demo file; 5 to 7 hold three flags. Any cast or index
        // failure is printed and the panel is left unchanged.
        try {
            Object[] objData = event.getObjectData();
            Set categories = (Set) objData[0];
            Map categoryNameObjectMap = (Map) objData[1];
            List apps = (List) objData[2];
            String docFile = (String) objData[3];
            String demoFile = (String) objData[4];

            // A null in any of the three flag slots fails on unboxing and is caught like a bad
            // cast.
            boolean demoFileFormatError = (Boolean) objData[5];
            boolean demoFileNotFoundError = (Boolean) objData[6];
            boolean demosIsAutogenerated = (Boolean) objData[7];

            fAuthoringPanel.updateWithFileAnalysisServiceOutput(categories, categoryNameObjectMap, apps, docFile, demoFile,
                    demoFileFormatError, demoFileNotFoundError, demosIsAutogenerated);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fileAnalysisServiceStarted() {
    }

    @Override
    public void fileAnalysisServiceStopped() {
    }

    public void cancel() {
        // Stops both background jobs. This needs the worker and service created in
        // loadingFinished.
        fRequirementsFileGroupWorker.cancel();
        fToolboxPackagingFileAnalysisService.cancel();
    }

    @Override
    public boolean saveAsOperation() {
        // Only a successful save-as regenerates the GUID, so the new copy does not keep the source
        // project's identity. The immediate save writes that GUID to the new file; a declined
        // save-as changes nothing.
        boolean didDoSaveAs = super.saveAsOperation();
        if (didDoSaveAs) {
            fGuidManagement.regenerateGuid(getProject().getConfiguration());
            // save project with updated ID
            saveOperation();
        }
        return didDoSaveAs;
    }

    public UIFileset getRootFileset() {
        // Delegates to the tab's toolbox root section.
        return fTab.getRootFileset();
    }
}
