/*
 * Keeps the selection of a required-files tree in step with two file sets. A leaf counts as
 * selected when its file is in the included set, and selecting or deselecting moves files between
 * the included and excluded sets. Folder states live in a map keyed by tree node, filled lazily as
 * the AND of their children and overwritten when paths are added or removed. Adding a path also
 * marks each ancestor selected while all its other children are selected, and removing a path
 * marks every node on it unselected. Files are matched by absolute path throughout.
 */
package com.mathworks.toolbox_packaging.model;

import com.mathworks.project.impl.model.FileSetInstance;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class RequiredFilesTreeSelectionModel extends DefaultTreeSelectionModel
{
    private TreeModel fModel;
    private FileSetInstance fIncludedFileset;
    private FileSetInstance fExcludedFileset;
    /**
     * Maps a folder node to its selected flag; once a folder is cached it keeps its flag until
     * addSelectionPaths or removeSelectionPaths writes it again.
     */
    private Map<Object,Boolean> fTreePathSelections;

    public RequiredFilesTreeSelectionModel(TreeModel model, FileSetInstance includedFileset, FileSetInstance excludedFileset) 
    {
        fModel = model;
        fIncludedFileset = includedFileset;
        fExcludedFileset = excludedFileset;
        setSelectionMode(DISCONTIGUOUS_TREE_SELECTION);
        fTreePathSelections = new HashMap<Object,Boolean>();
    }

    private boolean getOrInitializeTreePathSelection(Object node)
    {
        if (fTreePathSelections.containsKey(node))
        {
            return fTreePathSelections.get(node);
        }
        else
        {
            // Starts true, so a folder with no children counts as selected; a folder holding an
            // included a.m and an excluded b.m ends false and caches false. Child folders are
            // computed recursively and cached too, and leaf children must be
            // DefaultMutableTreeNode objects holding a File.
            boolean setSelect = true;
            
            for (int i = 0; i < fModel.getChildCount(node); i++) {
                
                Object child = fModel.getChild(node, i);
                if (fModel.isLeaf(child))
                {                    
                    setSelect &= isFileIncluded((File)(((DefaultMutableTreeNode)child).getUserObject()));
                }
                else
                {
                    setSelect &= getOrInitializeTreePathSelection(child);
                }
            }
            fTreePathSelections.put(node, setSelect);
            return setSelect;
        }
    }

    @Override
    public boolean isPathSelected(TreePath path) 
    {
        boolean value = false;
        if (path == null) {            
            value = false;
        } else {
            Object component = path.getLastPathComponent();
            if (fModel.isLeaf(component))
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)component;
                // A leaf whose user object is not a File is never selected.
                if (node.getUserObject() instanceof File)
                {
                    File file = (File)node.getUserObject();
                    value = isFileIncluded(file);
                }
            }
            else
            {
                value = getOrInitializeTreePathSelection(component);
            }
        }
        return value;
    }
    
    @Override
    public void addSelectionPaths(TreePath[] paths) 
    {
        for (int i = 0; i < paths.length; i++) {

            TreePath path = paths[i];
            Object last = path.getLastPathComponent();
            // Selects the whole subtree first, which moves every file under it into the included
            // set.
            toggleNodeAndChildrenToValue(last, true);

            // If all siblings are selected, mark the parent selected as well
            while (path != null && areSiblingsSelected(path)) {

                // Climbs one level per pass: when the node just handled has all its siblings
                // selected, its parent is marked true and the parent's siblings are checked next.
                // areSiblingsSelected returns true for the root, so the loop ends once the path
                // above the root is null.
                path = path.getParentPath();
                if (path != null) {
                    fTreePathSelections.put(path.getLastPathComponent(), true);
                }
            }
        }
    }

    @Override
    public void removeSelectionPaths(TreePath[] paths) 
    {
        for (int i = 0; i < paths.length; i++) {                    
            TreePath path = paths[i];
            Object last = path.getLastPathComponent();
            // Deselecting a folder moves every file under it into the excluded set.
            toggleNodeAndChildrenToValue(last, false);

            // Walk up through parent, and toggle them to non-selected.
            for (int j = 0; j < path.getPathCount(); j++)
            {
                Object node = path.getPathComponent(j);
                // Marks every node from the root to the deselected node false, since a folder with
                // an unselected descendant is no longer fully selected.
                fTreePathSelections.put(node, false);
            }
        }
    }

    private boolean areSiblingsSelected(TreePath path) 
    {
        
        TreePath parent = path.getParentPath();
        if (parent == null) {
            // A root path has no siblings, so it counts as having all of them selected.
            return true;
        }
        Object parentComponent = parent.getLastPathComponent();
        Object pathComponent = path.getLastPathComponent();

        int childCount = fModel.getChildCount(parentComponent);
        for (int i = 0; i < childCount; i++) {

            Object child = fModel.getChild(parentComponent, i);
            if (child == pathComponent) {
                // Skip the node itself, only its siblings are checked
                continue;
            }
            TreePath siblingPath = parent.pathByAddingChild(child);
            // Goes through isPathSelected, so a sibling folder not yet cached is initialized from
            // its files here.
            if (!isPathSelected(siblingPath)) {
                return false;
            }
        }
        return true;
    }
    
    private void toggleNodeAndChildrenToValue(Object node, boolean setSelect) 
    {       
        // Leaves go to toggleFile and folders only update the map; the loop below then recurses
        // into the children, of which a leaf has none.
        if (fModel.isLeaf(node)) {
            toggleFile((DefaultMutableTreeNode)node,setSelect);
        } else {
            
            // An intermediate folder
            fTreePathSelections.put(node, setSelect);
        }        
        for (int i = 0; i < fModel.getChildCount(node); i++) {
            toggleNodeAndChildrenToValue(fModel.getChild(node, i), setSelect);
        }
    }
    
    public boolean isFileIncluded(File file)
    {
        return isFileInFileset(file, fIncludedFileset);
    }

    private boolean isFileExcluded(File file)
    {
        return isFileInFileset(file, fExcludedFileset);
    }

    private void toggleFile(DefaultMutableTreeNode node, boolean toSelect)
    {                
        if (node.isLeaf()) 
        {
            Object userObject = node.getUserObject();
            if (userObject instanceof File)
            {
                File file = (File)userObject;
                if (!file.isDirectory())
                {
                    // A file in neither set, or already in the target set, is left alone;
                    // directories are skipped even when they appear as leaves.
                    if (!toSelect && isFileIncluded(file)) {
                        moveFileFromAToB(file, fIncludedFileset, fExcludedFileset); 
                    } else if (toSelect && isFileExcluded(file)) {
                        moveFileFromAToB(file, fExcludedFileset, fIncludedFileset);
                    }
                }
            }
        } 
    }    
    
    
    private boolean moveFileFromAToB(File sourceFile, FileSetInstance fileASet, FileSetInstance fileBSet)
    {
        //Java doesn't provide an equals comparison for two files, compare their absolute path instead.
        for (File tempFile : (Set<File>) (Set) fileASet.getFiles())
        {
            if (tempFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
                // Moves the set's own File instance rather than sourceFile and stops at the first
                // path match, returning true; false means no file in fileASet had sourceFile's
                // path.
                fileASet.remove(tempFile);
                fileBSet.add(tempFile);                
                return true;
            }
        }
        return false;
    }

    private static boolean isFileInFileset(File srcFile, FileSetInstance fileSet)
    {
        
        // Scans the whole set, so each check costs one path comparison per file in the set.
        for (File file : (Set<File>) (Set) fileSet.getFiles())
        {
            //Java doesn't provide an equals comparison for two files, compare their absolute path instead.
            if (file.getAbsolutePath().equals(srcFile.getAbsolutePath())) {
                return true;
            }
        }
        
        return false;
    }
}
