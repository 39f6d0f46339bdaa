// Stand-in for the host class com.mathworks.project.impl.Utils.
package com.mathworks.project.impl;

import java.io.File;

public class Utils {
    public static File getNextAutoProject(String text) {
        return null;
    }
}
