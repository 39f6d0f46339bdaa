/*
 * Builds a collapsible panel whose fileset editor lists the immediate children of a root folder,
 * minus any the exclusion filters or the P-code option remove, with a checkbox and a link that
 * opens a dialog for editing those filters. The constructor wires three triggers to refresh the
 * editor: changes to the root fileset, changes the folder notifier reports in the root folder, and
 * checkbox state changes. Each trigger goes through applyFilterToRootFiles, which recomputes the
 * included set and pushes a change event to the editor pane. Widgets are built through
 * MJUtilities.runOnEventDispatchThread, and the exclude dialog is created on the first link click
 * and reused afterwards.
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
import com.mathworks.project.impl.settingsui.BooleanWidget;
import com.mathworks.project.impl.settingsui.StringWidget;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.plugin.FilterRule;
import com.mathworks.toolbox_packaging.services.PCodeFileScanService;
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

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public class CustomFileSetEditor implements ProjectComponent {
    private DefaultFileSetEditor fFileSetEditorPane;
    private final FilesetSystemChangeNotifier fFolderChangeNotifier;
    private TwistOpenPanel fFileSetDetailsPanel;
    /**
     * The fileset the editor pane displays; applyFilterToRootFiles adds to it and removes from it,
     * and refreshContentsOfRootFolder empties it when there is no usable root.
     */
    private UIFileset fFileSetInEditor;
    private MJDialog fExcludeDialog;
    /**
     * Only the first file of this fileset is used, and it is treated as the root folder whose
     * children are listed.
     */
    private final UIFileset fRootFileSet;
    /**
     * Checkbox shown next to the exclude link; its changes re-run the filter, and
     * updateExclusionCheckBox hides or shows it from the P-code scan result.
     */
    private final BooleanWidget fPcodedMfilesCheckbox;
    private final Configuration fConfig;

    public CustomFileSetEditor(final String panelTitle, final Configuration config, final UIFileset fileSet, final UIFileset rootFileSet, final BooleanWidget booleanWidget) {
        fConfig = config;
        fRootFileSet = rootFileSet;
        fPcodedMfilesCheckbox = booleanWidget;
        initializeComponents(panelTitle, fileSet);

        // Any change to the root fileset, such as picking a different root, rebuilds the editor
        // contents from the new root.
        fRootFileSet.addUIFilesetChangeListener(new UIFilesetChangeListener() {
            public void updateUIWithCurrentData(final FilesetChangedEvent event) {
                refreshContentsOfRootFolder();
            }
        });

        final ParameterRunnable<File> rootFolderChangedRunnable = new ParameterRunnable<File>() {
            public void run(File parameter) {
                refreshContentsOfRootFolder();
            }
        };
        // The notifier runs rootFolderChangedRunnable when it reports a change under the root
        // fileset, so edits on disk also refresh the list; dispose releases it.
        fFolderChangeNotifier = new NonRecursiveFilesetFolderSystemChangeNotifier(rootFileSet, rootFolderChangedRunnable);
    }

    private void initializeComponents(final String panelTitle, final UIFileset inputFileSet) {

        MJUtilities.runOnEventDispatchThread(new Runnable() {
            public void run() {

                // Columns are a 5dlu margin, a growing left column, a right-aligned column and a
                // 5dlu margin; rows hold the editor, a 3dlu gap, then the checkbox and link, then
                // a bottom margin.
                final MJPanel contentPanel = new MJPanel(new FormLayout("5dlu:none, left:d:grow, right:pref:none, 5dlu:none", "top:pref:none, 3dlu:none, bottom:pref:none, 5dlu:none"));
                final CellConstraints cc = new CellConstraints();

                // Both fields are assigned inside the runnable, so they are set on the event
                // dispatch thread.
                fFileSetInEditor = inputFileSet;
                fFileSetEditorPane = new DefaultFileSetEditor(fFileSetInEditor, null, false);

                // A checkbox change reruns filtering; an invalid filter is ignored here because
                // errors are only reported from the exclude dialog's OK button.
                fPcodedMfilesCheckbox.addChangeListener(new ChangeListener() {
                    public void stateChanged(final ChangeEvent e) {
                        try {
                            applyFilterToRootFiles();
                        } catch (final FilterRule.InvalidFilterException ignored) {
                        }
                    }
                });

                final MouseAdapter excludeLinkListener = new MouseAdapter() {
                    @Override
                    public void mouseClicked(final MouseEvent e) {
                        // The dialog is created on the first click and kept, so later clicks
                        // reopen the same instance with its widget.
                        if (fExcludeDialog == null) {
                            fExcludeDialog = new ExcludeDialog(contentPanel);
                        }
                        fExcludeDialog.show();
                    }
                };

                final HyperlinkMJLabel hyperlabel = new HyperlinkMJLabel(ToolboxPackagingResourceUtils.getString("details.exclude.dialog"), excludeLinkListener, "create.ignore.file");

                // The editor spans columns 2 to 4 in the first row; the checkbox and exclude link
                // share the third row, left and right.
                contentPanel.add(fFileSetEditorPane.getComponent(), cc.xyw(2, 1, 3));
                contentPanel.add(fPcodedMfilesCheckbox.getComponent(), cc.xy(2, 3));
                contentPanel.add(hyperlabel, cc.xy(3, 3));
                contentPanel.setOpaque(true);

                fFileSetDetailsPanel = new TwistOpenPanel(panelTitle, fFileSetInEditor.getDefinition().getKey(), contentPanel, false);
                fFileSetDetailsPanel.setCustomBackground(ResourceUtils.FILESET_BACKGROUND);
                fFileSetDetailsPanel.setLineBorder();
                fFileSetEditorPane.refreshAll();

                // Fills the editor from the current root folder once the widgets exist.
                refreshContentsOfRootFolder();
            }
        });
    }

    public Component getComponent() {
        return fFileSetDetailsPanel;
    }

    public void dispose() {
        // Releases both the editor pane and the folder notifier created in the constructor.
        fFileSetEditorPane.dispose();
        fFolderChangeNotifier.dispose();
    }

    public void setEnabled(final boolean enabled) {
        fFileSetDetailsPanel.setEnabled(enabled);
    }

    public void setData(final Set<File> data) {
        MJUtilities.runOnEventDispatchThread(new Runnable() {
            public void run() {
                fFileSetEditorPane.setData(data);
            }
        });
    }

    public void refreshUI() {
        // Starts the P-code scan first, so the checkbox visibility is updated through the scan
        // callback alongside the editor refresh.
        updateExclusionCheckBox();
        MJUtilities.runOnEventDispatchThread(new Runnable() {

            public void run() {
                fFileSetEditorPane.refreshUI();
            }
        });
    }

    public Set<File> getData() {
        return fFileSetEditorPane.getData();
    }

    public void setToolTip(final String toolTip) {
        fFileSetEditorPane.getComponent().setToolTipText(toolTip);
    }

    private void refreshContentsOfRootFolder() {
        // With no root, or a first file that no longer exists on disk, every file is removed from
        // the editor instead of running the filter.
        if (fRootFileSet.isEmpty() || !fRootFileSet.getFiles().iterator().next().exists()) {
            fFileSetInEditor.removeAll();
        } else {
            try {
                applyFilterToRootFiles();
            } catch (final FilterRule.InvalidFilterException ignored) {
            }
        }
    }

    public void updateExclusionCheckBox() {
        // An empty root fileset leaves the checkbox visibility as it was.
        if (!fRootFileSet.isEmpty()) {
            final File rootFile = fRootFileSet.getFiles().iterator().next();
            final Runnable doAfterScan = new Runnable() {
                public void run() {
                    // Runs after the scan; the checkbox is shown only when the last scan result is
                    // true.
                    fPcodedMfilesCheckbox.getComponent().setVisible(PCodeFileScanService.getLastScanResult());
                }
            };
            PCodeFileScanService.doScan(rootFile, doAfterScan);
        }
    }

    public void showExclusionCheckBox() {
        fPcodedMfilesCheckbox.getComponent().setVisible(true);
    }

    @SuppressWarnings("unchecked")
    private void applyFilterToRootFiles() throws FilterRule.InvalidFilterException {
        // Does nothing when the root fileset is empty; otherwise lists the root's direct children,
        // drops the excluded ones, and syncs the editor to the rest.
        if (!fRootFileSet.isEmpty()) {
            final File rootFile = fRootFileSet.getFiles().iterator().next();
            final List<File> files = new LinkedList<File>();
            if (rootFile != null) {
                // listFiles returns null when the root is not a readable directory, in which case
                // the candidate list stays empty.
                final File[] children = rootFile.listFiles();
                if (children != null && children.length != 0) {
                    Collections.addAll(files, children);
                }
            }

            // The root path plus a trailing separator is passed with the configured filter text
            // and the P-code flag; invalid filter text raises InvalidFilterException, which the
            // callers handle.
            final List<File> excludedFiles = FilterRule.applyAllFilters(files, rootFile.getAbsolutePath() + File.separator,
                    fConfig.getParamAsString("param.exclude.filters"), fConfig.getParamAsBoolean("param.exclude.pcodedmfiles"));

            // After this, files holds only the included children.
            files.removeAll(excludedFiles);

            // Files already in the editor that are not among the included children join the
            // excluded list so they are removed too; for example editor {a, b}, children {b, c}
            // with c filtered gives files {b} and excluded {c, a}.
            final Set<File> oldFiles = fFileSetInEditor.getFiles();
            oldFiles.removeAll(files);
            excludedFiles.addAll(oldFiles);

            final Set<File> newFiles = fFileSetInEditor.getFiles();
            // The editor is only updated when the included list differs from the editor's set by
            // size or content; with files {b} and an editor holding exactly {b}, no event is sent.
            if (files.size() != newFiles.size() || !files.containsAll(newFiles)) {

                // Adds the included files before removing the excluded ones, then tells the pane
                // which files were removed and which were added.
                fFileSetInEditor.add(new HashSet<File>(files));
                fFileSetInEditor.remove(excludedFiles);

                final FilesetChangedEvent event = new FilesetChangedEvent(fFileSetInEditor, excludedFiles, files);
                fFileSetEditorPane.updateUIWithCurrentData(event);
            }
        }
    }

    /**
     * Modal dialog editing the "param.exclude.filters" configuration value through a widget made
     * from that parameter's definition.
     */
    private class ExcludeDialog extends MJDialog {
        private MJLabel fErrorLabel;
        private final ParamWidget<String> fWidget;

        ExcludeDialog(final Component parent) {
            final Param excludeParam = fConfig.getTarget().getParam("param.exclude.filters");
            fWidget = excludeParam.getType().createWidget(excludeParam, fConfig.getProject(), false);
            // Fills the widget from the configuration, or with the commented template when nothing
            // is stored yet.
            setDefaultWidgetValue();
            final MJButton okButton = new MJButton(ToolboxPackagingResourceUtils.getString("details.exclude.ok"));
            final MJButton cancelButton = new MJButton(ToolboxPackagingResourceUtils.getString("details.exclude.cancel"));

            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    //store the old data
                    final String dataToBeSet = fWidget.getData();
                    final String oldData = fConfig.getParamAsString(excludeParam.getKey());
                    // An empty entry is replaced in the configuration by the commented template
                    // text, and the widget is reloaded so it shows that template.
                    if (dataToBeSet == null || dataToBeSet.isEmpty()) {
                        fConfig.setParamAsString(excludeParam.getKey(),  "% List files contained in your toolbox folder that you would like to exclude\n% from packaging.  Excludes should be listed relative to the toolbox folder.\n% Some examples of how to specify excludes are provided below:\n%\n% A single file in the toolbox folder:\n% .svn\n%\n% A single file in a subfolder of the toolbox folder:\n% example/.svn\n%\n% All files in a subfolder of the toolbox folder:\n% example/*\n%\n% All files of a certain name in all subfolders of the toolbox folder:\n% **/.svn\n%\n% All files matching a pattern in all subfolders of the toolbox folder:\n% **/*.bak\n%");
                        setDefaultWidgetValue();
                    } else {
                        fConfig.setParamAsString(excludeParam.getKey(),  fWidget.getData());
                    }

                    //to determine if the entered params are valid or not
                    try {
                        // Applying the filters doubles as validation: success closes the dialog,
                        // while an InvalidFilterException keeps it open.
                        applyFilterToRootFiles();
                        hideDialog();
                    } catch (final FilterRule.InvalidFilterException invalidFilterException) {
                        // On failure the message is shown in red and, after the offending filter
                        // is highlighted, the configuration is reset to the text it held before
                        // OK.
                        fErrorLabel.setText(invalidFilterException.getLocalizedMessage());
                        fErrorLabel.setVisible(true);

                        //highlight invalid filter
                        final String invalidFilter = invalidFilterException.getFilter();
                        // The cast assumes the parameter's widget is a StringWidget with a text
                        // field.
                        final JTextComponent textComponent = ((StringWidget) fWidget).getField();
                        // When the invalid filter appears in the text, its first occurrence is
                        // selected and the field gets focus so the user can correct it.
                        if (textComponent.getText().contains(invalidFilter)) {
                            final int start = textComponent.getText().indexOf(invalidFilter);
                            textComponent.setCaretPosition(start);
                            textComponent.moveCaretPosition(start + invalidFilter.length());
                            textComponent.requestFocus();
                        }
                        //restore the previous filters in the configuration
                        fConfig.setParamAsString(excludeParam.getKey(), oldData);
                    }
                }
            });
            okButton.setName("exclude.files.ok");

            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // Cancel discards edits by reloading the widget from the configuration before
                    // hiding.
                    setDefaultWidgetValue();
                    hideDialog();
                }
            });

            cancelButton.setName("exclude.files.cancel");

            fErrorLabel = new MJLabel();
            fErrorLabel.setName("filter.error.label");
            fErrorLabel.setVisible(false);
            fErrorLabel.setForeground(Color.RED);
            final MJPanel contentPanel = new MJPanel(
                    new FormLayout("5dlu:none, 180dlu:grow, center:d:none, 3dlu:none, center:d:none, 5dlu:none", "5dlu:none, 12dlu:none, 3dlu:none, center:d:grow, 3dlu:none, center:d:none, 5dlu:none"));
            final CellConstraints cc = new CellConstraints();

            contentPanel.add(fErrorLabel, cc.xyw(2, 2, 4));
            contentPanel.add(fWidget.getComponent(), cc.xyw(2, 4, 4));
            contentPanel.add(okButton, cc.xy(3, 6));
            contentPanel.add(cancelButton, cc.xy(5, 6));

            setName("exclude.files.dialog");
            setTitle(ToolboxPackagingResourceUtils.getString("details.exclude.dialog"));
            setContentPane(contentPanel);
            // The dialog is packed to its content, made modal, and centered over the panel passed
            // in.
            this.pack();
            setModal(true);
            this.setLocationRelativeTo(parent);

        }

        /**
         * Hides the error label first so a later show does not display a stale message.
         */
        void hideDialog() {
            fErrorLabel.setVisible(false);
            hide();
        }


        /**
         * Moves the caret to the start so the text field opens scrolled to its first line.
         */
        @Override
        public void show() {
            ((StringWidget) fWidget).getField().setCaretPosition(0);
            super.show();
        }

        /**
         * Reads the stored filter text; null or empty shows the commented template instead.
         */
        private void setDefaultWidgetValue() {
            final String userEnteredValue = fConfig.getParamAsString("param.exclude.filters");
            if (userEnteredValue == null || userEnteredValue.isEmpty()) {
                fWidget.setData("% List files contained in your toolbox folder that you would like to exclude\n% from packaging.  Excludes should be listed relative to the toolbox folder.\n% Some examples of how to specify excludes are provided below:\n%\n% A single file in the toolbox folder:\n% .svn\n%\n% A single file in a subfolder of the toolbox folder:\n% example/.svn\n%\n% All files in a subfolder of the toolbox folder:\n% example/*\n%\n% All files of a certain name in all subfolders of the toolbox folder:\n% **/.svn\n%\n% All files matching a pattern in all subfolders of the toolbox folder:\n% **/*.bak\n%");
            } else {
                fWidget.setData(userEnteredValue);
            }
        }
    }
}
