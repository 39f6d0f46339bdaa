// Stand-in for the host class com.mathworks.project.impl.ResourceUtils: the deployment tools' shared
// icons (blank ones of the right size, as the host's images are not here) and background colors. It
// also registers the host's UI id Project.FormatButtonUI (a plain button UI), which a plug-in button
// asks for.
package com.mathworks.project.impl;

import java.awt.Color;
import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

public class ResourceUtils {
    public static Icon AFFIRMATION_ICON = blank(16);
    public static Color APP_BACKGROUND = Color.WHITE;
    public static Color APP_INNER_BACKGROUND = new Color(242, 242, 242);
    public static Icon DELETE_SERVER_CONFIG = blank(16);
    public static Color FILESET_BACKGROUND = Color.WHITE;
    public static Icon FOLDER_16 = blank(16);
    public static ImageIcon INFO_ICON = blank(16);
    public static Icon MEMBRANE_16 = blank(16);
    public static Icon NEWICON = blank(24);
    public static Icon OPENICON = blank(24);
    public static Icon PACKAGEICON = blank(24);
    public static Icon SAVEICON = blank(24);
    public static Icon TSADDENTRY = blank(16);
    public static Icon TSREMOVEENTRY = blank(16);
    public static ImageIcon WARNING_ICON = blank(16);

    static {
        UIManager.put("Project.FormatButtonUI", BasicButtonUI.class.getName());
    }

    public ResourceUtils() {
    }

    public static Icon getScaledHelpIcon() {
        return blank(16);
    }

    private static ImageIcon blank(int size) {
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }
}
