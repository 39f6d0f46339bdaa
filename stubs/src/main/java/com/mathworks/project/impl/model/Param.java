// Stand-in for the host class com.mathworks.project.impl.model.Param: a setting a target defines.
package com.mathworks.project.impl.model;

public class Param {
    private final String fKey;
    private final ParamType fType;
    private final String fDefault;
    private final String fLabel;

    public Param(String key, ParamType type, String defaultValue, String label) {
        fKey = key;
        fType = type;
        fDefault = defaultValue;
        fLabel = label;
    }

    public String getKey() {
        return fKey;
    }

    public ParamType getType() {
        return fType;
    }

    /** The default as the plug-in XML writes it, or null. */
    public String getDefault() {
        return fDefault;
    }

    /** The text its widget shows, from the plug-in XML, or null. */
    public String getLabel() {
        return fLabel;
    }
}
