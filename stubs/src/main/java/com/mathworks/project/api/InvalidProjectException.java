// Stand-in for the host class com.mathworks.project.api.InvalidProjectException.
package com.mathworks.project.api;

public class InvalidProjectException extends RuntimeException {
}
