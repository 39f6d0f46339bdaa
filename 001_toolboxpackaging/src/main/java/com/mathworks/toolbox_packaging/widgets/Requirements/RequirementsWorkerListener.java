/*
 * Callback contract through which the requirements worker reports progress state, progress
 * increments, and the final excluded, included and add-on file sets.
 */
package com.mathworks.toolbox_packaging.widgets.Requirements;

import java.io.File;
import java.util.Set;

public interface RequirementsWorkerListener {
    public void setInProgress(boolean inProgress, boolean isCanceled, boolean isComplete);
    public boolean isInProgress();
    public void addProgress(float value);
    public void completeProgress();
    public void setRequirements(Set<File> excludedFiles, Set<File> includedFiles, Set<File> addons);
}
