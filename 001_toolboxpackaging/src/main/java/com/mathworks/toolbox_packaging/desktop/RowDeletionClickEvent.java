/*
 * Carries the index of a table row chosen for deletion; the constructor rejects negative indices.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.google.common.base.Preconditions;

public class RowDeletionClickEvent {
    private final int fRow;

    public RowDeletionClickEvent(int row) {
        Preconditions.checkArgument(row>=0);
        fRow = row;
    }

    public int getRow() {
        return fRow;
    }
}
