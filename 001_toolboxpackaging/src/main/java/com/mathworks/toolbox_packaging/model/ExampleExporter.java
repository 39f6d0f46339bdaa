package com.mathworks.toolbox_packaging.model;

import com.google.common.base.Preconditions;
import com.mathworks.mvm.MVM;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.toolbox_packaging.utils.ToolboxPreconditions;

import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Model class which handles triggering MATLAB to export a set of files
 */
public class ExampleExporter
{
    private static final String EXPORT_FUNCTION = "matlab.addons.toolbox.internal.publishExamples";

    /**
     * Export a list of paths to doc
     *
     * @param paths         list of absolute paths to export. Should not be null or contain null entries
     * @return a Future which will complete asynchronously
     */
    public Future<List<ExportResult>> export (final List<Path> paths)
    {
        // A null writer means command window output is not captured.
        return export(paths, null);
    }

    /**
     * Export a list of paths to doc
     * Private method for access from both asynchronous and synchronous methods
     *
     * @param paths         list of absolute paths to export. Should not be null or contain null entries
     * @param writer        MATLAB command window writer. can be null
     * @return a Future which will complete asynchronously
     */
    private Future<List<ExportResult>> export (final List<Path> paths, StringWriter writer)
    {
        ToolboxPreconditions.checkPathsAreAbsolute(paths);

        final MVM mvm = MvmContext.get();

        //set to 3 because there are three outputs to the publishExamples command
        final MatlabFevalRequest request = new MatlabFevalRequest(EXPORT_FUNCTION, 3, writer, (Writer) null, new Object[]{createExportArguments(paths)});
        // The submit returns at once; the MATLAB call runs on the MVM executor and its three
        // outputs are only read when the returned future is resolved.
        final FutureFevalResult<Object[]> result = mvm.getExecutor().submit(request);
        // Paths are kept with the future because MATLAB returns per-example results by position,
        // and each result is paired with the path at the same index.
        return new ExportFuture(result, paths);
    }

    /**
     * Export a list of paths.
     * Blocks on generation to completion, and thus may take a long time to complete.
     *
     * @param paths     list of absolute paths to export. Should not be null or contain null entries
     * @return a List of ExportResult for the information regarding the success or failure of export
     */
    public List<ExportResult> exportSynchronous(List<Path> paths)
    {
        // Captures command window output of the call; it is not read after the call returns.
        StringWriter writer = new StringWriter();

        try
        {
            Future<List<ExportResult>> future = export(paths, writer);
            // Blocks until MATLAB finishes; malformed outputs surface here as
            // ExportGenerationException from parseOutputs.
            return future.get();
        }
        catch (InterruptedException | ExecutionException exception)
        {
            // Interruption and MATLAB-side failures are both rethrown unchecked, so the thread's
            // interrupt flag is not restored here.
            throw new ExportGenerationException(exception);
        }
    }

    /**
     * Rejects output that is not exactly three arrays of the expected types with one entry per
     * requested path, so parseOutputs can index all of them by the same i.
     */
    private void throwExceptionIfResultInvalid(Object[] result, List<Path> paths)
    {
        try
        {
            Preconditions.checkArgument(result.length == 3, "result was not length 3");
            Preconditions.checkArgument(result[0] instanceof boolean[], "the first result was not boolean[]");
            Preconditions.checkArgument(result[1] instanceof String[], "the second result was not String[]");
            Preconditions.checkArgument(result[2] instanceof String[], "the third result was not String[]");

            boolean[] success = (boolean[]) result[0];
            String[] id = (String[]) result[1];
            String[] message = (String[]) result[2];

            Preconditions.checkArgument(allTheSame(success.length, id.length, message.length, paths.size())
                         , "lengths were invalid");
        }
        catch (IllegalArgumentException exception)
        {
            throw new ExportGenerationException(exception);
        }
    }


    /**
     * True when every value is equal; zero or one value counts as all the same. For example 2, 2,
     * 2, 2 gives one distinct value and passes, while 2, 2, 3, 2 does not.
     */
    private boolean allTheSame(int... ints)
    {
        if (ints.length < 2)
        {
            return true;
        }

        return (Arrays.stream(ints).distinct().count() == 1);
    }

    private List<ExportResult> parseOutputs(Object[] result, List<Path> paths)
    {
        // Must run before the casts and indexing below, which assume the checked shapes and
        // lengths.
        throwExceptionIfResultInvalid(result, paths);

        boolean[] success = (boolean[])result[0];
        String[] ids = (String[])result[1];
        String[] message = (String[])result[2];

        List<ExportResult> exportResults = new ArrayList<>(success.length);
        for (int i = 0; i < success.length; ++i)
        {
            exportResults.add(new ExportResult(paths.get(i), success[i], ids[i], message[i]));
        }

        return exportResults;
    }

    /**
     * Converts each path to its string form, keeping list order so outputs line up with paths by
     * index.
     */
    private static String[] createExportArguments(List<Path> paths)
    {
        String[] exportArguments = new String[paths.size()];
        for (int i = 0; i < exportArguments.length; ++i)
        {
            exportArguments[i] = paths.get(i).toString();
        }
        return exportArguments;
    }


    /**
     * Wraps the raw feval future so callers receive parsed ExportResult objects; cancellation and
     * status are delegated unchanged.
     */
    private class ExportFuture implements Future<List<ExportResult>>
    {
        private final FutureFevalResult<Object[]> fResult;
        private final List<Path> fPaths;

        ExportFuture(FutureFevalResult<Object[]> result, List<Path> paths)
        {
            fResult = result;
            fPaths = paths;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning)
        {
            return fResult.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled()
        {
            return fResult.isCancelled();
        }

        @Override
        public boolean isDone()
        {
            return fResult.isDone();
        }

        @Override
        public List<ExportResult> get() throws InterruptedException, ExecutionException
        {
            Object[] result = fResult.get();
            // Parsing happens on every get call, so repeated calls build new result lists.
            return parseOutputs(result, fPaths);
        }

        @Override
        public List<ExportResult> get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
        {
            Object[] result = fResult.get(timeout, unit);
            return parseOutputs(result, fPaths);
        }
    }



    /**
     * Unchecked so synchronous callers are not forced to handle interrupt and execution failures
     * separately.
     */
    public static class ExportGenerationException extends RuntimeException
    {
        ExportGenerationException(final Exception exception)
        {
            super(exception);
        }
    }
}
