// Stand-in for the host class com.mathworks.project.impl.plugin.DepfunAction.
package com.mathworks.project.impl.plugin;

import com.mathworks.project.impl.model.Configuration;
import java.io.File;
import java.util.Set;

public class DepfunAction {
    public DepfunAction(Configuration configuration) {
    }
    public void doDepfun() {
    }
    public Set<File> getAllAnalyzableFiles() {
        return null;
    }
    public Configuration getConfiguration() {
        return null;
    }
    public Object getDepfunEventListeners() {
        return null;
    }
    public boolean isMatlabNull(Object objectValue) {
        return false;
    }
}
