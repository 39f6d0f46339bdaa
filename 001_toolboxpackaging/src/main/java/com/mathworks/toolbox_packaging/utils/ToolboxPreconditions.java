package com.mathworks.toolbox_packaging.utils;

import com.google.common.base.Preconditions;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.List;

/**
 * Contains various methods for performing preconditions checks.
 */
public final class ToolboxPreconditions {
    
    private ToolboxPreconditions() {
        // This is thrown even through reflection, so the class can never be created.
        throw new AssertionError("ToolboxPreconditions is a utility class.");
    }
    
    /**
     * Check that a list contains no null items.
     * @param list A list to check
     * @return The list if passes precondition, else a NullPointerException is thrown
     */
    public static<T> List<T> checkListContainsNotNull(List<T> list) {
        // A null list itself causes a NullPointerException from the loop.
        for (T item: list) {
            Preconditions.checkNotNull(item);
        }
        return list;
    }

    /**
     * Check that none of the indices in a list extend past the size of the
     * indexed list.
     *
     * @param listOfIndices - list containing indices
     * @param length - the length of the indexed list
     * @return the list of indices passed in
     */
    public static List<Integer> checkIndicesValidForList(List<Integer> listOfIndices, int length) {
        for (Integer index: listOfIndices) {
            // Each index must satisfy 0 <= index < length. A null Integer fails when it is
            // unboxed.
            Preconditions.checkElementIndex(index, length);
        }
        
        return listOfIndices;
    }
    
    /**
     * Check a list of Paths all exist.
     * @param paths List of path to check existence of
     * @return The list of paths if all exist, otherwise an IllegalArgumentException naming the first non-existing path is thrown
     */
    public static List<Path> checkPathsExist(List<Path> paths) {
        for (Path path: paths) {
            // A symbolic link counts as existing even if its target is missing, because links are
            // not followed.
            Preconditions.checkArgument(Files.exists(path, LinkOption.NOFOLLOW_LINKS), path + " does not exist.");
        }
        
        return paths;
    }
    
    /**
     * Check that a list of Paths are all absolute.
     * @param paths List of paths to check
     * @return The list of paths if all are absolute, else an IllegalArgumentException naming the first non-absolute path is thrown
     */
    public static List<Path> checkPathsAreAbsolute(List<Path> paths) {
        for (Path path: paths) {
            Preconditions.checkArgument(path.isAbsolute(), path + " is not absolute.");
        }
        
        return paths;
    }
    
    /**
     * Check that a list of Paths are all regular files, not links.
     * @param paths List of paths to check
     * @return The list of paths, if all are regular files, else an IllegalArgumentException is thrown
     */
    public static List<Path> checkPathsAreFiles(List<Path> paths) {
        for (Path path: paths) {
            // A symbolic link fails even when it points to a regular file.
            Preconditions.checkArgument(Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS));
        }
        
        return paths;
    }
    
    /**
     * Check a list of Paths are publishable files.
     * @param paths List of paths to check
     * @return The list of paths if all are publishable, else an IllegalArgumentException is thrown
     */
    public static List<Path> checkPathsAreExportable(List<Path> paths) {
        for (Path path: paths) {
            Preconditions.checkArgument(ToolboxPathUtils.isPublishableFile(path));
        }
        
        return paths;
    }
    
    /**
     * Check a list of Paths are within a given directory
     * @param dir A Path representing a directory
     * @param paths A list of paths to check
     * @return The list of paths if all within the dir, else an IllegalArgumentException is thrown
     */
    public static List<Path> checkPathsAreInDirectory(Path dir, List<Path> paths) {
        for (Path path: paths) {
            // Path.startsWith works by name elements with no normalisation, so relative and
            // absolute forms never match each other.
            Preconditions.checkArgument(path.startsWith(dir));
        }
        
        return paths;
    }

}
