/*
 * Builds a collapsible details section that lists the files a package depends on and the products
 * it requires, above a progress bar supplied by the caller. The constructor creates two
 * RequirementPanel rows, each pairing an icon and wrapped description with an inner panel: a file
 * tree for files and a horizontally wrapping list for products. updateWithRequirementsOutput
 * merges two file sets into one list for the tree and fills the product list. It shows each row
 * only when it has content, then opens the section. resetToDefault clears both rows and hides
 * them, and makeComponentVisible lets each inner panel decide whether its row shows.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.desktop.TwistOpenPanel;
import com.mathworks.project.impl.model.FileSetInstance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ScrollPaneConstants;

public class RequiredFilesAndProductsComponent{  
    /**
     * Collapsible outer container returned by getComponent; every other panel here sits inside it.
     */
    private TwistOpenPanel fPanel;
    
    private RequirementPanel fFilePanel;
    private RequirementPanel fProductPanel;
    
    private ProgressBarPanel fProgressBarPanel;
    
    private Component fParent;
    
    public RequiredFilesAndProductsComponent(FileSetInstance includedFileSet, FileSetInstance excludedFileSet,
    		final List<String> productList, ProgressBarPanel progressPanel, Component parent){
    	
    	this.fParent = parent;
    	
        MJPanel panel = new MJPanel();
        // Three rows in the padded middle column: file requirements, product requirements, then
        // the progress bar.
        panel.setLayout(new FormLayout("5dlu, fill:pref:grow, 5dlu", "top:d:grow, top:d:grow, top:d:grow"));
        
        final CellConstraints cc = new CellConstraints();
        // The file row uses the warning icon and the product row the info icon; each wraps its own
        // InnerDependencyPanel.
        fFilePanel = new RequirementPanel(ResourceUtils.WARNING_ICON, BuiltInResources.getString("details.required.files.desc"), new InnerFilePanel(includedFileSet,excludedFileSet));
        fProductPanel = new RequirementPanel(ResourceUtils.INFO_ICON, BuiltInResources.getString("details.required.products.desc"), new InnerProductPanel(productList));
        this.fProgressBarPanel = progressPanel;
        
        panel.add(fFilePanel, cc.xy(2, 1));
        panel.add(fProductPanel, cc.xy(2, 2));
        panel.add(fProgressBarPanel, cc.xy(2, 3));
        
        
        fPanel = new TwistOpenPanel(BuiltInResources.getString("details.required.files.products"), "required.files.products", panel, true);
        fPanel.setCustomBackground(ResourceUtils.APP_INNER_BACKGROUND);
        
        // The RequirementPanel constructor only stores its values, so these calls are what build
        // each row's layout and children; without them the rows stay empty.
        fFilePanel.initialize();
        fProductPanel.initialize();
                
    }
    
    public MJPanel getComponent() {
        return fPanel;
    }
    
    /**
     * Unlike updateWithRequirementsOutput, row visibility here comes from each inner panel's own
     * getVisibility rather than from newly supplied data.
     */
    public void makeComponentVisible(){
    	fPanel.setVisible(true);
    	fPanel.toggle(true);
    	
        fFilePanel.updateVisibility();
        fProductPanel.updateVisibility();
        
        fProgressBarPanel.setVisible(true);
    	
    }
    
    /**
     * Path files go into the list first, then toolbox files; null or empty sets are skipped. For
     * example, two path files and one toolbox file give a three-element list with the path files
     * first. A file found in both sets appears twice, because the target is a List.
     */
    public void updateWithRequirementsOutput(Set<File> requiredToolboxFileOutputs, Set<File> requiredPathFileOutputs, List<String> requiredProductOutputs){
    	List<File> files = new ArrayList<File>();
    	
    	if (requiredPathFileOutputs != null && !requiredPathFileOutputs.isEmpty()){
    		for (File f : requiredPathFileOutputs){
    			files.add(f);
    		}
    	}
    	
    	if (requiredToolboxFileOutputs != null && !requiredToolboxFileOutputs.isEmpty()){
    		for (File f : requiredToolboxFileOutputs){
    			files.add(f);
    		}    		
    	}
    	
    	// The file tree is refreshed even with an empty list. The product list is rebuilt only
    	// when products exist; otherwise its old content stays and the row is just hidden.
    	fFilePanel.updateInnerComponent(files);
    	if (requiredProductOutputs != null && !requiredProductOutputs.isEmpty()){
    		fProductPanel.updateInnerComponent(requiredProductOutputs);
            fProductPanel.setVisible(true);
    	} else {
    		fProductPanel.setVisible(false);
    	}    
    	  	
    	// The file row's visibility follows the merged list, not the tree's own getVisibility.
    	fFilePanel.setVisible((files != null) && !files.isEmpty()); 
    	fPanel.setVisible(true);
    	fPanel.toggle(true);
    }

    /**
     * Only the two rows are cleared and hidden; the outer panel's visibility and expanded state
     * are left as they are.
     */
    public void resetToDefault() {
        fProductPanel.clearContent();
        fFilePanel.clearContent();
        fFilePanel.setVisible(false);
        fProductPanel.setVisible(false);
    }

    /**
     * One requirement row: an icon and a wrapped description on top, with the inner panel indented
     * below them.
     */
    private class RequirementPanel extends MJPanel{
        
        InnerDependencyPanel fComponent;
        ImageIcon fIcon;
        String fLabel;
        
        RequirementPanel(ImageIcon icon, String label, InnerDependencyPanel component){
            this.fComponent = component;
            this.fIcon = icon;
            this.fLabel = label;           
        }
        
        public void initialize(){
            // The icon spans columns 2 to 4 and the description spans columns 4 to 6, on the first
            // row; the inner component sits alone in column 6 of the third row.
            this.setLayout(new FormLayout("5dlu, left:d:none, 15dlu, left:d:none, 5dlu:none, fill:d:grow", "center:d:none, 5dlu:none, top:d:grow, 10dlu:none"));
            
            // A non-editable, transparent text area is used instead of a label so that long
            // descriptions word-wrap.
            MJTextArea label = new MJTextArea(this.fLabel);
            label.setLineWrap(true);
            label.setWrapStyleWord(true);
            label.setEditable(false);
            label.setOpaque(false);
            
            MJLabel icon = new MJLabel(this.fIcon);
            icon.setOpaque(false);
            
            CellConstraints cc = new CellConstraints();
            this.add(icon, cc.xyw(2, 1, 3));
            this.add(label, cc.xyw(4, 1, 3));
            this.add(fComponent, cc.xy(6, 3));
            
            this.setOpaque(false);
        }
        
        /**
         * The raw List is passed straight through; the file panel expects File elements and the
         * product panel expects String elements.
         */
        void updateInnerComponent(List files){
            this.fComponent.updateContent(files);
        }
        
        void updateVisibility(){
            this.setVisible(this.fComponent.getVisibility());
        }
        
        void clearContent(){
            this.fComponent.clearContent();
        }
    }
    
    /**
     * Common contract for a row's inner content: replace it, report whether there is anything to
     * show, and clear it.
     */
    private abstract class InnerDependencyPanel extends MJPanel{
        
        abstract void updateContent(List inputs);
        abstract boolean getVisibility();
        abstract void clearContent();
    }
    
    private final class InnerFilePanel extends InnerDependencyPanel{
        private RequiredFilesTreePanel fTree;

        InnerFilePanel(FileSetInstance includedFileSet, FileSetInstance excludedFileSet) {
            fTree = new RequiredFilesTreePanel(includedFileSet, excludedFileSet);
            this.setLayout(new FormLayout("fill:p:grow", "fill:p:grow"));
            CellConstraints cc = new CellConstraints();
            this.add(fTree, cc.xy(1, 1));
        }

        @Override
        void updateContent(List files) {
            // A null list leaves the tree unchanged but still invalidates and repaints the panel.
            if (files != null){
                this.fTree.refreshTree(files);
            }
            this.invalidate();
            this.repaint();
        }

        @Override
        public boolean getVisibility() {
            return fTree.getVisibility();
        }

        @Override
        void clearContent() {
            this.fTree.clearFilesets();
        }
    }
    
    private final class InnerProductPanel extends InnerDependencyPanel{
        
        private List<String> fProductList;
        
        public InnerProductPanel(List<String> productList){
            this.fProductList = productList;
        }

        @Override
        void updateContent(List productList) {
            // Each call discards the previous contents and builds a new list and scroll pane, so
            // repeated updates never stack. A null list would throw at the loop below.
            removeAll();
            this.fProductList = productList;
            
            setLayout(new BorderLayout());

            final DefaultListModel listModel = new DefaultListModel();

            final MJList listGUI = new MJList(listModel);
            listGUI.setCellRenderer(new RequiredProductsListCellRenderer());
            listGUI.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            // HORIZONTAL_WRAP together with a visible row count of -1 lets the JList fit as many
            // products per line as the width allows.
            listGUI.setVisibleRowCount(-1);

            listGUI.setOpaque(true);
            listGUI.setBackground(ResourceUtils.APP_INNER_BACKGROUND);

            // Must create list as Strings, and render obtaining icon
            for(String s: this.fProductList) {
                listModel.addElement(s);
            }

            // Both scrollbars are disabled, so the list wraps to fit the width instead of
            // scrolling; there is a 5-pixel left inset.
            final MJScrollPane scrollGUI = new MJScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollGUI.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            scrollGUI.setOpaque(true);
            scrollGUI.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
            scrollGUI.getViewport().add(listGUI);

            add(scrollGUI, BorderLayout.CENTER);
            this.repaint();
        }

        @Override
        public boolean getVisibility() {
            // True when the most recently assigned list is non-empty; this includes the list given
            // to the constructor before any update.
            return this.fProductList != null && this.fProductList.size() > 0;
        }

        @Override
        void clearContent() {
            // Do Nothing
        }

    }
    
    private class RequiredProductsListCellRenderer extends DefaultListCellRenderer {
        /**
         * A new panel is built for each cell, and the selection and focus flags are ignored, so
         * selected products look the same as others. Every product gets the same 16-pixel icon,
         * followed by a 30-pixel gap.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index,boolean isSelected, boolean cellHasFocus) {
            // Return icon and name in a panel
            final MJPanel item = new MJPanel();
            item.setLayout(new BoxLayout(item, BoxLayout.X_AXIS));
            item.setOpaque(false);

            final MJLabel icon = new MJLabel();
            icon.setIcon(ResourceUtils.MEMBRANE_16);
            icon.setText(value.toString());
            item.add(icon);

            // Add spacing after the item
            item.add(Box.createRigidArea(new Dimension(30, 0)));

            return item;
        }
    }
}
