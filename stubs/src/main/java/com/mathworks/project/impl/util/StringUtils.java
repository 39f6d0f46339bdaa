// Stand-in for the host class com.mathworks.project.impl.util.StringUtils: text helpers for the UI.
package com.mathworks.project.impl.util;

import com.mathworks.mwswing.MJPanel;

public class StringUtils {
    /**
     * The text as HTML that a label wraps within the panel's width divided by the ratio (or, while the
     * panel has no width yet, at 400 pixels). Swing draws a CSS pixel 1.3 screen pixels wide, and the
     * text keeps to nine tenths of that width, so that the label leaves room for the panel's margins
     * and never widens the panel it sits in.
     */
    public static String addWordWrappingWithHTMLByRatio(String text, MJPanel mJPanel, int value) {
        int width = mJPanel.getWidth() > 0 ? Math.round(mJPanel.getWidth() * 0.9f / 1.3f / Math.max(1, value)) : 400;
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html><div style='width:" + width + "px'>" + escaped + "</div></html>";
    }
}
