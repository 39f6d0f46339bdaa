// Stand-in for the host class com.mathworks.mladdonpackaging.AddonSystemRequirements: the products a package needs.
package com.mathworks.mladdonpackaging;

import java.util.ArrayList;
import java.util.List;

public class AddonSystemRequirements {
    final List<SystemDependency> fProducts = new ArrayList<SystemDependency>();

    public AddonSystemRequirements() {
    }
    public void addProductDependency(SystemDependency systemDependency) {
        fProducts.add(systemDependency);
    }
}
