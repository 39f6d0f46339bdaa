// Stand-in for the host class com.mathworks.mlwebservices.WSEndPoints.
package com.mathworks.mlwebservices;

import com.mathworks.webservices.urlmanager.UrlManager;

public class WSEndPoints {
    public static String getEndPointByKey(UrlManager urlManager) {
        return null;
    }
}
