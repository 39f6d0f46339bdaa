// Stand-in for the host class com.mathworks.mvm.exec.MatlabExecutor: runs a feval request on the engine
// thread, answered by the handler EngineHandlers holds for its function name. With one output requested
// the future gives that output itself, otherwise the Object[] of outputs, as the host's engine does.
package com.mathworks.mvm.exec;

import com.mathworks.mvm.stand_in.EngineHandlers;
import com.mathworks.mvm.stand_in.EngineThread;
import java.io.IOException;
import java.io.Writer;
import java.util.StringJoiner;

public class MatlabExecutor {
    public FutureFevalResult<Object[]> submit(final MatlabFevalRequest<?> request) {
        return new FutureFevalResult<Object[]>(EngineThread.submit(() -> run(request))) {
        };
    }

    private static Object run(MatlabFevalRequest<?> request) {
        StringJoiner arguments = new StringJoiner(", ", "(", ")");
        for (Object argument : request.getArguments()) {
            arguments.add(EngineThread.describe(argument));
        }
        EngineThread.log("feval " + request.getFunctionName() + arguments);
        try {
            Object[] outputs = EngineHandlers.feval(request.getFunctionName(), request.getOutputCount(),
                    request.getArguments(), request.getOutputWriter());
            return request.getOutputCount() == 1 ? outputs[0] : outputs;
        } catch (MvmException e) {
            write(request.getErrorWriter(), e.getMessage());
            throw e;
        }
    }

    private static void write(Writer writer, String text) {
        if (writer != null) {
            try {
                writer.write(text + System.lineSeparator());
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }
}
