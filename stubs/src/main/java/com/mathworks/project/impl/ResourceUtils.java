// Stand-in for the host class com.mathworks.project.impl.ResourceUtils.
package com.mathworks.project.impl;

import java.awt.Color;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceUtils {
    public static Icon AFFIRMATION_ICON;
    public static Color APP_BACKGROUND;
    public static Color APP_INNER_BACKGROUND;
    public static Icon DELETE_SERVER_CONFIG;
    public static Color FILESET_BACKGROUND;
    public static Icon FOLDER_16;
    public static ImageIcon INFO_ICON;
    public static Icon MEMBRANE_16;
    public static Icon NEWICON;
    public static Icon OPENICON;
    public static Icon PACKAGEICON;
    public static Icon SAVEICON;
    public static Icon TSADDENTRY;
    public static Icon TSREMOVEENTRY;
    public static ImageIcon WARNING_ICON;
    public ResourceUtils() {
    }
    public static Icon getScaledHelpIcon() {
        return null;
    }
}
