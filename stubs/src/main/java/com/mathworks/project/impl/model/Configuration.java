// Stand-in for the host class com.mathworks.project.impl.model.Configuration: the values of a project's
// params and its file sets. A param not set yet reads as its default from the plug-in XML; every change
// of a param (named by its key) or of a file set (its source is the set) reaches the property listeners.
package com.mathworks.project.impl.model;

import com.mathworks.project.api.WritableConfiguration;
import com.mathworks.project.api.XmlApi;
import com.mathworks.project.api.XmlReader;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Configuration implements WritableConfiguration {
    private final Project fProject;
    private final Target fTarget;
    private final Map<String, Object> fValues = new LinkedHashMap<String, Object>();
    private final Map<String, FileSetInstance> fFileSets = new LinkedHashMap<String, FileSetInstance>();
    private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);

    public Configuration(Project project, Target target) {
        fProject = project;
        fTarget = target;
        for (FileSetDefinition definition : target.getFileSets()) {
            FileSetInstance fileSet = new FileSetInstance(definition);
            fileSet.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    for (PropertyChangeListener listener : fSupport.getPropertyChangeListeners()) {
                        listener.propertyChange(event);
                    }
                }
            });
            fFileSets.put(definition.getKey(), fileSet);
        }
    }

    public Project getProject() {
        return fProject;
    }

    public Target getTarget() {
        return fTarget;
    }

    public File getFile() {
        return fProject.getFile();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        fSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        fSupport.removePropertyChangeListener(listener);
    }

    public FileSetInstance getFileSet(String key) {
        return fFileSets.get(key);
    }

    public Set<String> getParamKeys() {
        Set<String> keys = new LinkedHashSet<String>();
        for (Param param : fTarget.getParams()) {
            keys.add(param.getKey());
        }
        return keys;
    }

    public boolean isParamExplicitlySet(String key) {
        return fValues.containsKey(key);
    }

    /** The param's value, or its default from the plug-in XML where it was never set. */
    private Object get(String key) {
        if (fValues.containsKey(key)) {
            return fValues.get(key);
        }
        Param param = fTarget.getParam(key);
        return param == null ? null : parse(param.getType(), expand(param.getDefault()));
    }

    /** The default's ${PROJECT_ROOT} and ${PROJECT_NAME}: the project file's folder and base name. */
    private String expand(String text) {
        if (text == null || fProject.getFile() == null) {
            return text;
        }
        File file = fProject.getFile().getAbsoluteFile();
        return text.replace("${PROJECT_ROOT}", file.getParent())
                .replace("${PROJECT_NAME}", file.getName().replaceFirst("\\.prj$", ""));
    }

    /** A value from its text form, as the plug-in XML and the project file write it (list items one a line in the plug-in XML). */
    static Object parse(ParamType type, String text) {
        if (text == null) {
            return type == ParamType.STRING_LIST || type == ParamType.FILE_LIST ? new ArrayList<Object>() : null;
        }
        switch (type) {
            case BOOLEAN:
                return Boolean.valueOf(text.trim());
            case FILE:
                return text.isEmpty() ? null : new File(text);
            case STRING_LIST:
                return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split("\n")));
            case FILE_LIST:
                List<File> files = new ArrayList<File>();
                for (Object item : (List<?>) parse(ParamType.STRING_LIST, text)) {
                    files.add(new File((String) item));
                }
                return files;
            case XML:
                return text.isEmpty() ? null : XmlApi.getInstance().read(text);
            default:
                return text;
        }
    }

    private void set(String key, Object value) {
        Object old = get(key);
        fValues.put(key, value);
        if (!Objects.equals(old, value)) {
            fSupport.firePropertyChange(key, old, value);
        }
    }

    /** Values set on this project, as text, for the project file. */
    Map<String, Object> getExplicitValues() {
        return Collections.unmodifiableMap(fValues);
    }

    /** Sets a value read from the project file, telling no listener. */
    void load(String key, Object value) {
        fValues.put(key, value);
    }

    public String getParamAsString(String key) {
        Object value = get(key);
        if (value == null) {
            Param param = fTarget.getParam(key);
            return param != null && (param.getType() == ParamType.STRING || param.getType() == ParamType.TEXT) ? "" : null;
        }
        return value instanceof File ? ((File) value).getPath() : value.toString();
    }

    public boolean getParamAsBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public File getParamAsFile(String key) {
        return (File) get(key);
    }

    @SuppressWarnings("unchecked")
    public List<String> getParamAsStringList(String key) {
        Object value = get(key);
        return value == null ? null : new ArrayList<String>((List<String>) value);
    }

    @SuppressWarnings("unchecked")
    public List<File> getParamAsFileList(String key) {
        Object value = get(key);
        return value == null ? null : new ArrayList<File>((List<File>) value);
    }

    public XmlReader getParamAsObject(String key) {
        return (XmlReader) get(key);
    }

    public void setParamAsString(String key, String value) {
        set(key, value);
    }

    public void setParamAsBoolean(String key, boolean value) {
        set(key, value);
    }

    public void setParamAsFile(String key, File value) {
        set(key, value);
    }

    public void setParamAsStringList(String key, List<String> value) {
        set(key, value == null ? null : new ArrayList<String>(value));
    }

    public void setParamAsFileList(String key, List<File> value) {
        set(key, value == null ? null : new ArrayList<File>(value));
    }

    public void setParamAsXml(String key, XmlReader value) {
        set(key, value);
    }

    /** The host offers this folder in its next package dialog; a plain window has none. */
    public void setPreferredPackageLocation(File folder) {
    }
}
