/*
 * Drives the export-examples UI: it registers listeners on the dialog, panels and table, keeps the
 * ExampleConfiguration paths and the table model in step, and allows one export at a time. Adding
 * opens a file dialog at the examples root, validates and filters the chosen files, then stores
 * them in both the configuration and the table. Exporting wraps the exporter's Future in an
 * ExportSwingWorker, whose done() calls showExportFinished or showExportException and then
 * showExportComplete, which clears fRunningWorker so another export may start.
 */
package com.mathworks.toolbox_packaging.widgets;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.mathworks.toolbox_packaging.utils.ToolboxPathUtils.arePathsInClassDirectory;
import static com.mathworks.toolbox_packaging.utils.ToolboxPathUtils.arePathsInDirectory;
import static com.mathworks.toolbox_packaging.utils.ToolboxPathUtils.isPublishableFile;
import static com.mathworks.toolbox_packaging.utils.ToolboxPreconditions.checkPathsAreAbsolute;
import static com.mathworks.toolbox_packaging.utils.ToolboxPreconditions.checkPathsAreFiles;
import static com.mathworks.toolbox_packaging.utils.ToolboxPreconditions.checkPathsExist;

import com.google.common.base.Optional;
import com.mathworks.toolbox_packaging.desktop.ExportDialog;
import com.mathworks.toolbox_packaging.desktop.ExportedExamplesPanel;
import com.mathworks.toolbox_packaging.desktop.ExportedExamplesTable;
import com.mathworks.toolbox_packaging.desktop.PublishExamplesButtonPanel;
import com.mathworks.toolbox_packaging.desktop.RowDeletionClickEvent;
import com.mathworks.toolbox_packaging.desktop.RowDeletionListener;
import com.mathworks.toolbox_packaging.model.ExampleExporter;
import com.mathworks.toolbox_packaging.model.ExportResult;
import com.mathworks.toolbox_packaging.model.ExportedExamplesTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class ExportedExamplesController {

    private final ExampleConfiguration fExampleConfiguration;
    private final ExampleExporter fExampleExporter;
    private final ExportedExamplesTable fExportExamplesTable;
    private final ExportedExamplesTableModel fExportExamplesTableModel;
    private final ExportedExamplesPanel fExportExamplesPanel;
    private final ExportDialog fExportDialog;
    private final PublishExamplesButtonPanel fPublishExamplesButtonPanel;
    /**
     * Holds the worker from the start of an export until showExportComplete or projectClosed;
     * exportSelectedExamples requires it to be absent.
     */
    private Optional<ExportSwingWorker> fRunningWorker;

    public ExportedExamplesController(
            ExampleConfiguration exampleConfiguration,
            ExampleExporter exampleExporter,
            ExportedExamplesTable exportExamplesTable,
            ExportedExamplesTableModel exportExamplesTableModel,
            ExportedExamplesPanel exportExamplesPanel,
            ExportDialog exportDialog,
            PublishExamplesButtonPanel publishExamplesButtonPanel
    ) {
        fExampleConfiguration = checkNotNull(exampleConfiguration);
        fExampleExporter = checkNotNull(exampleExporter);
        fExportExamplesTable = checkNotNull(exportExamplesTable);
        fExportExamplesTableModel = checkNotNull(exportExamplesTableModel);
        fExportExamplesPanel = checkNotNull(exportExamplesPanel);
        fExportDialog = checkNotNull(exportDialog);
        fExportDialog.addWindowListener(new ExportDialogCloseListener());
        fPublishExamplesButtonPanel = checkNotNull(publishExamplesButtonPanel);
        fPublishExamplesButtonPanel.addPublishActionListener(new PublishButtonListener());
        fPublishExamplesButtonPanel.addCancelButtonListener(new CancelButtonListener());
        fExportExamplesTable.addListener(new ExamplesRowDeletionListener());
        fExportExamplesPanel.addAddListener(new AddButtonListener());
        fExportExamplesPanel.addExportButtonListener(new ExportButtonListener());
        fRunningWorker = Optional.absent();
        // Fills the table and sets the publish button before any user action, and hides the dialog
        // if there is no examples root yet.
        toolboxUpdated();
    }

    private void exportSelectedExamples() {
        // Throws IllegalStateException if an earlier export has not yet reached
        // showExportComplete.
        checkState(!fRunningWorker.isPresent());
        List<Path> absolutePaths = fExampleConfiguration.getAbsolutePaths();
        // Without an examples root nothing is exported and no worker is recorded, though the
        // export button handler still clears the selection.
        if (fExampleConfiguration.hasExamplesRoot()) {
            Future<List<ExportResult>> exportResultsFuture = fExampleExporter.export(absolutePaths);
            ExportSwingWorker exportSwingWorker = new ExportSwingWorker(this, exportResultsFuture);
            fPublishExamplesButtonPanel.showExportStarted();
            exportSwingWorker.execute();
            // Setting the field after execute() works because done() is queued on the event
            // thread, which is still running this handler, so showExportComplete cannot reset the
            // field before it is set.
            fRunningWorker = Optional.of(exportSwingWorker);
        }
    }

    private void addExamples(List<Path> paths) {
        checkNotNull(paths);
        // The examples root is required, since its value is read below without a presence check.
        checkState(fExampleConfiguration.hasExamplesRoot());
        checkPathsAreAbsolute(paths);
        checkPathsAreFiles(paths);
        checkPathsExist(paths);
        List<Path> publishableExamplePaths = filterExamples(paths);
        // Both checks look only at the publishable files; a rejected selection shows an error
        // dialog and adds nothing, yet the publish button is still refreshed.
        if (!arePathsInDirectory(fExampleConfiguration.getExamplesRoot().get(), publishableExamplePaths)) {
            fExportExamplesPanel.showOutsideToolboxErrorDialog();
        } else if (arePathsInClassDirectory(publishableExamplePaths)) {
            fExportExamplesPanel.showInClassErrorDialog();
        } else {
            // The configuration returns the form of the paths that the table displays.
            List<Path> displayPaths = fExampleConfiguration.addExamples(publishableExamplePaths);
            fExportExamplesTableModel.addPaths(displayPaths);
        }
        updatePublishEnabled();
    }

    /**
     * Keeps input order and drops any file isPublishableFile rejects; if all are rejected the
     * result is empty.
     */
    private static List<Path> filterExamples(List<Path> paths) {
        List<Path> publishableExamplePaths = new ArrayList<>(paths.size());
        for (Path path : paths) {
            if (isPublishableFile(path)) {
                publishableExamplePaths.add(path);
            }
        }
        return publishableExamplePaths;
    }

    private void removeExamples(List<Integer> rows) {
        // The same row indices go to both stores, so the configuration and the table model must
        // list paths in the same order.
        fExampleConfiguration.deletePaths(rows);
        fExportExamplesTableModel.deletePaths(rows);
        updatePublishEnabled();
    }

    private class ExamplesRowDeletionListener implements RowDeletionListener {
        @Override
        public void rowDeleted(RowDeletionClickEvent evt) {
            removeExamples(Collections.singletonList(evt.getRow()));
        }
    }

    private void updatePublishEnabled() {
        // Publishing is possible only while at least one example path is configured.
        boolean enabled = !fExampleConfiguration.getAbsolutePaths().isEmpty();
        fExportExamplesPanel.setPublishButtonEnabled(enabled);
    }

    public void toolboxUpdated() {
        if (!fExampleConfiguration.hasExamplesRoot()) {
            // without an examples root the dialog cannot be used, so close it
            fExportDialog.setVisible(false);
        }
        // The configuration is refreshed before the table is reloaded from its relative paths, so
        // the table shows the updated toolbox's entries.
        fExampleConfiguration.toolboxUpdated();
        fExportExamplesTableModel.setPaths(fExampleConfiguration.getRelativePaths());
        updatePublishEnabled();
    }

    public void projectClosed() {
        // Cancelling makes the worker's done() report an empty list and completion later; the
        // field is cleared now so nothing refers to the old worker.
        if (fRunningWorker.isPresent()) {
            fRunningWorker.get().cancel(true);
        }
        fRunningWorker = Optional.absent();
    }

    public void dispose() {
        fExportExamplesTableModel.dispose();
        fExportExamplesTable.dispose();
        fExportDialog.dispose();
    }

    /**
     * Does nothing without an examples root; the dialog is shown whenever the user picked at least
     * one file, even if the selection was rejected.
     */
    private void addExamples() {
        Optional<Path> examplesRoot = fExampleConfiguration.getExamplesRoot();
        if (examplesRoot.isPresent()) {
            List<Path> paths = fExportExamplesPanel.showFileDialog(examplesRoot.get());
            if (!paths.isEmpty()) {
                addExamples(paths);
                fExportDialog.setVisible(true);
            }
        }
    }

    private class AddButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            addExamples();
        }
    }

    private class ExportButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            exportSelectedExamples();
            // The selection is cleared right after the export starts, and also when no export was
            // started.
            fExampleConfiguration.clear();
            fExportExamplesTableModel.clear();
            fExportDialog.setVisible(false);
        }
    }

    private class CancelButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Does nothing when no export runs; otherwise done() reports an empty result list and
            // then completion.
            if (fRunningWorker.isPresent()) {
                fRunningWorker.get().cancel(true);
            }
        }
    }

    public void showExportFinished(List<ExportResult> exportResults) {
        fExportExamplesPanel.showExportFinished(exportResults);
    }

    public void showExportException(Exception e) {
        fExportExamplesPanel.showExportFailed(e);
    }

    public void showExportComplete() {
        fPublishExamplesButtonPanel.showExportComplete();
        // Allows the next export to start.
        fRunningWorker = Optional.<ExportSwingWorker>absent();
    }

    private class PublishButtonListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Publishing starts from an empty selection before the file dialog opens.
            fExampleConfiguration.clear();
            fExportExamplesTableModel.clear();
            addExamples();
        }
    }

    private class ExportDialogCloseListener extends WindowAdapter {
        @Override
        public void windowClosed(WindowEvent e) {
            // Closing the dialog discards the current selection from both stores.
            fExampleConfiguration.clear();
            fExportExamplesTableModel.clear();
        }
    }

}
