// Stand-in for the host class com.mathworks.mvm.exec.MvmExecutionException: an engine call that failed;
// its cause is the engine's error.
package com.mathworks.mvm.exec;

import java.util.concurrent.ExecutionException;

public class MvmExecutionException extends ExecutionException {
    public MvmExecutionException(MvmException cause) {
        super(cause.getMessage(), cause);
    }

    static MvmExecutionException of(Throwable cause) {
        return new MvmExecutionException(cause instanceof MvmException ? (MvmException) cause : new MvmException(String.valueOf(cause)));
    }

    public MvmException getMvmCause() {
        return (MvmException) getCause();
    }
}
