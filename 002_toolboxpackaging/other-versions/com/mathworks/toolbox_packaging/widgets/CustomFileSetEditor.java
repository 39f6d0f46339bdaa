/*
 * Keeps an editable fileset in step with the direct contents of a root folder, leaving out entries
 * matched by the configured exclude filters, and shows it in a collapsible panel. The constructor
 * builds the UI on the event dispatch thread. It then subscribes to changes in the root fileset
 * and to file-system notifications for the root folder, and both lead to
 * refreshContentsOfRootFolder. That method calls applyFilterToRootFiles, which recomputes the
 * included and excluded files and pushes a change event into the editor pane. A link opens a modal
 * dialog that edits the "param.exclude.filters" setting, reapplies the filters on OK and restores
 * the previous setting when a filter is rejected.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.deployment.filesetui.DefaultFileSetEditor;
import com.mathworks.deployment.filesetui.FilesetSystemChangeNotifier;
import com.mathworks.deployment.filesetui.NonRecursiveFilesetFolderSystemChangeNotifier;
import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.deployment.filesetui.UIFilesetChangeListener;
import com.mathworks.deployment.model.FilesetChangedEvent;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.api.ParamWidget;
import com.mathworks.project.api.ProjectComponent;
import com.mathworks.project.impl.HyperlinkMJLabel;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.desktop.TwistOpenPanel;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Param;
import com.mathworks.project.impl.settingsui.StringWidget;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.plugin.FilterRule;
import com.mathworks.toolbox_packaging.plugin.FilterRule.InvalidFilterException;
import com.mathworks.util.ParameterRunnable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.text.JTextComponent;

public class CustomFileSetEditor implements ProjectComponent {

    private DefaultFileSetEditor fFileSetEditorPane;
    private FilesetSystemChangeNotifier fFolderChangeNotifier;
    private TwistOpenPanel fFileSetDetailsPanel;
    /**
     * The fileset shown in the editor pane; applyFilterToRootFiles adds and removes files in it so
     * that it follows the filtered root folder listing.
     */
    private UIFileset fFileSetInEditor;
    /**
     * Created on the first click of the exclude link and reused afterwards.
     */
    private MJDialog fExcludeDialog;
    /**
     * Only the first file of this fileset is treated as the root folder; any others are ignored.
     */
    private UIFileset fRootFileSet;
    private Configuration fConfig;

    public CustomFileSetEditor(final String headerLabel, final Configuration configuration,
            final UIFileset fileset, final UIFileset rootFolderFileset) {
        // fConfig and fRootFileSet must be assigned before initializeComponents, because its
        // runnable ends by calling refreshContentsOfRootFolder, which reads both.
        fConfig = configuration;
        fRootFileSet = rootFolderFileset;
        initializeComponents(headerLabel, fileset);
        fRootFileSet.addUIFilesetChangeListener(new UIFilesetChangeListener() {
            @Override
            public void updateUIWithCurrentData(final FilesetChangedEvent event) {
                refreshContentsOfRootFolder();
            }
        });
        // The changed File passed in is ignored; any notification triggers a full recomputation
        // from the root folder.
        final ParameterRunnable<File> rootFolderListener = new ParameterRunnable<File>() {

            @Override
            public void run(final File parameter) {
                refreshContentsOfRootFolder();
            }
        };
        fFolderChangeNotifier = new NonRecursiveFilesetFolderSystemChangeNotifier(rootFolderFileset, rootFolderListener);
    }

    public void initializeComponents(final String headerLabel, final UIFileset fileset) {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                // Column 1 grows and column 2 is right-aligned at preferred width. Row 1 holds the
                // editor and row 3 holds the exclude link, with a 3dlu gap between them.
                final MJPanel contentPanel = new MJPanel(new FormLayout("center:d:grow, right:pref:none, 5dlu:none", //$NON-NLS-1$
                        "top:pref:none, 3dlu:none, bottom:pref:none, 5dlu:none")); //$NON-NLS-1$
                final CellConstraints constraints = new CellConstraints();

                fFileSetInEditor = fileset;
                fFileSetEditorPane = new DefaultFileSetEditor(fFileSetInEditor, null, false);
                final HyperlinkMJLabel excludeLink = new HyperlinkMJLabel(
                        ToolboxPackagingResourceUtils.getString("details.exclude.dialog"), new MouseAdapter() { //$NON-NLS-1$
                            @Override
                            public void mouseClicked(final MouseEvent e) {
                                // The dialog needs fConfig and the content panel as its owner, so
                                // it is built lazily here rather than in the constructor.
                                if (fExcludeDialog == null) {
                                    fExcludeDialog = new ExcludeDialog(contentPanel);
                                }
                                fExcludeDialog.show();
                            }
                        }, "create.ignore.file"); //$NON-NLS-1$
                // The editor spans both columns, while the link at 97 sits only in column 2, so it
                // lines up with the right edge under the editor.
                contentPanel.add(fFileSetEditorPane.getComponent(), constraints.xyw(1, 1, 2));
                contentPanel.add(excludeLink, constraints.xy(2, 3));
                contentPanel.setOpaque(true);

                fFileSetDetailsPanel = new TwistOpenPanel(headerLabel, fFileSetInEditor.getDefinition().getKey(), contentPanel, false);
                fFileSetDetailsPanel.setCustomBackground(ResourceUtils.FILESET_BACKGROUND);
                fFileSetDetailsPanel.setLineBorder();
                // After the pane is loaded, syncing with the root folder makes the first display
                // already reflect the current exclude filters.
                fFileSetEditorPane.refreshAll();
                refreshContentsOfRootFolder();
            }
        });
    }

    public Component getComponent() {
        return fFileSetDetailsPanel;
    }

    public void dispose() {
        fFileSetEditorPane.dispose();
        fFolderChangeNotifier.dispose();
    }

    public void setEnabled(final boolean enabled) {
        fFileSetDetailsPanel.setEnabled(enabled);
    }

    /**
     * The update runs on the event dispatch thread because it changes Swing state.
     */
    public void setData(final Set<File> data) {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                fFileSetEditorPane.setData(data);
            }
        });
    }

    public void refreshUI() {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            @Override
            public void run() {
                fFileSetEditorPane.refreshUI();
            }
        });
    }

    /**
     * Reads the pane directly on the calling thread, with no hop to the event dispatch thread.
     */
    public Set<File> getData() {
        return fFileSetEditorPane.getData();
    }

    public void setToolTip(final String tooltip) {
        fFileSetEditorPane.getComponent().setToolTipText(tooltip);
    }

    /**
     * Refreshes the contents of the root folder and updates the file set.
     */
    public void refreshContentsOfRootFolder() {
        // A root folder is required: if the root fileset is empty or its first file no longer
        // exists, the edited fileset is emptied.
        if (!fRootFileSet.isEmpty() && fRootFileSet.getFiles().iterator().next().exists()) {
            try {
                applyFilterToRootFiles();
            } catch (InvalidFilterException e) {
                // ignore
            }
        } else {
            fFileSetInEditor.removeAll();
        }
    }

    /**
     * Apply the filter rules to the files in the root folder. Updates the edited fileset
     * accordingly.
     * 
     * @throws InvalidFilterException if the configured filter rules are invalid
     */
    private void applyFilterToRootFiles() throws InvalidFilterException {
        if (!fRootFileSet.isEmpty()) {
            final File root = fRootFileSet.getFiles().iterator().next();
            List<File> directoryContents = new LinkedList<File>();
            // File.listFiles returns null for a non-directory or on an I/O error; the listing then
            // stays empty, and every file currently in the editor ends up excluded.
            if (root != null && root.listFiles() != null && root.listFiles().length != 0) {
                Collections.addAll(directoryContents, root.listFiles());
            }
            // The root path plus a trailing separator is passed as the base, so filters are
            // matched relative to the root folder, as the dialog template describes.
            final List<File> excludedFiles = FilterRule.applyAllFilters(directoryContents,
                    root.getAbsolutePath() + File.separator, fConfig.getParamAsString("param.exclude.filters")); //$NON-NLS-1$
            // directoryContents now holds only the surviving entries. Example: listing [a.m, b.m,
            // .svn] with filter ".svn" gives excludedFiles [.svn] and directoryContents [a.m,
            // b.m].
            directoryContents.removeAll(excludedFiles);
            final Set<File> filesInFileSet = fFileSetInEditor.getFiles();
            // Files in the editor but absent from the filtered listing are added to excludedFiles
            // so they are removed below. Continuing the example, an editor set {a.m, old.m} adds
            // old.m, giving [.svn, old.m].
            filesInFileSet.removeAll(directoryContents);
            excludedFiles.addAll(filesInFileSet);
            final Set<File> includedFiles = fFileSetInEditor.getFiles();
            // The editor is changed and an event sent only when its set differs from the filtered
            // listing. In the example, both sizes are 2, but containsAll fails on old.m, so an
            // update happens.
            if (directoryContents.size() != includedFiles.size()
                    || !directoryContents.containsAll(includedFiles)) {
                // Adding before removing cannot drop a listed file, since excludedFiles and
                // directoryContents share no entries after the removeAll at 178.
                fFileSetInEditor.add(new HashSet<File>(directoryContents));
                fFileSetInEditor.remove(excludedFiles);
                final FilesetChangedEvent event = new FilesetChangedEvent(fFileSetInEditor,
                        excludedFiles, directoryContents);
                // The event carries the excluded files and the filtered listing so the pane can
                // redraw from the current data.
                fFileSetEditorPane.updateUIWithCurrentData(event);
            }
        }
    }

    /**
     * A modal editor for the exclude filter text. Settings are written to fConfig, and the root
     * fileset is re-filtered before the dialog closes.
     */
    private class ExcludeDialog extends MJDialog {
        private MJLabel fErrorLabel;
        private ParamWidget<String> fWidget;

        /**
         * Template of '%'-prefixed example lines. It is shown when no filters are configured and
         * is stored in place of an empty entry.
         */
        private static final String DEFAULT_VALUE = "% List files contained in your toolbox folder that you would like to exclude\n" + //$NON-NLS-1$
                "% from packaging.  Excludes should be listed relative to the toolbox folder.\n" + //$NON-NLS-1$
                "% Some examples of how to specify excludes are provided below:\n" + //$NON-NLS-1$
                "%\n" +//$NON-NLS-1$
                "% A single file in the toolbox folder:\n" + //$NON-NLS-1$
                "% .svn\n" + //$NON-NLS-1$
                "%\n" +//$NON-NLS-1$
                "% A single file in a subfolder of the toolbox folder:\n" + //$NON-NLS-1$
                "% example/.svn\n" + //$NON-NLS-1$
                "%\n" +//$NON-NLS-1$
                "% All files in a subfolder of the toolbox folder:\n" + //$NON-NLS-1$
                "% example/*\n" + //$NON-NLS-1$
                "%\n" +//$NON-NLS-1$
                "% All files of a certain name in all subfolders of the toolbox folder:\n" + //$NON-NLS-1$
                "% **/.svn\n" + //$NON-NLS-1$
                "%\n" +//$NON-NLS-1$
                "% All files matching a pattern in all subfolders of the toolbox folder:\n" + //$NON-NLS-1$
                "% **/*.bak\n" + //$NON-NLS-1$
                "%"; //$NON-NLS-1$

        ExcludeDialog(final Component owner) {
            final Param excludeParam = fConfig.getTarget().getParam("param.exclude.filters"); //$NON-NLS-1$
            // The OK handler and show() cast this widget to StringWidget, so the exclude
            // parameter's type must produce one.
            fWidget = excludeParam.getType().createWidget(excludeParam, fConfig.getProject(), false);
            setDefaultWidgetValue();
            final MJButton okButton = new MJButton(ToolboxPackagingResourceUtils.getString("details.exclude.ok")); //$NON-NLS-1$
            final MJButton cancelButton = new MJButton(ToolboxPackagingResourceUtils.getString("details.exclude.cancel")); //$NON-NLS-1$
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    final String newValue = fWidget.getData();
                    // Captured before the new text is written so it can be restored if the filters
                    // are rejected.
                    final String oldValue = fConfig.getParamAsString(excludeParam.getKey());
                    if (newValue == null || newValue.isEmpty()) {
                        // An empty or null entry is saved as the template, and the widget is reset
                        // so the user sees what was stored.
                        fConfig.setParamAsString(excludeParam.getKey(), DEFAULT_VALUE);
                        setDefaultWidgetValue();
                    } else {
                        fConfig.setParamAsString(excludeParam.getKey(), fWidget.getData());
                    }
                    try {
                        // applyFilterToRootFiles reads the filters back from fConfig, which is why
                        // the new value is saved before it is validated.
                        applyFilterToRootFiles();
                        hideDialog();
                    } catch (InvalidFilterException exception) {
                        fErrorLabel.setText(exception.getLocalizedMessage());
                        fErrorLabel.setVisible(true);
                        final String invalidFilter = exception.getFilter();
                        final JTextComponent field = ((StringWidget) fWidget).getField();
                        // Selects the offending filter in the text field. Example: a filter of
                        // length 4 found at index 10 is selected from 10 to 14 and the field is
                        // focused.
                        if (field.getText().contains(invalidFilter)) {
                            final int startIndex = field.getText().indexOf(invalidFilter);
                            final int endIndex = startIndex + invalidFilter.length();
                            field.setCaretPosition(startIndex);
                            field.moveCaretPosition(endIndex);
                            field.requestFocus();
                        }
                        // The setting reverts, but the widget keeps the user's text and the dialog
                        // stays open so the entry can be corrected.
                        fConfig.setParamAsString(excludeParam.getKey(), oldValue);
                    }

                }
            });
            okButton.setName("exclude.files.ok"); //$NON-NLS-1$
            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Cancel discards edits by reloading the widget from the stored setting, or
                    // from the template if that setting is empty.
                    setDefaultWidgetValue();
                    hideDialog();
                }
            });
            cancelButton.setName("exclude.files.cancel"); //$NON-NLS-1$
            fErrorLabel = new MJLabel();
            fErrorLabel.setName("filter.error.label"); //$NON-NLS-1$
            fErrorLabel.setVisible(false);
            fErrorLabel.setForeground(Color.RED);
            // Row 2 holds the error label, row 4 the growing filter editor, and row 6 the OK and
            // Cancel buttons in columns 3 and 5.
            final MJPanel mainPanel = new MJPanel(
                    new FormLayout("5dlu:none, 180dlu:grow, center:d:none, 3dlu:none, center:d:none, 5dlu:none", //$NON-NLS-1$
                            "5dlu:none, 12dlu:none, 3dlu:none, center:d:grow, 3dlu:none, center:d:none, 5dlu:none")); //$NON-NLS-1$
            final CellConstraints constraints = new CellConstraints();
            mainPanel.add(fErrorLabel, constraints.xyw(2, 2, 4));
            mainPanel.add(fWidget.getComponent(), constraints.xyw(2, 4, 4));
            mainPanel.add(okButton, constraints.xy(3, 6));
            mainPanel.add(cancelButton, constraints.xy(5, 6));
            setName("exclude.files.dialog"); //$NON-NLS-1$
            setTitle(ToolboxPackagingResourceUtils.getString("details.exclude.dialog")); //$NON-NLS-1$
            setContentPane(mainPanel);
            pack();
            setModal(true);
            setLocationRelativeTo(owner);
        }

        void hideDialog() {
            // Hides any earlier error so the next opening starts without a stale message.
            fErrorLabel.setVisible(false);
            hide();
        }

        @Override
        public void show() {
            /*
             * scroll text field to the beginning
             */
            ((StringWidget) fWidget).getField().setCaretPosition(0);
            super.show();
        }

        /**
         * Sets the widget to the configured exclude filters, or to the default
         * value if none are configured.
         */
        private void setDefaultWidgetValue() {
            // A null or empty setting falls back to DEFAULT_VALUE, so the widget never opens
            // blank.
            final String excludesFilter = fConfig.getParamAsString("param.exclude.filters"); //$NON-NLS-1$
            if (excludesFilter != null && !excludesFilter.isEmpty()) {
                fWidget.setData(excludesFilter);
            } else {
                fWidget.setData(DEFAULT_VALUE);
            }
        }
    }
}
