/*
 * Lazily builds and caches, in a static list, the targets read from the toolbox packaging plugin
 * XML resource, and hands out the first of them as the toolbox packaging target.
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

    private static List<Target>  sTargetList;

    private static final String  RESOURCE_PATH = "/com/mathworks/toolbox_packaging/plugin/resources";

    private static final File    TOOLBOX_ROOT  = new File(Matlab.matlabRoot(), "toolbox/matlab/toolbox_packaging");


    public static Target getToolboxPackagingTarget()
    {
        if (sTargetList == null)
        {
            final ToolboxPackagingTargetFactory tbFactory = new ToolboxPackagingTargetFactory();
            tbFactory.defineTargets();
        }
        // The assert runs only with assertions enabled; otherwise an empty plugin list makes
        // get(0) throw IndexOutOfBoundsException.
        assert sTargetList.size() > 0;
        return sTargetList.get(0);
    }

    @Override
    public List<Target> defineTargets()
    {
        // Every call replaces the shared static list, so each call rebuilds it from the resource.
        sTargetList = new LinkedList<Target>();
        sTargetList.addAll(PluginManager.readXmlPluginFromResource(TOOLBOX_ROOT, RESOURCE_PATH, "plugin", null));

        return sTargetList;
    }
}
