/*
 * Callback interface for ExampleSelectionChangedEvent notifications.
 */
package com.mathworks.toolbox_packaging.widgets;

public interface SelectionChangedListener {
    public void selectionChanged(ExampleSelectionChangedEvent e);
}
