// Stand-in for the host class com.mathworks.mladdonpackaging.AddonConfiguration: where an installed package's
// files go on the host's paths: its search-path entries, its Java class path entries, and the paths of its
// documentation and getting-started guide, relative to the package's folder.
package com.mathworks.mladdonpackaging;

import java.util.ArrayList;

public class AddonConfiguration {
    final ArrayList<String> fSearchPath;
    final ArrayList<String> fJavaClassPath;
    final String fDocPath;
    final String fGettingStartedPath;

    public AddonConfiguration(ArrayList<String> arrayList, ArrayList<String> arrayList2, String text, String text2) {
        fSearchPath = arrayList;
        fJavaClassPath = arrayList2;
        fDocPath = text;
        fGettingStartedPath = text2;
    }
}
