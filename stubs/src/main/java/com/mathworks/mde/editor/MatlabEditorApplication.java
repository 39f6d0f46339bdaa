// Stand-in for the host class com.mathworks.mde.editor.MatlabEditorApplication: the host's editor; opening
// a file in it is only logged on standard error.
package com.mathworks.mde.editor;

import java.io.File;

public class MatlabEditorApplication {
    private static final MatlabEditorApplication sInstance = new MatlabEditorApplication();

    public static MatlabEditorApplication getInstance() {
        return sInstance;
    }

    public void openEditor(File file) {
        System.err.println("[host] editor: " + file);
    }
}
