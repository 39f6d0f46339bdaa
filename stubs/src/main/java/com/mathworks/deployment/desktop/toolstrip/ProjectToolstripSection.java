// Stand-in for the host class com.mathworks.deployment.desktop.toolstrip.ProjectToolstripSection.
package com.mathworks.deployment.desktop.toolstrip;

public interface ProjectToolstripSection {
}
