/*
 * Draws a translucent blue wash over the panel's painted contents and writes a possibly shortened
 * example name in bold white on top. Because paint is overridden and super is called first, the
 * children and the border are drawn before the overlay, so the wash covers them too.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.mathworks.mwswing.FontUtils;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.ResolutionUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;

// MJPanel that paints a translucent blue overlay and the example name over its contents
class TranslucentPanel extends MJPanel
{
    private boolean useHalfHeight = false;
    private String exampleName;

    TranslucentPanel(final boolean useHalfHeight, final String exampleName)
    {
        this.useHalfHeight = useHalfHeight;

        // Names longer than 16 characters keep the first 16 plus "...", so a 20-character name
        // shows as 19 characters.
        if (exampleName.length() > 16)
        {
            this.exampleName = exampleName.substring(0, 16) + "...";
        }
        else
        {
            this.exampleName = exampleName;
        }
        setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
    }


    @Override
    public void paint(Graphics graphic)
    {
        super.paint(graphic);

        Graphics2D g2 = (Graphics2D)graphic;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Paint over the contents with translucent blue, bottom half or full depending on
        // settings of useHalfHeight.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
        g2.setColor(new Color(115, 160, 220));

        if (useHalfHeight)
        {
            g2.fillRect(0, getHeight()/2, getWidth(), getHeight());
        }
        else
        {
            g2.fillRect(0, 0, getWidth(), getHeight());
        }

        // Overlay sample name in white
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        // The composite was reset to full opacity just above, so the text is not blended like the
        // wash.
        g2.setColor(Color.WHITE);
        g2.setFont(FontUtils.getSystemUIFont().deriveFont(Font.BOLD));
        // The baseline sits 15 scaled pixels below the top of the covered area, which is the
        // midline when only the bottom half is washed; the x offset of 10 is not scaled.
        g2.drawChars(exampleName.toCharArray(), 0, exampleName.length(), 10,
                     useHalfHeight ? getHeight()/2 + ResolutionUtils.scaleSize(15) : ResolutionUtils.scaleSize(15));
    }
}
