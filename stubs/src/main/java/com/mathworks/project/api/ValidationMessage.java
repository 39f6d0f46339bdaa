// Stand-in for the host class com.mathworks.project.api.ValidationMessage.
package com.mathworks.project.api;

public class ValidationMessage {
    public ValidationMessage(Severity severity, String text, String text2) {
    }
}
