/*
 * Walks a file tree looking for a P-file, as judged by MLFileUtils.isPFile, and stops the walk at
 * the first one found. Another thread may call terminateFileVisit to end the walk early. Failures
 * to read a file or directory do not stop the walk.
 */
package com.mathworks.toolbox_packaging.utils;

import com.mathworks.fileutils.MLFileUtils;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class PFileVisitor extends SimpleFileVisitor<Path> {

    private boolean fFoundPFile = false;

    private volatile boolean fShouldAbort = false;

    public PFileVisitor() {

    }

    @Override
    public FileVisitResult visitFile(Path path, BasicFileAttributes attributes) {

        if (MLFileUtils.isPFile(path.toString())) {

            fFoundPFile = true;

            return FileVisitResult.TERMINATE;
        }

        // The abort flag is read only here, after the P-file test, so a stop request takes effect
        // at the next file visited.
        if (fShouldAbort) {
            return FileVisitResult.TERMINATE;
        } else {
            return FileVisitResult.CONTINUE;
        }
    }

    @Override
    public FileVisitResult postVisitDirectory(Path path, IOException e) {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path path, IOException e) {
        return FileVisitResult.CONTINUE;
    }

    public void terminateFileVisit() {
        fShouldAbort = true;
    }

    // Whether this file visit was asked to stop early.
    public boolean wasTerminated() {
        return fShouldAbort;
    }

    // Whether this file visit found a P-file.
    public boolean foundPFile() {
        return fFoundPFile;
    }
}
