// Stand-in for the host's packaging function matlab.addons.toolbox.packageToolbox('<prj>'): builds that
// project, as the scripting services hold it open (or as saved, when none holds it), through the build
// engine into the folder of its output file, on the engine thread. The build's lines are logged; a
// project that fails validation or a build that does not finish makes the call fail.
package com.mathworks.mvm.stand_in;

import com.mathworks.deployment.services.AbstractAuthoringDeploymentService;
import com.mathworks.deployment.services.BuildProcessMonitor;
import com.mathworks.mvm.exec.MvmException;
import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.impl.engine.DeploymentEngine;
import com.mathworks.project.impl.model.Configuration;
import java.util.StringJoiner;

public final class PackagingHandlers {
    private PackagingHandlers() {
    }

    public static void register() {
        EngineHandlers.registerEval("matlab.addons.toolbox.packageToolbox", command -> {
            String file = command.substring(command.indexOf("('") + 2, command.lastIndexOf("')")).replace("''", "'");
            packageToolbox(new AbstractAuthoringDeploymentService().getConfiguration(file));
            return null;
        });
    }

    private static void packageToolbox(Configuration configuration) {
        DeploymentProcess process = DeploymentEngine.createPackageProcess(configuration.getProject(), null,
                configuration.getParamAsFile("param.output").getAbsoluteFile().getParentFile(), null);
        final StringJoiner errors = new StringJoiner("\n");
        final boolean[] finished = {false};
        process.addMonitor(new BuildProcessMonitor() {
            public void commandOutput(String text) {
                EngineThread.log(text);
            }

            public void commandError(String text) {
                EngineThread.log(text);
                errors.add(text);
            }

            public void finished() {
                finished[0] = true;
            }
        });
        process.run();
        if (!finished[0]) {
            throw new MvmException("The toolbox was not packaged: " + errors);
        }
    }
}
