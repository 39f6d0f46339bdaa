/*
 * Wires an MJTree to a checkbox-style selection model. The constructor builds the model from the
 * tree's model and the two file sets, installs the matching cell renderer, and listens both for
 * mouse clicks on the tree and for selection changes. A click toggles its row's selection only
 * when it lands within a checkbox's width from the row's left edge, and any selection change
 * repaints the tree.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJTree;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.toolbox_packaging.model.RequiredFilesTreeSelectionModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * RequiredFilesTreeManager is used to handle the events that are fired when the user clicks the
 * checkbox on the panel
 *
 */
public class RequiredFilesTreeManager extends MouseAdapter implements TreeSelectionListener {
    private RequiredFilesTreeSelectionModel selectionModel;
    private MJTree fTree;

    private final int fHotspot;

    public RequiredFilesTreeManager(MJTree tree, FileSetInstance includeFileSet, FileSetInstance excludeFileSet) {
        fTree = tree;
        // The hotspot is the preferred width of a new checkbox, matching the checkbox the renderer
        // draws at the left of each row.
        fHotspot = new MJCheckBox().getPreferredSize().width;
        selectionModel = new RequiredFilesTreeSelectionModel(tree.getModel(), includeFileSet, excludeFileSet);
        fTree.setCellRenderer(new RequiredFilesTreeCellRenderer(selectionModel));
        fTree.addMouseListener(this);
        selectionModel.addTreeSelectionListener(this);
    }

    public void mouseClicked(MouseEvent e) {
        final TreePath path = fTree.getPathForLocation(e.getX(), e.getY());

        if (path == null) {
            return;
        }

        // For example, with a row starting at x = 40 and an 18-pixel hotspot, clicks up to x = 58
        // toggle the row and clicks further right are ignored.
        if (e.getX() > fTree.getPathBounds(path).x + fHotspot) {
            return;
        } else {
            final boolean isSelected = selectionModel.isPathSelected(path);

            // Turn off selection model updates
            selectionModel.removeTreeSelectionListener(this);

            // Force our cell renderer to repaint checkbox
            try {
                if (isSelected) {
                    selectionModel.removeSelectionPath(path);
                } else {
                    selectionModel.addSelectionPath(path);
                }
            } finally {
                // The listener is detached during the toggle so that valueChanged does not fire
                // for it; the finally block re-attaches it and repaints once, even if the toggle
                // throws.
                selectionModel.addTreeSelectionListener(this);
                fTree.treeDidChange();
            }
        }
    }

    public RequiredFilesTreeSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Repaints the whole tree on any selection change made through the model, so every checkbox is
     * redrawn.
     */
    public void valueChanged(TreeSelectionEvent event) {
        fTree.treeDidChange();
    }
}
