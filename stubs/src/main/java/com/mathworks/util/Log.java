// Stand-in for the host class com.mathworks.util.Log.
package com.mathworks.util;

public class Log {
    public static void logException(Exception exception) {
    }
}
