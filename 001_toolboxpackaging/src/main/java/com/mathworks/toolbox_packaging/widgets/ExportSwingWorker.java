/*
 * Waits on an export Future from a SwingWorker background thread and reports the outcome to
 * ExportedExamplesController from done(), which SwingWorker runs on the event dispatch thread; the
 * controller always receives showExportComplete last.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.mathworks.toolbox_packaging.model.ExportResult;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.SwingWorker;

public class ExportSwingWorker extends SwingWorker<List<ExportResult>, Void> {

    private ExportedExamplesController fExportedExamplesController;
    private Future<List<ExportResult>> fCurrentFuture;

    public ExportSwingWorker(ExportedExamplesController exportedExamplesController, Future<List<ExportResult>> future) {
        fExportedExamplesController = exportedExamplesController;
        fCurrentFuture = future;
    }

    @Override
    protected List<ExportResult> doInBackground() throws Exception {
        return fCurrentFuture.get();
    }

    @Override
    protected void done() {
        try {
            if (isCancelled()) {
                // Cancelling the worker only interrupts the thread blocked in get(), so the export
                // Future is cancelled here too; the controller then sees an empty result list.
                fCurrentFuture.cancel(true);
                fExportedExamplesController.showExportFinished(Collections.<ExportResult>emptyList());
            } else {
                List<ExportResult> results = get();
                fExportedExamplesController.showExportFinished(results);
            }
        } catch (InterruptedException | ExecutionException | CancellationException ex) {
            fExportedExamplesController.showExportException(ex);
        } finally {
            // Runs even after a failure, letting the controller clear its running worker.
            fExportedExamplesController.showExportComplete();
        }
    }

}
