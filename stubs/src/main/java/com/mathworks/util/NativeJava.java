// Stand-in for the host class com.mathworks.util.NativeJava: the host's current folder, the process's here.
package com.mathworks.util;

public class NativeJava {
    public static String getCurrentDirectory() {
        return System.getProperty("user.dir");
    }
}
