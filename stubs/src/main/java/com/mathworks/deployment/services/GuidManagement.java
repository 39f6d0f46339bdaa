// Stand-in for the host class com.mathworks.deployment.services.GuidManagement.
package com.mathworks.deployment.services;

import com.mathworks.project.api.WritableConfiguration;

public interface GuidManagement {
    default String generateOrGetGuid(WritableConfiguration writableConfiguration) { return null; }
    default void regenerateGuid(WritableConfiguration writableConfiguration) { }
}
