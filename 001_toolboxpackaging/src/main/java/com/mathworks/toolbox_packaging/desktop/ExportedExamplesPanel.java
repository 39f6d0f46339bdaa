package com.mathworks.toolbox_packaging.desktop;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.project.impl.FileChooser;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.FileSetFilter;
import com.mathworks.project.impl.model.FileSetRule;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.ExportResult;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel for adding and exporting examples.
 */
public class ExportedExamplesPanel extends MJPanel {
    private final static String EXPORT_EXAMPLE_BUTTON_ADD = "export.example.button.add";
    private static final String EXPORT_EXAMPLE_BUTTON_EXPORT = "export.example.button.export";

    private final JButton fAddButton;
    private final JButton fExportButton;
    private final MessageHandler fHandler;

    /**
     * Constructor.
     * 
     * @param table
     *            The table to display.
     * @param handler
     *            The handler used to show error messages.
     * @param parent
     *            The parent component.
     */
    public ExportedExamplesPanel(final JTable table, final MessageHandler handler, final Component parent) {
        // The table and the parent are only checked for null. Only the handler is kept.
        Preconditions.checkNotNull(table);
        fHandler = Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(parent);
        setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        // Columns are a 7dlu margin, a growing table column, two button columns separated by 5dlu
        // gaps, and a 7dlu margin. Row 2 fills and grows for the table; row 4 holds the buttons.
        setLayout(new FormLayout(//
                "7dlu, d:grow, 5dlu, p, 5dlu, p, 7dlu", //
                "7dlu, fill:d:grow, 5dlu, d, 7dlu"));
        final CellConstraints constraints = new CellConstraints();
        final JScrollPane scrollPane = new MJScrollPane(table);
        scrollPane.setBackground(Color.WHITE);
        fAddButton = new MJButton(ToolboxPackagingResourceUtils.getString(EXPORT_EXAMPLE_BUTTON_ADD));
        // Each button's component name is its resource key, so the two buttons can be found by
        // name.
        fAddButton.setName(EXPORT_EXAMPLE_BUTTON_ADD);
        fExportButton = new MJButton(ToolboxPackagingResourceUtils.getString(EXPORT_EXAMPLE_BUTTON_EXPORT));
        fExportButton.setName(EXPORT_EXAMPLE_BUTTON_EXPORT);
        // The table spans columns 2 to 6, so it stays as wide as the button row. Because column 2
        // takes all the extra width, the buttons stay at the right.
        add(scrollPane, constraints.xyw(2, 2, 5));
        add(fAddButton, constraints.xy(4, 4));
        add(fExportButton, constraints.xy(6, 4));
    }

    /**
     * Adds a listener to the add button.
     * 
     * @param listener
     *            Listener to be added.
     */
    public void addAddListener(final ActionListener listener) {
        Preconditions.checkNotNull(listener);
        fAddButton.addActionListener(listener);
    }

    /**
     * Adds a listener to the export button.
     * 
     * @param listener
     *            Listener to be added.
     */
    public void addExportButtonListener(final ActionListener listener) {
        Preconditions.checkNotNull(listener);
        fExportButton.addActionListener(listener);
    }

    /**
     * Shows a file chooser dialog asking which example files to add to the table.
     * 
     * @param rootFolder
     *            The folder the file chooser starts in.
     * @return A list of the chosen files, or an empty list if the user selects cancel.
     */
    public List<Path> showFileDialog(final Path rootFolder) {
        final FileSetFilter filter = new FileSetFilter(ToolboxPackagingResourceUtils.getString("export.example.file.chooser.filter"));
        // The chooser offers only .m and .mlx files.
        filter.addRule(new FileSetRule("*.m", false));
        filter.addRule(new FileSetRule("*.mlx", false));
        // The chooser starts in rootFolder, which must not be null because toFile is called on it.
        final FileChooser fileChooser = FileChooser.create(this, //
                ToolboxPackagingResourceUtils.getString("export.example.file.chooser.button"), //
                rootFolder.toFile(), //
                false, //
                Collections.singletonList(filter));
        final File[] files = fileChooser.showOpenDialog();
        // A null array means the chooser was cancelled. A new, empty, modifiable list is returned
        // instead of null.
        if (files == null) {
            return new ArrayList<>();
        } else {
            return ToolboxPathUtils.convertFilesToPaths(Arrays.asList(files));
        }
    }

    /**
     * Displays an error message if any example failed to export.
     * 
     * @param result
     *            The result of the export.
     */
    public void showExportFinished(final List<ExportResult> result) {
        // Finishing without any failed result shows nothing.
        showErrorIfFailure(result);
    }

    /**
     * Shows an error if the export has failed.
     * 
     * @param result
     *            The results of the export.
     */
    private void showErrorIfFailure(final List<ExportResult> result) {
        // One generic message covers any number of failed examples. When nothing failed, no
        // message is shown at all.
        if (ExportResult.hasError(result)) {
            fHandler.showMessage(JOptionPane.ERROR_MESSAGE, //
                    ToolboxPackagingResourceUtils.getString("export.example.dialog.error"), //$NON-NLS-1$
                    ToolboxPackagingResourceUtils.getString("export.example.dialog.text"), //$NON-NLS-1$
                    JOptionPane.DEFAULT_OPTION);
        }
    }

    /**
     * Displays an error message if the export was interrupted.
     *
     * @param e
     *            The exception that was thrown during the export.
     */
    public void showExportFailed(final Exception e) {
        fHandler.showMessage(JOptionPane.ERROR_MESSAGE, //
                ToolboxPackagingResourceUtils.getString("export.example.dialog.error"), //$NON-NLS-1$
                ToolboxPackagingResourceUtils.getString("export.example.dialog.interrupted"), //$NON-NLS-1$
                JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Shows an error message for when the user tries to add an example outside of the
     * toolbox.
     */
    public void showOutsideToolboxErrorDialog() {
        fHandler.showMessage(JOptionPane.ERROR_MESSAGE,//
                ToolboxPackagingResourceUtils.getString("export.example.dialog.error"),//$NON-NLS-1$
                ToolboxPackagingResourceUtils.getString("export.example.dialog.outside.toolbox.error"),//$NON-NLS-1$
                JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Shows an error message for when the user tries to add an example inside a package.
     */
    public void showInClassErrorDialog() {
        fHandler.showMessage(JOptionPane.ERROR_MESSAGE, //
                ToolboxPackagingResourceUtils.getString("export.example.dialog.error"),//$NON-NLS-1$
                ToolboxPackagingResourceUtils.getString("export.example.dialog.in.package.error"), //$NON-NLS-1$
                JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Set whether the export button is enabled.
     * 
     * @param isEnabled
     *            true if the button should be enabled.
     */
    public void setPublishButtonEnabled(final boolean isEnabled) {
        fExportButton.setEnabled(isEnabled);
    }
}
