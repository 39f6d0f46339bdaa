// Stand-in for the host class com.mathworks.mladdonpackaging.AddonAppInstall.
package com.mathworks.mladdonpackaging;

public class AddonAppInstall {
    public AddonAppInstall(String text, String text2, String text3, boolean flag) {
    }
}
