// Stand-in for the host class com.mathworks.deployment.widgets.validation.AuthoringValidator: the host's
// checks of a project before a build; a target's validator adds its own. The host's own checks find
// nothing here: the list it gives is empty, for the target's validator to add to.
package com.mathworks.deployment.widgets.validation;

import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.api.ValidationMessage;
import java.util.ArrayList;
import java.util.List;

public class AuthoringValidator {
    public AuthoringValidator() {
    }

    public List<ValidationMessage> validate(ReadableConfiguration readableConfiguration) {
        return new ArrayList<ValidationMessage>();
    }
}
