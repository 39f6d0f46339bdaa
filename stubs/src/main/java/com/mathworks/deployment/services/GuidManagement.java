// Stand-in for the host interface com.mathworks.deployment.services.GuidManagement: the unique id of a project's package.
package com.mathworks.deployment.services;

import com.mathworks.project.api.WritableConfiguration;

public interface GuidManagement {
    /** The configuration's GUID, given one first where it has none. */
    String generateOrGetGuid(WritableConfiguration configuration);

    /** Gives the configuration a new GUID. */
    void regenerateGuid(WritableConfiguration configuration);
}
