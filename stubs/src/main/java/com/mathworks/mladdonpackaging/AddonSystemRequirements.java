// Stand-in for the host class com.mathworks.mladdonpackaging.AddonSystemRequirements.
package com.mathworks.mladdonpackaging;

public class AddonSystemRequirements {
    public AddonSystemRequirements() {
    }
    public void addProductDependency(SystemDependency systemDependency) {
    }
}
