// Stand-in for the host class com.mathworks.project.impl.engine.DeploymentEngine: makes the build of a
// project. The target's validator (named in its plug-in XML) checks the project first; then its command
// class is made with the project file, the configuration and a reader on the saved project.
package com.mathworks.project.impl.engine;

import com.mathworks.deployment.widgets.validation.AuthoringValidator;
import com.mathworks.project.api.Command;
import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.api.InvalidProjectException;
import com.mathworks.project.api.ValidationMessage;
import com.mathworks.project.api.WritableConfiguration;
import com.mathworks.project.api.XmlApi;
import com.mathworks.project.api.XmlReader;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.model.Target;
import java.io.File;
import java.nio.file.Files;
import java.util.StringJoiner;

public class DeploymentEngine {
    /**
     * The build of the project into the output folder (the two other arguments are not used here). It is
     * not started. A project its validator finds faults in raises InvalidProjectException naming them.
     */
    public static DeploymentProcess createPackageProcess(Project project, Object objectValue, File file, Object objectValue2) {
        Configuration configuration = project.getConfiguration();
        Target target = configuration.getTarget();
        try {
            if (target.getValidatorClassName() != null) {
                AuthoringValidator validator = (AuthoringValidator) Class.forName(target.getValidatorClassName())
                        .getConstructor().newInstance();
                StringJoiner faults = new StringJoiner("\n");
                for (ValidationMessage message : validator.validate(configuration)) {
                    faults.add(message.getText());
                }
                if (faults.length() > 0) {
                    throw new InvalidProjectException(faults.toString());
                }
            }
            File projectFile = project.getFile();
            XmlReader saved = projectFile != null && projectFile.isFile()
                    ? XmlApi.getInstance().read(new String(Files.readAllBytes(projectFile.toPath()), "UTF-8")) : null;
            Command command = (Command) Class.forName(target.getCommandClassName())
                    .getConstructor(File.class, WritableConfiguration.class, XmlReader.class)
                    .newInstance(projectFile, configuration, saved);
            return new DeploymentProcess(configuration, command, file);
        } catch (InvalidProjectException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make the build of target " + target.getKey(), e);
        }
    }
}
