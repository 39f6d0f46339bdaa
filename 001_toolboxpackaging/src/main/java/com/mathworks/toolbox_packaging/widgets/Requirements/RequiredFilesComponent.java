/*
 * Assembles the collapsible requirements section of the details page. It places a required-files
 * panel, a required add-ons widget and a shared progress bar in one form inside a TwistOpenPanel.
 * When there are no requirements, it shows a "no required files" message in place of the first
 * two. Content changes arrive through updateWithRequirementsOutput or the constructor's initial
 * load. Each change first refreshes the file tree, which also expands the section, and then, on
 * the event dispatch thread, adds or removes the children to match what is non-empty.
 * resetToDefault empties the file sets and hides both warning parts.
 */
package com.mathworks.toolbox_packaging.widgets.Requirements;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.desktop.TwistOpenPanel;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Component for displaying both required files and required add-ons on Details page.
 */
public class RequiredFilesComponent {
    /** Container with twister panel. */
    private TwistOpenPanel fPanel;
       
    /** Display panel for required files. */
    private RequiredFilePanel fFilePanel;
  
    /** "Add-on required" warnings. */
    private RequiredAddOnsWidget fRequiredAddOnsWidget;
    
    /** Progress indicator. */
    private ProgressBarPanel fProgressBarPanel;
    
    /** "Successful analysis" icon. */
    private MJLabel fDescription;
    
    /** Main content component. */
    private MJPanel fContent = new MJPanel();
    
    /**
     * Constructor.
     */
    public RequiredFilesComponent(final Configuration configuration, final ProgressBarPanel progressComponent, MessageHandler messageHandler){
        fDescription = new MJLabel();
        fDescription.setText(BuiltInResources.getString("details.no.required.files.desc"));
        fDescription.setIcon(ResourceUtils.AFFIRMATION_ICON);
        // Rows are the file panel, a 2dlu gap, the add-ons widget, a 4dlu gap and finally the
        // progress bar in row 5.
        fContent.setLayout(new FormLayout("5dlu, fill:p:grow, 5dlu", "fill:p:none, 2dlu, fill:p:grow, 4dlu, top:d:none"));
        CellConstraints cc = new CellConstraints();

        // Both file sets are looked up by these keys again below; the same configuration entries
        // feed the panel and the initial load.
        fFilePanel = new RequiredFilePanel(configuration.getFileSet("fileset.depfun.included"), configuration.getFileSet("fileset.depfun.excluded"));
        fRequiredAddOnsWidget = new RequiredAddOnsWidget(configuration, messageHandler);
        
        fProgressBarPanel = progressComponent;
        
        fContent.add(fProgressBarPanel, cc.xy(2, 5));
        
        fPanel = new TwistOpenPanel(ToolboxPackagingResourceUtils.getString("required.files.section.title"), "required.files.products", fContent, true);
        fPanel.setCustomBackground(ResourceUtils.APP_INNER_BACKGROUND);
        
        // The progress panel receives this component, so it can call back into
        // updateWithRequirementsOutput or setVisible when analysis progresses.
        fProgressBarPanel.initialize(this);
        
        FileSetInstance fileset = configuration.getFileSet("fileset.depfun.included");
        FileSetInstance excluded = configuration.getFileSet("fileset.depfun.excluded");
        
        // The initial load uses whatever the configuration's file sets already hold, so a reopened
        // project shows its earlier results without a new analysis.
        updateExternalFiles(fileset.getFiles(), excluded.getFiles());
        setPanelVisibility(!fileset.isEmpty() || !excluded.isEmpty(), !fRequiredAddOnsWidget.isEmpty());
    }
    
    /**
     * Returns the panel that should be added to the UI.
     */
    public MJPanel getComponent(){
        return fPanel;
    }

    public void setVisible(boolean visible){
        fPanel.setVisible(visible);
        // toggle opens or closes the twister together with showing or hiding it, and the progress
        // bar follows the same flag.
        fPanel.toggle(visible);
        fProgressBarPanel.setVisible(visible);
    }
    
    /**
     * Sets visibility of panel based on whether there are required files or not.
     * @param requiredFiles - boolean to denote if there are required files.
     */
    private void setPanelVisibility(final boolean requiredFiles, final boolean requiredAddons){
        MJUtilities.runOnEventDispatchThread(new Runnable(){
	        @Override public void run() {
	            CellConstraints cc = new CellConstraints();
	            // Container.remove ignores a component that is not a child, and Container.add
	            // moves an existing child, so repeated calls with the same flags leave one copy of
	            // each part.
	            if(!requiredFiles) {
	                fContent.remove(fFilePanel);
	            } else {
                    fContent.add(fFilePanel, cc.xy(2, 1));
	            }
	            
	            if(!requiredAddons) {
	                fContent.remove(fRequiredAddOnsWidget);
	            } else {
	                fContent.add(fRequiredAddOnsWidget, cc.xy(2, 3));
	            }
	            
	            // The description fills rows 1 to 3, the area both warning parts would occupy, so
	            // it appears only when neither is present.
	            if(requiredFiles || requiredAddons){
	                fContent.remove(fDescription);
	            } else {
	                fContent.add(fDescription, cc.xywh(2, 1, 1, 3));
	            }
	            
	            fContent.repaint();
	            fContent.revalidate();
	        }
        });
    }
    
    /**
     * Every file update opens the section, and RequiredFilePanel.setVisible then decides by the
     * file set counts whether the warning border and tree actually show.
     */
    private void toggleVisibleAndChangeTree() {
        this.setVisible(true);
        fFilePanel.setVisible(true);
    }
    
    /**
     * Updates warnings to account for requirements output
     */
    public void updateWithRequirementsOutput(Set<File> excludedFiles, Set<File> includedFiles, Set<File> requiredAddons){
        // The first argument fills the tree's requiredFiles parameter and the second its exclude
        // parameter; both end up in one list, so their order only affects tree building.
        updateExternalFiles(excludedFiles, includedFiles);
        fRequiredAddOnsWidget.setAddonRoots(requiredAddons);
        
        // Example: empty file sets with one add-on root hide the file panel and the description
        // and show only the add-ons widget.
        setPanelVisibility(!excludedFiles.isEmpty() || !includedFiles.isEmpty(), !requiredAddons.isEmpty());
    }
    
    /**
     * Update file-based messages
     */
    private void updateExternalFiles(Set<File> requiredFiles, Set<File> exclude) {
        // A file present in both sets appears twice in the list; the tree builder's containment
        // checks keep one root per file system top.
        List<File> displayFiles = new ArrayList<File>();
        displayFiles.addAll(requiredFiles);
        displayFiles.addAll(exclude);
        
        fFilePanel.updateInnerComponent(displayFiles);
        toggleVisibleAndChangeTree();
    }

    /**
     * The outer twist panel and progress bar keep their current visibility; only the file and
     * add-on warnings are hidden.
     */
    public void resetToDefault() {
        fFilePanel.clearContent();
        fFilePanel.setVisible(false);
        fRequiredAddOnsWidget.setVisible(false);
    }

}
