// Stand-in for the host class com.mathworks.project.impl.BuiltInResources.
package com.mathworks.project.impl;

public class BuiltInResources {
    public static String getString(String text) {
        return null;
    }
}
