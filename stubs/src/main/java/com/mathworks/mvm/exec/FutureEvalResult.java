// Stand-in for the host class com.mathworks.mvm.exec.FutureEvalResult: the pending value of an eval,
// wrapping the engine thread's task.
package com.mathworks.mvm.exec;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class FutureEvalResult implements FutureResult<Object> {
    private final Future<Object> fTask;

    protected FutureEvalResult(Future<Object> task) {
        fTask = task;
    }

    public Object get() throws InterruptedException, MvmExecutionException {
        try {
            return fTask.get();
        } catch (ExecutionException e) {
            throw MvmExecutionException.of(e.getCause());
        }
    }

    public Object get(long timeout, TimeUnit unit) throws InterruptedException, MvmExecutionException, TimeoutException {
        try {
            return fTask.get(timeout, unit);
        } catch (ExecutionException e) {
            throw MvmExecutionException.of(e.getCause());
        }
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return fTask.cancel(mayInterruptIfRunning);
    }

    public boolean isCancelled() {
        return fTask.isCancelled();
    }

    public boolean isDone() {
        return fTask.isDone();
    }
}
