package com.mathworks.toolbox_packaging.model;

import com.google.common.base.Preconditions;
import com.mathworks.toolbox_packaging.utils.ToolboxPreconditions;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Model class to represent the table of exported examples. Methods should be called only on
 * the EDT thread, and this class should not otherwise be shared amongst threads
 */
public class ExportedExamplesTableModel extends AbstractTableModel
{
    /**
     * Both headers are blank; the column count comes from the length of this array.
     */
    private static final String[] COLUMN_NAMES = { "", ""};

    public static final int INPUT_COLUMN = 0;
    public static final int DELETE_COLUMN = 1;

    private List<ExportedExampleRow> fExampleRowList;

    public ExportedExamplesTableModel()
    {
        // Construction is also confined to the EDT because setPaths fires table events.
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());
        setPaths(new ArrayList<Path>());
    }

    @Override
    public int getRowCount()
    {
        return fExampleRowList.size();
    }

    @Override
    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }


    @Override
    public Object getValueAt(int row, int col)
    {
        ExportedExampleRow exampleRow = fExampleRowList.get(row);
        switch (col)
        {
            case INPUT_COLUMN:
                return exampleRow.getInputPath();
            case DELETE_COLUMN:
                return exampleRow.getDeleteIcon();
            default:
                //default case is only hit if an invalid column is queried
                throw new AssertionError("Should not be querying for column:" + col);
        }
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        switch (column)
        {
            case INPUT_COLUMN:
                return Path.class;
            case DELETE_COLUMN:
                return Icon.class;
            default:
                //default case is only hit if an invalid column is queried
                throw new AssertionError("Should not be querying for column:" + column);
        }
    }

    @Override
    public String getColumnName(int column)
    {
        return COLUMN_NAMES[column];
    }

    /**
     * Add paths to the model
     * @param addedPaths    an immutable, non null, possibly empty list of paths not contained within the model
     */
    public void addPaths(List<Path> addedPaths)
    {
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());
        Preconditions.checkNotNull(addedPaths);
        ToolboxPreconditions.checkListContainsNotNull(addedPaths);

        if (!addedPaths.isEmpty())
        {
            for (Path path : addedPaths)
            {
                // Each path must be relative, or ExportedExampleRow throws; rows added before a
                // bad path stay in the model without an event being fired.
                fExampleRowList.add(new ExportedExampleRow(path));
            }
            // The new rows were appended at the end, so the inserted range is the last
            // addedPaths.size() rows. For example, 3 rows plus 2 added gives the range 3 to 4.
            fireTableRowsInserted(getRowCount() - addedPaths.size(), getRowCount() - 1);
        }
    }

    /**
     * Delete paths at the given indices
     * @param pathIndices:  A list of valid, unique indices matching the existing number of rows in
     *                      this model
     */
    public void deletePaths(List<Integer> pathIndices)
    {
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());
        Preconditions.checkNotNull(pathIndices);
        ToolboxPreconditions.checkListContainsNotNull(pathIndices);
        ToolboxPreconditions.checkIndicesValidForList(pathIndices, fExampleRowList.size());

        //sort in descending order to delete the rightmost indices in the list first
        //otherwise, the indices will change as deletion occurs
        final List<Integer> sortedIndices = new ArrayList<Integer>(pathIndices);
        Collections.sort(sortedIndices, Collections.<Integer>reverseOrder());

        for (int pathIndex : sortedIndices)
        {
            // The int loop variable makes this call remove(int index), not remove(Object); a boxed
            // Integer would remove by value instead.
            fExampleRowList.remove(pathIndex);
            // One event per row, fired after each removal, so the index stays valid for listeners
            // at that moment.
            fireTableRowsDeleted(pathIndex, pathIndex);
        }
    }

    /**
     * Remove all info from the model
     */
    public void clear()
    {
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());
        fExampleRowList.clear();
        fireTableDataChanged(); //Fire all rows new as a convenience for identical logic with this#setPaths
    }

    /**
     * Dispose this model, clearing all of its information
     */
    public void dispose()
    {
        // Disposing only empties the rows; the model is still usable afterwards.
        clear();
    }

    /**
     * Set paths to a certain list of values
     *
     * @param pathsToSet  a non null list of paths, which may be immutable and is not modified
     */
    public void setPaths(List<Path> pathsToSet)
    {
        Preconditions.checkState(SwingUtilities.isEventDispatchThread());
        Preconditions.checkNotNull(pathsToSet);
        // A fresh list is built, so the caller's list is never modified and may be immutable.
        fExampleRowList = new ArrayList<>(pathsToSet.size());
        for(int i = 0; i < pathsToSet.size(); i++)
        {
            ExportedExampleRow exampleRow =  new ExportedExampleRow(pathsToSet.get(i));
            fExampleRowList.add(exampleRow);
        }
        fireTableDataChanged();
    }




}
