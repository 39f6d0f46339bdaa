// Stand-in for the host class com.mathworks.project.impl.plugin.PluginManager.
package com.mathworks.project.impl.plugin;

import com.mathworks.project.impl.model.Target;
import java.io.File;
import java.util.Collection;

public class PluginManager {
    public static Target getTarget(String text) {
        return null;
    }
    public static Collection<? extends Target> readXmlPluginFromResource(File file, String text, String text2, Object objectValue) {
        return null;
    }
}
