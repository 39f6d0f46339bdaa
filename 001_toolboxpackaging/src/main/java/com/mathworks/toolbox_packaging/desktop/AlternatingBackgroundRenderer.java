package com.mathworks.toolbox_packaging.desktop;

import com.mathworks.project.impl.ResourceUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer to change the background color of alternate rows to the specified color.
 */
public class AlternatingBackgroundRenderer implements TableCellRenderer {
    private final TableCellRenderer fRenderer;

    /**
     * Constructor
     * @param renderer Original renderer for the background to be modified.
     */
    public AlternatingBackgroundRenderer(final TableCellRenderer renderer) {
        fRenderer = renderer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
            final int row, final int column) {
        // The wrapped renderer builds the cell first; only its background is replaced here.
        final Component originalComponent = fRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Applying an alternating background color make it easier to view an item in the row
        if (row % 2 == 0) {
            // Even view rows (0, 2, 4...) get FILESET_BACKGROUND and odd rows
            // APP_INNER_BACKGROUND. Both branches set a color, so a renderer component reused
            // across rows never keeps the previous row's color.
            originalComponent.setBackground(ResourceUtils.FILESET_BACKGROUND);
        } else {
            originalComponent.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        }
        return originalComponent;
    }
}
