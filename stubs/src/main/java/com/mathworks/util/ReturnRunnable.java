// Stand-in for the host class com.mathworks.util.ReturnRunnable.
package com.mathworks.util;

public class ReturnRunnable<T> {
}
