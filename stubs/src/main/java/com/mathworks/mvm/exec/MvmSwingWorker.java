// Stand-in for the host class com.mathworks.mvm.exec.MvmSwingWorker.
package com.mathworks.mvm.exec;

public class MvmSwingWorker<T> {
    public MvmSwingWorker(FutureResult<T> futureResult) {
    }
    protected void done() {
    }
    public T get() throws MvmExecutionException {
        return null;
    }
    public void runWhenReady() {
    }
}
