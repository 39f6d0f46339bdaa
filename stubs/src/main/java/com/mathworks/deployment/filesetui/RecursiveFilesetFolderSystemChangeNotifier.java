// Stand-in for the host class com.mathworks.deployment.filesetui.RecursiveFilesetFolderSystemChangeNotifier:
// watches the set's folder and all its subfolders; where that is too many folders, it stops and runs the
// stop task.
package com.mathworks.deployment.filesetui;

import com.mathworks.util.ParameterRunnable;
import java.io.File;

public class RecursiveFilesetFolderSystemChangeNotifier extends FilesetSystemChangeNotifier {
    public RecursiveFilesetFolderSystemChangeNotifier(UIFileset fileSet, ParameterRunnable<File> onChange, Runnable onStop) {
        super(fileSet, onChange, onStop, true);
    }
}
