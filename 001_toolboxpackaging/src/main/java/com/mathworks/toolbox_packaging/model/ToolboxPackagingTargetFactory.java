/*
 * Supplies the project framework with the toolbox-packaging targets. They are loaded from the
 * "plugin" XML resource under RESOURCE_PATH, using the toolbox_packaging folder inside the MATLAB
 * root as the base folder.
 */
package com.mathworks.toolbox_packaging.model;

import com.mathworks.project.impl.model.Target;
import com.mathworks.project.impl.model.TargetFactory;
import com.mathworks.project.impl.plugin.PluginManager;
import com.mathworks.project.impl.util.Matlab;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ToolboxPackagingTargetFactory implements TargetFactory
{
    private static final String RESOURCE_PATH = "/com/mathworks/toolbox_packaging/plugin/resources";
    /**
     * Resolved once, at class load, from Matlab.matlabRoot().
     */
    private static final File TOOLBOX_ROOT = new File( Matlab.matlabRoot(),
                                                       "toolbox/matlab/toolbox_packaging" );    

    public List<Target> defineTargets()
    {
        List<Target> targets = new LinkedList<>();
        targets.addAll(PluginManager.readXmlPluginFromResource( TOOLBOX_ROOT, RESOURCE_PATH, "plugin", null ));        
        return targets;
    }
}
