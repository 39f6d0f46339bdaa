/*
 * Draws each row of the required-files tree as a checkbox followed by a label with the node's text
 * and icon. A single panel instance is reused for every row. The check state comes from the custom
 * selection model for the row's path, not from JTree's own selected flag, so the boxes reflect
 * inclusion rather than highlight.
 */
package com.mathworks.toolbox_packaging.widgets.Requirements;

import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox_packaging.desktop.AbstractRequiredFilesTreeNode;
import com.mathworks.toolbox_packaging.model.RequiredFilesTreeSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Cell renderer for required files tree.
 *
 */
public class RequiredFilesTreeCellRenderer extends MJPanel implements TreeCellRenderer {
    private final RequiredFilesTreeSelectionModel fSelectionModel;
    private final MJCheckBox fCheckBox;

    /**
     * Constructor.
     */
    public RequiredFilesTreeCellRenderer(RequiredFilesTreeSelectionModel selectionModel) {
        fSelectionModel = selectionModel;
        fCheckBox = new MJCheckBox();

        setLayout(new BorderLayout());
        setOpaque(false); // transparent
        fCheckBox.setOpaque(false); // transparent
    }

    /**
     * Returns the renderer component for the tree entry represented by value.
     * @ see javax.swing.tree.TreeCellRenderer
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        // The path is resolved from the row so the selection model, which tracks paths, decides
        // the checkbox state.
        final TreePath treePath = tree.getPathForRow(row);
        final MJLabel label = new MJLabel();

        // Every node in this tree must be an AbstractRequiredFilesTreeNode; any other value throws
        // ClassCastException here.
        final AbstractRequiredFilesTreeNode treeNode = (AbstractRequiredFilesTreeNode)value;

        // decide whether to use checkd or unchecked icon
        fCheckBox.setSelected(fSelectionModel.isPathSelected(treePath));
        label.setText(treeNode.toString());
        label.setIcon(treeNode.getIcon());
        label.setOpaque(false); // transparent

        // The shared checkbox is re-added each call while a fresh label is created, so the
        // returned panel holds exactly these two children.
        this.removeAll();
        this.add(fCheckBox, BorderLayout.WEST);
        this.add(label, BorderLayout.CENTER);
        return this;
    }
}
