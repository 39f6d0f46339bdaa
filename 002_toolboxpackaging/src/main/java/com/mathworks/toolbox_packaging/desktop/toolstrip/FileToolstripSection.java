/*
 * Builds the toolstrip's file section with three vertical buttons: New, Open and Save. New
 * launches the packaging client. Open shows a single-selection chooser that lists only *.prj files
 * and opens the chosen project. Save force-saves the project that ProjectGUI currently holds. The
 * buttons are also kept in a list so that enableAction can switch them on or off together.
 */
package com.mathworks.toolbox_packaging.desktop.toolstrip;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.FileChooser;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.desktop.toolstrip.ProjectToolstripSection;
import com.mathworks.project.impl.model.FileSetFilter;
import com.mathworks.project.impl.model.FileSetRule;
import com.mathworks.project.impl.model.ProjectManager;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import com.mathworks.toolstrip.components.ButtonOrientation;
import com.mathworks.toolstrip.components.TSButton;
import com.mathworks.toolstrip.components.TSComponent;
import com.mathworks.toolstrip.components.VerticalAlignment;
import com.mathworks.toolstrip.sections.ColumnTSComponent;
import com.mathworks.toolstrip.sections.FlowToolstripSection;
import com.mathworks.util.NativeJava;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

/**
 * Defines file related controls for the Toolbox Packaging app toolstrip.
 *
 */
public class FileToolstripSection extends FlowToolstripSection implements ProjectToolstripSection {

    /**
     * Holds the New, Open and Save buttons in creation order, so enableAction reaches every button
     * of the section; the initial capacity of 3 matches that count.
     */
    private List<TSButton> fButtons = new ArrayList<TSButton>(3);

    /**
     * Creates a section for the Toolbox Packaging toolstrip with standard controls.
     */
    public FileToolstripSection() {
        // The section id is fixed, while the title comes from resources with its mnemonic marker
        // removed by exciseMnemonic.
        super(
                "toolbox_packaging_file",
                MJUtilities.exciseMnemonic(ToolboxPackagingResourceUtils
                        .getString("toolstrip.file")));

        /* -------------------------------------------------- */
        /* NEW BUTTON */
        final TSButton newButton = new TSButton(
                ToolboxPackagingResourceUtils.getString("toolstrip.new"),
                ToolboxPackagingResourceUtils.NEWICON);
        // Each button gets a component name that stays the same whatever its localized label is.
        newButton.setName("ts.new.button");
        newButton.setOrientation(ButtonOrientation.VERTICAL);
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Starts a new packaging client; nothing in this section is passed to it.
                ToolboxPackagingClient.launch();
            }
        });
        fButtons.add(newButton);

        /* -------------------------------------------------- */
        /* OPEN BUTTON */
        final TSButton openButton = new TSButton(
                ToolboxPackagingResourceUtils.getString("toolstrip.open"),
                ToolboxPackagingResourceUtils.OPENICON);
        openButton.setName("ts.open.button");
        openButton.setOrientation(ButtonOrientation.VERTICAL);
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The chooser opens in the current directory reported by NativeJava.
                final File currentDir = new File(NativeJava.getCurrentDirectory());
                final List<FileSetFilter> filters = new ArrayList<FileSetFilter>();

                final FileSetFilter projectFiles = new FileSetFilter(
                        BuiltInResources.getString("details.projectfiles"));
                // This is the only filter offered, and setAcceptAllFileFilterUsed(false) below
                // removes the all-files choice, so the dialog lists project files only.
                projectFiles.addRule(new FileSetRule("*.prj",
                        false));
                filters.add(projectFiles);

                final FileChooser fileChooser = FileChooser.create(
                        getComponent(),
                        BuiltInResources.getString("dialog.title.openproject"),
                        currentDir, false, filters);
                fileChooser.setMultiSelectionEnabled(false);
                fileChooser.setAcceptAllFileFilterUsed(false);
                // Because multi-selection is off, at most the first entry of the returned array is
                // used.
                final File[] files = fileChooser.showOpenDialog();

                // Both an empty array and a null first entry are skipped, so the project is opened
                // only when a file was actually returned.
                if (files.length != 0) {
                    if (files[0] != null) {
                        ProjectGUI.getInstance().open(files[0], false);
                    }
                }
            }
        });
        fButtons.add(openButton);

        /* -------------------------------------------------- */
        /* SAVE BUTTON */
        final TSButton saveButton = new TSButton(
                ToolboxPackagingResourceUtils.getString("toolstrip.save"),
                ToolboxPackagingResourceUtils.SAVEICON);
        saveButton.setOrientation(ButtonOrientation.VERTICAL);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Saves whatever project ProjectGUI holds as current at click time, not one fixed
                // when the button was built.
                ProjectManager.forceSave(ProjectGUI.getInstance().getCurrentProject());
            }
        });
        saveButton.setName("ts.save.button");
        fButtons.add(saveButton);

        /* -------------------------------------------------- */
        /* Add actions to toolstrip */
        add(new ColumnTSComponent(new TSComponent[] {newButton}).setAlignment(VerticalAlignment.CENTER));
        // Each button sits in its own single-item column, centred vertically, so the three stand
        // side by side in creation order.
        add(new ColumnTSComponent(new TSComponent[] {openButton}).setAlignment(VerticalAlignment.CENTER));
        add(new ColumnTSComponent(new TSComponent[] {saveButton}).setAlignment(VerticalAlignment.CENTER));
    }

    /**
     * {@inheritDoc}
     */
    public boolean readyForPackage() {
        // This section never blocks packaging.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void addChangeListener(ChangeListener s) {
        // change listeners are not used by this section
    }

    /**
     * {@inheritDoc}
     */
    public void enableAction(boolean enabled) {
        // Applies the same state to all three buttons, so New is switched off along with Open and
        // Save.
        for (final TSButton button : fButtons) {
            button.setEnabled(enabled);
        }
    }
}
