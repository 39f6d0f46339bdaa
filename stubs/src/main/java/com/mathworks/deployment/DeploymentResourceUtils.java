// Stand-in for the host class com.mathworks.deployment.DeploymentResourceUtils.
package com.mathworks.deployment;

import javax.swing.Icon;

public class DeploymentResourceUtils {
    /**
     * Null in this stub, since nothing assigns it; the host class holds an icon here.
     */
    public static Icon MINUS_ICON;
}
