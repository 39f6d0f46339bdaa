// Stand-in for the host class com.mathworks.mladdonpackaging.Example: one example of a toolbox, its name
// and files, paths relative to the toolbox folder.
package com.mathworks.mladdonpackaging;

import java.util.ArrayList;
import java.util.List;

public class Example {
    final String fName;
    /** The page shown for the example (its published html page), or its source when it has none. */
    final String fSource;
    final String fMainFile;
    final String fThumbnail;
    final List<String> fImages;

    Example(String name, String source, String mainFile, String thumbnail, List<String> images) {
        fName = name;
        fSource = source;
        fMainFile = mainFile;
        fThumbnail = thumbnail;
        fImages = new ArrayList<String>(images);
    }

    public String getExampleName() {
        return fName;
    }

    public String getMainFileName() {
        return fMainFile;
    }

    public String getThumbnailFileName() {
        return fThumbnail;
    }
}
