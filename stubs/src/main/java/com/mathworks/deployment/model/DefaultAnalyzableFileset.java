// Stand-in for the host class com.mathworks.deployment.model.DefaultAnalyzableFileset: the file set of a
// toolstrip section whose files the file analysis service analyses; the filter tells which files belong
// to it, and the section hears of each change.
package com.mathworks.deployment.model;

import com.mathworks.deployment.desktop.toolstrip.AbstractFilesetToolstripSection;
import com.mathworks.project.impl.model.FileSetInstance;
import java.io.File;
import java.io.FileFilter;

public class DefaultAnalyzableFileset extends HybridFileset {
    private final FileFilter fFilter;

    public DefaultAnalyzableFileset(AbstractFilesetToolstripSection section, FileSetInstance fileSet, FileFilter filter) {
        super(fileSet);
        fFilter = filter;
        addUIFilesetChangeListener(section::updateUIWithCurrentData);
    }

    /** Whether the file belongs to the set's files. */
    public boolean accept(File file) {
        return fFilter.accept(file);
    }
}
