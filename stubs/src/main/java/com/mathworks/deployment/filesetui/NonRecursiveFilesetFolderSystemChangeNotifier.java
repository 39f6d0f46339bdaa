// Stand-in for the host class com.mathworks.deployment.filesetui.NonRecursiveFilesetFolderSystemChangeNotifier.
package com.mathworks.deployment.filesetui;

import com.mathworks.util.ParameterRunnable;
import java.io.File;

public class NonRecursiveFilesetFolderSystemChangeNotifier extends FilesetSystemChangeNotifier {
    public NonRecursiveFilesetFolderSystemChangeNotifier(UIFileset uIFileset, ParameterRunnable<File> parameterRunnable) {
    }
}
