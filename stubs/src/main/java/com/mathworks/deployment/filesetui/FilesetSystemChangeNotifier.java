// Stand-in for the host class com.mathworks.deployment.filesetui.FilesetSystemChangeNotifier: watches the
// folder held by a UI file set and runs a task with that folder when something in it changes. It follows
// the set: when another folder is chosen, that one is watched.
package com.mathworks.deployment.filesetui;

import com.mathworks.util.ParameterRunnable;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.stream.Stream;

public class FilesetSystemChangeNotifier {
    /** Folders watched at most; past that the notifier stops and runs its stop task. */
    private static final int MAX_FOLDERS = Integer.getInteger("toolbox.watch.maxfolders", 2000);

    private final UIFileset fFileSet;
    private final ParameterRunnable<File> fOnChange;
    private final Runnable fOnStop;
    private final boolean fRecursive;
    private final UIFilesetChangeListener fListener = e -> watch();
    private Thread fThread;

    FilesetSystemChangeNotifier(UIFileset fileSet, ParameterRunnable<File> onChange, Runnable onStop, boolean recursive) {
        fFileSet = fileSet;
        fOnChange = onChange;
        fOnStop = onStop;
        fRecursive = recursive;
        fileSet.addUIFilesetChangeListener(fListener);
        watch();
    }

    private synchronized void watch() {
        stop();
        if (fFileSet.isEmpty()) {
            return;
        }
        final File folder = fFileSet.getFiles().iterator().next();
        fThread = new Thread(() -> run(folder), "Folder watcher " + folder);
        fThread.setDaemon(true);
        fThread.start();
    }

    private void run(File folder) {
        try (WatchService service = FileSystems.getDefault().newWatchService()) {
            int count = 0;
            try (Stream<Path> folders = fRecursive ? Files.walk(folder.toPath()).filter(Files::isDirectory) : Stream.of(folder.toPath())) {
                for (Path path : (Iterable<Path>) folders::iterator) {
                    if (++count > MAX_FOLDERS) {
                        if (fOnStop != null) {
                            fOnStop.run();
                        }
                        return;
                    }
                    path.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE,
                            StandardWatchEventKinds.ENTRY_MODIFY);
                }
            }
            while (!Thread.currentThread().isInterrupted()) {
                WatchKey key = service.take();
                key.pollEvents();
                key.reset();
                fOnChange.run(folder);
            }
        } catch (IOException e) {
            if (fOnStop != null) {
                fOnStop.run();
            }
        } catch (InterruptedException | java.nio.file.ClosedWatchServiceException e) {
            // stopped
        }
    }

    private synchronized void stop() {
        if (fThread != null) {
            fThread.interrupt();
            fThread = null;
        }
    }

    public void dispose() {
        stop();
    }
}
