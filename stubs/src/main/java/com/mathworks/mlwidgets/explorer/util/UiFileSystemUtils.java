// Stand-in for the host class com.mathworks.mlwidgets.explorer.util.UiFileSystemUtils.
package com.mathworks.mlwidgets.explorer.util;

import com.mathworks.matlab.api.explorer.FileLocation;
import javax.swing.Icon;

public class UiFileSystemUtils {
    public static Icon getIconEvenIfNonExistent(Object objectValue, FileLocation fileLocation, Object objectValue2) {
        return null;
    }
}
