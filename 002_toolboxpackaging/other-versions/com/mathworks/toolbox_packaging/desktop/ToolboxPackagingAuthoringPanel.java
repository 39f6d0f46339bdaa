/*
 * Builds and drives the toolbox packaging settings view: authoring details, toolbox files,
 * required files, install path actions, product selection and a collapsible examples/apps/docs
 * section. setConfiguration must run first, because it creates every widget through
 * initializeComponents, binds most of them to configuration parameters through the client's
 * ParamWidgetBinder, and only then lays them out. A listener on the client's root fileset hides
 * and resets most sections while the root directory fileset is empty. File changes under the root
 * folder refresh the path widgets and, for example, app and doc files, start the client's file
 * analysis service, whose results come back through updateWithFileAnalysisServiceOutput. close
 * cancels the requirements worker, clears the view and calls dispose to release filesets and
 * listeners.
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
import com.mathworks.project.api.ProjectComponent;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.desktop.TwistOpenPanel;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Param;
import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import com.mathworks.project.impl.settingsui.ParamWidgetBinder;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;
import com.mathworks.toolbox_packaging.widgets.CustomFileSetEditor;
import com.mathworks.toolbox_packaging.widgets.ExamplesWidget;
import com.mathworks.toolbox_packaging.widgets.GettingStartedDocWidget;
import com.mathworks.toolbox_packaging.widgets.JavaClassPathWidget;
import com.mathworks.toolbox_packaging.widgets.MatlabHelpIntegrationWidget;
import com.mathworks.toolbox_packaging.widgets.MatlabPathWidget;
import com.mathworks.util.ParameterRunnable;
import com.mathworks.util.ResolutionUtils;

import java.awt.BorderLayout;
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class creates a generic authoring panel such as detail panel, and contains its child panels like
 * RequiredFilesComponent
 * 
 */
public class ToolboxPackagingAuthoringPanel implements ProjectComponent {

    /**
     * Outer BorderLayout container returned by getComponent; setConfiguration places fDetailsPanel
     * in its center, and close empties it.
     */
    private MJPanel fPanel;
    private MJPanel fDetailsPanel;
    /**
     * The Twist Open Panel to hold the {@link #fExamplesAppsDocsWidgetContainerPanel}
     */
    private TwistOpenPanel fExamplesAppsWidgetTwist;
    /**
     * Collapsible wrapper around fAuthoringPanel's component, placed in the first content row of
     * the details layout.
     */
    private MJPanel fAuthoringTwistPanel;
    /**
     * Holds the examples, apps, getting started and help integration widgets plus the refresh
     * link; wrapped by fExamplesAppsWidgetTwist.
     */
    private MJPanel fExamplesAppsDocsWidgetContainerPanel;
    private Param fParamProducts;
    private Param fParamExamples;
    private Param fParamApps;
    private Param fParamRegisteredApps;
    private Param fParamDocs;
    private Param fParamGettingStarted;
    /**
     * Owns the apps-to-install and apps-to-register widgets and receives app paths from file
     * analysis results.
     */
    private ToolboxAppListController fAppListController;
    /**
     * Toggles between a refresh label and a cancel label; its current text decides whether a click
     * starts or cancels file analysis.
     */
    private HyperlinkMJLabel fRefreshLink;
    private ExamplesWidget fParamExamplesWidget;

    private GettingStartedDocWidget fGettingStartedDocWidget;
    private MatlabPathWidget fMatlabPathWidget;
    private JavaClassPathWidget fJavaClassPathWidget;
    private ProductSelectionWidget fProductSelectionWidget;
    private MatlabHelpIntegrationWidget fHelpIntegrationWidget;
    private RequiredFilesComponent fRequiredFilesComponent;
    /**
     * The expanded twist panel that stacks the two path widgets; shown or hidden as a whole by the
     * root fileset listener.
     */
    private Component fInstallActionsComponent;
    private Component fParamProductsComponent;
    private Component fParamExamplesWidgetComponent;
    private Component fParamHelpIntegrationComponent;

    /**
     * Wraps the "fileset.rootfiles" configuration fileset for the toolbox files editor; released
     * in dispose.
     */
    private HybridFileset fRootFilesFileset;
    private AuthoringPanel fAuthoringPanel;
    private final ToolboxPackagingClient fClient;
    // Prefs for user defaults
    public static final String PREF_VAR_DEFAULT_AUTHOR = "pAppsDefaultAuthor";
    public static final String PREF_VAR_DEFAULT_EMAIL = "pAppsDefaultEmail";
    public static final String PREF_VAR_DEFAULT_COMPANY = "pAppsDefaultCompany";

    private CustomFileSetEditor fToolboxFiles;
    /**
     * Watches the root fileset's folders for file changes; may be null if initializeComponents
     * never got that far, hence the check in dispose.
     */
    private FilesetSystemChangeNotifier fRootFilesetListener;

    /**
     * Only the outer panel is built here; all widgets are created later by setConfiguration, so
     * the other fields stay null until then.
     */
    public ToolboxPackagingAuthoringPanel(final ToolboxPackagingClient client) {
        fClient = client;
        fPanel = new MJPanel(new BorderLayout());
        fPanel.setBackground(ResourceUtils.APP_BACKGROUND);
    }

    /**
     * Entry point that must precede getComponent use, close and dispose, since those read fields
     * created here.
     */
    public void setConfiguration(final Project project) {
        // Runs before anything else below, because fAuthoringPanel, fToolboxFiles and the other
        // components used by createPanel and the listeners are created there.
        initializeComponents(project.getConfiguration());

        fAuthoringPanel.setConfiguration(project, fClient.getWidgetBinder(), null,
            ToolboxPackagingResourceUtils.getString("details.selecttoolboximage"),
            ToolboxPackagingResourceUtils.getString("details.removetoolboximage"), null, false,
            ResourceUtils.APP_INNER_BACKGROUND);
        fAuthoringPanel.setToolTipText(ToolboxPackagingResourceUtils.getString("details.tooltip"));
        // Looks up the widget bound to the authoring panel's app name parameter, so renaming the
        // toolbox rewrites the name stored in the examples demos file.
        final AbstractParamWidget toolboxName = fClient.getWidgetBinder().get(fAuthoringPanel.getAppName());
        toolboxName.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                fParamExamplesWidget.updateToolboxNameInDemosFile();
            }
        });

        fDetailsPanel = new MJPanel();
        createPanel(fDetailsPanel);
        fDetailsPanel.setBackground(ResourceUtils.APP_BACKGROUND);
        fPanel.add(fDetailsPanel, BorderLayout.CENTER);

        // Keeps section visibility in step with the root directory fileset: when it is empty every
        // dependent section is hidden and its data cleared (examples, apps, help, required files,
        // products, getting started guide, toolbox files); otherwise the sections are shown again
        // without restoring data. The getting started widget is refreshed in both cases.
        final UIFilesetChangeListener filesetListener = new UIFilesetChangeListener() {
            @Override
            public void updateUIWithCurrentData(FilesetChangedEvent evt) {
                if (project.getConfiguration().getFileSet("fileset.rootdir").isEmpty()) {
                    fExamplesAppsWidgetTwist.setVisible(false);
                    fRequiredFilesComponent.setVisible(false);
                    fParamProductsComponent.setVisible(false);
                    fToolboxFiles.getComponent().setVisible(false);
                    fInstallActionsComponent.setVisible(false);
                    fMatlabPathWidget.getComponent().setVisible(false);
                    fJavaClassPathWidget.getComponent().setVisible(false);
                    fParamExamplesWidget.removeAllExamples();
                    fAppListController.reset();
                    fHelpIntegrationWidget.setData(null);
                    fRequiredFilesComponent.resetToDefault();
                    fProductSelectionWidget.setData(new ArrayList<>());
                    fGettingStartedDocWidget.removeGettingStartedGuide();
                    // An empty set is passed before refreshUI so the editor redraws with no files
                    // listed.
                    fToolboxFiles.setData(new HashSet<>());
                    fToolboxFiles.refreshUI();
                } else {
                    fExamplesAppsWidgetTwist.setVisible(true);
                    fToolboxFiles.getComponent().setVisible(true);
                    fToolboxFiles.refreshUI();
                    fRequiredFilesComponent.setVisible(true);
                    fParamProductsComponent.setVisible(true);
                    fInstallActionsComponent.setVisible(true);
                    fMatlabPathWidget.getComponent().setVisible(true);
                    fJavaClassPathWidget.getComponent().setVisible(true);
                }
                fGettingStartedDocWidget.handleToolboxFilesUpdate();
            }
        };
        fClient.getRootFileset().addUIFilesetChangeListener(filesetListener);
        // Called once directly so the initial visibility matches the loaded project; the event
        // argument is not read, so null is accepted.
        filesetListener.updateUIWithCurrentData(null);
    }

    /**
     * JGoodies layout with a growing fill column between two 4dlu margins; rows alternate content
     * and gaps, a 10dlu top gap then 5dlu gaps, so the six sections land in rows 2, 4, 6, 8, 10
     * and 12.
     */
    private void createPanel(MJPanel p) {
        FormLayout layout = new FormLayout("4dlu:none, fill:d:grow, 4dlu:none",
            "10dlu:none, top:d:none, 5dlu:none, top:d:none, 5dlu:none, top:d:none, 5dlu:none,"
                + " top:d:none, 5dlu:none, top:d:none, 5dlu:none, top:d:none");
        CellConstraints cc = new CellConstraints();

        p.setLayout(layout);
        p.add(fAuthoringTwistPanel, cc.xy(2, 2));
        p.add(fToolboxFiles.getComponent(), cc.xy(2, 4));
        p.add(fRequiredFilesComponent.getComponent(), cc.xy(2, 6));
        p.add(fInstallActionsComponent, cc.xy(2, 8));
        p.add(fParamProductsComponent, cc.xy(2, 10));

        p.add(fExamplesAppsWidgetTwist, cc.xy(2, 12));
    }

    /**
     * Creates each widget, registers it with the widget binder against its configuration
     * parameter, wires the listeners between widgets, filesets and the file analysis service, and
     * starts an initial analysis when a root folder exists.
     */
    private void initializeComponents(final Configuration configuration) {
        ParamWidgetBinder widgetBinder = fClient.getWidgetBinder();

        // The three preference keys let the authoring panel store and reuse default author, email
        // and company values across projects.
        fAuthoringPanel = new AuthoringPanel(PREF_VAR_DEFAULT_AUTHOR, PREF_VAR_DEFAULT_EMAIL, PREF_VAR_DEFAULT_COMPANY, true);
        fAuthoringTwistPanel = new TwistOpenPanel(ToolboxPackagingResourceUtils.getString("details.authoringheader"), "toolboxer", (MJPanel) fAuthoringPanel.getComponent(),
            false);

        MJPanel pathsPanel = new MJPanel();
        pathsPanel.setLayout(new BoxLayout(pathsPanel, BoxLayout.Y_AXIS));

        // Receives both the included dependency fileset and the root directory fileset, and is
        // also handed to the app list controller and help integration widget.
        fMatlabPathWidget = new MatlabPathWidget(configuration.getFileSet("fileset.depfun.included"),
            configuration.getFileSet("fileset.rootdir"));

        widgetBinder.register(configuration.getTarget().getParam("param.matlabpath.excludes"), fMatlabPathWidget);

        // Takes the root directory fileset plus a help document path built as the help doc root, a
        // file separator and the target's help map path, along with a topic key.
        fJavaClassPathWidget = new JavaClassPathWidget(configuration.getFileSet("fileset.rootdir"),
            MLHelpServices.getDocRoot() + File.separator + configuration.getTarget().getHelpMapPath(), "mltbx_javapath");

        widgetBinder.register(configuration.getTarget().getParam("param.javaclasspath.excludes"), fJavaClassPathWidget);

        // When the exclusion filter parameter changes, the new filter string is pushed into both
        // path widgets before they refresh, so the refresh already applies the new filter; other
        // property changes are ignored.
        configuration.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("param.exclude.filters")) {
                    String currentExcludeFilter = configuration.getParamAsString("param.exclude.filters");
                    fMatlabPathWidget.setCurrentExclusionFilter(currentExcludeFilter);
                    fMatlabPathWidget.refreshEntriesHonoringExcludes();

                    fJavaClassPathWidget.setCurrentExclusionFilter(currentExcludeFilter);
                    fJavaClassPathWidget.refreshEntriesHonoringExcludes();
                }
            }
        });

        /* If we have anything in the rootdir we can refresh the entries in MATLAB/Java Paths panel */
        if (!configuration.getFileSet("fileset.rootdir").isEmpty()) {
            fMatlabPathWidget.refreshEntriesHonoringExcludes();
            fJavaClassPathWidget.refreshEntriesHonoringExcludes();
        }

        pathsPanel.add(fMatlabPathWidget.getComponent());
        // Vertical spacer of 5 pixels scaled for screen resolution between the two path widgets.
        pathsPanel.add(Box.createRigidArea(new Dimension(0, ResolutionUtils.scaleSize(5))));
        pathsPanel.add(fJavaClassPathWidget.getComponent());

        TwistOpenPanel installActionsWrapperPanel = new TwistOpenPanel(ToolboxPackagingResourceUtils.getString("install.actions"), "install.actions", pathsPanel, true);
        // The install actions section starts expanded.
        installActionsWrapperPanel.toggle(true);
        fInstallActionsComponent = installActionsWrapperPanel;

        fParamExamples = configuration.getTarget().getParam("param.examples");
        fParamExamplesWidget = new ExamplesWidget(configuration, "param.examples", fClient.getMessageHandler());
        widgetBinder.register(fParamExamples, fParamExamplesWidget);
        fParamExamplesWidgetComponent = fParamExamplesWidget.getComponent();

        fAppListController = new ToolboxAppListController();
        fAppListController.initializeComponents(configuration, fClient.getMessageHandler(), fMatlabPathWidget);

        fParamApps = configuration.getTarget().getParam("param.apps");
        // After registering with the binder, the widget is seeded with the file list currently
        // stored in the parameter; the registered apps widget below follows the same pattern.
        AbstractParamWidget apps = fAppListController.accessAppsToInstall();
        widgetBinder.register(fParamApps, apps);
        apps.setData(configuration.getParamAsFileList("param.apps"));

        fParamRegisteredApps = configuration.getTarget().getParam("param.registered.apps");
        AbstractParamWidget registeredApps = fAppListController.accessAppsToRegister();
        widgetBinder.register(fParamRegisteredApps, registeredApps);
        registeredApps.setData(configuration.getParamAsFileList("param.registered.apps"));

        fParamGettingStarted = configuration.getTarget().getParam("param.getting.started.guide");
        fGettingStartedDocWidget = new GettingStartedDocWidget(configuration, fClient.getMessageHandler());
        widgetBinder.register(fParamGettingStarted, fGettingStartedDocWidget);

        fParamDocs = configuration.getTarget().getParam("param.docs");
        fHelpIntegrationWidget = new MatlabHelpIntegrationWidget(configuration, fClient.getMessageHandler(), fMatlabPathWidget);
        widgetBinder.register(fParamDocs, fHelpIntegrationWidget);
        fParamHelpIntegrationComponent = fHelpIntegrationWidget.getComponent();

        // Group the above panels into the Examples, apps and docs panel
        fExamplesAppsDocsWidgetContainerPanel = new MJPanel();
        // Four columns: 2dlu margins around a growing fill column and a right-aligned column;
        // widgets span columns 2 and 3 via xyw, while the refresh link sits alone in the right
        // column. Row 10 is left empty and row 12 is vertically centred for the link.
        FormLayout layout = new FormLayout("2dlu, fill:pref:grow, right:d, 2dlu",
            "2dlu, top:d:grow, 5dlu, top:d:grow, 5dlu, top:d:grow, 5dlu, top:d:grow, 5dlu,"
                + " top:d:grow, 5dlu, center:d:grow, 5dlu");
        fExamplesAppsDocsWidgetContainerPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        fExamplesAppsDocsWidgetContainerPanel.add(fParamExamplesWidgetComponent, cc.xyw(2, 2, 2));
        fExamplesAppsDocsWidgetContainerPanel.add(fAppListController.getComponent(), cc.xyw(2, 4, 2));
        fExamplesAppsDocsWidgetContainerPanel.add(fGettingStartedDocWidget.getComponent(), cc.xyw(2, 6, 2));
        fExamplesAppsDocsWidgetContainerPanel.add(fParamHelpIntegrationComponent, cc.xyw(2, 8, 2));

        final String refreshText = BuiltInResources.getString("toolbox.examples.refresh");
        // On click, if the label shows the refresh text, analysis starts only when the root
        // directory fileset is non-empty and its first file exists; any other text means analysis
        // is running, so the click cancels it and restores the refresh text.
        fRefreshLink = new HyperlinkMJLabel(refreshText, new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (refreshText.equals(fRefreshLink.getText())) {
                    if (!configuration.getFileSet("fileset.rootdir").isEmpty() && getRootFile(configuration).exists()) {
                        // Refreshing of the widgets will be called when we get the fileAnalysisServiceCompleted event
                        fClient.getFileAnalysisService().doFileAnalysisService();
                    }
                } else {
                    fClient.getFileAnalysisService().cancel();
                    fRefreshLink.setText(refreshText);
                }
            }

            // Only called after checking that the root directory is not empty
            private File getRootFile(final Configuration configuration) {
                return configuration.getFileSet("fileset.rootdir").getFiles().iterator().next();
            }
        });

        fRefreshLink.setName("toolbox.examples.refresh");
        // The three callbacks post their label changes to the event dispatch thread: started
        // switches the link to the cancel text and shows the twist, while completed and stopped
        // both restore the refresh text.
        fClient.getFileAnalysisService().addFileAnalysisServiceEventListener(new FileAnalysisServiceEventListener() {

            @Override
            public void fileAnalysisServiceCompleted(final DepfunEvent evt) {
                MJUtilities.runOnEventDispatchThread(new Runnable() {
                    @Override
                    public void run() {
                        fRefreshLink.setText(refreshText);
                    }
                });

            }

            public void fileAnalysisServiceStarted() {
                MJUtilities.runOnEventDispatchThread(new Runnable() {
                    @Override
                    public void run() {
                        fRefreshLink.setText(BuiltInResources.getString("examples.cancel.refresh"));
                        fExamplesAppsWidgetTwist.setVisible(true);
                    }
                });
            }

            public void fileAnalysisServiceStopped() {
                MJUtilities.runOnEventDispatchThread(new Runnable() {
                    @Override
                    public void run() {
                        fRefreshLink.setText(refreshText);
                    }
                });
            }

        });

        fExamplesAppsDocsWidgetContainerPanel.add(fRefreshLink, cc.xy(3, 12));

        // Add the examples, apps, docs panel to the twist
        fExamplesAppsWidgetTwist = new TwistOpenPanel(ToolboxPackagingResourceUtils.getString("details.exampleswidget"), "examples",
            fExamplesAppsDocsWidgetContainerPanel, true, true, MLHelpServices.getDocRoot() + File.separator + configuration.getTarget().getHelpMapPath(), "mltbx_create");

        // If examples, apps, docs or the getting started guide are set, expand the twist widget of Examples/apps/docs
        if (configuration.isParamExplicitlySet("param.examples") || configuration.isParamExplicitlySet("param.apps") || configuration.isParamExplicitlySet("param.docs") || configuration.isParamExplicitlySet("param.getting.started.guide")) {
            fExamplesAppsWidgetTwist.toggle(true);
        }

        // Progress bar fed by the client's requirements worker and shown inside the required files
        // component.
        ProgressBarPanel progressBar = new ProgressBarPanel(fClient.getRequirementsWorker());
        fParamProducts = configuration.getTarget().getParam("param.products.name");
        fProductSelectionWidget = new ProductSelectionWidget(configuration, fClient.getWidth());
        fClient.getWidgetBinder().register(fParamProducts, fProductSelectionWidget);
        fParamProductsComponent = fProductSelectionWidget.getComponent();

        // The constructor takes the included set then the excluded set, while the seeding call
        // below takes the excluded files first and the included files second.
        fRequiredFilesComponent = new RequiredFilesComponent(configuration.getFileSet("fileset.depfun.included"), configuration.getFileSet("fileset.depfun.excluded"), progressBar);
        fRequiredFilesComponent.updateWithRequirementsOutput(configuration.getFileSet("fileset.depfun.excluded").getFiles(),
            configuration.getFileSet("fileset.depfun.included").getFiles());

        fRootFilesFileset = new HybridFileset(configuration.getFileSet("fileset.rootfiles"));
        final UIFileset rootFileset = fClient.getRootFileset();

        fToolboxFiles = new CustomFileSetEditor(ToolboxPackagingResourceUtils.getString("details.fileandfolders"),
            configuration, fRootFilesFileset, rootFileset);
        fToolboxFiles.setToolTip(ToolboxPackagingResourceUtils.getString("details.fileandfolders.tooltip"));
        fToolboxFiles.setData(fToolboxFiles.getData()); // Re-applies the current data, firing a change event

        class ExamplesAppsDocFileNotificationFilter implements FileFilter {
            /**
             * Matches whole file names only, ignoring case: exactly demos.xml or info.xml, or at
             * least one character followed by .m, .mlx, .html, .mlapp or .mlappinstall. For
             * example "Demos.XML" and "app1.mlappinstall" pass, while ".m" fails because .+ needs
             * a character and "data.mat" fails.
             */
            Pattern fPattern = Pattern.compile("(?:demos|info)\\.xml|.+\\.(?:m|mlx|html|mlapp|mlappinstall)", Pattern.CASE_INSENSITIVE);

            @Override
            public boolean accept(File pathname) {
                return fPattern.matcher(pathname.getName()).matches();
            }
        }
        final ExamplesAppsDocFileNotificationFilter examplesAppsDocFileNotificationFilter = new ExamplesAppsDocFileNotificationFilter();

        // This listener does the following:
        // o Update the entries shown in MATLAB/Java Path widgets
        // o Updates the location of the getting started guide
        // o On detecting changes to demos.xml, info.xml, .m, .mlx, .html, .mlapp and .mlappinstall
        // files within the rootDir, we will run the file analysis
        fRootFilesetListener = new RecursiveFilesetFolderSystemChangeNotifier(rootFileset,
            new ParameterRunnable<File>() {
                @Override
                public void run(File file) {
                    MJUtilities.runOnEventDispatchThread(new Runnable() {
                        @Override
                        public void run() {
                            fMatlabPathWidget.refreshEntriesHonoringExcludes();
                            fJavaClassPathWidget.refreshEntriesHonoringExcludes();
                            fGettingStartedDocWidget.handleToolboxFilesUpdate();
                        }
                    });
                    if (examplesAppsDocFileNotificationFilter.accept(file)) {
                        fClient.getFileAnalysisService().doFileAnalysisService();
                    }
                }
            },
            new Runnable() {
                @Override
                public void run() {
                    showMonitoringWarningMessage();
                }
            });

        // The initial analysis needs both a non-empty root directory fileset and an existing
        // toolbox root folder on disk; its results arrive through
        // updateWithFileAnalysisServiceOutput.
        if (!configuration.getFileSet("fileset.rootdir").isEmpty() && ToolboxPathUtils.getToolboxRootFolder(configuration).exists()) {
            // Run the initial file analysis of the toolbox root folder
            fClient.getFileAnalysisService().doFileAnalysisService();
        }
    }

    /**
     * The project file name is read on the calling thread, then the information dialog is queued
     * with invokeLater; MessageFormat inserts the name as argument 0 of the localized message.
     */
    private void showMonitoringWarningMessage() {
        final String projectName = fClient.getProject().getFile().getName();
        // Defer showing the message to the event queue
        MJUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fClient.getMessageHandler().showMessage(JOptionPane.INFORMATION_MESSAGE, ToolboxPackagingResourceUtils.getString("warning.monitoring.title"),
                    MessageFormat.format(ToolboxPackagingResourceUtils.getString("warning.monitoring.message"), projectName), JOptionPane.DEFAULT_OPTION);
            }
        });
    }

    /**
     * Applies file analysis results on the event dispatch thread. categoriesList, apps and docFile
     * are dereferenced, so callers pass empty values rather than null.
     */
    public void updateWithFileAnalysisServiceOutput(final Set<String> categoriesList,
            final Map<String, Category> categoryNameObjectMap, final List<String> apps,
            final String docFile, final String demoFile, final boolean demoFileFormatError,
            final boolean demoFileNotFoundError, final boolean demosIsAutogenerated) {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                fParamProductsComponent.setVisible(true);
                fExamplesAppsWidgetTwist.setVisible(true);
                // Expands the section when any categories, apps or a doc file were found; a demo
                // file alone does not expand it, though it still reaches the examples widget.
                if (!categoriesList.isEmpty() || !apps.isEmpty() || !docFile.isEmpty()) {
                    fExamplesAppsWidgetTwist.toggle(true);
                }
                fParamExamplesWidget.updateWithFileAnalysisServiceOutput(categoriesList,
                    categoryNameObjectMap, demoFile, demoFileFormatError, demoFileNotFoundError, demosIsAutogenerated);
                // App paths arrive as strings and are converted to File objects in their original
                // order for the app list controller.
                List<File> appsFiles = new LinkedList<File>();
                for (String app : apps) {
                    appsFiles.add(new File(app));
                }
                fAppListController.updateWithFileAnalysisServiceOutput(appsFiles);

                fHelpIntegrationWidget.updateWithFileAnalysisServiceOutput(docFile);
            }
        });

    }

    @Override
    public Component getComponent() {
        return fPanel;
    }

    /**
     * Releases the toolbox files editor, app list controller, authoring panel, help widget, the
     * root folder watcher when present, and the hybrid root files fileset; these fields must
     * already exist, so setConfiguration must have run.
     */
    @Override
    public void dispose() {
        fToolboxFiles.dispose();
        fAppListController.dispose();
        fAuthoringPanel.dispose();
        fHelpIntegrationWidget.dispose();
        if (null != fRootFilesetListener) {
            fRootFilesetListener.dispose();
        }
        fRootFilesFileset.dispose();
    }

    @Override
    public void close() {
        // Cancel the running requirements analysis
        if (fRequiredFilesComponent != null) {
            fClient.getRequirementsWorker().cancel();
        }
        // Close the authoring panel
        fAuthoringPanel.close();

        // Close the refresh link
        fRefreshLink.close();

        // Clearing the outer panel goes through the event dispatch thread, while dispose below
        // runs on the calling thread.
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                fPanel.removeAll();
                fPanel.invalidate();
            }
        });

        // Release the listeners and filesets
        dispose();
    }

    /**
     * Delegates to the client's shared requirements worker, the same one whose progress the
     * required files component displays.
     */
    public boolean isRequirementsWorkerRunning() {
        return fClient.getRequirementsWorker().isRunning();
    }
}
