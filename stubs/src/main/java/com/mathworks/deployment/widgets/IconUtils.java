// Stand-in for the host class com.mathworks.deployment.widgets.IconUtils: reads an image file and scales
// images, as the package dialog shows a toolbox's screenshot.
package com.mathworks.deployment.widgets;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class IconUtils {
    /** The image in the file; a file that holds no readable image is refused. */
    public static BufferedImage readIconFromFile(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            throw new IOException("No readable image in " + file);
        }
        return image;
    }

    /** The image scaled, keeping its proportions, so that its longer side is the given size. */
    public static BufferedImage scaleIcon(BufferedImage bufferedImage, int value) {
        double scale = (double) value / Math.max(bufferedImage.getWidth(), bufferedImage.getHeight());
        int width = Math.max(1, (int) Math.round(bufferedImage.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(bufferedImage.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(bufferedImage, 0, 0, width, height, null);
        graphics.dispose();
        return scaled;
    }
}
