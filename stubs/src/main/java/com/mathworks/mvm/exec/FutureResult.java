// Stand-in for the host class com.mathworks.mvm.exec.FutureResult.
package com.mathworks.mvm.exec;

import java.util.concurrent.Future;

public interface FutureResult<T> extends Future<T> {
    T get() throws InterruptedException, MvmExecutionException;
}
