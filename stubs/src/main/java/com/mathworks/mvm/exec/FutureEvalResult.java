// Stand-in for the host class com.mathworks.mvm.exec.FutureEvalResult: the pending value of an eval,
// wrapping the engine thread's task.
package com.mathworks.mvm.exec;

import java.util.concurrent.Future;

public abstract class FutureEvalResult extends TaskResult<Object> {
    protected FutureEvalResult(Future<Object> task) {
        super(task);
    }
}
