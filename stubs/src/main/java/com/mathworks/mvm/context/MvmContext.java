// Stand-in for the host class com.mathworks.mvm.context.MvmContext: holds the one shared engine.
package com.mathworks.mvm.context;

import com.mathworks.mvm.MVM;

public class MvmContext {
    private static final MVM sMvm = new MVM();

    public static MVM get() {
        return sMvm;
    }
}
