// Stand-in for the host class com.mathworks.mvm.MVM.
package com.mathworks.mvm;

import com.mathworks.mvm.exec.FutureEvalResult;
import com.mathworks.mvm.exec.MatlabExecutor;

public class MVM {
    public FutureEvalResult eval(String text) {
        return null;
    }
    public MatlabExecutor getExecutor() {
        return null;
    }
}
