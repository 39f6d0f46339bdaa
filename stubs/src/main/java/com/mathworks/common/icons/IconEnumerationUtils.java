// Stand-in for the host class com.mathworks.common.icons.IconEnumerationUtils.
package com.mathworks.common.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconEnumerationUtils {
    public static Icon getIcon(String text) {
        return null;
    }
    public static ImageIcon getIcon(String text, String text2) {
        return null;
    }
}
