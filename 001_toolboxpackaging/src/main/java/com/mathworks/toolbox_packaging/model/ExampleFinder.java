package com.mathworks.toolbox_packaging.model;

import com.google.common.base.Preconditions;
import com.mathworks.mladdonpackaging.AddonExamples;
import com.mathworks.mladdonpackaging.Category;
import com.mathworks.mladdonpackaging.Example;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Model class to find the list of files to export, given a toolbox root and an AddonExamples file
 */
public class ExampleFinder
{
    private final Path fToolboxRoot;
    private final AddonExamples fAddonExamples;

    public ExampleFinder(final Path toolboxRoot, final AddonExamples addonExamples)
    {
        fToolboxRoot = Preconditions.checkNotNull(toolboxRoot);
        fAddonExamples = Preconditions.checkNotNull(addonExamples);
    }

    /**
     * Gets a list of files to be included in the toolbox. Example files that are not publishable
     * or do not exist under the given toolbox root are rejected.
     * @return List of existing absolute file paths contained in the toolbox that
     *         are indicated to be examples
     */
    public List<Path> getExamplesToPublish()
    {
        final List<Path> filesToPublish = new ArrayList<>();

        for (final Category category : fAddonExamples.getAllCategories())
        {
            final ArrayList<Example> examples = category.getExampleList();
            for (final Example example : examples)
            {
                // Main file names may start with "/" and use forward slashes; the slash is
                // stripped so resolve treats the name as relative to the toolbox root rather than
                // as an absolute path.
                final String exampleFilePath = FilenameUtils.separatorsToSystem(removeFileSeparator(example.getMainFileName()));
                final Path exampleFullPath = fToolboxRoot.resolve(exampleFilePath);
                // Files that are not publishable or are missing on disk are silently skipped, so
                // the returned list can be shorter than the number of examples.
                if (ToolboxPathUtils.isPublishableFile(exampleFullPath) && Files.exists(exampleFullPath))
                {
                    filesToPublish.add(exampleFullPath);
                }
            }
        }
        return filesToPublish;
    }

    /**
     * Remove a leading "/" in the given path
     *
     * @param filePath  non null String
     * @return filePath without the leading "file separator"
     */
    private String removeFileSeparator(final String filePath)
    {
        final String returnPath;

        // Only one leading slash is removed; "//a" becomes "/a".
        if (filePath.startsWith("/"))
        {
            returnPath = filePath.substring(1);
        }
        else
        {
            returnPath = filePath;
        }

        return returnPath;
    }
}
