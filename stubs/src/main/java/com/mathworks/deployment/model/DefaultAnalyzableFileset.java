// Stand-in for the host class com.mathworks.deployment.model.DefaultAnalyzableFileset.
package com.mathworks.deployment.model;

import com.mathworks.deployment.desktop.toolstrip.AbstractFilesetToolstripSection;
import com.mathworks.project.impl.model.FileSetInstance;
import java.io.FileFilter;

public class DefaultAnalyzableFileset {
    public DefaultAnalyzableFileset(AbstractFilesetToolstripSection abstractFilesetToolstripSection, FileSetInstance fileSetInstance, FileFilter fileFilter) {
    }
}
