// Stand-in for the host class com.mathworks.mvm.MvmFactory.
package com.mathworks.mvm;

public class MvmFactory {
    public static MVM getCurrentMVM() {
        return null;
    }
}
