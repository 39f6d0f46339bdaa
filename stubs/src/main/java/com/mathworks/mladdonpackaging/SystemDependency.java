// Stand-in for the host class com.mathworks.mladdonpackaging.SystemDependency.
package com.mathworks.mladdonpackaging;

public class SystemDependency {
    public SystemDependency(String text, String text2, String text3) {
    }
}
