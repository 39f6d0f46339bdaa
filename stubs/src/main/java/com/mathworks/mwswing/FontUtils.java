// Stand-in for the host class com.mathworks.mwswing.FontUtils: the look and feel's label font.
package com.mathworks.mwswing;

import java.awt.Font;
import javax.swing.UIManager;

public class FontUtils {
    public static Font getSystemUIFont() {
        return UIManager.getFont("Label.font");
    }
}
