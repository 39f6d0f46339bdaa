/*
 * Draws each tree row as a checkbox followed by a label. The checkbox state is read from the
 * shared selection model for that row's path, and the label takes the node's toString and icon.
 * One panel and one checkbox are reused for every row, while a new label is made on each call.
 * Every node value must be an AbstractRequiredFilesTreeNode, because of the cast.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox_packaging.model.RequiredFilesTreeSelectionModel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class RequiredFilesTreeCellRenderer extends MJPanel implements TreeCellRenderer {
    private final RequiredFilesTreeSelectionModel fSelectionModel;

    private final MJCheckBox fCheckBox;

    public RequiredFilesTreeCellRenderer(RequiredFilesTreeSelectionModel selectionModel) {
        fSelectionModel = selectionModel;

        fCheckBox = new MJCheckBox();
        setLayout(new BorderLayout());
        setOpaque(false);
        fCheckBox.setOpaque(false);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focused) {
        // Get the path to obtain the selection state for the row
        TreePath path = tree.getPathForRow(row);
        // Set the label's text and icon from the object's attributes
        MJLabel lbl = new MJLabel();

        AbstractRequiredFilesTreeNode treeNode = (AbstractRequiredFilesTreeNode) value;
        fCheckBox.setSelected(fSelectionModel.isPathSelected(path));

        lbl.setText(treeNode.toString());
        lbl.setIcon(treeNode.getIcon());

        lbl.setOpaque(false);

        // The same panel is returned for every row, so the previous row's children are removed
        // before the checkbox and the new label are added.
        removeAll();

        add(fCheckBox, BorderLayout.WEST);
        add(lbl, BorderLayout.CENTER);

        return this;
    }
}
