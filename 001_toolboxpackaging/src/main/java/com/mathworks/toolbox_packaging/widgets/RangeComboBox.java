/*
 * Combo box for one end of a release range that checks a shared CompatibilityRange. Once the range
 * reports itself initialized, a start box refuses items after the current end and an end box
 * refuses items before the current start. Its renderer grays out those same items.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.mathworks.mwswing.MJComboBox;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Combobox that will not allow selection of incorrect ranges
 * 
 */
public class RangeComboBox<T extends Comparable<T>> extends MJComboBox {
    private boolean fIsStart = false;
    private CompatibilityRange<T> fReleaseCompatibilityRange;

    public RangeComboBox(boolean isStart, List<T> knownReleases, CompatibilityRange releaseRange) {
        super(knownReleases);
        fIsStart = isStart;
        fReleaseCompatibilityRange = releaseRange;
        setRenderer(new DisabledReleaseRenderer(isStart));
    }

    /**
     * Every index is accepted until the range is initialized, which lets a box be set up before
     * its partner exists. After that, an out-of-range index yields a null item and is ignored, as
     * is any item that fails the bound; equal values pass, and a refused selection keeps the
     * previous one.
     */
    public void setSelectedIndex(int index) {
        if (!fReleaseCompatibilityRange.isInitialized()) {
            // this allows us to bypass below checks until properly initialized.
            super.setSelectedIndex(index);
            return;
        }
        Comparable<T> newSelected = (Comparable <T>) getItemAt(index);
        if (newSelected != null) {
            Comparable startValue = fReleaseCompatibilityRange.getStartValue();
            Comparable endValue = fReleaseCompatibilityRange.getEndValue();

            if ((!fIsStart && newSelected.compareTo((T) startValue) >= 0) || (fIsStart && newSelected.compareTo((T) endValue) <= 0)) {
                super.setSelectedIndex(index);
            }
        }
    }

    private class DisabledReleaseRenderer<T extends Comparable<T>> extends DefaultListCellRenderer {
        private boolean fIsStart =false;
        DisabledReleaseRenderer( boolean isStart) {
            fIsStart = isStart;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component theCurrentCellComponent;
            if (fReleaseCompatibilityRange.isInitialized()) {
                Comparable<T> current = (Comparable<T>) value;
                Comparable startValue = fReleaseCompatibilityRange.getStartValue();
                Comparable endValue = fReleaseCompatibilityRange.getEndValue();

                // Mirrors the acceptance test in setSelectedIndex, so the grayed items are exactly
                // those that cannot be chosen, and such items never render as selected.
                boolean boundedByOtherSelection = (!fIsStart && current.compareTo((T) startValue) < 0) || (fIsStart && current.compareTo((T) endValue) > 0);
                isSelected = isSelected && !boundedByOtherSelection;
                // The value is passed in its toString form, so the list shows each item's string
                // text.
                theCurrentCellComponent = super.getListCellRendererComponent(list, value.toString(), index, isSelected, cellHasFocus);

                //Only paint the background for a selected cell that lies inside the range.
                setOpaque(isSelected);
                if (boundedByOtherSelection) {
                    setForeground(Color.GRAY);
                }
            }
            else {
                theCurrentCellComponent = super.getListCellRendererComponent(list, value.toString(), index, isSelected, cellHasFocus);
            }
            return theCurrentCellComponent;
        }
    }
}
