// Stand-in for the host class com.mathworks.mlwidgets.explorer.model.ExplorerExtensionRegistry.
package com.mathworks.mlwidgets.explorer.model;

public class ExplorerExtensionRegistry {
    public static ExplorerExtensionRegistry getInstance() {
        return null;
    }
}
