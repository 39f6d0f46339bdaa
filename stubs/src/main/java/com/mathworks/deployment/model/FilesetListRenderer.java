// Stand-in for the host class com.mathworks.deployment.model.FilesetListRenderer.
package com.mathworks.deployment.model;

public class FilesetListRenderer {
    public FilesetListRenderer(String text) {
    }
}
