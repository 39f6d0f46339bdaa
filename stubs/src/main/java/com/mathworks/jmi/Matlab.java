// Stand-in for the host class com.mathworks.jmi.Matlab.
package com.mathworks.jmi;

public class Matlab {
    public static String matlabRoot() {
        return null;
    }
}
