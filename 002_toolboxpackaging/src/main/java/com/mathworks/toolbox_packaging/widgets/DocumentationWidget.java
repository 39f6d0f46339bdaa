/*
 * Shows the location of the documentation info.xml file in a titled panel with a read-only text
 * field. setData shows a path only if it ends with info.xml and blanks the field otherwise.
 * getData turns the field text back into a File, or null when the field is empty. The first value
 * comes from the configuration's param.docs, and every setData call fires listeners.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.settingsui.AbstractParamWidget;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;

/**
 * A Documentation group panel showing the location of the documentation info.xml file
 * 
 * 
 */
public class DocumentationWidget extends AbstractParamWidget<File> {
    /**
     * The titled panel that getComponent returns; setEnabled acts on it.
     */
    private MJPanel fMainDocPanel;
    private Configuration fConfig;
    private MJTextField fDocFileLocation;

    public DocumentationWidget(Configuration configuration) {
        fConfig = configuration;
        initializeComponents();
    }

    /**
     * Main method to initialize all individual components within documentation panel.
     */
    private void initializeComponents() {
        fMainDocPanel = new MJPanel();
        fMainDocPanel.setName("documentation.panel");
        fMainDocPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(Color.LIGHT_GRAY), ToolboxPackagingResourceUtils
                .getString("details.doclabel")));
        fMainDocPanel.setBackground(ResourceUtils.APP_INNER_BACKGROUND);
        // One column that grows between two 5dlu margins, and one content row, so the text field
        // goes in cell (2,2).
        fMainDocPanel.setLayout(new FormLayout("5dlu, fill:d:grow, 5dlu", "1dlu, top:pref:grow, 5dlu"));

        
        fDocFileLocation = new MJTextField();
        fDocFileLocation.setName("documentation.panel.textfield");
        // Read-only, so the field changes only through setData.
        fDocFileLocation.setEditable(false);
        fDocFileLocation.setBackground(Color.WHITE);

        // This must run after the text field is created, because setData writes to it; listeners
        // are therefore also fired during construction.
        setData(fConfig.getParamAsFile("param.docs"));

        CellConstraints cc = new CellConstraints();
        fMainDocPanel.add(fDocFileLocation, cc.xy(2, 2));
    }

    /**
     * Shows the given documentation file path.
     */
    public void updateWithDepfunOutput(String docFilePath) {
        // A path that does not end in info.xml leaves the field blank.
        setData(new File(docFilePath));
    }

    /**
     * Clears the documentation file path.
     */
    public void removeAll() {
        // Passing null blanks the field, and getData then returns null.
        setData(null);
    }

    /**
     * Enables or disables the documentation panel.
     */
    public void setEnabled(boolean enabled) {
        // Only the panel's enabled state changes; the text field's own state is left as it is.
        fMainDocPanel.setEnabled(enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setData(File data) {
        String docFilePath = "";
        if (data != null) {
            docFilePath = data.getAbsolutePath();
        }
        // The check is a case-sensitive suffix test: "/tb/doc/info.xml" is shown,
        // "/tb/doc/readme.txt" is blanked, and null gives "" and is blanked.
        if (docFilePath.endsWith("info.xml")) {
            fDocFileLocation.setText(docFilePath);
        } else {
            fDocFileLocation.setText("");
        }
        // Fires even when the text is unchanged or was just cleared.
        fireListeners();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public File getData() {
        File docFile = null;
        // Empty text maps to null, so a blanked path reads back as no file, not as a File with an
        // empty path.
        if (!fDocFileLocation.getText().isEmpty()) {
            docFile = new File(fDocFileLocation.getText());
        }
        return docFile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getComponent() {
        return fMainDocPanel;
    }

}
