// Stand-in for the host class com.mathworks.deployment.services.PackagingException.
package com.mathworks.deployment.services;

public class PackagingException extends RuntimeException {
}
