// Stand-in for the host class com.mathworks.project.impl.desktop.toolstrip.ProjectToolstripSection.
package com.mathworks.project.impl.desktop.toolstrip;

public interface ProjectToolstripSection {
}
