// Stand-in for the host class com.mathworks.project.impl.HyperlinkMJLabel: a blue underlined label with
// a hand cursor that works as a link; its mouse adapters hear the clicks while it is enabled.
package com.mathworks.project.impl;

import com.mathworks.mwswing.MJLabel;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.util.Collections;

public class HyperlinkMJLabel extends MJLabel {
    public HyperlinkMJLabel(String text) {
        super(text);
        setForeground(new Color(0, 102, 204));
        setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public HyperlinkMJLabel(String text, MouseAdapter mouseAdapter) {
        this(text);
        addClickEvent(mouseAdapter);
    }

    public HyperlinkMJLabel(String text, MouseAdapter mouseAdapter, String text2) {
        this(text, mouseAdapter);
        setName(text2);
    }

    public void addClickEvent(MouseAdapter mouseAdapter) {
        addMouseListener(new WhenEnabled(mouseAdapter));
    }

    /** Stops the link: its adapters hear nothing more. */
    public void close() {
        for (MouseListener listener : getMouseListeners()) {
            removeMouseListener(listener);
        }
    }

    /** Passes mouse events on to an adapter while the link is enabled. */
    private class WhenEnabled implements MouseListener {
        private final MouseAdapter fAdapter;

        WhenEnabled(MouseAdapter adapter) {
            fAdapter = adapter;
        }

        public void mouseClicked(MouseEvent e) {
            if (isEnabled()) {
                fAdapter.mouseClicked(e);
            }
        }

        public void mousePressed(MouseEvent e) {
            if (isEnabled()) {
                fAdapter.mousePressed(e);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (isEnabled()) {
                fAdapter.mouseReleased(e);
            }
        }

        public void mouseEntered(MouseEvent e) {
            fAdapter.mouseEntered(e);
        }

        public void mouseExited(MouseEvent e) {
            fAdapter.mouseExited(e);
        }
    }
}
