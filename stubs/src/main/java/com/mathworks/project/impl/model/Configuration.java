// Stand-in for the host class com.mathworks.project.impl.model.Configuration.
package com.mathworks.project.impl.model;

import com.mathworks.project.api.WritableConfiguration;
import com.mathworks.project.api.XmlReader;
import java.beans.PropertyChangeListener;
import java.io.File;

public class Configuration implements WritableConfiguration {
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    }
    public FileSetInstance getFileSet(String text) {
        return null;
    }
    public XmlReader getParamAsObject(String text) {
        return null;
    }
    public Project getProject() {
        return null;
    }
    public Target getTarget() {
        return null;
    }
    public boolean isParamExplicitlySet(String text) {
        return false;
    }
    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    }
    public void setParamAsXml(String text, XmlReader xmlReader) {
    }
    public void setPreferredPackageLocation(File file) {
    }
}
