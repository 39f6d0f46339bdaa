// Stand-in for the host class com.mathworks.jmi.Matlab: the host's installation root, the same as
// com.mathworks.project.impl.util.Matlab.matlabRoot().
package com.mathworks.jmi;

public class Matlab {
    public static String matlabRoot() {
        return com.mathworks.project.impl.util.Matlab.matlabRoot();
    }
}
