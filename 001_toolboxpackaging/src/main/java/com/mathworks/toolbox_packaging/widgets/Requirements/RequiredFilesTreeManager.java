/*
 * Connects an MJTree to a checkbox-style selection model over the included and excluded file sets.
 * It installs the matching renderer, listens for mouse clicks to toggle a path's selection, and
 * repaints the tree when the model reports changes. Only clicks within a checkbox width from a
 * row's left edge count as checkbox clicks.
 */
package com.mathworks.toolbox_packaging.widgets.Requirements;

import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJTree;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.toolbox_packaging.model.RequiredFilesTreeSelectionModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class RequiredFilesTreeManager
        extends MouseAdapter
        implements TreeSelectionListener {
    private RequiredFilesTreeSelectionModel selectionModel;
    private MJTree fTree;
    private final int fHotspot;

    public RequiredFilesTreeManager(MJTree tree, FileSetInstance includeFileSet, FileSetInstance excludeFileSet) {
        fTree = tree;
        // The hotspot is the preferred width of a default checkbox, matching the checkbox the
        // renderer puts at the start of each row.
        fHotspot = new MJCheckBox().getPreferredSize().width;
        selectionModel = new RequiredFilesTreeSelectionModel(
            fTree.getModel(), includeFileSet, excludeFileSet);


        tree.setCellRenderer(new RequiredFilesTreeCellRenderer(selectionModel));
        tree.addMouseListener(this);
        selectionModel.addTreeSelectionListener(this);
    }

    public void mouseClicked(MouseEvent evt) {
        // Example: a row starting at x=40 with a 20-pixel checkbox toggles for clicks at x up to
        // 60 and ignores clicks further right on the label.
        TreePath path = fTree.getPathForLocation(evt.getX(), evt.getY());
        if(path == null) {
            return;
        }

        // Ignore clicks outside the check box
        if(evt.getX() > (fTree.getPathBounds(path).x+fHotspot)) {
            return;
        }

        final boolean isSelected = selectionModel.isPathSelected(path);
        // The listener is detached while toggling so the model's own events do not trigger extra
        // repaints, and the finally block reattaches it and repaints once even if the model
        // throws.
        selectionModel.removeTreeSelectionListener(this);

        try {
            if(isSelected) {
                selectionModel.removeSelectionPath(path);
            } else {
                selectionModel.addSelectionPath(path);
            }
        } finally {
            selectionModel.addTreeSelectionListener(this);
            fTree.treeDidChange();
        }
    }

    public RequiredFilesTreeSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void valueChanged(TreeSelectionEvent evt) {
        fTree.treeDidChange();
    }
}
