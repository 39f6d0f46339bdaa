// Stand-in for the host class com.mathworks.deployment.services.MatlabRequestService: submits a feval to
// the engine and hands the finished future to a callback, on the event dispatch thread (async) or on the
// calling thread after waiting (sync).
package com.mathworks.deployment.services;

import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmSwingWorker;
import com.mathworks.util.ParameterRunnable;
import java.util.HashMap;

public class MatlabRequestService {
    public static void doRequestAsync(MatlabFevalRequest<Object[]> request, final ParameterRunnable<FutureFevalResult<Object[]>> callback) {
        final FutureFevalResult<Object[]> future = MvmContext.get().getExecutor().submit(request);
        new MvmSwingWorker<Object[]>(future) {
            @Override
            protected void done() {
                callback.run(future);
            }
        }.runWhenReady();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void doRequestSync(MatlabFevalRequest request, ParameterRunnable<FutureFevalResult<HashMap<String,Object>>> callback) {
        FutureFevalResult future = MvmContext.get().getExecutor().submit(request);
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // the callback reads the failure through get()
        }
        callback.run(future);
    }
}
