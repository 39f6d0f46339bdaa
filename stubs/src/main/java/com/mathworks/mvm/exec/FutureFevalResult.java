// Stand-in for the host class com.mathworks.mvm.exec.FutureFevalResult: the pending outputs of a feval,
// wrapping the engine thread's task.
package com.mathworks.mvm.exec;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class FutureFevalResult<T> implements FutureResult<T> {
    private final Future<?> fTask;

    protected FutureFevalResult(Future<?> task) {
        fTask = task;
    }

    @SuppressWarnings("unchecked")
    public T get() throws InterruptedException, MvmExecutionException {
        try {
            return (T) fTask.get();
        } catch (ExecutionException e) {
            throw MvmExecutionException.of(e.getCause());
        }
    }

    @SuppressWarnings("unchecked")
    public T get(long timeout, TimeUnit unit) throws InterruptedException, MvmExecutionException, TimeoutException {
        try {
            return (T) fTask.get(timeout, unit);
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
