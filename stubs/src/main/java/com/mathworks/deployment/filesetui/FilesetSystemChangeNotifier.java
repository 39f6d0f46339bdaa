// Stand-in for the host class com.mathworks.deployment.filesetui.FilesetSystemChangeNotifier: watches the
// folder held by a UI file set and runs a task with each entry created or deleted in it, files before
// folders (a new folder's files too). It follows the set: when another folder is chosen, that one is watched.
package com.mathworks.deployment.filesetui;

import com.mathworks.util.ParameterRunnable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;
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
                    path.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
                }
            }
            while (!Thread.currentThread().isInterrupted()) {
                List<File> files = new ArrayList<File>();
                List<File> folders = new ArrayList<File>();
                WatchKey key = service.take();
                Thread.sleep(100); // changes come in bursts: take the whole burst
                for (; key != null; key = service.poll()) {
                    for (WatchEvent<?> event : key.pollEvents()) {
                        Path changed = event.context() == null ? folder.toPath() : ((Path) key.watchable()).resolve((Path) event.context());
                        if (fRecursive && event.context() != null && Files.isDirectory(changed)) {
                            watchNewFolder(service, changed, files);
                        }
                        (Files.isDirectory(changed) ? folders : files).add(changed.toFile());
                    }
                    key.reset();
                }
                files.addAll(folders);
                for (File file : files) {
                    fOnChange.run(file);
                }
            }
        } catch (IOException e) {
            if (fOnStop != null) {
                fOnStop.run();
            }
        } catch (InterruptedException | java.nio.file.ClosedWatchServiceException e) {
            // stopped
        }
    }

    /** Watches a new folder and its subfolders, and adds the files already in them. */
    private static void watchNewFolder(WatchService service, Path newFolder, List<File> files) {
        try (Stream<Path> inside = Files.walk(newFolder)) {
            for (Path path : (Iterable<Path>) inside::iterator) {
                if (Files.isDirectory(path)) {
                    path.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE);
                } else {
                    files.add(path.toFile());
                }
            }
        } catch (IOException | UncheckedIOException e) {
            // removed again meanwhile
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
