// Stand-in for the host class com.mathworks.webservices.urlmanager.UrlManager.
package com.mathworks.webservices.urlmanager;

public enum UrlManager {
    MATHWORKS_DOT_COM;
}
