// Stand-in for the host class com.mathworks.util.Log: the host's log, standard error here.
package com.mathworks.util;

public class Log {
    public static void logException(Exception exception) {
        exception.printStackTrace();
    }
}
