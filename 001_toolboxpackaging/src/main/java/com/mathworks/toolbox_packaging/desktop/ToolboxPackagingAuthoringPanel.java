/*
 * Builds the Swing panel for authoring a toolbox package: an author details section, a files and
 * folders editor, required files, install actions, portability, and an examples, apps and docs
 * section, each bound to project Params through the client's ParamWidgetBinder. setConfiguration
 * must run first after construction: it builds every widget through initializeComponents and lays
 * them out, and the other methods use the fields it fills. Each change to the root fileset shows
 * or hides the sections, and an empty root folder resets them. File system changes under the root
 * folder are debounced on an UpdaterThread guarded by ROOT_LOCK, which refreshes the path widgets
 * and may start a new file analysis. Analysis results come back through
 * updateWithFileAnalysisServiceOutput on the event dispatch thread, and close cancels pending
 * work, clears the panel and calls dispose.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.deployment.desktop.AuthoringPanel;
import com.mathworks.deployment.filesetui.FilesetSystemChangeNotifier;
import com.mathworks.deployment.filesetui.RecursiveFilesetFolderSystemChangeNotifier;
import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.deployment.filesetui.UIFilesetChangeListener;
import com.mathworks.deployment.model.DepfunEvent;
import com.mathworks.deployment.model.FileAnalysisServiceEventListener;
import com.mathworks.deployment.model.FilesetChangedEvent;
import com.mathworks.deployment.model.HybridFileset;
import com.mathworks.deployment.widgets.ProductSelectionWidget;
import com.mathworks.mladdonpackaging.Category;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.api.ParamWidget;
import com.mathworks.project.api.ProjectComponent;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.desktop.TwistOpenPanel;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Param;
import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import com.mathworks.project.impl.settingsui.BooleanWidget;
import com.mathworks.project.impl.settingsui.ParamWidgetBinder;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.ExampleExporter;
import com.mathworks.toolbox_packaging.model.ExportedExamplesTableModel;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;
import com.mathworks.toolbox_packaging.widgets.AdditionalSoftware.AdditionalSoftwareSection;
import com.mathworks.toolbox_packaging.widgets.CustomFileSetEditor;
import com.mathworks.toolbox_packaging.widgets.ExampleConfiguration;
import com.mathworks.toolbox_packaging.widgets.ExamplesWidget;
import com.mathworks.toolbox_packaging.widgets.ExportedExamplesController;
import com.mathworks.toolbox_packaging.widgets.GettingStartedDocWidget;
import com.mathworks.toolbox_packaging.widgets.JavaClassPathWidget;
import com.mathworks.toolbox_packaging.widgets.MatlabHelpIntegrationWidget;
import com.mathworks.toolbox_packaging.widgets.MatlabPathWidget;
import com.mathworks.toolbox_packaging.widgets.PlatformCompatibilityWidget;
import com.mathworks.toolbox_packaging.widgets.ReleaseCompatibilityWidget;
import com.mathworks.toolbox_packaging.widgets.Requirements.ProgressBarPanel;
import com.mathworks.toolbox_packaging.widgets.Requirements.RequiredFilesComponent;
import com.mathworks.util.ParameterRunnable;
import com.mathworks.util.ResolutionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * As a ProjectComponent it exposes fPanel through getComponent and releases its listeners and
 * widgets in dispose and close.
 */
public class ToolboxPackagingAuthoringPanel implements ProjectComponent
{
    /**
     * Root container with a BorderLayout, created in the constructor; setConfiguration puts
     * fDetailsPanel in its centre and close empties it.
     */
    private MJPanel fPanel;

    private MJPanel fDetailsPanel;
    private TwistOpenPanel fExamplesAppsWidgetTwist; //Twist for examples, apps, docs etc.
    private MJPanel fAuthoringTwistPanel;
    private MJPanel fExamplesAppsDocsWidgetContainerPanel;

    private Param          fParamProducts;
    private Param fParamExamples;
    private Param fParamApps;
    private Param fParamRegisteredApps;
    private Param fParamDocs;
    private Param fParamGettingStarted;
    /**
     * Backs the BooleanWidget that createRootFolderComponent hands to the files and folders
     * editor.
     */
    private Param fParamExcludedPcodedMfiles;
    
    private ToolboxAppListController fAppListController;
    private HyperlinkMJLabel fRefreshLink;
    
    private ExamplesWidget               fParamExamplesWidget;
    private GettingStartedDocWidget fGettingStartedDocWidget;
    private MatlabPathWidget fMatlabPathWidget;
    private MatlabHelpIntegrationWidget fHelpIntegrationWidget;
    private JavaClassPathWidget fJavaClassPathWidget;
    private ProductSelectionWidget fProductSelectionWidget;
    private AdditionalSoftwareSection fAdditionalSoftwareSection;

    private RequiredFilesComponent  fRequiredFilesComponent;
    private Component        fInstallActionsComponent;
    private MJPanel fParamProductsComponent;
    private Component    fParamExamplesWidgetComponent;
    private Component fParamHelpIntegrationComponent;
    /**
     * Wraps the "fileset.rootfiles" file set for the files and folders editor; it is disposed in
     * dispose.
     */
    private HybridFileset fRootFilesFileset;

    private AuthoringPanel fAuthoringPanel;

    /**
     * Source of the widget binder, the root fileset, the message handler, the requirements worker
     * and the file analysis service that every section uses.
     */
    private final ToolboxPackagingClient         fClient;

    /**
     * These three preference keys are passed to the AuthoringPanel constructor in
     * initializeComponents.
     */
    public static final String          PREF_VAR_DEFAULT_AUTHOR         =  "pAppsDefaultAuthor";
    public static final String          PREF_VAR_DEFAULT_EMAIL          =  "pAppsDefaultEmail";
    public static final String          PREF_VAR_DEFAULT_COMPANY        =  "pAppsDefaultCompany";
    private CustomFileSetEditor fToolboxFiles;
    /**
     * Recursive notifier over fRootDirFileset whose callbacks start or delay the UpdaterThread;
     * dispose checks it for null before disposing it.
     */
    private FilesetSystemChangeNotifier fRootFilesetListener;
    private UIFileset fRootDirFileset;

    private ExportedExamplesController fExamplesController;

    /**
     * Holds the running debounce thread, or null once that thread has finished its update; it is
     * read and written only while holding ROOT_LOCK.
     */
    private UpdaterThread fUpdaterThread;
    /**
     * Static, so one lock is shared by every instance of this panel, not just by this one.
     */
    private static final Object ROOT_LOCK = new Object();
    
    /**
     * Only stores the client and creates the empty root panel; the widgets are built later, in
     * setConfiguration.
     */
    public ToolboxPackagingAuthoringPanel(final ToolboxPackagingClient client)
    {
    	fClient = client;
    	
    	fPanel = new MJPanel(new BorderLayout());
    	fPanel.setBackground(ResourceUtils.APP_BACKGROUND);
    }
    
    /**
     * Responsible for initializing all the components and their structure from the Configuration object.
     */
    public void setConfiguration(final Project project)
    {
        final Configuration configuration = project.getConfiguration();
        // Must run before the fAuthoringPanel calls below, because initializeComponents is what
        // creates fAuthoringPanel.
        initializeComponents(configuration);
        fAuthoringPanel.setConfiguration(project, fClient.getWidgetBinder(), null, ToolboxPackagingResourceUtils.getString("details.selecttoolboximage"), ToolboxPackagingResourceUtils.getString("details.removetoolboximage"), null, false, ResourceUtils.APP_INNER_BACKGROUND);
        fAuthoringPanel.setToolTipText(ToolboxPackagingResourceUtils.getString("details.tooltip"));
        // Each change to the widget bound to the authoring panel's name Param rewrites the toolbox
        // name in the examples widget's demos file.
        fClient.getWidgetBinder().get(fAuthoringPanel.getAppName()).addChangeListener(new ChangeListener(){
        	public void stateChanged(ChangeEvent e)
        	{
        		fParamExamplesWidget.updateToolboxNameInDemosFile();
        	}
        });
        // A panel to hold all the twist open components. 
        fDetailsPanel = new MJPanel();
        // Relies on the twist panels and widgets that initializeComponents created just above.
        addTwistOpensToMainPanel(fDetailsPanel);
        fDetailsPanel.setBackground(ResourceUtils.APP_BACKGROUND);
        //add main panel to the class member fDetailsPanel
        fPanel.add(fDetailsPanel, BorderLayout.CENTER);
        
        // Runs on each root fileset change; the listener ignores its event and reads the
        // configuration instead, so both branches refresh the getting started widget and the
        // examples controller after showing or hiding the sections.
        final UIFilesetChangeListener listener = new UIFilesetChangeListener()
        {
			public void updateUIWithCurrentData(FilesetChangedEvent event)
			{
				if (project.getConfiguration().getFileSet("fileset.rootdir").isEmpty())
				{
					setWidgetVisibility(false);
					restoreWidgetsToDefaultStates();
				}
				else
				{
					setWidgetVisibility(true);
					fToolboxFiles.refreshUI();
				}
				fGettingStartedDocWidget.handleToolboxFilesUpdate();
				fExamplesController.toolboxUpdated();
			}
        };
    
        fClient.getRootFileset().addUIFilesetChangeListener(listener);
        // Applies the current state at once with a null event, which the listener never reads, so
        // a project that opens with an empty root folder starts with its sections hidden.
        listener.updateUIWithCurrentData(null);
    }

    // UI-specific components, like the tree, are to be set to their default states.
    private void restoreWidgetsToDefaultStates()
    {
    	fParamExamplesWidget.removeAllExamples();
    	fAppListController.reset();
    	fHelpIntegrationWidget.setData(null);
        fRequiredFilesComponent.resetToDefault();
        // The product list and the file set are replaced with empty collections rather than null,
        // and refreshUI then redraws the editor with no files.
        fProductSelectionWidget.setData(new ArrayList<String>());
        fGettingStartedDocWidget.removeGettingStartedGuide();
        fToolboxFiles.setData(new HashSet<File>());
        fToolboxFiles.refreshUI();
        fAdditionalSoftwareSection.restoreDefaultState();
    }

    private void setWidgetVisibility(boolean enable)
    {
        // The authoring twist is not in this list, so the author details stay visible even when
        // there is no root folder.
        fExamplesAppsWidgetTwist.setVisible(enable);
        fRequiredFilesComponent.setVisible(enable);
        fParamProductsComponent.setVisible(enable);
        fToolboxFiles.getComponent().setVisible(enable);
        fInstallActionsComponent.setVisible(enable);
        fMatlabPathWidget.getComponent().setVisible(enable);
        fJavaClassPathWidget.getComponent().setVisible(enable);
    }
    
    /**
	 * Lays out the TwistOpenPanel instances, each of which groups related properties, in the given panel.
	 */
    private void addTwistOpensToMainPanel(MJPanel panel)
	{
	    // Three columns, with all content in column 2, and twelve rows that alternate gaps and
	    // content; the six sections go in the even rows 2 to 12, in the order they are shown.
	    panel.setLayout(new FormLayout("4dlu:none, fill:d:grow, 4dlu:none",
	    		"10dlu:none, top:d:none, 5dlu:none, top:d:none, 5dlu:none, top:d:none, 5dlu:none, top:d:none, 5dlu:none, top:d:none, 5dlu:none, top:d:none"));

	    CellConstraints cc = new CellConstraints();
	    
	    panel.add(fAuthoringTwistPanel, cc.xy(2,2));
	    panel.add(fToolboxFiles.getComponent(), cc.xy(2, 4));
	    panel.add(fRequiredFilesComponent.getComponent(), cc.xy(2,6));
	    panel.add(fInstallActionsComponent, cc.xy(2, 8));
	    panel.add(fParamProductsComponent, cc.xy(2, 10));
	    panel.add(fExamplesAppsWidgetTwist, cc.xy(2, 12));
	}
    
    /**
     * Initialize all the components required by this panel
     */
	private void initializeComponents(Configuration configuration)
	{
		final ParamWidgetBinder widgetBinder = fClient.getWidgetBinder();
		
		fAuthoringPanel = new AuthoringPanel(PREF_VAR_DEFAULT_AUTHOR, PREF_VAR_DEFAULT_EMAIL,
                PREF_VAR_DEFAULT_COMPANY, true);
		
		fAuthoringTwistPanel = new TwistOpenPanel(ToolboxPackagingResourceUtils.getString("details.authoringheader"), "toolboxer", 
				(MJPanel)fAuthoringPanel.getComponent(), false);

		// The order matters: createInstallActionsPanel creates fMatlabPathWidget, which
		// createExamplesAppsDocComponent passes to the app list controller and the help
		// integration widget, and createRootFolderComponent sets fRootDirFileset, which the
		// notifier below uses.
		createInstallActionsPanel(configuration, widgetBinder);
		createExamplesAppsDocComponent(configuration, widgetBinder);
		createExternalDependenciesComponent(configuration, widgetBinder);
		createPortabilityComponent(configuration, widgetBinder);
		createRootFolderComponent(configuration, widgetBinder);
		
		final class ExamplesAppsDocFileNotificationFilter implements FileFilter
		{
			Pattern fPattern;
			public ExamplesAppsDocFileNotificationFilter()
			{
				fPattern = Pattern.compile("(?:demos|info)\\.xml|.+\\.(?:m|mlx|html|mlapp|mlappinstall)", Pattern.CASE_INSENSITIVE);
			}
			public boolean accept(File fileItem)
			{
				return fPattern.matcher(fileItem.getName()).matches();
			}
		}

		new ExamplesAppsDocFileNotificationFilter();
		// Register root dir as a notifier.
		fRootFilesetListener = new RecursiveFilesetFolderSystemChangeNotifier(fRootDirFileset, 
				  new ParameterRunnable<File>()
	    		  {
					// Receives a changed file and either starts a new debounce thread or, while
					// one is still waiting, restarts that thread's wait and offers it the file.
					public void run(File rootFile)
					{
						synchronized(ROOT_LOCK)
						{
							// A thread that has left its wait loop but not yet done its update
							// still gets delayProcessing here; its update comes after the change.
							// Once done, the thread clears fUpdaterThread, so a later change
							// starts a new thread.
							if(fUpdaterThread == null || fUpdaterThread.getState() == Thread.State.TERMINATED)
							{
								// Create and start a new Thread.
								fUpdaterThread = new UpdaterThread(rootFile);
								fUpdaterThread.start();
							}
							else
							{
								// Inform the thread that the processing needs to be delayed.
								fUpdaterThread.delayProcessing(rootFile);
							}
 						}
					}
	    		  },
	    		  new Runnable()
	    		  {
	    			  // Shows the exclusion check box in the files editor on the event dispatch
	    			  // thread, then posts the monitoring notice through
	    			  // showMonitoringWarningMessage.
	    			  public void run()
	    			  {
	    				  MJUtilities.runOnEventDispatchThread(new Runnable(){
		  					public void run()
		  					{
		  						fToolboxFiles.showExclusionCheckBox();
		  					}
	    				  });
	    				  showMonitoringWarningMessage();
	    			  }
	    		  });

		//if the toolbox already has content fire TbxAnalysis
		if(configuration.getFileSet("fileset.rootdir").getCurrentCount()>0 && ToolboxPathUtils.getToolboxRootFolder(configuration).exists())
			fClient.getFileAnalysisService().doFileAnalysisService();
	}

	/**
	 * Create the RootFolderComponent.
	 */
	private void createRootFolderComponent(final Configuration configuration, ParamWidgetBinder widgetBinder)
	{
		// The editor gets both this wrapper over "fileset.rootfiles" and the client's root
		// directory fileset.
		fRootFilesFileset = new HybridFileset(configuration.getFileSet("fileset.rootfiles"));
		fRootDirFileset = fClient.getRootFileset();

		// The P-code exclusion Param is bound to a BooleanWidget in the binder, and the same
		// widget instance is then given to the files editor.
		fParamExcludedPcodedMfiles = configuration.getTarget().getParam("param.exclude.pcodedmfiles");
		final BooleanWidget widget = new BooleanWidget(fParamExcludedPcodedMfiles, configuration.getProject(), false);
		widgetBinder.register(fParamExcludedPcodedMfiles, widget);
		
		fToolboxFiles = new CustomFileSetEditor(ToolboxPackagingResourceUtils.getString("details.fileandfolders"), configuration, fRootFilesFileset, fRootDirFileset,widget);
		fToolboxFiles.setToolTip(ToolboxPackagingResourceUtils.getString("details.fileandfolders.tooltip"));
		fToolboxFiles.setData(fToolboxFiles.getData());
	}

    private void createExternalDependenciesComponent(final Configuration configuration,
                                                     ParamWidgetBinder widgetBinder)
    {
    	// The progress bar wraps the client's requirements worker, the same worker that close
    	// cancels and isRequirementsWorkerRunning queries.
    	final ProgressBarPanel progressBar = new ProgressBarPanel(fClient.getRequirementsWorker());
    	fRequiredFilesComponent = new RequiredFilesComponent(configuration,progressBar,fClient.getMessageHandler());        
    }

    private void createPortabilityComponent(final Configuration configuration, ParamWidgetBinder widgetBinder)
    {
        //Create the product twist open
        fParamProducts = configuration.getTarget().getParam("param.products.name");
        final ProductSelectionWidget w = new ProductSelectionWidget(configuration,fClient.getWidth());
        w.prepareAsSubElement();
        fProductSelectionWidget = w;
        fClient.getWidgetBinder().register(fParamProducts,fProductSelectionWidget);

        final PlatformCompatibilityWidget platform = new PlatformCompatibilityWidget(configuration, widgetBinder);
        final ReleaseCompatibilityWidget release = new ReleaseCompatibilityWidget(configuration);
        // Three content rows in column 2, which stack the platform, release and product widgets in
        // that order.
        MJPanel compatibilityPanel = new MJPanel(new FormLayout("2dlu, fill:pref:grow, 2dlu", "2dlu, top:d:grow, 5dlu, top:d:grow, 5dlu, top:d:grow, 5dlu"));
        CellConstraints cons = new CellConstraints();
        compatibilityPanel.add(platform,cons.xy(2, 2));
        compatibilityPanel.add(release,cons.xy(2, 4));
        compatibilityPanel.add(fProductSelectionWidget.getComponent(),cons.xy(2, 6));
        
        // The help link is the docs root plus the target's help map path with the topic
        // "mltbx_portability"; the examples section and the Java class path widget use the same
        // path with their own topics.
        fParamProductsComponent = new TwistOpenPanel(ToolboxPackagingResourceUtils.getString("portability.section.title"), "product.selection.twist", 
        		compatibilityPanel, false, true, MLHelpServices.getDocRoot() + File.separator + configuration.getTarget().getHelpMapPath(), "mltbx_portability");
        fParamProductsComponent.setName("portability.twist.panel");
    }
 
    private void createExamplesAppsDocComponent(final Configuration configuration, ParamWidgetBinder widgetBinder)
    {

        //Create the examples widget
        fParamExamples = configuration.getTarget().getParam("param.examples");
        // Bound to "param.examples"; its component is placed below the publish button panel
        // further down.
        fParamExamplesWidget = new ExamplesWidget(configuration,"param.examples",fClient.getMessageHandler());
        widgetBinder.register(fParamExamples, fParamExamplesWidget);
        fParamExamplesWidgetComponent = fParamExamplesWidget.getComponent();

        //Create Export Examples Panel
        final ExampleConfiguration config = new ExampleConfiguration(configuration);
        ExportedExamplesTableModel tableModel = new ExportedExamplesTableModel();
        ExportedExamplesTable table = new ExportedExamplesTable(tableModel);
        
        //Exported Examples on Package
        final Param exportedExamplesOnPackage = configuration.getTarget().getParam("param.exported.on.package");
        // The widget for "param.exported.on.package" is created from the Param's own type, and its
        // component is passed to both the exported examples panel and the publish button panel.
        final ParamWidget exportedExamplesWidget = exportedExamplesOnPackage.getType().createWidget(exportedExamplesOnPackage, fClient.getProject(), false);
        widgetBinder.register(exportedExamplesOnPackage, exportedExamplesWidget);
        
        ExportedExamplesPanel exportedExamplesPanel = new ExportedExamplesPanel(table, fClient.getMessageHandler(), exportedExamplesWidget.getComponent());
        ExportDialog exportDialog = new ExportDialog(fClient.getMessageHandler().getParentComponent(), exportedExamplesPanel);
        PublishExamplesButtonPanel publishExamplesButtonPanel = new PublishExamplesButtonPanel(exportedExamplesWidget.getComponent(), fParamExamplesWidget); 
        // Ties the example configuration, exporter, table, model, panel, dialog and button panel
        // together; toolboxUpdated is called on root changes, projectClosed in close, and dispose
        // in dispose.
        fExamplesController = new ExportedExamplesController(config, new ExampleExporter(), table, tableModel, exportedExamplesPanel, exportDialog, publishExamplesButtonPanel);
        
        MJPanel exampleWithPublishButtonContainerPanel = new MJPanel();
        exampleWithPublishButtonContainerPanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        // One column and two rows: the publish buttons at their natural height, then the examples
        // widget filling the rest.
        exampleWithPublishButtonContainerPanel.setLayout(new FormLayout("fill:d:grow", "d, fill:p:grow"));
        CellConstraints cons = new CellConstraints();
        exampleWithPublishButtonContainerPanel.add(publishExamplesButtonPanel,cons.xy(1, 1));
        exampleWithPublishButtonContainerPanel.add(fParamExamplesWidgetComponent,cons.xy(1, 2));
        TitledBorder exampleTitledBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), ToolboxPackagingResourceUtils.getString("details.examples"));
        exampleWithPublishButtonContainerPanel.setBorder(exampleTitledBorder);

      //Create Apps Widget
        fAppListController = new ToolboxAppListController();
        fAppListController.initializeComponents(configuration, fClient.getMessageHandler(), fMatlabPathWidget);
        fParamApps = configuration.getTarget().getParam("param.apps");
        AbstractParamWidget paramAppsToInstallWidget = fAppListController.accessAppsToInstall();
        widgetBinder.register(fParamApps,paramAppsToInstallWidget);
        // Two app lists, apps to install and apps to register, are each bound to their own Param
        // and seeded with that Param's file list from the configuration.
        paramAppsToInstallWidget.setData(configuration.getParamAsFileList("param.apps"));
        
        fParamRegisteredApps = configuration.getTarget().getParam("param.registered.apps");
        AbstractParamWidget paramAppsToRegisterWidget = fAppListController.accessAppsToRegister();
        widgetBinder.register(fParamRegisteredApps,paramAppsToRegisterWidget);
        paramAppsToRegisterWidget.setData(configuration.getParamAsFileList("param.registered.apps"));

        //Create Getting Start Widget
        fParamGettingStarted = configuration.getTarget().getParam("param.getting.started.guide");
        fGettingStartedDocWidget = new GettingStartedDocWidget(configuration, fClient.getMessageHandler());
        widgetBinder.register(fParamGettingStarted, fGettingStartedDocWidget);
        
      //Create Help Integration Widget
        fParamDocs = configuration.getTarget().getParam("param.docs");
        fHelpIntegrationWidget = new MatlabHelpIntegrationWidget(configuration, fClient.getMessageHandler(), fMatlabPathWidget);
        widgetBinder.register(fParamDocs, fHelpIntegrationWidget);
        fParamHelpIntegrationComponent = fHelpIntegrationWidget.getComponent();

        //Create the main inner panel for the examples/apps/docs/getting started widgets
        fExamplesAppsDocsWidgetContainerPanel = new MJPanel();
        
        // Four columns: each widget spans columns 2 and 3 through xyw with a width of 2, while row
        // 12 holds only the refresh link in the right-aligned column 3.
        final FormLayout layOut = new FormLayout("2dlu, fill:pref:grow, right:d, 2dlu", "2dlu, top:d:grow, 5dlu, top:d:grow, 5dlu, top:d:grow, 5dlu, top:d:grow, 5dlu, top:d:grow, 5dlu, center:d:grow, 5dlu");
        fExamplesAppsDocsWidgetContainerPanel.setLayout(layOut);

        CellConstraints cc = new CellConstraints();
        
        fExamplesAppsDocsWidgetContainerPanel.add(exampleWithPublishButtonContainerPanel, cc.xyw(2,2, 2));
        fExamplesAppsDocsWidgetContainerPanel.add(fAppListController.getComponent(), cc.xyw(2,4, 2));
        fExamplesAppsDocsWidgetContainerPanel.add(fGettingStartedDocWidget.getComponent(), cc.xyw(2,6, 2));
        fExamplesAppsDocsWidgetContainerPanel.add(fParamHelpIntegrationComponent, cc.xyw(2,8, 2));

        
        final String refreshText = BuiltInResources.getString("toolbox.examples.refresh");
        // The link's text decides what a click does: while it reads the refresh label, a click
        // starts an analysis if the root folder has files and its first file exists; any other
        // text, such as the cancel label set when an analysis starts, makes a click cancel the
        // analysis and restore the refresh label.
        fRefreshLink = new HyperlinkMJLabel(refreshText, new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if(refreshText.equals(fRefreshLink.getText()))
				{
					if(configuration.getFileSet("fileset.rootdir").getCurrentCount()>0 && getRootFile(configuration).exists())
						fClient.getFileAnalysisService().doFileAnalysisService();
				}
				else
				{
					fClient.getFileAnalysisService().cancel();
					fRefreshLink.setText(refreshText);
				}
			}
			// The caller checks that the count is greater than zero first, and && short-circuits,
			// so the iterator has an element when this is called.
			private File getRootFile(ReadableConfiguration configuration)
			{
				return configuration.getFileSet("fileset.rootdir").getFiles().iterator().next();
			}
		});
        fRefreshLink.setName("toolbox.examples.refresh");
        // Keeps the link text in step with the analysis: a start shows the cancel label and
        // reveals the examples section, while a completion or a stop restores the refresh label;
        // every Swing update goes through runOnEventDispatchThread.
        fClient.getFileAnalysisService().addFileAnalysisServiceEventListener(new FileAnalysisServiceEventListener(){

			public void fileAnalysisServiceCompleted(DepfunEvent evt)
			{
				MJUtilities.runOnEventDispatchThread(new Runnable(){

					public void run()
					{
						fRefreshLink.setText(refreshText);
					}
				});
			}
			public void fileAnalysisServiceStarted()
			{
				MJUtilities.runOnEventDispatchThread(new Runnable(){

					public void run()
					{
						fRefreshLink.setText(BuiltInResources.getString("examples.cancel.refresh"));
						fExamplesAppsWidgetTwist.setVisible(true);
					}
				});
			}
			
			public void fileAnalysisServiceStopped()
			{
				MJUtilities.runOnEventDispatchThread(new Runnable(){

					public void run()
					{
						fRefreshLink.setText(refreshText);
					}
				});
			}
        });
        fExamplesAppsDocsWidgetContainerPanel.add(fRefreshLink, cc.xy(3, 12));

        //Put the main inner panel into the twist open   
        fExamplesAppsWidgetTwist = new TwistOpenPanel(ToolboxPackagingResourceUtils.getString("details.exampleswidget"), "examples", fExamplesAppsDocsWidgetContainerPanel, true, true, MLHelpServices.getDocRoot() + File.separator + configuration.getTarget().getHelpMapPath(),"mltbx_create");

        //decide if the twist should be open or closed by default
        if(configuration.isParamExplicitlySet("param.examples") || 
        		configuration.isParamExplicitlySet("param.apps") || 
        		configuration.isParamExplicitlySet("param.docs") || 
        		configuration.isParamExplicitlySet("param.getting.started.guide"))
        	fExamplesAppsWidgetTwist.toggle(true);
    }
  
    /**
     * Places the install action widgets into the overall install actions twist panel.
     */    
    private void createInstallActionsPanel(final Configuration configuration, final ParamWidgetBinder widgetBinder)
    {
        MJPanel panel = new MJPanel();
        // A vertical box holds the MATLAB path, Java class path and additional software sections,
        // separated by 5-unit gaps scaled for screen resolution.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        //Create the MATLAB Path widget
        fMatlabPathWidget = new MatlabPathWidget(configuration.getFileSet("fileset.depfun.included"), 
        		configuration.getFileSet("fileset.rootdir"));
        // The path widget is bound to "param.matlabpath.excludes", and the Java widget below to
        // "param.javaclasspath.excludes".
        widgetBinder.register(configuration.getTarget().getParam("param.matlabpath.excludes"),fMatlabPathWidget);
        
        //Create Java CP Section
        fJavaClassPathWidget = new JavaClassPathWidget(configuration.getFileSet("fileset.rootdir"),
            MLHelpServices.getDocRoot() + File.separator + configuration.getTarget().getHelpMapPath(), "mltbx_javapath");
        widgetBinder.register(configuration.getTarget().getParam("param.javaclasspath.excludes"), fJavaClassPathWidget);
        // Both path widgets start with the current exclude filter string, and the property
        // listener below keeps it current.
        fMatlabPathWidget.setCurrentExclusionFilter(configuration.getParamAsString("param.exclude.filters"));
        fJavaClassPathWidget.setCurrentExclusionFilter(configuration.getParamAsString("param.exclude.filters"));
        
        //Register for exclude filters change
        configuration.addPropertyChangeListener(new PropertyChangeListener(){

			// Only "param.exclude.filters" changes are handled: the new string is read from the
			// configuration and each widget recomputes its entries against it.
			public void propertyChange(PropertyChangeEvent evt)
			{
				if(evt.getPropertyName().equals("param.exclude.filters"))
				{
					final String excludeFilters = configuration.getParamAsString("param.exclude.filters");
					
					fMatlabPathWidget.setCurrentExclusionFilter(excludeFilters);
					fMatlabPathWidget.refreshEntriesHonoringExcludes();
					
					fJavaClassPathWidget.setCurrentExclusionFilter(excludeFilters);
					fJavaClassPathWidget.refreshEntriesHonoringExcludes();
				}
			}
        });
        
        // At startup, entries are computed only when the root directory file set already has
        // files.
        if(configuration.getFileSet("fileset.rootdir").getCurrentCount()>0)
        {
			fMatlabPathWidget.refreshEntriesHonoringExcludes();
			fJavaClassPathWidget.refreshEntriesHonoringExcludes();
        }
        
        fAdditionalSoftwareSection = new AdditionalSoftwareSection(configuration);
        
        panel.add(fMatlabPathWidget.getComponent());
        panel.add(Box.createRigidArea(new Dimension(0,ResolutionUtils.scaleSize(5))));
        panel.add(fJavaClassPathWidget.getComponent());
        panel.add(Box.createRigidArea(new Dimension(0,ResolutionUtils.scaleSize(5))));
        panel.add(fAdditionalSoftwareSection.getComponent());

        TwistOpenPanel twist = new TwistOpenPanel(ToolboxPackagingResourceUtils.getString("install.actions"), "install.actions", panel, true);
        // The install actions open by default, while the examples twist opens only when one of its
        // Params has been explicitly set.
        twist.toggle(true);
        fInstallActionsComponent = twist;
    }
    
    private void showMonitoringWarningMessage()
    {
    	// The project file name is read on the calling thread, and the message itself is shown
    	// later through invokeLater.
    	final String projectName = fClient.getProject().getFile().getName();
    	
    	MJUtilities.invokeLater(new Runnable(){
			public void run()
			{
				// The project file name fills the placeholder in the message text.
				fClient.getMessageHandler().showMessage(JOptionPane.INFORMATION_MESSAGE, ToolboxPackagingResourceUtils.getString("warning.monitoring.title"), MessageFormat.format(ToolboxPackagingResourceUtils.getString("warning.monitoring.message"), projectName), JOptionPane.DEFAULT_OPTION);
			}
    	});
    }

    /**
     * Makes the portability and examples sections visible, opens the examples twist when any
     * category, app or doc file came back, and hands each part to its widget, with the app paths
     * turned into File objects. None of categoriesList, apps or docFile may be null, since isEmpty
     * is called on each. For example, with no categories and no apps, a non-empty docFile alone
     * opens the twist.
     */
    public void updateWithFileAnalysisServiceOutput(final Set<String> categoriesList, final Map<String, Category> categoryNameObjectMap, 
    		final List<String> apps, final String docFile, final String demoFile, 
    		final boolean demoFileFormatError, final boolean demoFileNotFoundError, final boolean demosIsAutogenerated)
    {
        MJUtilities.runOnEventDispatchThread(new Runnable()
        {
            public void run()
            {
            	fParamProductsComponent.setVisible(true);
            	fExamplesAppsWidgetTwist.setVisible(true);
            	if(!categoriesList.isEmpty() || !apps.isEmpty() || !docFile.isEmpty())
            	{
            		fExamplesAppsWidgetTwist.toggle(true);
            	}
            	fParamExamplesWidget.updateWithFileAnalysisServiceOutput(categoriesList, categoryNameObjectMap, demoFile, demoFileFormatError, demoFileNotFoundError, demosIsAutogenerated);
            	final List<File> filesList = new LinkedList<File>();
            	for(String app : apps)
            		filesList.add(new File(app));
            	fAppListController.updateWithFileAnalysisServiceOutput(filesList);
            	fHelpIntegrationWidget.updateWithFileAnalysisServiceOutput(docFile);
            }
        });
    }

    /**
     * Returns the root panel, which stays empty until setConfiguration fills it.
     */
    public Component getComponent()
    {
        return fPanel;
    }

    public void dispose()
    {
    	// Releases the listeners and widgets built in setConfiguration; fRootFilesetListener is
    	// the only one checked for null.
    	fToolboxFiles.dispose();
    	fAppListController.dispose();
    	fAuthoringPanel.dispose();
    	fHelpIntegrationWidget.dispose();
    	if(null != fRootFilesetListener)
    		fRootFilesetListener.dispose();
    	fRootFilesFileset.dispose(); 
        fExamplesController.dispose();
    }

    public void close()
    {
        // The requirements worker is cancelled only if the required files component has been
        // built.
        if(fRequiredFilesComponent!=null)
            fClient.getRequirementsWorker().cancel();
        fAuthoringPanel.close();
        fRefreshLink.close();
        
        // The Swing teardown goes through the event dispatch thread; projectClosed is called on
        // the controller before dispose, which then disposes that same controller.
        MJUtilities.runOnEventDispatchThread(new Runnable(){
			public void run()
			{
				fPanel.removeAll();
				fPanel.invalidate();
			}
        });
        fExamplesController.projectClosed();
        dispose();
    }
    
    public boolean isRequirementsWorkerRunning()
    {
    	return fClient.getRequirementsWorker().isRunning();
    }
    
    /**
     * Debounces bursts of change notifications: each pass sets fReady, clears fDelay and sleeps
     * DELAY_TIME, and a delayProcessing call during the sleep forces another pass. For example,
     * with a start at 0 ms and changes at 100 and 200 ms, the first sleep ends at 250 with fDelay
     * set, the second ends at 500 with no change, and the update then runs.
     */
    private class UpdaterThread extends Thread
    {
    	/**
    	 * These flags are volatile, since fDelay is set from the notifier thread without a lock
    	 * shared with this loop.
    	 */
    	private volatile boolean fReady;
    	private volatile boolean fDelay;
    	private File fFile;
    	/**
    	 * In milliseconds, as passed to Thread.sleep.
    	 */
    	private static final long DELAY_TIME = 250;
    	
    	UpdaterThread(File file)
    	{
    		fFile = file;
    	}
    	
    	public void run()
    	{
    		final FileFilter fileFilter = new ExamplesAppsDocFileNotificationFilter();
    		
    		// Wait until no further change notification arrives within the delay time.
    		while(!fReady)
    		{
    			// Both flags are reset before the sleep, so only a notification that arrives
    			// during this sleep causes another pass.
    			fReady = true;
    			fDelay = false;   			
    			try
    			{
    				Thread.sleep(DELAY_TIME);
    			} 
    			catch (InterruptedException e)
    			{
    			}
    			if(fDelay)
    				fReady = false;
    		}
			// The exclusion check box update runs on this thread, while the widget refreshes are
			// posted to the event dispatch thread.
			synchronized(ROOT_LOCK)
			{
				fToolboxFiles.updateExclusionCheckBox();
				MJUtilities.runOnEventDispatchThread(new Runnable(){
					public void run()
					{
						fMatlabPathWidget.refreshEntriesHonoringExcludes();
						fJavaClassPathWidget.refreshEntriesHonoringExcludes();
						fGettingStartedDocWidget.handleToolboxFilesUpdate();
						fExamplesController.toolboxUpdated();
					}
				});
				// fFile is the first file changed since this thread started that the filter
				// accepts, if there is one; a demos.xml, info.xml or .m, .mlx, .html, .mlapp or
				// .mlappinstall name, in any case, triggers a new analysis.
				if(fileFilter.accept(fFile))
					fClient.getFileAnalysisService().doFileAnalysisService();
				fUpdaterThread = null;
			}
    	}
    	
    	/**
    	 * Called by the notifier under ROOT_LOCK; it sets fDelay and replaces fFile only while the
    	 * current file fails the filter. For example, starting with "notes.txt", "run.m" replaces
    	 * it, and a later "readme.txt" leaves "run.m" in place.
    	 */
    	void delayProcessing(File file)
    	{
    		fDelay = true;
    		if(!new ExamplesAppsDocFileNotificationFilter().accept(fFile))
    			fFile = file;
    	}
    }
    
    private class ExamplesAppsDocFileNotificationFilter implements FileFilter
	{
		Pattern fPattern;
		
		public ExamplesAppsDocFileNotificationFilter()
		{
			// The whole name must be demos.xml or info.xml, or at least one character followed by
			// .m, .mlx, .html, .mlapp or .mlappinstall, in any case: "Demos.XML" and "app.MLAPP"
			// pass, while ".m" and "demos.xml.bak" fail.
			fPattern = Pattern.compile("(?:demos|info)\\.xml|.+\\.(?:m|mlx|html|mlapp|mlappinstall)", Pattern.CASE_INSENSITIVE);
		}
		
		public boolean accept(File fileItem)
		{
			// Only the file name is tested, not its folder, and matches() requires the pattern to
			// cover the whole name.
			return fPattern.matcher(fileItem.getName()).matches();
		}
	}

}
