// Stand-in for the host class com.mathworks.services.Prefs: the host's preferences. Each preference is the
// Java system property named by its key, so a run sets one with -D<key>=<value>; an absent one reads as the
// caller's default.
package com.mathworks.services;

public class Prefs {
    public static String getStringPref(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    public static void remove(String key) {
        System.clearProperty(key);
    }

    public static void setStringPref(String key, String value) {
        System.setProperty(key, value);
    }
}
