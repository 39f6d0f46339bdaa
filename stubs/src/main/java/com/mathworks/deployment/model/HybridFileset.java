// Stand-in for the host class com.mathworks.deployment.model.HybridFileset.
package com.mathworks.deployment.model;

import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.project.impl.model.FileSetInstance;

public class HybridFileset implements UIFileset {
    public HybridFileset(FileSetInstance fileSetInstance) {
    }
    public void dispose() {
    }
}
