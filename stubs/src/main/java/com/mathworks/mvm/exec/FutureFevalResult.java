// Stand-in for the host class com.mathworks.mvm.exec.FutureFevalResult.
package com.mathworks.mvm.exec;

public abstract class FutureFevalResult<T> implements FutureResult<T> {
}
