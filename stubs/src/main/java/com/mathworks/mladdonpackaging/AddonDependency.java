// Stand-in for the host class com.mathworks.mladdonpackaging.AddonDependency.
package com.mathworks.mladdonpackaging;

public class AddonDependency {
    public AddonDependency(String text, String text2, String text3, String text4) {
    }
    public AddonDependency(String text, String text2, String text3, String text4, String text5, String text6) {
    }
}
