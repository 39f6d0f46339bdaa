/*
 * Builds and rebuilds the checkbox tree of required files under a fixed "include all files" root,
 * with collapse-all and expand-all links above it. refreshTree reduces the incoming files to their
 * file system tops, creates the layout and scroll pane on the first call, and replaces the tree on
 * later calls. It then walks the disk from each top with addNodes, adding only entries that lie on
 * the way to a listed file. Single-child folder chains are skipped so deep paths appear as one
 * short branch. The tree keeps the included and excluded file sets, which a
 * RequiredFilesTreeManager uses for checkbox state and which getVisibility and clearFilesets read
 * or empty.
 */
package com.mathworks.toolbox_packaging.widgets.Requirements;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTree;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.toolbox_packaging.desktop.FileBasedRequiredFilesTreeNode;
import com.mathworks.toolbox_packaging.desktop.StringBasedRequiredFilesTreeNode;
import com.mathworks.util.ResolutionUtils;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Class for Swing tree of filesets used in the File Chooser
 */

public class RequiredFilesTreePanel extends MJPanel
{
    private MJTree fTree;
    private MJScrollPane fTreeScroller;
    private DefaultMutableTreeNode fRootNode;
    private FileSetInstance fIncludedFileset;
    private FileSetInstance fExcludedFileset;

    /**
     * Constructs a tree panel with the required filesets.
     * @param includedFileSet
     * @param excludedFileSet
     */
    public RequiredFilesTreePanel(FileSetInstance includedFileSet, FileSetInstance excludedFileSet)
    {
        fIncludedFileset = includedFileSet;
        fExcludedFileset = excludedFileSet;
        setOpaque(true);
        setBackground(ResourceUtils.APP_INNER_BACKGROUND);
    }

    /**
     * Re-creates the tree with a new array of files
     * @param files
     */
    public void refreshTree(List<File> files){
        // Collects distinct starting folders so that each file system top is walked once however
        // many files share it.
        List<File> displayTrees = new ArrayList<File>();
        for(File file : files){
            File curFile = file;
            // Climbs to a file with no parent, but stops one level early when the grandparent's
            // path string is exactly two backslashes. Example: /home/u/p/a.m climbs through /home
            // to "/" and stops there.
            while(curFile.getParentFile() != null 
                && (curFile.getParentFile().getParentFile() == null
                   || !curFile.getParentFile().getParent().equals("\\\\")))
            {
                curFile = curFile.getParentFile();
            }
            if(!displayTrees.contains(curFile)){
                displayTrees.add(curFile);
            }
        }
        
        CellConstraints cc = new CellConstraints();
        // The first call builds the layout and links; later calls reuse them and only swap the
        // tree inside the scroll pane.
        if(fTree == null){
            setLayout(new FormLayout("left:p:none, 5dlu, left:p:none, left:p:none", "center:d:none, 3dlu:none, fill:p:grow, 2dlu:none"));
        	fRootNode = new StringBasedRequiredFilesTreeNode(BuiltInResources.getString("details.include.all.files"));

       	    initializeFileTree();
       	    
       	    MouseAdapter collapseAll = new MouseAdapter(){
                public void mouseClicked(MouseEvent e){
                    //start from index 1 to avoid collapsing top row (holding root node)
                    for(int i = fTree.getRowCount()-1; i >= 1; i--){
                        // Rows are collapsed from the bottom up because collapsing a row removes
                        // the rows below it, which would shift the indices of a forward loop.
                        fTree.collapseRow(i);
                    }
                }
            };
            HyperlinkMJLabel collapseAllLabel = new HyperlinkMJLabel(BuiltInResources.getString("details.collapse.all"), collapseAll, "collapse.all.link");
            
            MouseAdapter expandAll = new MouseAdapter(){
                public void mouseClicked(MouseEvent e){
                   expandAllNodes();
                }
            };
            
            HyperlinkMJLabel expandAllLabel = new HyperlinkMJLabel(BuiltInResources.getString("details.expand.all"), expandAll, "expand.all.link");
            
            fTreeScroller = new MJScrollPane(fTree){
                @Override
                public Dimension getPreferredSize() {
                    // Height is the tree's full preferred height plus 10 scaled pixels, plus 10
                    // more while the horizontal bar shows, so the pane never scrolls vertically
                    // and the page grows with the tree instead.
                    return new Dimension(super.getPreferredSize().width, 
                                         ((getHorizontalScrollBar().isShowing()) ? ResolutionUtils.scaleSize(10) : 0) + ResolutionUtils.scaleSize(10) + fTree.getPreferredSize().height);
                }
            };
            fTreeScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            fTreeScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            fTreeScroller.setOpaque(false);
            fTreeScroller.getViewport().setOpaque(false);
            fTreeScroller.getHorizontalScrollBar().setUnitIncrement(ResolutionUtils.scaleSize(15));
        
            fTree.setBorder(BorderFactory.createEmptyBorder(0, 0, ResolutionUtils.scaleSize(10), ResolutionUtils.scaleSize(5)));
            fTreeScroller.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            add(fTreeScroller, cc.xyw(1, 3, 4));
            add(collapseAllLabel, cc.xy(1, 1));
            add(expandAllLabel, cc.xy(3, 1));
            MJPanel fillerPanel = new MJPanel(){
                public Dimension getPreferredSize(){
                    // Takes the width left after both links and a 20-pixel scaled margin, pushing
                    // the links to the left edge of the row.
                    return (getParent() == null) ? super.getPreferredSize() : new Dimension(getParent().getWidth() - collapseAllLabel.getPreferredSize().width - expandAllLabel.getPreferredSize().width - ResolutionUtils.scaleSize(20), super.getPreferredSize().height);
                }
            };
            fillerPanel.setOpaque(false);
            add(fillerPanel, cc.xy(4, 1));
        } else {
            // A new tree and tree manager replace the old ones, so a fresh selection model is
            // created for them. The old tree leaves the view before its nodes lose their parent,
            // so it never lays out a parentless node.
            fTreeScroller.getViewport().remove(fTree);            
            fRootNode.removeAllChildren();
            initializeFileTree();
            fTreeScroller.getViewport().add(fTree);
        } 

        // Each new tree gets its own listener; because the scroll pane's height follows the tree,
        // expanding or collapsing must relayout the whole window.
        fTree.addTreeExpansionListener(new TreeExpansionListener(){
            public void treeExpanded(TreeExpansionEvent e) {
                refresh();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent e) {
                refresh();
            }
          
            private void refresh(){
                Window win = SwingUtilities.windowForComponent(fTreeScroller);
                if(win != null){
                    win.invalidate();
                    win.validate();
                }
            }
        });
        
        // Every root is walked with the complete file list, since addNodes filters folder entries
        // by whether they lead to any listed file.
        for( File root : displayTrees ){
            addNodes(fRootNode, root, files);
        }

        //expand the "Select All" node
        if( fTree.getRowCount() > 0 ) {
                fTree.expandRow(0);
        }
    }

    /**
     * Checks if the filesets contain any files
     */
    public boolean getVisibility(){
        // Counts the file sets rather than the tree, so the result reflects the configuration even
        // before or after a refresh.
        return (fExcludedFileset.getCurrentCount() != 0 || fIncludedFileset.getCurrentCount() != 0);
    }
    
    /**
     * Removes all files from the filesets
     */
    public void clearFilesets(){
        fExcludedFileset.removeAll();
        fIncludedFileset.removeAll();
    }

    /**
     * Initializes the tree view of filesets
     */
    private void initializeFileTree(){
        // All trees share one root node, which is why the old tree leaves the viewport before the
        // root's children are cleared.
        DefaultTreeModel treeModel = new DefaultTreeModel(fRootNode);
        fTree = new MJTree(treeModel);
        // A negative toggle click count turns off click-to-expand, so clicks on rows only reach
        // the checkbox handling in RequiredFilesTreeManager.
        fTree.setToggleClickCount(-1); // Disable double-click for expand/collapse
        // The manager is not kept here; the tree holds it as mouse and selection listener, so it
        // lives as long as this tree.
        new RequiredFilesTreeManager(fTree, fIncludedFileset, fExcludedFileset);
        fTree.setOpaque(false);
        fTree.setName("required.files.tree");
    }

    /**
     * Loop to expand all nodes in the JTree
     */
    private void expandAllNodes(){
        // getRowCount is re-read on each pass, so rows revealed by expanding earlier rows are
        // expanded too, and the loop expands the whole tree.
        for(int k = 0; k < fTree.getRowCount(); k++){
            fTree.expandRow(k);
        }
    }
    
    /**
     * Recursively adds nodes to JTree under the root node
     * @param topNode
     * @param folder
     * @param files
     */
    private void addNodes(DefaultMutableTreeNode topNode, File folder, List<File> files) {
        // The node is built up front but is added only when the folder has zero or several
        // matching entries; the single-entry case returns without it.
        DefaultMutableTreeNode node = new FileBasedRequiredFilesTreeNode(folder);
        Set<File> treeFiles = new TreeSet<File>();
            
        // A null list, for a plain file or an unreadable folder, skips the filtering and the node
        // is added as a leaf.
        String[] fileArray = folder.list(); //if folder is a file, returns null, otherwise String[]
        if(fileArray != null){
            for(int k = 0; k < fileArray.length; k++){
                // An entry matches when a listed file equals it or has it as an ancestor. The
                // TreeSet keeps matches unique and sorted by path.
                for(File file : files) {
                    File f = new File(folder, fileArray[k]);
                    while(file != null) {
                        if(file.equals(f)) {
                            treeFiles.add(file);
                            break;
                        }
                        file = file.getParentFile();
                    }
                }

            }


            // If there is only one child and it isn't directory, append it to topNode
            if(treeFiles.size() == 1){
                File onlyChild = treeFiles.iterator().next();
                if(onlyChild.isDirectory()){
                    // The single subfolder is walked under the same parent, so the current folder
                    // produces no node. Example: "/" with only "home" leading to /home/u/p/a.m and
                    // /home/u/p/b.m adds one node /home/u/p holding both files directly under the
                    // root.
                    addNodes(topNode, onlyChild, files);
                } else if (topNode instanceof FileBasedRequiredFilesTreeNode
                                   && ((File)topNode.getUserObject()).getAbsolutePath().equals(onlyChild.getParent())) {
                    // A lone file whose parent is already the node above attaches there, so the
                    // same folder is not shown twice.
                    topNode.add(new FileBasedRequiredFilesTreeNode(onlyChild));
                } else {
                    // Otherwise the lone file gets a node for its own folder, so a skipped folder
                    // chain still ends in that folder.
                    DefaultMutableTreeNode folderNode = new FileBasedRequiredFilesTreeNode(onlyChild.getParentFile());
                    topNode.add(folderNode);
                    folderNode.add(new FileBasedRequiredFilesTreeNode(onlyChild));
                }
                return;
            }

            // Files are added only after all subfolders are walked, so each folder node lists its
            // subfolders first and its files after them.
            Set<File> filesToAdd = new TreeSet<File>();
            for(File newFile : treeFiles){
                if (newFile.isDirectory()){
                    //If the child is also a directory, recursively call on that child
                    addNodes(node, newFile, files);
                } else {
                    //Otherwise, append to file list to be added
                    filesToAdd.add(newFile);
                }
            }

            for(File addFile : filesToAdd){
                node.add(new FileBasedRequiredFilesTreeNode(addFile));
            }

        }

        // A folder with two or more matching entries, or none, is attached here; with none it
        // appears as an empty folder node.
        topNode.add(node);
    }
}
