package com.mathworks.toolbox_packaging.model;

import com.mathworks.toolbox_packaging.utils.ToolboxAppUtils;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.commons.io.FilenameUtils;

/**
 * A Toolbox Packaging factory class to construct AbstractToolboxAppData instances.
 * @see AbstractToolboxAppData
 * @see MLAppInstallToolboxAppData
 */
public class ToolboxAppDataFactory
{

    /**
     * Constructs an appropriate AbstractToolboxAppData instance for a given file.
     * @param file Input app file, either .mlappinstall or .mlapp.
     * @param projectName Project name (friendlyName in prj-file).
     * @param fileProjectRoot Project root dir (i.e. prj-file location).
     * @return If no exception is thrown, a new AbstractToolboxAppData instance.
     * @throws UnsupportedOperationException Thrown for unrecognized file extensions.
     * @throws IllegalArgumentException      Thrown if the input file is not valid appropriate for the specified type.
     */
    public static AbstractToolboxAppData constructAppData(File file, String projectName, File fileProjectRoot)
    {
        AbstractToolboxAppData appData;

        // The .mlappinstall check comes first, so it decides the type before the .mlapp check.
        if (ToolboxAppUtils.isMLAppInstallFile(file))
        {
            appData = new MLAppInstallToolboxAppData(file);
        }
        else if (ToolboxAppUtils.isMLAppFile(file))
        {
            // The project name and root are used only for .mlapp files, where they form the app
            // ID.
            appData = new MLAppToolboxAppData(file, projectName, fileProjectRoot);
        }
        else
        {
            // Any other extension, including none, is rejected here.
            String extension = FilenameUtils.getExtension(file.getName());
            String message = String.format("Support for file extension [%s] not implemented!", extension);
            throw new UnsupportedOperationException(message);
        }

        return appData;
    }

    /**
     * Constructs a set of AbstractToolboxAppData instances for all valid app files in a collection of files. Invalid
     * files encountered are not included in the returned collection.
     * @param files Input collection app files, either .mlappinstall or .mlapp.
     * @param projectName Project name (friendlyName in prj-file).
     * @param fileProjectRoot Project root dir (i.e. prj-file location).
     * @return Returns the collection of all valid toolbox apps in the input list.
     */
    public static Collection<AbstractToolboxAppData> constructAppDataCollection(Collection<File> files, String projectName, File fileProjectRoot)
    {
        LinkedList<AbstractToolboxAppData> appDataCollection = new LinkedList<AbstractToolboxAppData>();

        for (File curFile : files)
        {
            try
            {
                // Any exception, including those raised while reading metadata, just drops that
                // file; order is kept for the rest.
                appDataCollection.add(constructAppData(curFile, projectName, fileProjectRoot));
            }
            catch (Exception e)
            {
                // Invalid files are skipped.
            }
        }

        return appDataCollection;
    }

    private ToolboxAppDataFactory()
    {

    }
}
