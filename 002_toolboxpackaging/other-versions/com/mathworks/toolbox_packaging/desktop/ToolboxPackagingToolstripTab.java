/*
 * Toolstrip tab for the packaging client, built in three sections: a file section with a New
 * button that calls ToolboxPackagingClient.launch, a toolbox root section and a package section.
 * The package section's action is enabled from the root section's readyForPackage, once when the
 * tab is built and again on every change the root section reports. close strips every section from
 * the model and disposes the three.
 */
package com.mathworks.toolbox_packaging.desktop;

import com.mathworks.deployment.desktop.toolstrip.FileToolstripSection;
import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.project.impl.BuiltInResources;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.toolstrip.PackageToolstripSection;
import com.mathworks.toolbox_packaging.desktop.toolstrip.ToolboxRootToolstripSection;
import com.mathworks.toolstrip.DefaultToolstripTab;
import com.mathworks.toolstrip.components.ButtonOrientation;
import com.mathworks.toolstrip.components.TSButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ToolboxPackagingToolstripTab extends DefaultToolstripTab {
    private ToolboxPackagingClient fClient;
    private FileToolstripSection fFileSection;
    private ToolboxRootToolstripSection fToolboxRootSection;
    private PackageToolstripSection fPackageSection;

    public ToolboxPackagingToolstripTab(ToolboxPackagingClient client) {
        super("packaging", MJUtilities.exciseMnemonic(ToolboxPackagingResourceUtils.getString("toolstrip.tab")));
        fClient = client;
    }

    /**
     * Called from the client's loadingFinished for each loaded configuration; sections are added
     * to the model in the order file, toolbox root, package.
     */
    public void initializeToolstrip(Configuration configuration) {
        // "New" button that launches a new toolbox packaging project
        TSButton newToolboxPackagingProject = new TSButton(BuiltInResources.getString("toolstrip.new"), ResourceUtils.NEWICON);
        newToolboxPackagingProject.setOrientation(ButtonOrientation.VERTICAL);
        newToolboxPackagingProject.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                ToolboxPackagingClient.launch();
            }
        });

        fFileSection = new FileToolstripSection(fClient, "toolbox_packaging_file", newToolboxPackagingProject);
        getModel().add(fFileSection);

        fToolboxRootSection = new ToolboxRootToolstripSection(fClient, configuration);
        getModel().add(fToolboxRootSection);

        fPackageSection = new PackageToolstripSection(fClient);
        getModel().add(fPackageSection);
        // Sets the initial enabled state directly, because the listener below only reacts to later
        // changes.
        enablePreviewAndPackage(fToolboxRootSection.readyForPackage());

        // state changed, update section buttons
        fToolboxRootSection.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                enablePreviewAndPackage(fToolboxRootSection.readyForPackage());
            }
        });
    }

    private void enablePreviewAndPackage(boolean valid) {
        fPackageSection.enableAction(valid);
    }

    protected void close() {
        // The count is read once, and index 0 is removed that many times; with 3 sections, element
        // 0 is removed three times, emptying the model even though its size shrinks each pass.
        for (int index = 0, numSections = getModel().size(); index < numSections; index++) {
            getModel().remove(0);
        }
        // Sections are disposed only after they are out of the model.
        fFileSection.dispose();
        fToolboxRootSection.dispose();
        fPackageSection.dispose();
    }

    public void removeAllSections() {
        // Empties the model the same way as close but does not dispose the sections.
        for (int index = 0, numSections = getModel().size(); index < numSections; index++) {
            getModel().remove(0);
        }
    }

    public UIFileset getRootFileset() {
        return fToolboxRootSection.getFileSet();
    }
}
