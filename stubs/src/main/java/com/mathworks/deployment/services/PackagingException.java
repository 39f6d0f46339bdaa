// Stand-in for the host class com.mathworks.deployment.services.PackagingException: a project that cannot be packaged.
package com.mathworks.deployment.services;

public class PackagingException extends RuntimeException {
    public PackagingException(String message) {
        super(message);
    }
}
