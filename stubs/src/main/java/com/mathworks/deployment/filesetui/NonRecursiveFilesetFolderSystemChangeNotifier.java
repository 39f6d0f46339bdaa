// Stand-in for the host class com.mathworks.deployment.filesetui.NonRecursiveFilesetFolderSystemChangeNotifier:
// watches the set's folder itself, not its subfolders.
package com.mathworks.deployment.filesetui;

import com.mathworks.util.ParameterRunnable;
import java.io.File;

public class NonRecursiveFilesetFolderSystemChangeNotifier extends FilesetSystemChangeNotifier {
    public NonRecursiveFilesetFolderSystemChangeNotifier(UIFileset fileSet, ParameterRunnable<File> onChange) {
        super(fileSet, onChange, null, false);
    }
}
