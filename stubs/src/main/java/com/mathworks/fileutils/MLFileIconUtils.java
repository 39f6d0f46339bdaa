// Stand-in for the host class com.mathworks.fileutils.MLFileIconUtils.
package com.mathworks.fileutils;

import java.io.File;
import javax.swing.Icon;

public class MLFileIconUtils {
    public static Icon getFileIcon(File file, boolean flag) {
        return null;
    }
}
