// Stand-in for the host class com.mathworks.deployment.services.MatlabRequestService.
package com.mathworks.deployment.services;

import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.util.ParameterRunnable;
import java.util.HashMap;

public class MatlabRequestService {
    public static void doRequestAsync(MatlabFevalRequest<Object[]> matlabFevalRequest, ParameterRunnable<FutureFevalResult<Object[]>> parameterRunnable) {
    }
    public static void doRequestSync(MatlabFevalRequest matlabFevalRequest, ParameterRunnable<FutureFevalResult<HashMap<String,Object>>> parameterRunnable) {
    }
}
