// Stand-in for the host class com.mathworks.util.ThreadUtils.
package com.mathworks.util;

import java.util.concurrent.ExecutorService;

public class ThreadUtils {
    public static ExecutorService newSingleDaemonThreadExecutor(String text) {
        return null;
    }
}
