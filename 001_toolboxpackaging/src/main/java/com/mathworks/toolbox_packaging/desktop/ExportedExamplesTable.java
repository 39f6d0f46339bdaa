package com.mathworks.toolbox_packaging.desktop;

import com.google.common.base.Preconditions;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox_packaging.model.ExportedExamplesTableModel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.table.TableModel;

/**
 * Table which holds the examples to export, with a delete column.
 */
public class ExportedExamplesTable extends MJTable {
    /**
     * Row height is the text field's preferred height times this ratio, rounded up. For example, a
     * 20-pixel field gives ceil(23.64) = 24.
     */
    private static final double CELL_TO_TEXT_FIELD_HEIGHT_RATIO = 1.18181818181818181818;

    /**
     * The row height, also used as the width of the delete column.
     */
    private static final int CELL_SIZE = (int) Math.ceil(new MJTextField().getPreferredSize().getHeight()
            * CELL_TO_TEXT_FIELD_HEIGHT_RATIO);

    /**
     * Listeners are notified in the order they were added. Adding the same listener twice has no
     * effect.
     */
    private final Set<RowDeletionListener> fListeners = new LinkedHashSet<>();

    /**
     * Constructor.
     *
     * @param model
     *            The model for the table.
     */
    public ExportedExamplesTable(final TableModel model) {
        super(model);
        // Columns are not rebuilt from the model, so the fixed delete-column width set below
        // survives model structure changes.
        setAutoCreateColumnsFromModel(false);
        setFillsViewportHeight(true);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(false);
        setCellSelectionEnabled(false);
        setFocusable(false);
        setRowHeight(CELL_SIZE);
        setTableHeader(null);
        // The model must have at least two columns. Model column 1 is the delete column, fixed to
        // a CELL_SIZE square.
        getColumnModel().getColumn(ExportedExamplesTableModel.DELETE_COLUMN).setMaxWidth(CELL_SIZE);
        getColumnModel().getColumn(ExportedExamplesTableModel.DELETE_COLUMN).setMinWidth(CELL_SIZE);
        getColumnModel().getColumn(ExportedExamplesTableModel.DELETE_COLUMN).setResizable(false);
        setDefaultRenderer(Path.class, new AlternatingBackgroundRenderer(new PathCellRenderer()));
        // The default Icon renderer is read before it is replaced, so the wrapper delegates to the
        // original rather than to itself.
        setDefaultRenderer(Icon.class, new AlternatingBackgroundRenderer(getDefaultRenderer(Icon.class)));
        addMouseListener(new DeleteMouseClickListener());
        addMouseMotionListener(new DeleteMouseMovedListener());
    }

    /**
     * Adds a listener for row deletion.
     * 
     * @param listener
     *            the listener to add.
     */
    public void addListener(final RowDeletionListener listener) {
        Preconditions.checkNotNull(listener);
        fListeners.add(listener);
    }

    /**
     * Disposes the class of all resources it holds.
     */
    public void dispose() {
        // Only the listeners are released. The mouse listeners stay on the table.
        fListeners.clear();
    }

    /**
     * Notifies all listeners that the user clicked to delete a row in the table.
     * 
     * @param event
     *            The event.
     */
    private void fireRowDeleteClicked(final RowDeletionClickEvent event) {
        for (final RowDeletionListener listener : fListeners) {
            listener.rowDeleted(event);
        }
    }

    /**
     * Listener for clicking on the delete column.
     */
    private class DeleteMouseClickListener extends MouseAdapter {
        @Override
        public void mouseReleased(final MouseEvent e) {
            int col = columnAtPoint(e.getPoint());
            int row = rowAtPoint(e.getPoint());

            // Because the table fills the viewport, a click below the last row gives row -1 and
            // must be ignored. A -1 column maps to -1 and never matches. The row passed on is a
            // view index.
            if (convertColumnIndexToModel(col) == ExportedExamplesTableModel.DELETE_COLUMN && row != -1) {
                fireRowDeleteClicked(new RowDeletionClickEvent(row));
            }
        }
    }

    /**
     * Shows a hand cursor while the mouse is over the delete column.
     */
    private class DeleteMouseMovedListener extends MouseMotionAdapter {
        @Override
        public void mouseMoved(final MouseEvent e) {
            int col = columnAtPoint(e.getPoint());
            if (convertColumnIndexToModel(col) == ExportedExamplesTableModel.DELETE_COLUMN) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }
}
