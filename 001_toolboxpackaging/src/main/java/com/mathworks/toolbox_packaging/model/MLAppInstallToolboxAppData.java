/*
 * Describes an app packaged as a .mlappinstall file for the toolbox's app list. The constructor
 * validates the file, then reads its metadata once through the legacy packaging API and caches the
 * ID, title, icon, summary and description, so the getters only return stored fields. Selective
 * registration is not offered for this kind of app, registration is selected by default, and
 * editing is not supported.
 */
package com.mathworks.toolbox_packaging.model;

import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.LegacyPackagingApi;
import com.mathworks.toolbox_packaging.utils.ToolboxAppUtils;

import java.io.File;

import javax.swing.Icon;

import org.apache.commons.io.FilenameUtils;

public class MLAppInstallToolboxAppData implements AbstractToolboxAppData
{
    private File fMlappInstallFile;
    private String fId;
    private Icon fIcon;
    private String fTitle;
    private String fSummary;
    private String fDescription;

    public MLAppInstallToolboxAppData(File mlappInstallFile) throws IllegalArgumentException, IllegalStateException
    {
        // Checks run in order: null and a wrong extension give IllegalArgumentException, and a
        // missing file gives IllegalStateException.
        if (null == mlappInstallFile)
        {
            throw new IllegalArgumentException("Provided .mlappinstall file path cannot be null!");
        }

        if (!ToolboxAppUtils.isMLAppInstallFile(mlappInstallFile))
        {
            throw new IllegalArgumentException(String.format("File [%s] is not a .mlappinstall file!", mlappInstallFile.getAbsolutePath()));
        }

        if (!mlappInstallFile.exists())
        {
            throw new IllegalStateException(String.format("File [%s] does not exist!", mlappInstallFile.getAbsolutePath()));
        }
        fMlappInstallFile = mlappInstallFile;
        // The file field must be set first because the metadata read goes through getFile().
        updateCachedData();
    }

    private void updateCachedData()
    {
        LegacyPackagingApi packagingApi = new LegacyPackagingApi();
        AppMetadata appData = packagingApi.getAppMetadata(getFile());

        fId = appData.getGuid();
        // A null or empty GUID aborts construction, since the GUID becomes the app ID.
        if (null == fId || fId.isEmpty())
        {
            throw new IllegalStateException(String.format("App installation file [%s] missing required GUID!", getFile().getAbsolutePath()));
        }

        // Use the app name, falling back to the file's base name
        fTitle = appData.getName();
        if (null == fTitle || fTitle.isEmpty())
        {
            // For example, a file named Plotter.mlappinstall with no app name gets the title
            // Plotter.
            fTitle = FilenameUtils.getBaseName(getFile().getName());
        }

        // These three values are stored as returned, with no fallback.
        fIcon = appData.getIcon();
        fSummary = appData.getSummary();
        fDescription = appData.getDescription();
    }

    @Override
    public File getFile()
    {
        return fMlappInstallFile;
    }

    @Override
    public String getId()
    {
        return fId;
    }

    @Override
    public Icon getIcon()
    {
        return fIcon;
    }

    @Override
    public String getTitle()
    {
        return fTitle;
    }

    @Override
    public String getSummary()
    {
        return fSummary;
    }

    @Override
    public String getDescription()
    {
        return fDescription;
    }

    @Override
    public boolean supportsSelectedRegistration()
    {
        return false;
    }

    @Override
    public boolean getDefaultRegistrationSelection()
    {
        return true;
    }

    @Override
    public boolean supportsEditCommand()
    {
        return false;
    }
}
