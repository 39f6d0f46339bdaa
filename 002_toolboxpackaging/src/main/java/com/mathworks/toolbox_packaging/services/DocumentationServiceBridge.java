/*
 * Wraps calls to MATLAB documentation functions so Java callers get results through callbacks
 * rather than return values. Each public method builds a MatlabFevalRequest that asks for three
 * outputs and hands it to one of two private processors, which submit it through
 * MatlabRequestService.doRequestAsync. Both processors read the same reply layout: a numeric
 * status first, error messages second and the payload third. IntegrationResultHandler receives a
 * list of pages, and SingleFileResultHandler receives one file.
 */
package com.mathworks.toolbox_packaging.services;

import com.mathworks.deployment.services.MatlabRequestService;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.util.ParameterRunnable;

import java.io.File;
import java.text.MessageFormat;

/**
 * Holds only static members; the private constructor stops instances from being made.
 */
public class DocumentationServiceBridge {

    /**
     * Callback for requests whose third MATLAB output is a string array of generated pages;
     * processFileGenerationRequest is what calls it.
     */
    public interface IntegrationResultHandler {
        public void onSuccess(String[] generatedPages);
        public void onError(String[] errors);
    }

    public static void integrateDocumentation(final String pathToToolboxRoot,
                                              final String pathToExcludeList,
                                              final String pathToGenerateDirectory,
                                              final IntegrationResultHandler resultHandler) {

        // Passed positionally, so this order must match the parameter order of the MATLAB
        // function.
        final Object[] inputArguments = {pathToToolboxRoot, pathToExcludeList, pathToGenerateDirectory};
        // The 3 is the number of MATLAB outputs requested; the processor reads indexes 0 to 2, so
        // asking for fewer would fail the cast or indexing and end in onError.
        final MatlabFevalRequest<Object[]> request =
                new MatlabFevalRequest<>("matlab.addons.toolbox.internal.DocumentationService.integrateToolboxHelp",
                3,
                MatlabFevalRequest.NULL_WRITER,
                MatlabFevalRequest.NULL_WRITER,
                inputArguments);

        processFileGenerationRequest(request, resultHandler);
    }

    public static void generateDefaultDocumentation(final String pathToToolboxRoot,
                                                    final IntegrationResultHandler resultHandler) {

        // Only the root path is sent; the generator takes no exclude list or output folder.
        final Object[] inputArguments = {pathToToolboxRoot};
        final MatlabFevalRequest<Object[]> request =
                new MatlabFevalRequest<>("matlab.addons.toolbox.internal.DocumentationService.generateDefaultDocForToolbox",
                3,
                MatlabFevalRequest.NULL_WRITER,
                MatlabFevalRequest.NULL_WRITER,
                inputArguments);

        processFileGenerationRequest(request, resultHandler);
    }

    /**
     * Returns without a result; the handler learns the outcome only inside the callback.
     */
    private static void processFileGenerationRequest(final MatlabFevalRequest<Object[]> request,
                                                     final IntegrationResultHandler resultHandler) {
        MatlabRequestService.doRequestAsync(request,
                new ParameterRunnable<FutureFevalResult<Object[]>>() {
            @Override
            public void run(final FutureFevalResult<Object[]> future) {
                final Object[] result;
                // A null future and a cancelled one both report the same generic unknown-failure
                // text, because no MATLAB output exists to explain them.
                if (null == future) {
                    String errorMessage = ToolboxPackagingResourceUtils.getString("doc.generate.unknown.failure");
                    resultHandler.onError(new String[]{errorMessage});
                    return;
                } else if (future.isCancelled()) {
                    String errorMessage = ToolboxPackagingResourceUtils.getString("doc.generate.unknown.failure");
                    resultHandler.onError(new String[]{errorMessage});
                    return;
                } else {
                    try {
                        result = future.get();
                        // MATLAB returns numbers as doubles, so the status is unwrapped from a
                        // double array and truncated; for example 1.0 gives 1 and success, while
                        // 0.5 truncates to 0 and counts as failure.
                        int status = (int)(((double[])result[0])[0]);
                        if (0 == status) {
                            String[] errorMessages = (String[]) result[1];
                            resultHandler.onError(errorMessages);
                        } else {
                            // On success only the third output is read; any error messages in the
                            // second are ignored.
                            String[] generatedPages = (String[]) result[2];
                            resultHandler.onSuccess(generatedPages);
                        }
                    } catch (Exception e) {
                        String errorMessage = ToolboxPackagingResourceUtils.getString("doc.generate.processing.failure");
                        errorMessage = MessageFormat.format(errorMessage, e
                                .getLocalizedMessage());
                        resultHandler.onError(new String[]{errorMessage});
                        return;
                    }
                }
            }
        });
    }

    /**
     * Callback for requests whose third MATLAB output is a single path string rather than an
     * array.
     */
    public interface SingleFileResultHandler {
        public void onSuccess(File generatedPage);
        public void onError(String[] errors);
    }


    /**
     * Asks MATLAB for the top-level help file of the toolbox at the given root; the answer comes
     * back through processSingleFileRequest.
     */
    public static void getHelpTopLevelFileForToolbox(final String pathToToolboxRoot,
                                                     final SingleFileResultHandler resultHandler) {
        final Object[] inputArguments = {pathToToolboxRoot};
        final MatlabFevalRequest<Object[]> request =
                new MatlabFevalRequest<>("matlab.addons.toolbox.internal.DocumentationService.getHelpTopLevelFileForToolbox",
                3,
                MatlabFevalRequest.NULL_WRITER,
                MatlabFevalRequest.NULL_WRITER,
                inputArguments);

        processSingleFileRequest(request, resultHandler);
    }

    public static void getDefaultDocForToolbox(final String pathToToolboxRoot,
                                               final SingleFileResultHandler resultHandler) {
        final Object[] inputArguments = {pathToToolboxRoot};
        final MatlabFevalRequest<Object[]> request =
                new MatlabFevalRequest<>("matlab.addons.toolbox.internal.DocumentationService.getDefaultDocForToolbox",
                3,
                MatlabFevalRequest.NULL_WRITER,
                MatlabFevalRequest.NULL_WRITER,
                inputArguments);

        processSingleFileRequest(request, resultHandler);
    }

    /**
     * Follows the same status and error handling as processFileGenerationRequest; only the success
     * payload is read differently.
     */
    private static void processSingleFileRequest(final MatlabFevalRequest<Object[]> request,
                                                 final SingleFileResultHandler resultHandler) {
        MatlabRequestService.doRequestAsync(request,
                new ParameterRunnable<FutureFevalResult<Object[]>>() {
            @Override
            public void run(final FutureFevalResult<Object[]> future) {
                final Object[] result;
                if (null == future) {
                    String errorMessage = ToolboxPackagingResourceUtils.getString("doc.generate.unknown.failure");
                    resultHandler.onError(new String[]{errorMessage});
                    return;
                } else if (future.isCancelled()) {
                    String errorMessage = ToolboxPackagingResourceUtils.getString("doc.generate.unknown.failure");
                    resultHandler.onError(new String[]{errorMessage});
                    return;
                } else {
                    try {
                        result = future.get();
                        int status = (int)(((double[])result[0])[0]);
                        if (0 == status) {
                            String[] errorMessages = (String[]) result[1];
                            resultHandler.onError(errorMessages);
                        } else {
                            // A null path makes the File constructor throw NullPointerException,
                            // which the catch below turns into an onError call.
                            String generatedPath = (String) result[2];
                            resultHandler.onSuccess(new File(generatedPath));
                        }
                    } catch (Exception e) {
                        String errorMessage = ToolboxPackagingResourceUtils.getString("doc.generate.processing.failure");
                        errorMessage = MessageFormat.format(errorMessage, e
                                .getLocalizedMessage());
                        resultHandler.onError(new String[]{errorMessage});
                        return;
                    }
                }
            }
        });
    }

    /**
     * Blocks construction, because every member is static.
     */
    private DocumentationServiceBridge() { }
}
