// Stand-in for the host class com.mathworks.project.impl.desktop.PackageAction.
package com.mathworks.project.impl.desktop;

import com.mathworks.project.api.InvalidProjectException;
import com.mathworks.util.ReturnRunnable;
import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Does nothing: every method body is empty, the constructor keeps neither argument, and getClient
 * returns null.
 */
public class PackageAction {
    public PackageAction(ProjectClient projectClient, ReturnRunnable<Component> returnRunnable) {
    }
    public void actionPerformed(ActionEvent actionEvent) {
    }
    public void displayValidationError(InvalidProjectException invalidProjectException) {
    }
    public ProjectClient getClient() {
        return null;
    }
    public void start(Object objectValue) {
    }
}
