// Stand-in for the host class com.mathworks.project.impl.BuiltInResources: the host's own texts, read
// from the bundle com.mathworks.project.impl.resources.RES_BuiltIn.
package com.mathworks.project.impl;

import java.util.ResourceBundle;

public class BuiltInResources {
    private static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.project.impl.resources.RES_BuiltIn");

    public static String getString(String text) {
        return sRes.getString(text);
    }
}
