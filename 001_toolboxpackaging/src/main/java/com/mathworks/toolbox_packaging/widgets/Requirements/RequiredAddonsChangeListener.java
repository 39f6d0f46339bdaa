package com.mathworks.toolbox_packaging.widgets.Requirements;

/**
 * Implement this to listen for changes to required add-on settings.
 */
public interface RequiredAddonsChangeListener {

	/**
	 * Called after an add-on's settings change so they can be saved.
	 */
	void requiredAddonChanged();
}
