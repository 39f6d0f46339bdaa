// Stand-in for the host's engine thread: one background daemon thread that runs the engine's calls in
// the order they come, and the log line each call writes to standard error. A call made from the engine
// thread itself (a handler calling the engine) runs at once, as the host's engine runs nested calls.
package com.mathworks.mvm.stand_in;

import java.lang.reflect.Array;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class EngineThread {
    private static volatile Thread sThread;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "engine");
        thread.setDaemon(true);
        sThread = thread;
        return thread;
    });

    private EngineThread() {
    }

    public static <T> Future<T> submit(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        if (Thread.currentThread() == sThread) {
            task.run();
        } else {
            sExecutor.execute(task);
        }
        return task;
    }

    public static void log(String line) {
        System.err.println("[engine] " + line);
    }

    /** A value as the log shows it: 'text', {a, b} for arrays, [] for null. */
    public static String describe(Object value) {
        if (value == null) {
            return "[]";
        }
        if (value instanceof String) {
            return "'" + value + "'";
        }
        if (value.getClass().isArray()) {
            StringJoiner items = new StringJoiner(", ", "{", "}");
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(describe(Array.get(value, i)));
            }
            return items.toString();
        }
        return String.valueOf(value);
    }
}
