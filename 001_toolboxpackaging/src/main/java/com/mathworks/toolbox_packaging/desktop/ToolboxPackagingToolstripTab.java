/*
 * Builds the packaging toolstrip tab for a client. initializeToolstrip adds three sections to the
 * tab model in this order: a file section with a New button, a toolbox root section bound to the
 * configuration, and a package section. The package action is enabled according to the root
 * section's readiness, checked once at setup and again on each change event from that section.
 * close empties the model and disposes the three sections, so initializeToolstrip must have run
 * before it.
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
	
	/**
	 * @param pClient the client that owns this tab
	 */
	public ToolboxPackagingToolstripTab(ToolboxPackagingClient pClient) {
		// tab name
		super("packaging",MJUtilities.exciseMnemonic(ToolboxPackagingResourceUtils.getString("toolstrip.tab")));
		fClient = pClient;
	}

	/**
	 * Called from the client's loadingFinished with the loaded project's configuration.
	 */
	public void initializeToolstrip(Configuration pConfig) {
        final TSButton newButton = new TSButton(BuiltInResources.getString("toolstrip.new"), ResourceUtils.NEWICON);
        newButton.setOrientation(ButtonOrientation.VERTICAL);
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The New button goes through the client's launch, so a dirty project is offered
                // for saving before the new one opens.
                ToolboxPackagingClient.launch();
            }
        });
        
		fFileSection = new FileToolstripSection(fClient, "toolbox_packaging_file", newButton);
		getModel().add(fFileSection);
		fToolboxRootSection = new ToolboxRootToolstripSection(fClient, pConfig);
		getModel().add(fToolboxRootSection);
		fPackageSection = new PackageToolstripSection(fClient);
		getModel().add(fPackageSection);
		
		// Sets the initial enabled state, because no change event has fired yet.
		enablePackage();
		
		fToolboxRootSection.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				enablePackage();
			}
		});
	}
	
	private void enablePackage(){
		fPackageSection.enableAction(fToolboxRootSection.readyForPackage());
	}
		
	protected void close() {		
		//Remove all of our sections
		for (int i = 0, len = getModel().size(); i < len; i++) {
			getModel().remove(0);
		}
		// The sections are disposed only after they are out of the model.
		fFileSection.dispose();
		fToolboxRootSection.dispose();
		fPackageSection.dispose();
	}
	
    /**
     * Remove all our sections
     */
    public void removeAllSections(){
    	// Empties the model the same way close does, but leaves the sections undisposed.
    	for (int i = 0, len = getModel().size(); i < len; i++) {
        	getModel().remove(0);
        }
    }

    public UIFileset getRootFileset() {
    	return fToolboxRootSection.getFileSet();
    }
}
