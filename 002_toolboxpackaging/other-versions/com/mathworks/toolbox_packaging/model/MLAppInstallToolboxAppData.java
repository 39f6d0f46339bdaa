package com.mathworks.toolbox_packaging.model;

import com.mathworks.appmanagement.AppManagementApiBuilder;
import com.mathworks.appmanagement.AppMetadata;
import com.mathworks.toolbox_packaging.utils.ToolboxAppUtils;

import java.io.File;

import javax.swing.Icon;

import org.apache.commons.io.FilenameUtils;

/**
 * An implementation of AbstractToolboxAppData for app installation files (.mlappinstall)
 */
public class MLAppInstallToolboxAppData implements AbstractToolboxAppData
{
    private File   fMlappInstallFile;

    // cached values
    private String  fId;
    private Icon    fIcon;
    private String  fTitle;
    private String  fSummary;
    private String  fDescription;
 
    /**
     * Creates a new MLAppInstallToolboxAppData instance.
     * @param fileInstall App installation file (.mlappinstall).
     * @throws IllegalArgumentException If the provided file is invalid.
     * @throws IllegalStateException If the provided file does not exist or is missing a GUID.
     */
    public MLAppInstallToolboxAppData(File fileInstall) throws IllegalArgumentException, IllegalStateException
    {
        if (null == fileInstall)
        {
            throw new IllegalArgumentException("Provided .mlappinstall file path cannot be null!");                            
        }

        if (!ToolboxAppUtils.isMLAppInstallFile(fileInstall))
        {
            throw new IllegalArgumentException(String.format("File [%s] is not a .mlappinstall file!", fileInstall.getAbsolutePath()));
        }

        if (!fileInstall.exists())
        {
            throw new IllegalStateException(String.format("File [%s] does not exist!", fileInstall.getAbsolutePath()));
        }
            
        fMlappInstallFile = fileInstall;        
        updateCachedData();
    }

    /**
     * Cache expensive to fetch properties
     */
    private void updateCachedData()
    {
        // The metadata is read once here, so later changes to the file are not reflected in the
        // getters.
        AppMetadata metadata = AppManagementApiBuilder.getAppManagementApi().getAppMetadata(getFile().getAbsolutePath());
        
        fId = metadata.getGuid();
        // A missing GUID fails construction, so every instance has a non-empty ID for lookups by
        // ID.
        if (null == fId || fId.isEmpty())
        {
            throw new IllegalStateException(String.format("App installation file [%s] missing required GUID!", getFile().getAbsolutePath()));
        }

        fTitle = metadata.getName();
        // A missing or empty name falls back to the file's base name, so the title is never null
        // or empty.
        if (null == fTitle || fTitle.isEmpty())
        {
            fTitle = FilenameUtils.getBaseName(getFile().getName());
        }
        
        // Icon, summary and description are stored as returned and may be null, unlike in the
        // .mlapp implementation.
        fIcon = metadata.getIcon();
        fSummary = metadata.getSummary();
        fDescription = metadata.getDescription();
        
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
        // App installation files are not added to the top layer of the required files tree.
        return false;
    }
    
    @Override
    public boolean getDefaultRegistrationSelection()
    {
        // App installation files always register apps (not possible to install w/o registering).
        return true;
    }


    /**
     * Always false here, whereas .mlapp files return true.
     */
    @Override
    public boolean supportsEditCommand() 
    {
        return false;
    }
}
