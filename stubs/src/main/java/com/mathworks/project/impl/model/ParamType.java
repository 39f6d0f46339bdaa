// Stand-in for the host's param types (com.mathworks.project.impl.model.ParamType): the kind of value a
// param holds, as the plug-in XML names it, and the settings widget that edits it.
package com.mathworks.project.impl.model;

import com.mathworks.project.api.ParamWidget;
import com.mathworks.project.impl.settingsui.BooleanWidget;
import com.mathworks.project.impl.settingsui.StringWidget;

public enum ParamType {
    STRING, TEXT, BOOLEAN, FILE, STRING_LIST, FILE_LIST, XML;

    /**
     * The type named in the plug-in XML: "string", "text" (a string of several lines), "boolean", "file",
     * "string-list", "file-list" or "xml".
     */
    public static ParamType fromXmlName(String name) {
        return valueOf(name.toUpperCase().replace('-', '_'));
    }

    @SuppressWarnings("unchecked")
    public <T> ParamWidget<T> createWidget(Param param, Object project, boolean flag) {
        switch (this) {
            case BOOLEAN:
                return (ParamWidget<T>) new BooleanWidget(param, project, flag);
            case STRING:
            case TEXT:
                return (ParamWidget<T>) new StringWidget(this == TEXT);
            default:
                throw new UnsupportedOperationException("No widget for a " + this + " param: " + param.getKey());
        }
    }
}
