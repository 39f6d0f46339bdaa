package com.mathworks.toolbox_packaging.widgets;

/**
 * Indicates that a checkbox has been selected or unselected in the example table.
 * Contains information about status of example(selected or unselected) and index
 * of selected example file
 */
public class ExampleSelectionChangedEvent {
    /**
     * Row position in the example table, matching the index in ExampleConfiguration's list.
     */
    private final int fIndex;
    private final boolean fSelected;

    public ExampleSelectionChangedEvent(int index, boolean selected) {
        fIndex = index;
        fSelected = selected;
    }

    /**
     * @return the index that changed value.
     */
    public int getIndex() {
        return fIndex;
    }

    /**
     * @return true if selected, false if unselected
     */
    public boolean isSelected() {
        return fSelected;
    }
}
