// Stand-in for the host class com.mathworks.project.impl.engine.DeploymentEngine.
package com.mathworks.project.impl.engine;

import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.impl.model.Project;
import java.io.File;

public class DeploymentEngine {
    public static DeploymentProcess createPackageProcess(Project project, Object objectValue, File file, Object objectValue2) {
        return null;
    }
}
