/*
 * Callback told which row was chosen for deletion.
 */
package com.mathworks.toolbox_packaging.desktop;

public interface RowDeletionListener {
    public void rowDeleted(RowDeletionClickEvent event);
}
