// Stand-in for the host class com.mathworks.toolstrip.components.ButtonOrientation.
package com.mathworks.toolstrip.components;

public enum ButtonOrientation {
    VERTICAL;
}
