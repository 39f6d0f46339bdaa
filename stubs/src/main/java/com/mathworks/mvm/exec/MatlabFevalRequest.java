// Stand-in for the host class com.mathworks.mvm.exec.MatlabFevalRequest: one call of an engine function,
// with its name, the number of outputs wanted, the writers for its output and errors, and its arguments.
package com.mathworks.mvm.exec;

import java.io.Writer;

public class MatlabFevalRequest<T> {
    /** A writer that discards what it is given. */
    public static final Writer NULL_WRITER = Writer.nullWriter();

    private final String fFunctionName;
    private final int fOutputCount;
    private final Writer fOutputWriter;
    private final Writer fErrorWriter;
    private final Object[] fArguments;

    public MatlabFevalRequest(String functionName, int outputCount, Writer outputWriter, Writer errorWriter, Object... arguments) {
        fFunctionName = functionName;
        fOutputCount = outputCount;
        fOutputWriter = outputWriter == null ? NULL_WRITER : outputWriter;
        fErrorWriter = errorWriter;
        fArguments = arguments == null ? new Object[0] : arguments;
    }

    public MatlabFevalRequest(String functionName, int outputCount, Object... arguments) {
        this(functionName, outputCount, null, null, arguments);
    }

    public String getFunctionName() {
        return fFunctionName;
    }

    public int getOutputCount() {
        return fOutputCount;
    }

    /** Never null: NULL_WRITER when none was given. */
    public Writer getOutputWriter() {
        return fOutputWriter;
    }

    /** Null when none was given. */
    public Writer getErrorWriter() {
        return fErrorWriter;
    }

    public Object[] getArguments() {
        return fArguments;
    }
}
