package com.mathworks.toolbox_packaging.utils;

import com.mathworks.mlwebservices.WSEndPoints;
import com.mathworks.services.Prefs;
import com.mathworks.webservices.urlmanager.UrlManager;

/**
 * Saves user's preference for share button toolstrip.
 */
public final class ShareUrlPref {

  /**
   * Key to store the location that toolboxes will be shared to
   */
    private static final String KEY = "Toolbox_Packaging_Share_Url";

    private static String submissionLocation = "/contribute/submissions/matlab/";
    private static String hostURL =  WSEndPoints.getEndPointByKey(UrlManager.MATHWORKS_DOT_COM);

    /**
     * Built once when the class loads from the host endpoint plus the fixed submission path.
     */
    private static final String DEFAULT_SHARE_URL = new StringBuilder(hostURL).append(submissionLocation).toString();

    private ShareUrlPref() {

    }

    /**
     * Gets the set URL to get to the prefered toolbox store
     * @param absentValue - a URL
     * @return the current share URL
     */
    public static String get(String absentValue) {
        // The caller's fallback is used when no preference is stored.
        return Prefs.getStringPref(KEY, absentValue);
    }

    /**
     * Get the default maintained contribution URL
     * @return the default fileexchange submission URL
     */
    public static String get() {
       return Prefs.getStringPref(KEY, DEFAULT_SHARE_URL);
    }

    /**
     * Update the preference for user's current share selection
     * @param value - a URL
     */
    public static void set(String value) {
      // Trailing slashes are stripped before storing, so "a/b//" is saved as "a/b"; a null value
      // throws a NullPointerException.
      Prefs.setStringPref(KEY, value.replaceAll("(.*?)/+$", "$1"));
    }

    public static void remove() {
      Prefs.remove(KEY);
    }
}
