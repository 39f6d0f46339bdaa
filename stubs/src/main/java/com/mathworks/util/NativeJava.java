// Stand-in for the host class com.mathworks.util.NativeJava.
package com.mathworks.util;

public class NativeJava {
    public static String getCurrentDirectory() {
        return null;
    }
}
