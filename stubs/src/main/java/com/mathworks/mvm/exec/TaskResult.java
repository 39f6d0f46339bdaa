// Part of the stand-in for the host's engine (no host class): the pending result of a task on the engine
// thread, which FutureEvalResult and FutureFevalResult both are; a failure in the task comes out of get()
// as an MvmExecutionException.
package com.mathworks.mvm.exec;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class TaskResult<T> implements FutureResult<T> {
    private final Future<?> fTask;

    TaskResult(Future<?> task) {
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
