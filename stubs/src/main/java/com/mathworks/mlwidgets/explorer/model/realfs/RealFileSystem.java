// Stand-in for the host class com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem.
package com.mathworks.mlwidgets.explorer.model.realfs;

public class RealFileSystem {
    public static RealFileSystem getInstance() {
        return null;
    }
}
