// Stand-in for the host class com.mathworks.mvm.exec.FutureFevalResult: the pending outputs of a feval,
// wrapping the engine thread's task.
package com.mathworks.mvm.exec;

import java.util.concurrent.Future;

public abstract class FutureFevalResult<T> extends TaskResult<T> {
    protected FutureFevalResult(Future<?> task) {
        super(task);
    }
}
