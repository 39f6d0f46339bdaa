package com.mathworks.toolbox_packaging.model;

import java.io.File;

import javax.swing.Icon;

/**
 * A simple interface to represent limited app metadata, as required by Toolbox Packaging.
 */
public interface AbstractToolboxAppData
{
    public File getFile();
    public String getId();
    public Icon getIcon();
    public String getTitle();
    public String getSummary();
    public String getDescription();
    
    /**
     * Both implementations fix these answers: .mlappinstall files never offer selectable
     * registration and always register, while .mlapp files offer it only when on the search path.
     */
    public boolean supportsSelectedRegistration();
    public boolean getDefaultRegistrationSelection();

    public boolean supportsEditCommand();
}
