/*
 * Makes a required-files tree node that holds a File and gets its display text by double dispatch.
 * toString hands this node to its parent's getStringFromParent, and the parent calls back the
 * getLabelText overload for its own type. Below a string-based parent the text is the absolute
 * path, and below a file-based parent it is the path relative to the parent. The icon comes from
 * the explorer file system, even for files that do not exist.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.mlwidgets.explorer.model.ExplorerExtensionRegistry;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;
import com.mathworks.mlwidgets.explorer.util.UiFileSystemUtils;

import java.io.File;

import javax.swing.Icon;

public class FileBasedRequiredFilesTreeNode extends AbstractRequiredFilesTreeNode
{
    public FileBasedRequiredFilesTreeNode(File file)
    {
        super(file);
    }

    @Override
    protected boolean isAcceptedObject(Object userObject)
    {
        return userObject instanceof File;
    }

    /**
     * The text depends on the type of the parent node: the absolute path
     * below a string based parent, the path relative to the parent folder
     * below a file based parent.
     */
    @Override
    public String toString()
    {
        // The node must have a parent of the abstract node type when its text is requested.
        AbstractRequiredFilesTreeNode parentNode = (AbstractRequiredFilesTreeNode) this.getParent();
        return parentNode.getStringFromParent(this);
    }

    @Override
    public Icon getIcon()
    {
        File fileObject = getFileObject();
        return UiFileSystemUtils.getIconEvenIfNonExistent(RealFileSystem.getInstance(),
                                                          new FileLocation(fileObject),
                                                          ExplorerExtensionRegistry.getInstance());
    }

    @Override
    protected String getLabelText(StringBasedRequiredFilesTreeNode node)
    {
        if (node == null)
            throw new RuntimeException("Parent cannot be null");

        return getFileObject().getAbsolutePath();
    }

    @Override
    protected String getLabelText(FileBasedRequiredFilesTreeNode node)
    {
        if (node == null)
            throw new RuntimeException("Parent cannot be null");

        File parentFile = node.getFileObject();
        String completePath = getFileObject().getAbsolutePath();
        // Example: with parent /a/b and file /a/b/c/d.m, the remainder is "/c/d.m", and the
        // leading separator is then removed to give "c/d.m".
        String pathDiff = completePath.substring(parentFile.getAbsolutePath().length());

        return pathDiff.startsWith(File.separator) ? pathDiff.substring(1) : pathDiff;
    }

    @Override
    protected String getStringFromParent(AbstractRequiredFilesTreeNode node)
    {
        // Passing this file-based parent makes the child's FileBasedRequiredFilesTreeNode overload
        // run, which yields the relative path.
        return node.getLabelText(this);
    }

    private File getFileObject()
    {
        // setUserObject accepts only File or null, so this cast cannot fail on a non-File object.
        return (File) getUserObject();
    }

}
