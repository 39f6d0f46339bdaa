// Stand-in for the host class com.mathworks.mvm.MVM: the host's language engine. Evals and fevals run
// in order on the stand-in engine thread and are answered by the handlers of EngineHandlers.
package com.mathworks.mvm;

import com.mathworks.mvm.exec.FutureEvalResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.stand_in.EngineHandlers;
import com.mathworks.mvm.stand_in.EngineThread;

public class MVM {
    private final MatlabExecutor fExecutor = new MatlabExecutor();

    public FutureEvalResult eval(final String command) {
        return new FutureEvalResult(EngineThread.submit(() -> {
            EngineThread.log("eval " + command);
            return EngineHandlers.eval(command);
        })) {
        };
    }

    public MatlabExecutor getExecutor() {
        return fExecutor;
    }
}
