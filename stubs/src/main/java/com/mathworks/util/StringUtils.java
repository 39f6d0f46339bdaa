// Stand-in for the host class com.mathworks.util.StringUtils.
package com.mathworks.util;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return false;
    }
    public static String repeat(String text, int value) {
        return null;
    }
}
