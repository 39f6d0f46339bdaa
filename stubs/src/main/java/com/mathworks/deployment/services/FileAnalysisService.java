// Stand-in for the host class com.mathworks.deployment.services.FileAnalysisService: analyses the files of
// a project's analysable file sets through the host's engine. A subclass builds the engine request from
// the files and reads its answer; a change of the file sets starts the analysis again.
package com.mathworks.deployment.services;

import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.deployment.model.FileAnalysisServiceEventListener;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.util.Log;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.SwingWorker;

public class FileAnalysisService {
    private final Configuration fConfiguration;
    private final List<UIFileset> fFileSets = new ArrayList<UIFileset>();
    private final List<FileAnalysisServiceEventListener> fListeners = new CopyOnWriteArrayList<FileAnalysisServiceEventListener>();
    private SwingWorker<Object[], Void> fWorker;
    private Future<Object[]> fRequest;

    public FileAnalysisService(Configuration configuration, MessageHandler messageHandler) {
        fConfiguration = configuration;
    }

    public Configuration getConfiguration() {
        return fConfiguration;
    }

    public void addAnalyzableFileset(UIFileset fileSet) {
        fFileSets.add(fileSet);
        fileSet.addUIFilesetChangeListener(e -> analyzableFilesChanged());
    }

    public void addFileAnalysisServiceEventListener(FileAnalysisServiceEventListener listener) {
        fListeners.add(listener);
    }

    /** The listeners, a List of FileAnalysisServiceEventListener. */
    public Object getEventListeners() {
        return new ArrayList<FileAnalysisServiceEventListener>(fListeners);
    }

    public Set<File> getAllAnalyzableFiles() {
        Set<File> files = new LinkedHashSet<File>();
        for (UIFileset fileSet : fFileSets) {
            files.addAll(fileSet.getFiles());
        }
        return files;
    }

    public void analyzableFilesChanged() {
        doFileAnalysisService();
    }

    /** Sends the analysable files to the engine and hands the answer on, replacing a run under way. */
    public synchronized void doFileAnalysisService() {
        cancel();
        List<String> paths = new ArrayList<String>();
        for (File file : getAllAnalyzableFiles()) {
            paths.add(file.getAbsolutePath());
        }
        final MatlabFevalRequest<Object[]> request = createDependencyRequest(paths.toArray(new String[0]));
        if (request == null || isGUIClosed()) {
            return;
        }
        final Future<Object[]> submitted = MvmContext.get().getExecutor().submit(request);
        fRequest = submitted;
        fWorker = new SwingWorker<Object[], Void>() {
            protected Object[] doInBackground() throws Exception {
                return submitted.get();
            }

            protected void done() {
                if (!isCancelled()) {
                    try {
                        updateWithFileAnalysisServiceOutput(get());
                    } catch (Exception e) {
                        Log.logException(e);
                    }
                }
            }
        };
        fWorker.execute();
    }

    public synchronized boolean isFileAnalysisServiceRunning() {
        return fWorker != null && !fWorker.isDone();
    }

    /** Stops the run under way, the engine's work too. */
    public synchronized void cancel() {
        if (fWorker != null) {
            fRequest.cancel(true);
            fWorker.cancel(true);
            fWorker = null;
        }
    }

    public void dispose() {
        cancel();
        fListeners.clear();
    }

    /** Whether the engine gave no value. */
    public boolean isMatlabNull(Object value) {
        return value == null;
    }

    protected MatlabFevalRequest<Object[]> createDependencyRequest(String[] paths) {
        return null;
    }

    protected void updateWithFileAnalysisServiceOutput(Object[] outputs) {
    }

    public Component getClientInstance() {
        return null;
    }

    public boolean isGUIClosed() {
        return false;
    }
}
