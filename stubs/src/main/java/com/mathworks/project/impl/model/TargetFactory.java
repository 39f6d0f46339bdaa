// Stand-in for the host class com.mathworks.project.impl.model.TargetFactory.
package com.mathworks.project.impl.model;

import java.util.List;

public interface TargetFactory {
    List<Target> defineTargets();
}
