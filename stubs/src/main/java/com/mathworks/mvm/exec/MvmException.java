// Stand-in for the host class com.mathworks.mvm.exec.MvmException: an error raised in the engine.
package com.mathworks.mvm.exec;

public class MvmException extends RuntimeException {
    public MvmException(String message) {
        super(message);
    }
}
