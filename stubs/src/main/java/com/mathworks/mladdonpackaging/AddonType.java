// Stand-in for the host class com.mathworks.mladdonpackaging.AddonType.
package com.mathworks.mladdonpackaging;

public enum AddonType {
    MATLABToolbox;
}
