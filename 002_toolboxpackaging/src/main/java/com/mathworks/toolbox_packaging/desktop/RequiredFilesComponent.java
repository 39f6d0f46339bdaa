/*
 * Builds a collapsible section that shows only the required files, as a tree under a description
 * that switches between a warning and a "no required files" message, above a progress bar.
 * updateWithRequirementsOutput merges the two file sets, refreshes the tree, then opens the
 * section and shows the file panel. The inner RequiredFilePanel runs its tree refresh and its
 * visibility change through runOnEventDispatchThread. The visibility change also picks the
 * description text and icon from whether the tree has anything to show. The progress bar is handed
 * this component during construction.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.desktop.TwistOpenPanel;
import com.mathworks.project.impl.model.FileSetInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RequiredFilesComponent {
    private TwistOpenPanel fPanel;
    private RequiredFilePanel fFilePanel;

    private ProgressBarPanel fProgressBarPanel;

    public RequiredFilesComponent(FileSetInstance includedFileSet, FileSetInstance excludedFileSet, ProgressBarPanel progressPanel) {
        final MJPanel panel = new MJPanel();
        // Two rows: the file panel grows to fill space, and the progress bar keeps its natural
        // height below it.
        panel.setLayout(new FormLayout("5dlu, fill:d:grow, 5dlu", "fill:p:grow, top:d:none"));
        final CellConstraints cc = new CellConstraints();
        fFilePanel = new RequiredFilePanel(includedFileSet, excludedFileSet);
        fProgressBarPanel = progressPanel;

        panel.add(fFilePanel, cc.xy(2, 1));
        panel.add(fProgressBarPanel, cc.xy(2, 2));

        fPanel = new TwistOpenPanel(BuiltInResources.getString("details.required.files.title"), "required.files.products", panel, true);
        fPanel.setCustomBackground(ResourceUtils.APP_INNER_BACKGROUND);
        // Runs last, so the progress bar receives this component only after fPanel and fFilePanel
        // exist.
        fProgressBarPanel.initialize(this);
    }

    public MJPanel getComponent() {
        return fPanel;
    }

    /**
     * Visibility and expanded state of the outer panel move together, and the progress bar follows
     * them.
     */
    public void setVisible(boolean visible) {
        fPanel.setVisible(visible);
        fPanel.toggle(visible);
        fProgressBarPanel.setVisible(visible);
    }

    /**
     * The outer section is shown first; RequiredFilePanel.setVisible(true) then picks the message
     * according to the tree's content.
     */
    private void toggleVisibleAndChangeTree(){
        this.setVisible(true);
        fFilePanel.setVisible(true);
    }

    /**
     * Update the panel with the required files and refresh the tree
     **/
    public void updateWithRequirementsOutput(Set<File> excludedFiles, Set<File> includedFiles) {
        // Both sets must be non-null, since addAll throws on null; excluded files are added before
        // included files.
        final List<File> filesForTree = new ArrayList<File>();
        filesForTree.addAll(excludedFiles);
        filesForTree.addAll(includedFiles);
        fFilePanel.updateInnerComponent(filesForTree);
        toggleVisibleAndChangeTree();
    }

    public void resetToDefault() {
        fFilePanel.clearContent();
        // Hiding the panel also takes the else branch of setVisible, so the description is reset
        // to the "no required files" text with the affirmation icon.
        fFilePanel.setVisible(false);
    }

    private class RequiredFilePanel extends MJPanel {
        private RequiredFilesTreePanel fTree;
        private MJLabel fDescriptionLabel;

        RequiredFilePanel(FileSetInstance includedFileSet, FileSetInstance excludedFileSet) {
            fTree = new RequiredFilesTreePanel(includedFileSet, excludedFileSet);
            this.setLayout(new FormLayout("5dlu:none, fill:d:grow, 5dlu:none", "center:d:none, 5dlu:none, fill:p:grow"));

            // Every text is wrapped in html tags so that Swing renders it as HTML, which lets long
            // descriptions wrap.
            fDescriptionLabel = new MJLabel() {
                public void setText(String text) {
                    super.setText("<html>" + text + "</html>");
                }
            };
            fDescriptionLabel.setOpaque(false);

            final CellConstraints cc = new CellConstraints();
            this.add(fDescriptionLabel, cc.xy(2, 1));
            this.add(fTree, cc.xy(2, 3));

            this.setOpaque(false);
        }

        void updateInnerComponent(final List<File> files) {
            MJUtilities.runOnEventDispatchThread(new Runnable() {
                public void run() {
                    // A null list skips the refresh but still revalidates and repaints.
                    if (files != null) {
                        fTree.refreshTree(files);
                    }
                    RequiredFilePanel.this.revalidate();
                    RequiredFilePanel.this.repaint();
                }
            });
        }

        void clearContent() {
            this.fTree.clearFilesets();
        }

        @Override
        public void setVisible(final boolean visible) {
            MJUtilities.runOnEventDispatchThread(new Runnable() {
                public void run() {
                    RequiredFilePanel.super.setVisible(visible);
                    // The warning text and the tree appear only when the panel is shown and the
                    // tree reports content. In every other case the affirmation message is shown
                    // and the tree is hidden. For example, setVisible(true) with an empty tree
                    // keeps the panel visible but shows the affirmation message.
                    if (visible && fTree.getVisibility()) {
                        fDescriptionLabel.setText(BuiltInResources.getString("details.required.files.desc"));
                        fDescriptionLabel.setIcon(ResourceUtils.WARNING_ICON);
                        fTree.setVisible(true);
                    } else {
                        fDescriptionLabel.setText(BuiltInResources.getString("details.no.required.files.desc"));
                        fDescriptionLabel.setIcon(ResourceUtils.AFFIRMATION_ICON);
                        fTree.setVisible(false);
                    }
                }
            });
        }
    }
}
