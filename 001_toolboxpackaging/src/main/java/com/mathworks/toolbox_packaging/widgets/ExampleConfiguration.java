package com.mathworks.toolbox_packaging.widgets;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;
import com.mathworks.toolbox_packaging.utils.ToolboxPreconditions;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides model for a group of example files
 * Includes method to add/delete examples files to/from the group
 * contains logic to find deleted example files
 * provides method to fetch paths as relative or absolute
 */
public class ExampleConfiguration {
    /**
     * Holds absolute paths in insertion order. A list index here is what deletePaths and selection
     * events refer to.
     */
    private final List<Path> fExamples;
    private final ReadableConfiguration fConfiguration;

    public ExampleConfiguration(ReadableConfiguration configuration) {
        fExamples = new ArrayList<Path>();
        fConfiguration = configuration;
    }

    /* adds the paths not already present and returns the added ones relative to the examples root */
    public List<Path> addExamples(List<Path> newPaths) {
        final Optional<Path> rootDirectory = getExamplesRoot();
        Preconditions.checkState(rootDirectory.isPresent());

        List<Path> pathsToAdd = new ArrayList<Path>();
        Set<Path> existingSet = new HashSet<Path>(fExamples);

        for (Path newPath : newPaths) {
            if (!existingSet.contains(newPath)) {
                fExamples.add(newPath);
                pathsToAdd.add(newPath);
            }
        }

        return ToolboxPathUtils.relativizePaths(rootDirectory.get(), pathsToAdd);
    }

    public void clear() {
        fExamples.clear();
    }

    /* deletes items from list at provided indices */
    public void deletePaths(List<Integer> indices) {
        Preconditions.checkNotNull(indices);
        ToolboxPreconditions.checkListContainsNotNull(indices);
        List<Integer> sortedIndices = new ArrayList<Integer>(indices);
        // Removing from the highest index down keeps the lower indices valid. For example,
        // removing 1 and 3 as 3 then 1 deletes the intended items, while 1 then 3 would delete the
        // wrong item.
        Collections.sort(sortedIndices, Collections.<Integer>reverseOrder());
        // The check uses the unsorted input, whose validity is the same as the sorted copy's. It
        // runs before any removal, so a bad index leaves the list unchanged.
        ToolboxPreconditions.checkIndicesValidForList(indices, fExamples.size());

        for (int index : sortedIndices) {
            fExamples.remove(index);
        }
    }

    private List<Integer> findDeletedExamples() {
        if (getExamplesRoot().isPresent()) {
            return findDeletedExamplesForExamplesRoot();
        } else {
            return allPathIndices();
        }
    }

    /**
     * With no root every example is dropped. With a root, only examples whose files no longer
     * exist on disk are dropped.
     */
    public void toolboxUpdated() {
        if (hasExamplesRoot()) {
            deletePaths(findDeletedExamples());
        } else {
            deletePaths(allPathIndices());
        }
    }

    private List<Integer> findDeletedExamplesForExamplesRoot() {
        final List<Integer> deletedExampleIndices = new ArrayList<Integer>();
        /* Indices are collected in descending order, so removing them one by one
           does not shift the positions of the indices still to be removed. */
        for (int i = fExamples.size() - 1; i >= 0; i--) {
            if (!Files.exists(fExamples.get(i))) {
                deletedExampleIndices.add(i);
            }
        }
        return deletedExampleIndices;
    }

    /**
     * Indices in descending order, for example size 3 gives [2, 1, 0].
     */
    private List<Integer> allPathIndices() {
        final List<Integer> indices = new ArrayList<Integer>(fExamples.size());
        for (int i = fExamples.size() - 1; i >= 0; i--) {
            indices.add(i);
        }
        return indices;
    }

    public List<Path> getRelativePaths() {
        final Optional<Path> examplesRoot = getExamplesRoot();
        if (examplesRoot.isPresent()) {
            return ToolboxPathUtils.relativizePaths(examplesRoot.get(), fExamples);
        } else {
            // With no root there is no base to relativize against, so the list is empty even if
            // examples are held.
            return new ArrayList<Path>();
        }
    }

    public List<Path> getAbsolutePaths() {
        // A copy, so callers cannot change the internal list.
        return new ArrayList<Path>(fExamples);
    }

    public Optional<Path> getExamplesRoot() {
        final File rootDirectory = ToolboxPathUtils.getToolboxRootFolder(fConfiguration);
        if (rootDirectory != null) {
            return Optional.of(rootDirectory.toPath());
        } else {
            return Optional.absent();
        }
    }

    public boolean hasExamplesRoot() {
        return getExamplesRoot().isPresent();
    }
}
