// Stand-in for the host class com.mathworks.services.Prefs.
package com.mathworks.services;

public class Prefs {
    public static String getStringPref(String text, String text2) {
        return null;
    }
    public static void remove(String text) {
    }
    public static void setStringPref(String text, String text2) {
    }
}
