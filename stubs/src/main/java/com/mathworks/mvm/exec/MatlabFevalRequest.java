// Stand-in for the host class com.mathworks.mvm.exec.MatlabFevalRequest.
package com.mathworks.mvm.exec;

import java.io.Writer;

public class MatlabFevalRequest<T> {
    public static Writer NULL_WRITER;
    public MatlabFevalRequest(String text, int value, Writer writer, Writer writer2, Object... objects) {
    }
    public MatlabFevalRequest(String text, int value, Object... objects) {
    }
}
