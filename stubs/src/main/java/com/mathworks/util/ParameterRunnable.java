// Stand-in for the host class com.mathworks.util.ParameterRunnable.
package com.mathworks.util;

public interface ParameterRunnable<T> {
    void run(T t);
}
