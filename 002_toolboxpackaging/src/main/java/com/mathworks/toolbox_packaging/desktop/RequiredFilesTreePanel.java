package com.mathworks.toolbox_packaging.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTree;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.util.ResolutionUtils;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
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
 * RequiredFilesTreePanel shows the required files in a tree, with links to collapse and expand
 * all nodes. The tree is handed to a RequiredFilesTreeManager together with the filesets.
 */
public class RequiredFilesTreePanel extends MJPanel {

    private MJTree fTree;
    private MJScrollPane fTreeScroller;
    private DefaultMutableTreeNode fRootNode;
    private FileSetInstance fIncludedFileset;
    private FileSetInstance fExcludedFileset;

    /**
     * Constructor.
     * 
     * @param aIncludedFileset Included fileset
     * @param aExcludedFileset Excluded fileset
     */
    public RequiredFilesTreePanel(FileSetInstance aIncludedFileset, FileSetInstance aExcludedFileset) {
        fIncludedFileset = aIncludedFileset;
        fExcludedFileset = aExcludedFileset;

        setOpaque(true);
        setBackground(ResourceUtils.APP_INNER_BACKGROUND);
    }

    /**
     * Rebuilds the tree from the given files.
     * 
     * @param aFiles List of Files to consider in the current view of the tree.
     */
    public void refreshTree(List<File> aFiles) {
        // Each entry is reduced to its top ancestor, and duplicates are dropped, so several files
        // on one drive yield a single root entry.
        List<File> rootDirectories = new ArrayList<File>(); // the files or directories that will be first to appear in the tree

        for (Iterator<File> iter = aFiles.iterator(); iter.hasNext();) {
            File currentFile = iter.next();

            // Climbs until the File has no parent, or until its parent's parent path is exactly
            // "\\\\", so such UNC-style paths stop one level below that prefix.
            while (currentFile.getParentFile() != null
                    && (currentFile.getParentFile().getParentFile() == null || !currentFile
                            .getParentFile().getParent().equals("\\\\"))) {
                currentFile = currentFile.getParentFile();
            }
            if (!rootDirectories.contains(currentFile)) {
                rootDirectories.add(currentFile);
            }
        }
        final CellConstraints cc = new CellConstraints();
        if (fTree == null) {
            // Row 1 holds the two links and a filler in column 4, row 3 holds the growing tree,
            // and rows 2 and 4 are fixed gaps.
            setLayout(new FormLayout("left:p:none, 5dlu, left:p:none, left:p:none", "center:d:none, 3dlu:none, fill:p:grow, 10dlu:none"));
            fRootNode = new StringBasedRequiredFilesTreeNode(
                    BuiltInResources.getString("details.include.all.files"));

            initializeFileTree();

            // create the collapse all link
            MouseAdapter actTreeCollapse = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent aEvent) {
                    // Collapses from the bottom up so the indices still to visit stay valid, and
                    // stops at 1 so the root row remains expanded.
                    for (int i = fTree.getRowCount() - 1; i >= 1; --i) {
                        fTree.collapseRow(i);
                    }
                }
            };
            HyperlinkMJLabel lblCollapse = new HyperlinkMJLabel(
                    BuiltInResources.getString("details.collapse.all"), 
                    actTreeCollapse, "collapse.all.link");

            // add the expand all link
            MouseAdapter actTreeExpand = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent aEvent) {
                    expandAllNodes();
                }
            };
            HyperlinkMJLabel lblExpand = new HyperlinkMJLabel(
                    BuiltInResources.getString("details.expand.all"), actTreeExpand, "expand.all.link");

            fTreeScroller = new MJScrollPane(fTree) {
                @Override
                public Dimension getPreferredSize() {
                    // The vertical bar is never shown, so the scroller asks for the tree's full
                    // height plus 10 scaled pixels, and 10 more when the horizontal bar shows. At
                    // scale 1, a 200 px tree gives 210, or 220 with the bar.
                    return new Dimension(super.getPreferredSize().width,
                            (getHorizontalScrollBar().isShowing() ? ResolutionUtils.scaleSize(10) : 0)
                                    + ResolutionUtils.scaleSize(10) + fTree.getPreferredSize().height);
                }
            };

            fTreeScroller
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            fTreeScroller
                    .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            fTreeScroller.setOpaque(false);
            fTreeScroller.getViewport().setOpaque(false);
            fTreeScroller.getHorizontalScrollBar().setUnitIncrement(ResolutionUtils.scaleSize(15));
            fTree.setBorder(BorderFactory.createEmptyBorder(0, 0, ResolutionUtils.scaleSize(10),
                    ResolutionUtils.scaleSize(5)));
            fTreeScroller.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

            add(fTreeScroller, cc.xyw(1, 3, 4));
            add(lblCollapse, cc.xy(1, 1));
            add(lblExpand, cc.xy(3, 1));

            // The filler takes the width left over by the two links. For example, a 500 px parent
            // with 80 px and 70 px links at scale 1 gives 500-80-70-20 = 330.
            MJPanel fillerPanel = new MJPanel() {
                @Override
                public Dimension getPreferredSize() {
                    if (getParent() == null) {
                        return super.getPreferredSize();
                    } else {
                        return new Dimension(getParent().getWidth() - lblCollapse.getPreferredSize().width
                                - lblExpand.getPreferredSize().width - ResolutionUtils.scaleSize(20), super
                                .getPreferredSize().height);
                    }
                }
            };
            fillerPanel.setOpaque(false);
            add(fillerPanel, cc.xy(4, 1));

        } else {
            // The root node is reused, but a new MJTree and manager are built, so the old tree is
            // swapped out of the viewport.
            fRootNode.removeAllChildren();
            fTreeScroller.getViewport().remove(fTree);
            initializeFileTree();
            fTreeScroller.getViewport().add(fTree);
        }

        // Each refresh creates a new fTree, so each tree gets exactly one of these listeners.
        fTree.addTreeExpansionListener(new TreeExpansionListener() {

            // revalidate the window when nodes are collapsed or expanded

            public void treeExpanded(TreeExpansionEvent aEvent) {
                refresh();
            }

            public void treeCollapsed(TreeExpansionEvent aEvent) {
                refresh();
            }

            private void refresh() {
                // The scroller's preferred height follows the tree height, so the whole window
                // must be laid out again after every expand or collapse.
                Window tlc = SwingUtilities.windowForComponent(fTreeScroller);
                if (tlc != null) {
                    tlc.invalidate();
                    tlc.validate();
                }
            }
        });

        // recursively add nodes for every checked file with the root required files tree node as the parent
        for (File rootDirectory : rootDirectories) {
            addNodes(fRootNode, rootDirectory, aFiles);
        }
        if (fTree.getRowCount() > 0) {
            fTree.expandRow(0); // expand the root node
        }
    }

    /**
     * Should the tree be displayed? Only if files are excluded or included explicitly.
     * 
     * @return boolean Whether the tree is visible or not.
     */
    public boolean getVisibility() {
        // The tree is shown while either fileset holds at least one file.
        return (fExcludedFileset.getCurrentCount() != 0 || fIncludedFileset.getCurrentCount() != 0);
    }

    /**
     * Clears the included and excluded filesets.
     */
    public void clearFilesets() {
        fExcludedFileset.removeAll();
        fIncludedFileset.removeAll();
    }

    /**
     * Helper method to initialize the tree.
     */
    private void initializeFileTree() {
        fTree = new MJTree(new DefaultTreeModel(fRootNode));
        fTree.setToggleClickCount(-1); // don't expand tree based on double clicks
        // The manager is not stored in a field, and a new one is made for every new tree.
        new RequiredFilesTreeManager(fTree, fIncludedFileset, fExcludedFileset);
        fTree.setOpaque(false);
        fTree.setName("required.files.tree");
    }

    /**
     * Expands all nodes in the tree.
     */
    private void expandAllNodes() {
        // getRowCount() grows as rows expand, so a single pass also reaches the newly shown
        // descendants and expands the whole tree.
        for (int i = 0; i < fTree.getRowCount(); ++i) {
            fTree.expandRow(i);
        }
    }

    /**
     * Adds nodes to the tree.
     * 
     * @param aParent Parent node to add to.
     * @param aFile File to add to the node.
     * @param aFiles List of all files.
     */
    private void addNodes(DefaultMutableTreeNode aParent, File aFile, List<File> aFiles) {

        DefaultMutableTreeNode fileNode;
        // TreeSet orders entries by File.compareTo, which fixes the order of sibling nodes.
        Set<File> treeFiles = new TreeSet<File>();
        fileNode = new FileBasedRequiredFilesTreeNode(aFile);

        // The listing is null when aFile is not a directory or cannot be read. In that case
        // fileNode is added below as a leaf.
        String[] listing = aFile.list(); // retrieve a listing

        if (listing != null) {
            // An entry is kept when any given file equals it or lies beneath it. The cost is
            // listing size times file count times path depth.
            for (int i = 0; i < listing.length; ++i) { // work through the listing
                for (File testFile : aFiles) { // work through all checked files
                    File listingFile = new File(aFile, listing[i]); // create a File for the file in the list

                    while (testFile != null) { // work our way up the parent directories
                        if (testFile.equals(listingFile)) { // if one of the parent directories is referenced
                            treeFiles.add(testFile); // add the listing entry to the set
                            break;
                        }
                        testFile = testFile.getParentFile(); // otherwise keep working up the directories
                    }
                }
            }

            // With a single matching entry, aFile gets no node of its own. A chain of single
            // directories therefore collapses into the nearest node that has several children.
            if (treeFiles.size() == 1) { // if there's only one entry on this level checked, don't add a node for it
                File toAdd = treeFiles.iterator().next();

                if (toAdd.isDirectory()) {
                    // continue down the current branch of the tree
                    addNodes(aParent, toAdd, aFiles);
                } else if (aParent instanceof FileBasedRequiredFilesTreeNode
                        && ((File) aParent.getUserObject()).getAbsolutePath().equals(
                                toAdd.getParent())) {
                    // add the node with the parent
                    aParent.add(new FileBasedRequiredFilesTreeNode(toAdd));
                } else {
                    // necessary to add a child node with the parent
                    DefaultMutableTreeNode parent = new FileBasedRequiredFilesTreeNode(toAdd
                            .getParentFile());
                    aParent.add(parent);
                    parent.add(new FileBasedRequiredFilesTreeNode(toAdd));
                }
                // fileNode is discarded on this path.
                return;
            }
            Set<File> files = new TreeSet<File>();
            // add the nodes for the entries that lie in the current directory of the displayed tree
            for (File file : treeFiles) {
                // Subdirectory nodes are added before the plain files of this level, and each
                // group keeps TreeSet order.
                if (file.isDirectory()) { // if embedded further down
                    addNodes(fileNode, file, aFiles); // continue down the current branch of the tree
                } else {
                    files.add(file);
                }
            }

            // Add the top-level files to the fileNode.   
            for (File file : files) {
                fileNode.add(new FileBasedRequiredFilesTreeNode(file));
            }
        }
        // With an empty listing or no matches, this adds a directory node with no children.
        aParent.add(fileNode); // add this directory entry to the tree
    }
}
