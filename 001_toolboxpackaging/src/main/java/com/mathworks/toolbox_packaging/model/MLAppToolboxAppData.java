/*
 * Describes a .mlapp file for the toolbox's app list. Its ID is built from the file, the project
 * name and the project root, and its title, summary and description come from a synchronous MATLAB
 * feval that returns a map of metadata. A missing title falls back to the file base name, a
 * missing summary or description becomes an empty string, and the icon is always null.
 * Registration can be chosen only for files that may sit on the MATLAB search path outside object
 * folders, it is off by default, and editing is supported.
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

public class MLAppToolboxAppData implements AbstractToolboxAppData
{
    /**
     * Name of the MATLAB function called with one output and the app's absolute path; the three
     * keys that follow are looked up in the map it returns.
     */
    private static String MATLAB_MLAPP_METADATA_COMMAND="matlab.addons.toolbox.internal.MlappUtils.getMlappMetaData";
    private static String MATLAB_MLAPP_METADATAKEY_TITLE="Name";
    private static String MATLAB_MLAPP_METADATAKEY_SUMMARY="Summary";
    private static String MATLAB_MLAPP_METADATAKEY_DESCRIPTION="Description";

    private File fMlappFile;
    private String fId;
    private Icon fIcon;
    private String fTitle;
    private String fSummary;
    private String fDescription;

    /**
     * The id is computed before updateCachedData because the MATLAB call may throw and abandon
     * construction.
     */
    public MLAppToolboxAppData(File mlappFile, String projectName, File fileProjectRoot) throws IllegalArgumentException, IllegalStateException
    {
        if (null == mlappFile)
        {
            throw new IllegalArgumentException("Provided .mlapp file path cannot be null!");
        }

        if (!ToolboxAppUtils.isMLAppFile(mlappFile))
        {
            throw new IllegalArgumentException(String.format("File [%s] is not a .mlapp file!", mlappFile.getAbsolutePath()));
        }

        if (!mlappFile.exists())
        {
            throw new IllegalStateException(String.format("File [%s] does not exist!",mlappFile.getAbsolutePath()));
        }
        fMlappFile=mlappFile;
        fId = ToolboxAppUtils.createToolboxAppId(fMlappFile, projectName, fileProjectRoot);
        updateCachedData();
    }


    /*
     * Update cached data via calls to the mlappUtils.
     */
    private void updateCachedData() throws IllegalStateException
    {

        MatlabRequestService.doRequestSync(
                new MatlabFevalRequest(MATLAB_MLAPP_METADATA_COMMAND,1, fMlappFile.getAbsolutePath()),
                new ParameterRunnable<FutureFevalResult<HashMap<String, Object>>>() {
                    @Override
                    public void run(FutureFevalResult<HashMap<String, Object>> parameter) {
                        HashMap<String, Object> mlappMeta;
                        try
                        {
                            // Any exception from the result, such as a failure or an interruption,
                            // is treated like an empty result and leads to the
                            // IllegalStateException below.
                            mlappMeta=parameter.get();
                        }
                        catch (Exception e) {
                            mlappMeta = new HashMap<String, Object>();
                        }

                        //Check if the MLAPP file is a "valid" MLAPP
                        if(mlappMeta.isEmpty()){
                            // An empty map marks the file as not a valid MLAPP, and no metadata
                            // field is set in that case.
                            throw new IllegalStateException(String.format("File [%s] is not a valid MLAPP", fMlappFile.getAbsolutePath()));
                        }
                        //Grab Title.  If it is not set, use the filename.
                        fTitle= getMetaDataString(
                                mlappMeta,MATLAB_MLAPP_METADATAKEY_TITLE
                        );

                        // StringUtils.isEmpty treats null and an empty name alike, so either case
                        // uses the base name; for example, C:\apps\Calc.mlapp gives Calc.
                        if (StringUtils.isEmpty(fTitle))
                        {
                            fTitle = FilenameUtils.getBaseName(fMlappFile.getAbsolutePath());
                        }

                        //Grab Summary, If it is not set, set it as an empty string
                        fSummary = getMetaDataString(
                                mlappMeta,MATLAB_MLAPP_METADATAKEY_SUMMARY
                        );
                        // Unlike the title, an empty summary string is kept as is, and only a
                        // missing or non-string value becomes empty.
                        if(null == fSummary){
                            fSummary = "";
                        }
                        //Grab Description, If it is not set, set it as an empty string
                        fDescription = getMetaDataString(
                                mlappMeta,MATLAB_MLAPP_METADATAKEY_DESCRIPTION
                        );

                        if(null == fDescription){
                            fDescription = "";
                        }
                        //Icon update is not supported
                        fIcon = null;
                    }
                }
        );
    }

    /**
     * Returns the value for the key only when it is a String. An absent key, a null value or any
     * other type gives null, which callers replace with a default.
     */
    private String getMetaDataString(HashMap<String, Object> mlappMetadata, String key){
        String outString = null;
        if(mlappMetadata.containsKey(key)){
            Object tempObj = mlappMetadata.get(key);
            if(null != tempObj && tempObj instanceof java.lang.String){
                outString = (String)tempObj;
            }
        }
        return outString;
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
        // Determine registration settings based on location on the MATLAB search path
        return (ToolboxPathUtils.canFileBeOnMATLABSearchPath(getFile()) &&
               !ToolboxPathUtils.isFileInObjectFolder(getFile()));
    }

    @Override
    public boolean getDefaultRegistrationSelection()
    {
        // Registration starts unselected, unlike an installed app, where it is selected by
        // default.
        return false;
    }

    @Override
    public boolean supportsEditCommand()
    {
        return true;
    }
}
