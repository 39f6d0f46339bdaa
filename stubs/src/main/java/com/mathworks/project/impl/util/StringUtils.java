// Stand-in for the host class com.mathworks.project.impl.util.StringUtils.
package com.mathworks.project.impl.util;

import com.mathworks.mwswing.MJPanel;

public class StringUtils {
    public static String addWordWrappingWithHTMLByRatio(String text, MJPanel mJPanel, int value) {
        return null;
    }
}
