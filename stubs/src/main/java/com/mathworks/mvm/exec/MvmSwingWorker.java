// Stand-in for the host class com.mathworks.mvm.exec.MvmSwingWorker: waits on a background thread for an
// engine call to finish (or fail, or be cancelled), then calls done() on the event dispatch thread.
package com.mathworks.mvm.exec;

import java.util.concurrent.CancellationException;
import javax.swing.SwingUtilities;

public class MvmSwingWorker<T> {
    private final FutureResult<T> fResult;

    public MvmSwingWorker(FutureResult<T> result) {
        fResult = result;
    }

    protected void done() {
    }

    /** The call's value; throws CancellationException if it was cancelled. */
    public T get() throws MvmExecutionException {
        try {
            return fResult.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CancellationException("Interrupted while waiting for the engine.");
        }
    }

    public void runWhenReady() {
        Thread waiter = new Thread(() -> {
            try {
                fResult.get();
            } catch (Exception e) {
                // done() reads the outcome through get()
            }
            SwingUtilities.invokeLater(this::done);
        }, "MvmSwingWorker");
        waiter.setDaemon(true);
        waiter.start();
    }
}
