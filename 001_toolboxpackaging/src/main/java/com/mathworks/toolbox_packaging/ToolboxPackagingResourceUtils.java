/*
 * Supplies the toolbox packaging resources: localized strings from a resource bundle loaded once
 * when the class initializes, a two-size add-on icon, a preferred button size scaled for screen
 * resolution, and an image resource path.
 */
package com.mathworks.toolbox_packaging;

import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.mwswing.IconSet;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.util.Matlab;
import com.mathworks.util.ResolutionUtils;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ToolboxPackagingResourceUtils extends ResourceUtils {
    private static final String ARCH = Matlab.arch();

    private static final ResourceBundle sRes = ResourceBundle
            .getBundle("com.mathworks.toolbox_packaging.resources.RES_ToolboxPackaging");

    /**
     * Looks the key up in the bundle; a key the bundle lacks raises ResourceBundle's
     * MissingResourceException rather than returning null.
     */
    public static String getString(String key) {
        return sRes.getString(key);
    }

    /** Add-ons icons for toolbox projects */
    private static final ImageIcon ADDONSICON_16 = IconEnumerationUtils.getIcon("/com/mathworks/common/icons/resources", "add_on_ts_16.png");
    private static final ImageIcon ADDONSICON_24 = IconEnumerationUtils.getIcon("/com/mathworks/common/icons/resources", "add_on_ts_24.png");
    /**
     * Groups the 16 and 24 pixel images into one IconSet.
     */
    public static final Icon ADDONSICON = new IconSet(new Icon[]{ADDONSICON_16, ADDONSICON_24});

    /** Build the preferred button size. */
    public static final Dimension PREF_BUTTON_SIZE = new Dimension(ResolutionUtils.scaleSize(96), ResolutionUtils.scaleSize(24));

    public static final String TOOLBOX_PACKAGING_RES_PATH = "/com/mathworks/toolbox_packaging/images";
}
