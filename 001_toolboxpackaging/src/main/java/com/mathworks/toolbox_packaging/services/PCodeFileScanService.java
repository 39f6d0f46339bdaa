package com.mathworks.toolbox_packaging.services;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.toolbox_packaging.utils.PFileVisitor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Service which is used to verify whether a toolbox contains P-code files.
 *
 */
public class PCodeFileScanService extends Thread {

    /**
     * Only one scan runs at a time; starting a new scan aborts the previous one so its stale
     * result does not trigger the post-scan action.
     */
    private static PCodeFileScanService sCurrentScanThread = null;
    private static boolean sLastScanResult = false;

    private final File fRootFile;
    private final Runnable fPostScanRunnable;
    private final PFileVisitor fPFileVisitor;

    private PCodeFileScanService(final File rootFile,
                                 final Runnable postScanRunnable) {
        this.fRootFile = rootFile;
        this.fPostScanRunnable = postScanRunnable;
        this.fPFileVisitor = new PFileVisitor();
        // Daemon thread, so a scan still walking a large tree does not keep the JVM alive at
        // shutdown.
        this.setDaemon(true);
    }

    private void abort() {
        this.fPFileVisitor.terminateFileVisit();
    }

    public static void doScan(final File rootFile,
                              final Runnable postScanRunnable) {

        // An aborted thread leaves sLastScanResult to the scan that replaced it.
        if (sCurrentScanThread != null && sCurrentScanThread.isAlive()) {
            sCurrentScanThread.abort();
        }

        sCurrentScanThread = new PCodeFileScanService(rootFile,
                                                      postScanRunnable);

        sCurrentScanThread.start();
    }

    /**
     * @return true if the last scan found P-code files.
     */
    public static boolean getLastScanResult() {
        return sLastScanResult;
    }

    @Override
    public void run() {
        final boolean containsPFiles = this.containsPFiles();

        /*
         * Store the result and run the post-scan operation if the thread was not aborted.
         */
        if (!this.fPFileVisitor.wasTerminated()) {
            sLastScanResult = containsPFiles;
            // The post-scan action touches UI state, so it is marshalled to the event dispatch
            // thread.
            MJUtilities.runOnEventDispatchThread(this.fPostScanRunnable);
        }
    }

    private boolean containsPFiles() {
        if (this.fRootFile == null) {
            return false;
        }

        try {
            // An IOException ends the walk early; whatever the visitor found before the failure is
            // still reported.
            Files.walkFileTree(this.fRootFile.toPath(), this.fPFileVisitor);
        } catch (IOException ignored) { }

        return this.fPFileVisitor.foundPFile();
    }
}
