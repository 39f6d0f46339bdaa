/*
 * Provides the desktop client for toolbox packaging projects. It builds its content pane and one
 * toolstrip tab up front. When a project finishes loading, it creates a GUID, a widget binder, a
 * file analysis service and a requirements worker from the project's configuration, then lays out
 * the authoring panel on the event dispatch thread. Analysis results reach the authoring panel
 * through fileAnalysisServiceCompleted, and packaging runs go through start. fireMPackageReader
 * copies an existing package's data into the configuration and sets fGuidSetByPackage, which makes
 * saveAsOperation keep that GUID. The services, binder and panel are only assigned in
 * loadingFinished, so cancel, projectClosed and isFileAnalysisServiceRunning rely on a load having
 * happened.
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
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmSwingWorker;
import com.mathworks.mwswing.MJOptionPane;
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
import com.mathworks.toolbox_packaging.plugin.ToolboxPackagingFileAnalysisService;
import com.mathworks.toolbox_packaging.widgets.Requirements.RequirementsFileGroupWorker;
import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.util.NativeJava;
import com.mathworks.util.ResolutionUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;

public class ToolboxPackagingClient extends ToolstripProjectClient implements ExplicitColorAndFontProvider, FileAnalysisServiceClient, FileAnalysisServiceEventListener {

	//The component that will hold our dialog as well as any other components that provide our UI
	private MJPanel fPane;
	//The tab that holds this client's toolstrip sections
	private ToolboxPackagingToolstripTab fTab;
	/**
	 * Recreated on every loadingFinished; the previous binder's widgets are disposed before the
	 * new binder replaces it.
	 */
	private ParamWidgetBinder fWidgetBinder;
	private ToolboxPackagingAuthoringPanel fAuthoringPanel;
	
        /**
         * Dialog for the current packaging run; start hides and disposes any earlier one before
         * creating the next, and projectClosed does the same on close.
         */
        private PackageDialog fProgressDialog;	

        //deployment file analysis service
        private ToolboxPackagingFileAnalysisService fToolboxPackagingFileAnalysisService;
        //requirements worker
        private RequirementsFileGroupWorker fRequirementsFileGroupWorker;
        
        /**
         * Created anew for each loaded project and used again by saveAsOperation to regenerate the
         * GUID.
         */
        private GuidManagement fGuidManagement;
        /**
         * True only after fireMPackageReader applied an existing package's data, including its
         * GUID; a response without the package flag resets it to false.
         */
        private boolean fGuidSetByPackage = false;

        /**
         * The new project is created only if the current toolstrip client agrees to the save
         * prompt for a dirty project, or if there is no such client; it is auto-named in the
         * current directory and uses the toolbox target.
         */
        public static void launch() {
            boolean ok = true;
            ProjectClient client = ProjectGUI.getInstance().getCurrentClient();
            if (client != null && client instanceof ToolstripProjectClient) {
                ok = ((ToolstripProjectClient) client).promptSaveDirtyProjectOnClose();
            }
            if (ok) {
                Target target = PluginManager.getTarget("target.toolbox");
                File project = Utils.getNextAutoProject(NativeJava.getCurrentDirectory());	        	
                ProjectGUI.getInstance().createAndOpen(project, target);
            } 
        }
	
	public ToolboxPackagingClient() {
		super("toolbox_packaging_client", "Toolbox Packaging Client");
		
		// Events whose source prints as "fileset.rootfiles" are rejected by this filter; every
		// other property change is accepted.
		addDirtyStateEventFilter(new DirtyStateEventFilter() {

			@Override
			public boolean accept(Project project, PropertyChangeEvent evt) {
				if (evt.getSource().toString().equals("fileset.rootfiles")){
					return false;
				}
				return true;
			}
		});

		//Setup the component that will hold this clients UI
		fPane = new MJPanel(new BorderLayout());
		setContentPane(fPane);
		//Don't dock this client
		setDockable(false);
		//Create and set the tab that will display this clients toolstrip components
		setProjectTab(new ToolboxPackagingToolstripTab(this));
		//Manage the background color for this client
		PrefUtils.manageBackgroundColor(this);
	}

    /*
     * The project load is complete.
     */
    @Override
    public void loadingFinished(final Project project) {

	// The GUID is ensured on the configuration before super.loadingFinished runs and before the
	// widget binder is built from that configuration.
	fGuidManagement = new DefaultGuidManagement();
	fGuidManagement.generateOrGetGuid(project.getConfiguration());

    	super.loadingFinished(project);
        if (fWidgetBinder != null) {
            fWidgetBinder.disposeWidgets();
        }
        //Fill widgets with values from the configuration
        fWidgetBinder = new ParamWidgetBinder(project, true);

        // The client registers itself as a listener, so completed analyses arrive in
        // fileAnalysisServiceCompleted.
        fToolboxPackagingFileAnalysisService = new ToolboxPackagingFileAnalysisService(project.getConfiguration(),
			getMessageHandler());
        fToolboxPackagingFileAnalysisService.addFileAnalysisServiceEventListener(this);

        fRequirementsFileGroupWorker = new RequirementsFileGroupWorker(project.getConfiguration(),getMessageHandler());
        
      	//Attach the dirty state tracking to the project
      	attachClientDirtyState(project);
        //Update the tab to load the current project
        fTab.initializeToolstrip(project.getConfiguration());

    	// Built only after the binder, services and toolstrip exist, then bound to the loaded
    	// project.
    	fAuthoringPanel = new ToolboxPackagingAuthoringPanel(this);
    	fAuthoringPanel.setConfiguration(project);

        // The UI rebuild runs on the event dispatch thread: the pane is emptied and the authoring
        // panel is put in a centered form cell inside a borderless scroll pane.
        Runnable r = new Runnable() {
        	public void run() {
        		fPane.removeAll();

    			// The two outer columns share any extra width equally while the middle one stays
    			// at 440 dialog units, which centers the panel; the rows put 10 dlu of padding
    			// above and below a default-height row.
    			final MJPanel centeringPanel = new MJPanel(new FormLayout("20dlu:grow, 440dlu:none, 20dlu:grow",
    			"10dlu:none, center:d:none, 10dlu:none"));

    			CellConstraints cc = new CellConstraints();
    			centeringPanel.add(fAuthoringPanel.getComponent(),cc.xy(2, 2));

    			// Clicking the empty area around the panel moves keyboard focus to the centering
    			// panel and away from whichever field had it.
    			centeringPanel.addMouseListener(new MouseAdapter() {
    				public void mouseClicked(final MouseEvent e) {
    					centeringPanel.requestFocus();
    				}
    			});

    			final MJScrollPane scrollPane = new MJScrollPane();
    			scrollPane.getViewport().add(centeringPanel);
    			scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    			// The scroll step for each arrow click is 10 pixels, scaled by ResolutionUtils for
    			// the screen resolution.
    			scrollPane.getVerticalScrollBar().setUnitIncrement(ResolutionUtils.scaleSize(10));
    			scrollPane.getHorizontalScrollBar().setUnitIncrement(ResolutionUtils.scaleSize(10));
    			fPane.add(scrollPane,BorderLayout.CENTER);

    		// The pane was emptied and refilled, so its layout is invalidated and the client is
    		// repainted.
    		invalidate();
    		repaint();
        	}
        };

        MJUtilities.runOnEventDispatchThread(r);
    }

	/**
	 * These hooks are no-op overrides; this client does not enable or disable any actions here.
	 */
	protected void disableActionsRequiringOpenProject() {
	}

	protected void enableActionsRequiringOpenProject() {
	}

	protected void updateToolbar() {
	}

	public void disableChangeActionsWhileRunning(DeploymentProcess dp) {
	}
	
    /**
     * On the event dispatch thread, this marks the process as current, replaces any earlier
     * progress dialog, and attaches the monitor before starting the process, so the monitor is in
     * place for the whole run.
     */
    public void start(final DeploymentProcess process) {
        Runnable r = new Runnable() {
            public void run() {
                ProjectGUI.getInstance().setCurrentProcess(process);
                if (fProgressDialog != null) {
                    fProgressDialog.setVisible(false);
                    fProgressDialog.dispose();
                }
                fProgressDialog = new PackageDialog(ToolboxPackagingClient.this, process);
                process.addMonitor( new DeploymentProcessMonitor() {
                    public void subProcessStarted(SubProcessType type) {
                    }

                    public void commandStarted(String cmd) {
                    }

                    public void commandOutput(String line) {
                    }

                    public void commandError(String line) {
                    }

                    // Failure and cancellation both route here, so the current process is cleared
                    // however the run ends.
                    public void finished() {
                        ProjectGUI.getInstance().setCurrentProcess(null);
                        ProjectGUI.getInstance().getCurrentClient().getDefaultLocation();
                    }

                    public void failed() {
                        finished();
                    }

                    public void canceled() {
                        finished();
                    }
                });
                process.start();
            }
        };

        MJUtilities.runOnEventDispatchThread(r);
    }

    /* This client doesn't support file set editors; all files are in the root fileset.
     */
    public FileSetEditor getFileSetEditor(String name) {
        // Always null, whatever name is asked for.
        return null;
    }

    /**
     * The project is about to close.
     * Clean up before then.
     */
    public void projectClosed() {
        // Cleanup happens only while a project is open. Running analysis and requirements work is
        // cancelled first, the UI teardown is queued on the event dispatch thread, and then the
        // dialog, binder and analysis service are disposed before the superclass handling.
        if (getProject() != null) {
        	cancel();
        	Runnable r = new Runnable() {
        		public void run() {
        			fTab.close();
        			fAuthoringPanel.close();
        			fPane.removeAll();
        			fPane.revalidate();
        		}
        	};
        	MJUtilities.runOnEventDispatchThread(r);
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
        Runnable r = new Runnable() {
            public void run() {
                // With no project the title is the resource string alone; otherwise " - " and the
                // project file name are appended, e.g. "<title> - mytoolbox.prj".
                String name = "";
                if (getProject() != null) {
                    name = " - " + getProject().getFile().getName();
                }
                ToolboxPackagingClient.this.setTitle(ToolboxPackagingResourceUtils.getString("details.titlebar") + name);
                ToolboxPackagingClient.this.setShortTitle(ToolboxPackagingResourceUtils.getString("details.titlebar") + name);
            }
        };

        MJUtilities.runOnEventDispatchThread(r);
    }
    
	public ToolboxPackagingToolstripTab getProjectTab() {
		return fTab;
	}

	/**
	 * Set the default project tab.
	 * @param pTab the tab to set as the project tab.
	 */
	private void setProjectTab(ToolboxPackagingToolstripTab pTab) {
		// The tab is stored and installed as the client's only toolstrip tab.
		fTab = pTab;
		setToolstripTabs(new ToolstripTab[] {fTab});		
	}

	/**
	 * Returns the existing client's component. If there is none, it creates and opens an
	 * auto-named toolbox project in the JVM's user.dir, not NativeJava's current directory as
	 * launch does, and returns the component of the client that opens.
	 */
	public static Component getInstance() {
		if (ProjectGUI.getInstance().getClient(true) != null)
			return ProjectGUI.getInstance().getClient(true).getComponent();
		else {
			File project = Utils.getNextAutoProject(System.getProperty("user.dir"));
			Target target = PluginManager.getTarget("target.toolbox");
			ProjectGUI.getInstance().createAndOpen(project, target);
			return ProjectGUI.getInstance().getCurrentClient().getComponent();
		}
    }
	
    //Running if either the file analysis service
    //or the requirements worker is running
	public boolean isFileAnalysisServiceRunning() {
    	// The requirements part is asked of the authoring panel, not of the
    	// fRequirementsFileGroupWorker field.
    	return fToolboxPackagingFileAnalysisService.isFileAnalysisServiceRunning() || fAuthoringPanel.isRequirementsWorkerRunning();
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
	
	/**
	 * This function receives the FAS output values and passes them to 
	 * the authoring panel
	 *
	 * @param event
	 */    	
	public void fileAnalysisServiceCompleted(DepfunEvent event) {

		try {
			Object[] parameters = event.getObjectData();
			@SuppressWarnings ("unchecked")
			Set<String> categories = (Set<String>) parameters[0];
			@SuppressWarnings ("unchecked")
			Map<String, com.mathworks.mladdonpackaging.Category> categoryNameObjectMap = (Map<String, com.mathworks.mladdonpackaging.Category>) parameters[1];
			@SuppressWarnings ("unchecked")
			List<String> apps = (List<String>) parameters[2];		
			String docFile = (String) parameters[3];
			String demoFile = (String) parameters[4];
			boolean demoFileFormatError = (Boolean) parameters[5];
			boolean demoFileNotFoundError = (Boolean) parameters[6];
			boolean demosIsAutogenerated = (Boolean) parameters[7];

			fAuthoringPanel.updateWithFileAnalysisServiceOutput(categories, categoryNameObjectMap, apps, docFile, demoFile, demoFileFormatError, demoFileNotFoundError, demosIsAutogenerated);
		}

		catch (Exception e) {
			// A short array, a wrongly typed entry or a null flag being unboxed ends up here; the
			// trace is printed and the panel is left unchanged.
			e.printStackTrace();
		}
	}

	public void fileAnalysisServiceStarted() {
	}

	public void fileAnalysisServiceStopped() {
	}

	/**
	 * The requirements worker is cancelled before the analysis service; both are created in
	 * loadingFinished.
	 */
	public void cancel() {
		fRequirementsFileGroupWorker.cancel();
		fToolboxPackagingFileAnalysisService.cancel();
	}

	public boolean saveAsOperation() {
		
		// The GUID is regenerated only when the save-as succeeded and the GUID did not come from
		// an existing package; either way, a successful save-as is followed by a normal save.
		boolean retVal = super.saveAsOperation();
		
		if (retVal) {
			
			if (!fGuidSetByPackage) {
				fGuidManagement.regenerateGuid(getProject().getConfiguration());
			}
			
			saveOperation();
		}
		
		return retVal;
	}

	
	public UIFileset getRootFileset() {
		return fTab.getRootFileset();
	}
	
	public void fireMPackageReader(File projectPath) {
		
    	// One StringWriter receives both the output and the error stream of the MATLAB call.
    	StringWriter output = new StringWriter();
    	String[] args = new String[1];
    	args[0] = projectPath.getAbsolutePath();
    	// Asks for 11 return values, with the absolute project path as the only argument.
    	MatlabFevalRequest request = new MatlabFevalRequest("matlab.internal.addons.getPackageDataForUI", 11, output, output, args);
    	FutureFevalResult future = MvmContext.get().getExecutor().submit(request);
    	MvmSwingWorker<Object[]> worker = new MvmSwingWorker<Object[]>(future) {
    		@Override
    		protected void done() {
    			try {
    				Object[] resp = get();
    				// resp[0] is a boolean array whose first element gates the import; resp[1] to
    				// resp[8] are strings copied into the configuration in this order: guid,
    				// description, summary, app name, version, company, author name and email.
    				boolean[] parameters = resp != null && resp.length > 0 ? (boolean[]) resp[0] : null;
    				
    				if (parameters != null && parameters[0]) {
    					//dependency exist
    					MJOptionPane.showMessageDialog(null, ToolboxPackagingResourceUtils.getString("package.dependency.warning.message"), ToolboxPackagingResourceUtils.getString("package.dependency.warning.title"), MJOptionPane.INFORMATION_MESSAGE);
    					// Setting the flag with the package GUID makes a later saveAsOperation
    					// keep this GUID instead of regenerating it.
    					getProject().getConfiguration().setParamAsString("param.guid", (String) resp[1]);
    					fGuidSetByPackage = true;
    					getProject().getConfiguration().setParamAsString("param.description", (String) resp[2]);
    					getProject().getConfiguration().setParamAsString("param.summary", (String) resp[3]);
    					getProject().getConfiguration().setParamAsString("param.appname", (String) resp[4]);
    					getProject().getConfiguration().setParamAsString("param.version", (String) resp[5]);
    					getProject().getConfiguration().setParamAsString("param.company", (String) resp[6]);
    					getProject().getConfiguration().setParamAsString("param.authnamewatermark", (String) resp[7]);
    					getProject().getConfiguration().setParamAsString("param.email", (String) resp[8]);
    				} else {
    					// A null or empty response, or a false first flag, clears the flag, so the
    					// next save-as regenerates the GUID.
    					fGuidSetByPackage = false;
    				}

    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	};
    	worker.runWhenReady();
	}
}
