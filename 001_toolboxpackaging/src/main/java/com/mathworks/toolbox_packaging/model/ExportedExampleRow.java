/*
 * Wraps one example path for a table row and pairs it with a shared delete icon for the row's
 * delete column.
 */
package com.mathworks.toolbox_packaging.model;

import com.google.common.base.Preconditions;
import com.mathworks.project.impl.ResourceUtils;

import java.nio.file.Path;

import javax.swing.Icon;

/**
 * A single row in the exported example table
 */
public class ExportedExampleRow
{
    private static final Icon DELETE_ICON = ResourceUtils.DELETE_SERVER_CONFIG;

    private final Path fInputFile;

    public ExportedExampleRow(final Path inputFile)
    {
        Preconditions.checkNotNull(inputFile);
        // An absolute path fails this check with IllegalArgumentException, so each row holds a
        // relative path.
        Preconditions.checkArgument(!inputFile.isAbsolute());
        fInputFile = inputFile;
    }

    public Path getInputPath()
    {
        return fInputFile;
    }

    public Icon getDeleteIcon()
    {
        return DELETE_ICON;
    }


}
