/*
 * Validation passes the configuration straight to the base authoring validator and returns its
 * messages unchanged, adding no checks of its own.
 */
package com.mathworks.toolbox_packaging.plugin;

import com.mathworks.deployment.widgets.validation.AuthoringValidator;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.api.ValidationMessage;

import java.util.List;

public class Validator extends AuthoringValidator {
    @Override
    public List<ValidationMessage> validate(ReadableConfiguration config)
    {
        return super.validate(config);
    }
}
