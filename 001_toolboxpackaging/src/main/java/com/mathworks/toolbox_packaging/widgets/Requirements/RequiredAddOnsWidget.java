/*
 * Builds the titled list of required add-ons, with one RequiredAddonPanel per add-on root folder,
 * and keeps the configuration's "param.required.addons" XML in step with it. On construction it
 * reads the stored XML, makes panels only for entries reported as installed, and lays them out.
 * After a requirements scan, setAddonRoots rebuilds the set of panels from the scanned roots,
 * redraws the list and writes the XML back. Each RequiredAddonData is given this widget as its
 * change listener, and requiredAddonChanged rewrites the XML as well.
 */
package com.mathworks.toolbox_packaging.widgets.Requirements;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.project.api.XmlApi;
import com.mathworks.project.api.XmlReader;
import com.mathworks.project.api.XmlWriter;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.model.RequiredAddonData;
import com.mathworks.util.Log;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.border.TitledBorder;
import javax.xml.parsers.ParserConfigurationException;

@SuppressWarnings("serial")
public class RequiredAddOnsWidget extends MJPanel implements RequiredAddonsChangeListener {
    
    /**
     * Map that keeps track of panels displayed.
     */
    private Map<File, RequiredAddonPanel> fAddonPanels;
    /**
     * Source of the stored add-on XML at construction and target of every later write.
     */
    private Configuration fConfig;
    private MessageHandler fMessageHandler;

    /**
     * Vertical box that holds the add-on panels; it is emptied and refilled on each redraw.
     */
    private MJPanel fAddonsListPanel;

    private static final String TOP_LEVEL = "requiredaddons";

    public RequiredAddOnsWidget(Configuration config, MessageHandler messageHandler) {
        // Starts hidden; addAddonsToUI shows the widget only once at least one panel exists.
        setVisible(false);
        fMessageHandler = messageHandler;
        fConfig = config;
        setName ("required.addon.widget");
        fAddonPanels = new HashMap<File, RequiredAddonPanel>();
        setBorder(new TitledBorder(ToolboxPackagingResourceUtils.getString("required.addon.title")));
        setLayout (new FormLayout("2dlu:none, fill:d:grow, 2dlu:none",
                                  "4dlu, center:d:none, 5dlu:none, fill:d:grow, 2dlu"));

        MJTextArea text = new MJTextArea(ToolboxPackagingResourceUtils.getString("required.addon.description"));
        text.setOpaque(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        CellConstraints constraints = new CellConstraints();
        add(text, constraints.xy(2,2));
        
        fAddonsListPanel = new MJPanel();
        fAddonsListPanel.setOpaque(false);

        fAddonsListPanel.setLayout(new BoxLayout(fAddonsListPanel,BoxLayout.Y_AXIS));
        add(fAddonsListPanel, constraints.xy(2,4));

        
        setOpaque(false);
        
        // Runs last because addAddonsToUI fills fAddonsListPanel, which must already exist.
        readDataAndAddToUI();
    }

    private void readDataAndAddToUI() {

        //Read data from existing configuration. 
    	XmlReader reader = (XmlReader) fConfig.getParamAsObject("param.required.addons");
        
        if (reader != null) {
            for (XmlReader child = reader.getChild(); child.isPresent(); child = child.next()) {
                
            	// An entry that fails to load is logged and skipped, so the remaining entries
            	// still get panels.
            	if (RequiredAddonData.isInstalled(child)) { //Only entries for installed add-ons are shown.
                    RequiredAddonData data = null;
                    try {
                    	data = new RequiredAddonData(this, child);
                        addDataToUI(data);

                    } catch (UnsupportedOperationException | IdentifierNotFoundException e) {
                        Log.logException(e);
                    }
                }
            }
        }
        
        //Now, create the panel
        addAddonsToUI();
    }

    private void addDataToUI(RequiredAddonData data) {
        RequiredAddonPanel panel = new RequiredAddonPanel(data, fMessageHandler);
        // Keyed by root folder, so a later entry with the same root replaces the earlier panel.
        fAddonPanels.put(data.getRoot(), panel);
    }
    
    /** Called after scan for requirements */
    public void setAddonRoots(Set<File> addonRoots) {
        // A fresh map drops roots that the new scan did not find. Roots already shown keep their
        // panel and the user's settings, but re-query the repository.
        Map<File, RequiredAddonPanel> newAddonPanels = new HashMap<File, RequiredAddonPanel>();
        for (File root : addonRoots) {
            if (fAddonPanels.keySet().contains(root)) {
                //Need to refresh the repository status
                RequiredAddonPanel panel = fAddonPanels.get(root);
                panel.refreshRepositoryStatus();
                newAddonPanels.put(root, panel);
            } else {
                //Need to add to the existing list
                RequiredAddonData data = new RequiredAddonData(this, root);
                newAddonPanels.put(root, new RequiredAddonPanel(data, fMessageHandler));
            }
        }
        
        fAddonPanels.clear();
        fAddonPanels.putAll(newAddonPanels);
        
        addAddonsToUI();
        
        // A failed write is only printed; the panels on screen are already updated.
        try {
			writeDataToConfig();
		} catch (ParserConfigurationException | IOException e) {
			e.printStackTrace();
		}
    }
    
    private void addAddonsToUI() {
        // Clearing first stops repeated redraws from stacking duplicate panels.
        fAddonsListPanel.removeAll();

        for (RequiredAddonPanel panel : fAddonPanels.values()) {
        	// Puts a 7-pixel gap before every panel except the first. The order follows HashMap
        	// iteration, so it is not stable.
        	if (fAddonsListPanel.getComponentCount() > 0) {
        		fAddonsListPanel.add(Box.createRigidArea(new Dimension (0,7)));
        	}
        	fAddonsListPanel.add(panel);
        }
        
        setVisible(fAddonPanels.size() > 0);
    }
    
    private void writeDataToConfig() throws ParserConfigurationException, IOException {

    	// Skips the write only when no parameter existed and there are no panels. If the parameter
    	// existed and the list is now empty, an empty requiredaddons element is written.
    	if ((fConfig.getParamAsObject("param.required.addons") != null)  //This check is needed to avoid adding requiredaddons tag if it was unspecified and there are no entries
    			|| (!fAddonPanels.isEmpty())) {
	    	XmlWriter writer = XmlApi.getInstance().create(TOP_LEVEL);
	    	
	        for (RequiredAddonPanel panel : fAddonPanels.values()) {
	        	panel.getData().writeCustomXML(writer);
	        }
	
	        // The generated XML is parsed back into a reader because setParamAsXml takes a reader.
	        XmlReader reader = XmlApi.getInstance().read(writer.getXML());
	        
			fConfig.setParamAsXml("param.required.addons", reader);
    	}
    }
    
    public boolean isEmpty() {
    	return fAddonPanels.isEmpty();
    }

	@Override
	public void requiredAddonChanged() {
		try {
			writeDataToConfig();
		} catch (ParserConfigurationException | IOException e) {
			e.printStackTrace();
		}
		
	}

}
