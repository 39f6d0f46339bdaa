package com.mathworks.toolbox_packaging.widgets.AdditionalSoftware;

/**
 * Interface for passing updates from SoftwareData children to DataListHandler parents
 */
public interface AdditionalSoftwareChangeListener {
    /**
     * Called when saved entries change in a way that needs the installation map rebuilt.
     */
    public void updateInstallationMap();
    public void dataChanged();
}
