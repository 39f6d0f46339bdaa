package com.mathworks.toolbox_packaging.desktop;

import com.google.common.base.Preconditions;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The dialog that contains a panel for exporting.
 */
public class ExportDialog extends MJDialog {
    private final Component fParent;

    /**
     * Contructor.
     *
     * @param parent The parent of the panel.
     * @param panel The panel that should be inside the dialog.
     */
    public ExportDialog(final Component parent, final MJPanel panel) {
        // The owner is the parent's window cast to JFrame, so the parent must sit in a JFrame or
        // in no window at all. The trailing true makes the dialog modal.
        super(getFrame(parent), ToolboxPackagingResourceUtils.getString("export.framed.panel.dialog.title"), true);
        setName("export.framed.panel.dialog");
        // The parent is checked only after the super call, which the language requires to come
        // first.
        fParent = Preconditions.checkNotNull(parent);
        // Closing only hides the dialog, so the same instance can be shown again.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        add(panel);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Gets a frame from an existing component.
     * 
     * @param parent The component to get the frame from.
     * @return A {@link JFrame}
     */
    private static JFrame getFrame(final Component parent) {
        return (JFrame) SwingUtilities.windowForComponent(parent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(final boolean visible) {
        if (visible) {
            // Re-centred on every show, so the dialog follows the parent if it has moved since
            // construction.
            setLocationRelativeTo(fParent);
        }
        super.setVisible(visible);
    }
}
