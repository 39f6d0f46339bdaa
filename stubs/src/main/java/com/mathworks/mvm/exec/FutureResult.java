// Stand-in for the host class com.mathworks.mvm.exec.FutureResult: the pending result of an engine call;
// a failure in the engine comes out of get() as an MvmExecutionException.
package com.mathworks.mvm.exec;

import java.util.concurrent.Future;

public interface FutureResult<T> extends Future<T> {
    T get() throws InterruptedException, MvmExecutionException;
}
