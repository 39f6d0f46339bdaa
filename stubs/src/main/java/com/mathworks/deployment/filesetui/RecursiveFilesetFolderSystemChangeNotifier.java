// Stand-in for the host class com.mathworks.deployment.filesetui.RecursiveFilesetFolderSystemChangeNotifier.
package com.mathworks.deployment.filesetui;

import com.mathworks.util.ParameterRunnable;
import java.io.File;

public class RecursiveFilesetFolderSystemChangeNotifier extends FilesetSystemChangeNotifier {
    public RecursiveFilesetFolderSystemChangeNotifier(UIFileset uIFileset, ParameterRunnable<File> parameterRunnable, Runnable runnable) {
    }
}
