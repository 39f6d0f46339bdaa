// Stand-in for the host class com.mathworks.project.impl.util.SystemCommands.
package com.mathworks.project.impl.util;

import java.io.File;
import java.io.IOException;

public class SystemCommands {
    public static void openFileBrowser(File file, boolean flag) throws IOException {
    }
}
