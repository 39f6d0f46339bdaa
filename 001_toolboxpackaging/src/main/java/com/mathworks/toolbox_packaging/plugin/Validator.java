/*
 * Extends the standard authoring validation with a single error check on the toolbox's additional
 * software entries. validateAdditionalSoftware is public and static, so it can be used without a
 * Validator instance.
 */
package com.mathworks.toolbox_packaging.plugin;

import com.mathworks.deployment.widgets.validation.AuthoringValidator;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.api.Severity;
import com.mathworks.project.api.ValidationMessage;
import com.mathworks.toolbox_packaging.utils.AddOnsRepositoryUtil;
import com.mathworks.toolbox_packaging.utils.InstructionSetUtils;

import java.util.List;

/**
 * Validator that also checks the additional software entries of the toolbox.
 */
public class Validator extends AuthoringValidator {

    @Override
    public List<ValidationMessage> validate(ReadableConfiguration config) {
        // The additional-software error, if any, is appended to the superclass's messages.
        List<ValidationMessage> messages = super.validate(config);

        ValidationMessage vm = validateAdditionalSoftware(config);
        if (vm != null) {
            messages.add(vm);
        }
        return messages;
    }

    public static ValidationMessage validateAdditionalSoftware(ReadableConfiguration config) {
        String errorText = InstructionSetUtils.doesProjectHaveInvalidSoftwareEntries(config);

        // Installability is checked only when the entries are valid, so at most one error is
        // reported.
        if(errorText == null || errorText.isEmpty()) {
            errorText = AddOnsRepositoryUtil.areAddonsInstallable(config);
        }

        // A null or empty text means no problem. Otherwise the error is tied to the additional
        // software names parameter.
        return (errorText == null || errorText.isEmpty()) ? null :
                    new ValidationMessage(Severity.ERROR, errorText, "param.additional.sw.names");


    }
}
