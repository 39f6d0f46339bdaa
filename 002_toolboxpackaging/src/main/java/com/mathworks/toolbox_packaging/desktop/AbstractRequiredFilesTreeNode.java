package com.mathworks.toolbox_packaging.desktop;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Labels use double dispatch. The child's toString calls the parent's getStringFromParent, which
 * calls back the child's getLabelText overload for the parent's own type.
 */
public abstract class AbstractRequiredFilesTreeNode extends DefaultMutableTreeNode
{
    AbstractRequiredFilesTreeNode(Object object)
    {
        super(object);
    }

    /**
     * A non-null object of the wrong type throws a RuntimeException.
     */
    @Override
    public void setUserObject(Object userObject)
    {
        // a null user object is always accepted
        if ((userObject != null) && !isAcceptedObject(userObject))
            throw new RuntimeException("Invalid data set in required file tree node");

        super.setUserObject(userObject);
    }

    abstract protected boolean isAcceptedObject(Object userObject);

    /**
     * This should return the text of the tree cell
     *
     */
    @Override
    public abstract String toString();

    /**
     * This should get the icon for the tree cell
     *
     */
    public abstract Icon getIcon();

    protected abstract String getLabelText(StringBasedRequiredFilesTreeNode node);

    protected abstract String getLabelText(FileBasedRequiredFilesTreeNode node);

    /**
     * Implementations call node.getLabelText(this), so the overload is chosen by the implementing
     * class.
     */
    protected abstract String getStringFromParent(AbstractRequiredFilesTreeNode node);
}
