// Stand-in for the host class com.mathworks.util.StringUtils.
package com.mathworks.util;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String repeat(String text, int count) {
        return text.repeat(count);
    }
}
