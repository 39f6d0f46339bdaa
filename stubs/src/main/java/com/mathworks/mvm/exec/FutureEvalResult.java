// Stand-in for the host class com.mathworks.mvm.exec.FutureEvalResult.
package com.mathworks.mvm.exec;

public abstract class FutureEvalResult implements FutureResult<Object> {
}
