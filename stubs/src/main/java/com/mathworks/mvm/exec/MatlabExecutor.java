// Stand-in for the host class com.mathworks.mvm.exec.MatlabExecutor.
package com.mathworks.mvm.exec;

public class MatlabExecutor {
    public FutureFevalResult<Object[]> submit(MatlabFevalRequest matlabFevalRequest) {
        return null;
    }
}
