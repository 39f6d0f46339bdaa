// Stand-in for the host class com.mathworks.project.impl.settingsui.ParamWidgetBinder: binds settings
// widgets to a project's params. A widget shows its param's value; the user's change of a widget writes
// its param, and a change of the param updates its widget.
package com.mathworks.project.impl.settingsui;

import com.mathworks.project.api.ParamWidget;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Param;
import com.mathworks.project.impl.model.Project;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ParamWidgetBinder {
    private final Configuration fConfiguration;
    private final Map<String, ParamWidget> fWidgets = new LinkedHashMap<String, ParamWidget>();
    private final PropertyChangeListener fListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            ParamWidget widget = fWidgets.get(event.getPropertyName());
            if (widget != null) {
                show(fConfiguration.getTarget().getParam(event.getPropertyName()), widget);
            }
        }
    };

    public ParamWidgetBinder(Project project, boolean flag) {
        fConfiguration = project.getConfiguration();
        fConfiguration.addPropertyChangeListener(fListener);
    }

    /** Makes the widget for the param's type, binds it, and returns its component. */
    public Component createAndRegister(Param param) {
        ParamWidget widget = param.getType().createWidget(param, fConfiguration.getProject(), false);
        register(param, widget);
        return widget.getComponent();
    }

    public void register(final Param param, final ParamWidget widget) {
        fWidgets.put(param.getKey(), widget);
        show(param, widget);
        if (widget instanceof AbstractParamWidget) {
            ((AbstractParamWidget<?>) widget).addChangeListener(e -> store(param, widget.getData()));
        }
    }

    /** The widget bound to a param, given as the param or its key. */
    public AbstractParamWidget get(Object paramOrKey) {
        String key = paramOrKey instanceof Param ? ((Param) paramOrKey).getKey() : (String) paramOrKey;
        return (AbstractParamWidget) fWidgets.get(key);
    }

    @SuppressWarnings("unchecked")
    private void show(Param param, ParamWidget widget) {
        Object value = read(param);
        if (!Objects.equals(value, widget.getData())) {
            widget.setData(value);
        }
    }

    private Object read(Param param) {
        String key = param.getKey();
        switch (param.getType()) {
            case BOOLEAN:
                return fConfiguration.getParamAsBoolean(key);
            case FILE:
                return fConfiguration.getParamAsFile(key);
            case STRING_LIST:
                return fConfiguration.getParamAsStringList(key);
            case FILE_LIST:
                return fConfiguration.getParamAsFileList(key);
            case XML:
                return fConfiguration.getParamAsObject(key);
            default:
                return fConfiguration.getParamAsString(key);
        }
    }

    @SuppressWarnings("unchecked")
    private void store(Param param, Object value) {
        String key = param.getKey();
        switch (param.getType()) {
            case BOOLEAN:
                fConfiguration.setParamAsBoolean(key, Boolean.TRUE.equals(value));
                break;
            case FILE:
                fConfiguration.setParamAsFile(key, (File) value);
                break;
            case STRING_LIST:
                fConfiguration.setParamAsStringList(key, (List<String>) value);
                break;
            case FILE_LIST:
                fConfiguration.setParamAsFileList(key, (List<File>) value);
                break;
            default:
                fConfiguration.setParamAsString(key, (String) value);
        }
    }

    /** Stops following the project; the widgets stay. */
    public void dispose() {
        fConfiguration.removePropertyChangeListener(fListener);
        disposeWidgets();
    }

    public void disposeWidgets() {
        for (ParamWidget widget : fWidgets.values()) {
            if (widget instanceof AbstractParamWidget) {
                ((AbstractParamWidget<?>) widget).dispose();
            }
        }
        fWidgets.clear();
    }
}
