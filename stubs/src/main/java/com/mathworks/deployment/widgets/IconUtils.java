// Stand-in for the host class com.mathworks.deployment.widgets.IconUtils.
package com.mathworks.deployment.widgets;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class IconUtils {
    public static BufferedImage readIconFromFile(File file) throws IOException {
        return null;
    }
    public static BufferedImage scaleIcon(BufferedImage bufferedImage, int value) {
        return null;
    }
}
