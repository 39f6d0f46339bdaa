// Stand-in for the host class com.mathworks.project.api.InvalidProjectException: a project that cannot
// be built as it stands; the message says why.
package com.mathworks.project.api;

public class InvalidProjectException extends RuntimeException {
    public InvalidProjectException(String message) {
        super(message);
    }
}
