// Stand-in for the host class com.mathworks.mvm.exec.MvmExecutionException.
package com.mathworks.mvm.exec;

import java.util.concurrent.ExecutionException;

public class MvmExecutionException extends ExecutionException {
    public MvmException getMvmCause() {
        return null;
    }
}
