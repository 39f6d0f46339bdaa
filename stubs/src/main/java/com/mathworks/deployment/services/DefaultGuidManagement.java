// Stand-in for the host class com.mathworks.deployment.services.DefaultGuidManagement.
package com.mathworks.deployment.services;

public class DefaultGuidManagement implements GuidManagement {
    public DefaultGuidManagement() {
    }
}
