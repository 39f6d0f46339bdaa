// Stand-in for the host class com.mathworks.matlab.api.explorer.FileLocation.
package com.mathworks.matlab.api.explorer;

import java.io.File;

public class FileLocation {
    public FileLocation(File file) {
    }
}
