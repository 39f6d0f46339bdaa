// Stand-in for the host class com.mathworks.project.api.InvalidFormatException.
package com.mathworks.project.api;

public class InvalidFormatException extends RuntimeException {
}
