/*
 * Told whether installation map regeneration produced a non-empty map path.
 */
package com.mathworks.toolbox_packaging.widgets.AdditionalSoftware;

public interface InstallationMapListener {
    public void installationMapGenerated(boolean mapWasGenerated);
}
