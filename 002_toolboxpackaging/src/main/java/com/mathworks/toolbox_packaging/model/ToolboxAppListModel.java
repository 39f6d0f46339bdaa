package com.mathworks.toolbox_packaging.model;

import com.mathworks.toolbox_packaging.utils.ToolboxAppUtils;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Toolbox Packaging model objects representing specified app files added to a toolbox.
 */
public class ToolboxAppListModel
{
    private List<AbstractToolboxAppData> fAppDataList;
    
    /**
     * Default constructor
     */
    public ToolboxAppListModel()
    {
        fAppDataList = new LinkedList<AbstractToolboxAppData>();
    }

    /**
     * Sets the list of toolbox app file metadata.
     * 
     * @param appDataCollection Collection of valid toolbox app file metadata.
     */
    public void setAppDataList(Collection<AbstractToolboxAppData> appDataCollection) 
    {
        // The contents are copied, so later changes to the passed collection do not affect this
        // model.
        fAppDataList.clear();
        for (AbstractToolboxAppData curAppData : appDataCollection)
        {
            fAppDataList.add(curAppData);
        }
    }
    
    /**
     * Returns the file location for the specified app (tracked internally via the provided ID). 
     * @param appId App identifier.
     * @return If not null, the file location for the specified app. Null return value indicates no matching app with the 
     *         specified ID was found.
     */
    public File getFileForApp(String appId)
    {
        for (AbstractToolboxAppData curAppData : fAppDataList)
        {
            // The first app with a matching ID wins; a null appId never matches.
            if (curAppData.getId().equals(appId))
            {
                return curAppData.getFile();
            }
        }
        
        return null;
    }
    
    /**
     * Returns the complete list of app metadata objects for all toolbox apps contained in this model.
     * @return List of app metadata objects.
     */
    public List<AbstractToolboxAppData> getAppDataList()
    {
        // A read-only view: callers see later changes to the list but cannot modify it.
        return Collections.unmodifiableList(fAppDataList);
    }
    
    /**
     * Returns a list of file locations for all app installation files (.mlappinstall) in this model.
     * @return List of app installation file locations.
     */
    public List<File> getInstalledAppFileList()
    {
        List<File> fileList = new LinkedList<File>();
        for (AbstractToolboxAppData curAppData : fAppDataList)
        {
            // Only apps whose file has the .mlappinstall type are returned, in list order.
            if (ToolboxAppUtils.isMLAppInstallFile(curAppData.getFile()))
            {
                fileList.add(curAppData.getFile());
            }
        }
        
        return fileList;
    }
    
    /**
     * Removes all app metadata objects from this model.
     */
    public void clear()
    {
        fAppDataList.clear();
    }
}
