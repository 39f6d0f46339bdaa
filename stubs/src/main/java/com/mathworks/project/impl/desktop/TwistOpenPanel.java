// Stand-in for the host class com.mathworks.project.impl.desktop.TwistOpenPanel: a titled section whose
// header has a twist toggle that shows or hides its content. The fourth constructor argument starts it
// closed, as the plug-in's callers use it (the authoring fields pass false and show at once; the
// examples pass true and call toggle(true) when there is something to show).
package com.mathworks.project.impl.desktop;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.project.impl.HyperlinkMJLabel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class TwistOpenPanel extends MJPanel {
    private final MJPanel fContent;
    private final MJPanel fHeader = new MJPanel(new BorderLayout());
    private final JLabel fTwist = new JLabel();
    private final String fTitle;

    public TwistOpenPanel(String text, String text2, MJPanel mJPanel, boolean flag) {
        this(text, text2, mJPanel, flag, false, null, null);
    }

    /** With the fifth argument, the header also has a help link naming the help page and topic. */
    public TwistOpenPanel(String text, String text2, MJPanel mJPanel, boolean flag, boolean flag2, String text3, final String text4) {
        super(new BorderLayout());
        fTitle = text;
        fContent = mJPanel;
        setName(text2);
        fTwist.setFont(fTwist.getFont().deriveFont(Font.BOLD));
        fTwist.setName(text2 + ".twist");
        fTwist.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (isEnabled()) {
                    toggle(!fContent.isVisible());
                }
            }
        });
        fHeader.setOpaque(false);
        fHeader.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        fHeader.add(fTwist, BorderLayout.CENTER);
        if (flag2) {
            final String help = text3 + (text4 == null ? "" : "#" + text4);
            HyperlinkMJLabel helpLink = new HyperlinkMJLabel("?", new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    System.err.println("Help: " + help);
                }
            }, text2 + ".help");
            helpLink.setToolTipText(help);
            fHeader.add(helpLink, BorderLayout.EAST);
        }
        add(fHeader, BorderLayout.NORTH);
        add(fContent, BorderLayout.CENTER);
        toggle(!flag);
    }

    public void setCustomBackground(Color color) {
        setBackground(color);
        fContent.setBackground(color);
    }

    public void setLineBorder() {
        setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
    }

    /** Opens (true) or closes (false) the panel. */
    public void toggle(boolean flag) {
        fContent.setVisible(flag);
        fTwist.setText((flag ? "\u25BE " : "\u25B8 ") + fTitle);
        revalidate();
        repaint();
    }
}
