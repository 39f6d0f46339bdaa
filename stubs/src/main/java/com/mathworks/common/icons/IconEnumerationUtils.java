// Stand-in for the host class com.mathworks.common.icons.IconEnumerationUtils: loads an icon from the
// class path, or gives a blank one where the host's own image is not here.
package com.mathworks.common.icons;

import java.awt.image.BufferedImage;
import java.net.URL;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconEnumerationUtils {
    public static Icon getIcon(String name) {
        return getIcon("/com/mathworks/common/icons/resources", name + ".png");
    }

    public static ImageIcon getIcon(String folder, String fileName) {
        URL url = IconEnumerationUtils.class.getResource(folder.replaceAll("/*$", "/") + fileName);
        if (url != null) {
            return new ImageIcon(url);
        }
        int size = fileName.matches(".*_(\\d+)(x\\d+)?\\.\\w+") ? Integer.parseInt(fileName.replaceAll(".*_(\\d+)(x\\d+)?\\.\\w+", "$1")) : 16;
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }
}
