// Stand-in for the host class com.mathworks.mvm.MvmFactory: hands out the one shared engine.
package com.mathworks.mvm;

import com.mathworks.mvm.context.MvmContext;

public class MvmFactory {
    public static MVM getCurrentMVM() {
        return MvmContext.get();
    }
}
