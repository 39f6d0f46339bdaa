// Stand-in for the host class com.mathworks.mvm.context.MvmContext.
package com.mathworks.mvm.context;

import com.mathworks.mvm.MVM;

public class MvmContext {
    public static MVM get() {
        return null;
    }
}
