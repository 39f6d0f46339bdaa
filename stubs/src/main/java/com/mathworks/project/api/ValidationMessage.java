// Stand-in for the host class com.mathworks.project.api.ValidationMessage: a fault a validator found in a
// project, its text and the param it concerns.
package com.mathworks.project.api;

public class ValidationMessage {
    private final String fText;

    public ValidationMessage(Severity severity, String text, String text2) {
        fText = text;
    }

    public String getText() {
        return fText;
    }
}
