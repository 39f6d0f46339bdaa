// Stand-in for the host class com.mathworks.deployment.filesetui.FilesetSystemChangeNotifier.
package com.mathworks.deployment.filesetui;

public class FilesetSystemChangeNotifier {
    public void dispose() {
    }
}
