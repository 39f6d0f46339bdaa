// Stand-in for the host class com.mathworks.mlwebservices.WSEndPoints: the address of the host's web site,
// the only endpoint the plug-in asks for (UrlManager.MATHWORKS_DOT_COM). It is the system property
// "toolbox.endpoint", empty by default: the site cannot be reached from here, so a run points it at a local
// replacement.
package com.mathworks.mlwebservices;

import com.mathworks.webservices.urlmanager.UrlManager;

public class WSEndPoints {
    public static String getEndPointByKey(UrlManager urlManager) {
        return System.getProperty("toolbox.endpoint", "");
    }
}
