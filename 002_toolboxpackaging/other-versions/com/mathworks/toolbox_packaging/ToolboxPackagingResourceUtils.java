/*
 * Supplies the packaging plugin's localized strings and its add-on icon. Strings are looked up by
 * key in a resource bundle that is loaded once, when the class initializes. The icon joins the 16
 * and 24 pixel add-on images from the common icon resources into one icon set.
 */
package com.mathworks.toolbox_packaging;

import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.mwswing.IconSet;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.util.Matlab;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class contains images and resource strings for the
 * Toolbox Packaging plugin.
 * 
 */
public class ToolboxPackagingResourceUtils extends ResourceUtils
{
    /**
     * Platform architecture string, read once when the class initializes.
     */
    private static final String ARCH = Matlab.arch();

    public static final String TOOLBOX_PACKAGING_RES_PATH = "/com/mathworks/toolbox_packaging/images";

    /**
     * Loaded during class initialization, so a missing bundle makes the first use of the class
     * fail rather than a single lookup.
     */
    private static final ResourceBundle sRes =
        ResourceBundle.getBundle("com.mathworks.toolbox_packaging.resources.RES_ToolboxPackaging");

    // Add-on icons.
    private static final ImageIcon ADDONSICON_16 = IconEnumerationUtils.getIcon(
                                                                                "/com/mathworks/common/icons/resources",
                                                                                "add_on_ts_16.png");
    private static final ImageIcon ADDONSICON_24 = IconEnumerationUtils.getIcon(
                                                                                "/com/mathworks/common/icons/resources",
                                                                                "add_on_ts_24.png");
    /**
     * The 16 and 24 pixel images are combined into a single icon object.
     */
    public static final Icon ADDONSICON = new IconSet(new Icon[] { ADDONSICON_16,
                                                                  ADDONSICON_24 });

    public static String getString(final String key)
    {
        // ResourceBundle.getString throws MissingResourceException for a key the bundle lacks.
        return sRes.getString(key);
    }

}
