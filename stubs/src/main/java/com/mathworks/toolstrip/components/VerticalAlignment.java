// Stand-in for the host class com.mathworks.toolstrip.components.VerticalAlignment.
package com.mathworks.toolstrip.components;

public enum VerticalAlignment {
    CENTER;
}
