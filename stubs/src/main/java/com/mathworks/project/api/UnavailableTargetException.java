// Stand-in for the host class com.mathworks.project.api.UnavailableTargetException.
package com.mathworks.project.api;

public class UnavailableTargetException extends RuntimeException {
}
