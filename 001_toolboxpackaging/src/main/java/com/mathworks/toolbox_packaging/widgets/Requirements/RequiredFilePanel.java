/*
 * Shows a warning panel with a description label above a checkbox tree of required files. The tree
 * is built from an included and an excluded file set. Visibility and content changes are posted
 * through MJUtilities.runOnEventDispatchThread because callers may invoke them off the Swing
 * thread. Showing the panel only reveals the titled border, the warning text and the tree while at
 * least one of those file sets is non-empty; otherwise it stays borderless and its children are
 * hidden.
 */
package com.mathworks.toolbox_packaging.widgets.Requirements;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

/**
 * Displays warning that user has files that are not in a toolbox
 */

public class RequiredFilePanel extends MJPanel
{
    private RequiredFilesTreePanel fTree;
    private MJLabel fDescriptionLabel;

    
    /**
     * The two file sets are handed straight to the tree panel, which keeps them for checkbox
     * selection and counting, so this panel has no file state of its own.
     */
    RequiredFilePanel(FileSetInstance fileset, FileSetInstance exclude)
    {       
    	// Initialize object reference
        fTree = new RequiredFilesTreePanel(fileset, exclude);
        
        // Three columns give 5dlu margins around a growing centre, and four rows place a 4dlu top
        // gap, the label, a 5dlu gap and then the tree, which takes the remaining height.
        setLayout(new FormLayout("5dlu:none, fill:d:grow, 5dlu:none", "4dlu, center:d:none, 5dlu:none, fill:p:grow"));
        
    	// Wrapping every text in html tags lets a long description wrap across lines inside the
    	// form cell instead of being cut off on one line.
    	fDescriptionLabel = new MJLabel(){
            public void setText(String text){
                super.setText("<html>" + text + "</html>");
            }
        };
    	fDescriptionLabel.setOpaque(false);

    	CellConstraints cc = new CellConstraints();
        add(fDescriptionLabel, cc.xy(2, 2));
        add(fTree, cc.xy(2, 4));
        
        setOpaque(false);
    }
    
    /**
     * Updates contents of tree panel if new file set exists
     * @param newContent
     */
    void updateInnerComponent(final List<File> newContent) {
        // A null list leaves the current tree untouched but still revalidates and repaints the
        // panel.
        MJUtilities.runOnEventDispatchThread( new Runnable() {
            public void run() {
                if(newContent != null) {
                    fTree.refreshTree(newContent);
                }
                revalidate();
                repaint();
            }
            
        });
    }
    
    /**
     * Removes all files from the filesets
     */
    void clearContent() {
        // Empties both underlying file sets; the tree nodes already built stay until the next
        // refresh.
        fTree.clearFilesets();
        

    }
    
    public void setVisible(final boolean visible){
        MJUtilities.runOnEventDispatchThread(new Runnable(){
            @Override
            public void run() {
                // Inside the anonymous Runnable a plain super would refer to Object, so the
                // qualified form is needed to reach MJPanel.setVisible.
                RequiredFilePanel.super.setVisible(visible);

                // The tree panel's check counts the file sets, so an empty result keeps the panel
                // collapsed to no border even when asked to be visible.
                if (visible && fTree.getVisibility()) {
                    setBorder(new TitledBorder(ToolboxPackagingResourceUtils.getString("required.external.files.title")));
                    fDescriptionLabel.setVisible(true);
                    fDescriptionLabel.setText(BuiltInResources.getString("details.required.files.desc"));
                    fDescriptionLabel.setIcon(ResourceUtils.WARNING_ICON);
                    fTree.setVisible(true);
                } else {
                    setBorder(BorderFactory.createEmptyBorder());
                    fTree.setVisible(false);
                    fDescriptionLabel.setVisible(false);
                }
            }
        });
    }
}
