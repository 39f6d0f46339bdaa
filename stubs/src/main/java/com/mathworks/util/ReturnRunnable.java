// Stand-in for the host class com.mathworks.util.ReturnRunnable: a task that returns a value.
package com.mathworks.util;

public interface ReturnRunnable<T> {
    T run();
}
