// Stand-in for the host class com.mathworks.mladdonpackaging.SystemDependency: a product a package needs,
// its name, version and identifier.
package com.mathworks.mladdonpackaging;

public class SystemDependency {
    final String fName;
    final String fVersion;
    final String fId;

    public SystemDependency(String text, String text2, String text3) {
        fName = text;
        fVersion = text2;
        fId = text3;
    }
}
