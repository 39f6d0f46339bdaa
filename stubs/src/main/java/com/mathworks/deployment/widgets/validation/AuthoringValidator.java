// Stand-in for the host class com.mathworks.deployment.widgets.validation.AuthoringValidator.
package com.mathworks.deployment.widgets.validation;

import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.api.ValidationMessage;
import java.util.List;

public class AuthoringValidator {
    public AuthoringValidator() {
    }
    public List<ValidationMessage> validate(ReadableConfiguration readableConfiguration) {
        return null;
    }
}
