// Stand-in for the host class com.mathworks.mde.editor.MatlabEditorApplication.
package com.mathworks.mde.editor;

import java.io.File;

public class MatlabEditorApplication {
    public static MatlabEditorApplication getInstance() {
        return null;
    }
    public void openEditor(File file) {
    }
}
