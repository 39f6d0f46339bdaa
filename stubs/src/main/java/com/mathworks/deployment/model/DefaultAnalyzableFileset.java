// Stand-in for the host class com.mathworks.deployment.model.DefaultAnalyzableFileset: the file set of a
// toolstrip section whose files the file analysis service analyses; the section hears of each change.
// The set holds the folders themselves, so the filter of the files under them is not needed here.
package com.mathworks.deployment.model;

import com.mathworks.deployment.desktop.toolstrip.AbstractFilesetToolstripSection;
import com.mathworks.project.impl.model.FileSetInstance;
import java.io.FileFilter;

public class DefaultAnalyzableFileset extends HybridFileset {
    public DefaultAnalyzableFileset(AbstractFilesetToolstripSection section, FileSetInstance fileSet, FileFilter filter) {
        super(fileSet);
        addUIFilesetChangeListener(section::updateUIWithCurrentData);
    }
}
