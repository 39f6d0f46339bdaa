// Stand-in for the host class com.mathworks.deployment.services.DefaultGuidManagement: random GUIDs kept in param.guid.
package com.mathworks.deployment.services;

import com.mathworks.project.api.WritableConfiguration;
import java.util.UUID;

public class DefaultGuidManagement implements GuidManagement {
    private static final String GUID_PARAM = "param.guid";

    public DefaultGuidManagement() {
    }

    public String generateOrGetGuid(WritableConfiguration configuration) {
        String guid = configuration.getParamAsString(GUID_PARAM);
        if (guid == null || guid.isEmpty()) {
            regenerateGuid(configuration);
            guid = configuration.getParamAsString(GUID_PARAM);
        }
        return guid;
    }

    public void regenerateGuid(WritableConfiguration configuration) {
        configuration.setParamAsString(GUID_PARAM, UUID.randomUUID().toString());
    }
}
