// Stand-in for the host class com.mathworks.mladdonpackaging.Example.
package com.mathworks.mladdonpackaging;

public class Example {
    public String getExampleName() {
        return null;
    }
    public String getMainFileName() {
        return null;
    }
    public String getThumbnailFileName() {
        return null;
    }
}
