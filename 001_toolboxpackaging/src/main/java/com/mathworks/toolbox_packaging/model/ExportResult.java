/*
 * Holds the outcome of exporting one example file: its path, a success flag, and an identifier and
 * message, each of which must be non-null. Two static helpers scan a list of results, one to tell
 * whether any failed and one to build a readable report of the failures. Both reject a null list
 * or null entries before looping.
 */
package com.mathworks.toolbox_packaging.model;

import com.google.common.base.Preconditions;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.utils.ToolboxPreconditions;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

/**
 * Data container class to represent the success or failure of a particular example
 */
public class ExportResult
{
    private final Path fExamplePath;
    private final boolean fSuccess;
    private final String fId;
    private final String fMessage;

    public ExportResult(Path examplePath, boolean success, String id, String message)
    {
        fExamplePath = Preconditions.checkNotNull(examplePath);
        fSuccess = success;
        fId = Preconditions.checkNotNull(id);
        fMessage = Preconditions.checkNotNull(message);
    }

    public Path getExamplePath()
    {
        return fExamplePath;
    }

    public boolean isSuccess()
    {
        return fSuccess;
    }

    public String getId()
    {
        return fId;
    }

    public String getMessage()
    {
        return fMessage;
    }

    public static String constructErrorMessage(List<ExportResult> results)
    {
        Preconditions.checkNotNull(results);
        ToolboxPreconditions.checkListContainsNotNull(results);

        final StringBuilder errorMessage = new StringBuilder();

        for (final ExportResult result : results)
        {
            // Successful results add nothing, so a list with no failures yields an empty string.
            if (!result.isSuccess())
            {
                final String principalErrorMessage = ToolboxPackagingResourceUtils.getString("packaging.exporting.examples.error");
                // The localized template receives the example path as its first format argument.
                final String errorMessageIncludingPath = MessageFormat.format(principalErrorMessage, result.getExamplePath());
                // Each failure adds three lines: the formatted header, then the identifier and the
                // message, each indented by one tab, so two failures give six lines.
                errorMessage.append(errorMessageIncludingPath)
                            .append('\n')
                            .append('\t')
                            .append(result.getId())
                            .append("\n")
                            .append('\t')
                            .append(result.getMessage())
                            .append("\n");
            }
        }

        return errorMessage.toString();
    }

    /**
     * @param results   list of ExportResult that should all be non-null
     * @return  true if any results have an error
     */
    public static boolean hasError(List<ExportResult> results)
    {
        Preconditions.checkNotNull(results);
        ToolboxPreconditions.checkListContainsNotNull(results);

        for (final ExportResult result : results)
        {
            // Stops at the first failure, and an empty list reaches the end and returns false.
            if (!result.isSuccess())
            {
                return true;
            }
        }

        return false;
    }
}
