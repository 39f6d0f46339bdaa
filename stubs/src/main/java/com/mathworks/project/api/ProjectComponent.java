// Stand-in for the host class com.mathworks.project.api.ProjectComponent.
package com.mathworks.project.api;

import java.awt.Component;

public interface ProjectComponent {
    default void close() { }
    void dispose();
    Component getComponent();
}
