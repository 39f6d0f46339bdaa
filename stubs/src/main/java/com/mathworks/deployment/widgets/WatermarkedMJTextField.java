// Stand-in for the host class com.mathworks.deployment.widgets.WatermarkedMJTextField: a text field that
// shows a grey hint (its watermark) while empty. Granular listeners hear every edit, broad listeners a
// finished edit (Enter or leaving the field after a change); an error state draws a red border.
package com.mathworks.deployment.widgets;

import com.mathworks.deployment.widgets.validation.ASCIINameFormatRule;
import com.mathworks.mwswing.MJTextField;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WatermarkedMJTextField extends MJTextField {
    private final String fWatermark;
    private final Border fNormalBorder;
    private final List<ChangeListener> fGranular = new CopyOnWriteArrayList<ChangeListener>();
    private final List<ChangeListener> fBroad = new CopyOnWriteArrayList<ChangeListener>();
    private boolean fEdited;

    public WatermarkedMJTextField(String text, String text2) {
        fWatermark = text;
        setName(text2);
        fNormalBorder = getBorder();
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { edited(); }
            public void removeUpdate(DocumentEvent e) { edited(); }
            public void changedUpdate(DocumentEvent e) { edited(); }
        });
        addActionListener(e -> finished());
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                finished();
            }
        });
    }

    public void addBroadChangeListener(ChangeListener changeListener) {
        fBroad.add(changeListener);
    }

    public void addGranularChangeListener(ChangeListener changeListener) {
        fGranular.add(changeListener);
    }

    /** Validation rules are not checked here. */
    public void addValidator(ASCIINameFormatRule aSCIINameFormatRule) {
    }

    /** The text typed (never the watermark). */
    public String getActualText() {
        return getText();
    }

    public boolean isEmpty() {
        return getText().isEmpty();
    }

    /** Marks the field in error (red border, the tooltip) or clears it. */
    public void setErrorState(boolean flag, String text) {
        setBorder(flag ? BorderFactory.createLineBorder(Color.RED) : fNormalBorder);
        setToolTipText(flag ? text : null);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getText().isEmpty() && fWatermark != null) {
            g.setColor(Color.GRAY);
            g.setFont(getFont());
            int baseline = (getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2;
            g.drawString(fWatermark, getInsets().left, baseline);
        }
    }

    private void edited() {
        fEdited = true;
        fire(fGranular);
    }

    private void finished() {
        if (fEdited) {
            fEdited = false;
            fire(fBroad);
        }
    }

    private void fire(List<ChangeListener> listeners) {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
