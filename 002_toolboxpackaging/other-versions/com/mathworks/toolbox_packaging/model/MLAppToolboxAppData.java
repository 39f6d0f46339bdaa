/*
 * Describes a .mlapp file for toolbox packaging. The constructor checks the file and derives its
 * ID from the project. It then asks MATLAB, through a synchronous feval request, for the app's
 * name, summary and description, and stores them in fields that the getters return unchanged.
 * Missing or failed metadata falls back to the file's base name for the title and to empty strings
 * for summary and description, and no icon is set. Unlike the install-file variant, it allows
 * selected registration for files that can sit on the MATLAB path, and it supports the edit
 * command.
 */
package com.mathworks.toolbox_packaging.model;

import com.mathworks.deployment.services.MatlabRequestService;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.toolbox_packaging.utils.ToolboxAppUtils;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;
import com.mathworks.util.ParameterRunnable;
import com.mathworks.util.StringUtils;

import java.io.File;
import java.util.HashMap;

import javax.swing.Icon;

import org.apache.commons.io.FilenameUtils;

/**
 * An implementation of AbstractToolboxAppData for .mlapp files
 */
public class MLAppToolboxAppData implements AbstractToolboxAppData
{
    // MATLAB function returning the .mlapp metadata, and the keys read from its result map.
    private static String MATLAB_MLAPP_METADATA_COMMAND = "matlab.addons.toolbox.internal.MlappUtils.getMlappMetaData";
    private static String MATLAB_MLAPP_METADATAKEY_TITLE = "Name";
    private static String MATLAB_MLAPP_METADATAKEY_SUMMARY = "Summary";
    private static String MATLAB_MLAPP_METADATAKEY_DESCRIPTION = "Description";
    
    private File   fMlappFile;
    private String fId;
   
    // cached values
    private Icon    fIcon;
    private String  fTitle;
    private String  fSummary;
    private String  fDescription;
    
    /**
     * Creates a new MLAppToolboxAppData instance.
     * @param fileMlapp .mlapp file.
     * @param projectName Project name (friendlyName in prj-file).
     * @param fileProjectRoot Project root dir (i.e. prj-file location).
     * @throws IllegalArgumentException If the provided files are invalid.
     * @throws IllegalStateException If the provided file does not exist.
     */
    public MLAppToolboxAppData(File fileMlapp, String projectName, File fileProjectRoot) throws IllegalArgumentException, IllegalStateException
    {
        // The checks run in this order so that a null file fails before getAbsolutePath is used in
        // the messages below. A wrong extension gives IllegalArgumentException even when the file
        // is also missing, while a missing .mlapp gives IllegalStateException.
        if (null == fileMlapp)
        {
            throw new IllegalArgumentException("Provided .mlapp file path cannot be null!");                            
        }

        if (!ToolboxAppUtils.isMLAppFile(fileMlapp))
        {
            throw new IllegalArgumentException(String.format("File [%s] is not a .mlapp file!", fileMlapp.getAbsolutePath()));
        }

        if (!fileMlapp.exists())
        {
            throw new IllegalStateException(String.format("File [%s] does not exist!", fileMlapp.getAbsolutePath()));
        }
            
        fMlappFile = fileMlapp;
        
        // For mlapp files, the app ID is derived from the project and the mlapp file.
        fId = ToolboxAppUtils.createToolboxAppId(fMlappFile, projectName, fileProjectRoot);
        
        // Runs after fMlappFile and fId are set because the request is built from fMlappFile's
        // absolute path.
        updateCachedData();
    }

    /**
     * Cache expensive to fetch properties
     */
    private void updateCachedData()
    {
        // Asks for one output and passes the app's absolute path as the only argument; the result
        // is read as a map from metadata keys to values.
        MatlabFevalRequest fevalRequest = new MatlabFevalRequest(MATLAB_MLAPP_METADATA_COMMAND, 1, new Object[]{fMlappFile.getAbsolutePath()});

        MatlabRequestService.doRequestSync(fevalRequest, new ParameterRunnable<FutureFevalResult<HashMap<String, Object>>>() {
            @Override
            public void run(FutureFevalResult<HashMap<String, Object>> futureResult)
            {
                HashMap<String,Object> metaDataMap;
                try
                {
                    metaDataMap = futureResult.get();
                }
                catch (Exception e)
                {
                    // Any failure while getting the result leaves an empty map, so every lookup
                    // below returns null and the defaults apply: for "/proj/apps/Viewer.mlapp" the
                    // title becomes "Viewer" and summary and description become "".
                    metaDataMap = new HashMap<>();
                }
                
                fTitle    = getMetaDataString(metaDataMap, MATLAB_MLAPP_METADATAKEY_TITLE);
                if (StringUtils.isEmpty(fTitle))
                {
                    fTitle = FilenameUtils.getBaseName(fMlappFile.getAbsolutePath());
                }
                
                fSummary  = getMetaDataString(metaDataMap, MATLAB_MLAPP_METADATAKEY_SUMMARY);
                // Summary and description turn null into "", whereas the title falls back to the
                // file name.
                if (null == fSummary) {
                    fSummary = "";
                }
                
                fDescription = getMetaDataString(metaDataMap, MATLAB_MLAPP_METADATAKEY_DESCRIPTION);
                if (null == fDescription) {
                    fDescription = "";
                }
        
                // The metadata map is not read for an icon, so getIcon returns null.
                fIcon = null;
            }            
        });
    }
    
    private String getMetaDataString(HashMap<String,Object> metaDataMap, String key)
    {
        String value = null;
        if (metaDataMap.containsKey(key))
        {
            Object temp = metaDataMap.get(key);
            // Returns null when the key is absent or maps to a non-String value such as a number,
            // so callers treat such entries as missing.
            if ((null != temp) && (temp instanceof String))
            {
                value = (String)temp;
            }
        }
        return value;
    }
    
    @Override
    public File getFile() 
    {
        return fMlappFile;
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
        // Registration can be chosen only for files that ToolboxPathUtils reports may be on the
        // MATLAB search path and are not inside an object folder.
        return ToolboxPathUtils.canFileBeOnMATLABSearchPath(getFile()) && !ToolboxPathUtils.isFileInObjectFolder(getFile());
    }

    @Override
    public boolean getDefaultRegistrationSelection() 
    {
        // By default, .mlapp files are not registered (user enabled).
        return false;
    }

    @Override
    public boolean supportsEditCommand() 
    {
        return true;
    }
}
