// Stand-in for the host class com.mathworks.project.api.InvalidFormatException: XML that cannot be read.
package com.mathworks.project.api;

public class InvalidFormatException extends RuntimeException {
    public InvalidFormatException(String message) {
        super(message);
    }
}
