// Stand-in for the host class com.mathworks.project.impl.filesetui.FileSetEditor.
package com.mathworks.project.impl.filesetui;

public class FileSetEditor {
}
