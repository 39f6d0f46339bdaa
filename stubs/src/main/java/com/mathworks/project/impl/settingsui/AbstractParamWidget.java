// Stand-in for the host class com.mathworks.project.impl.settingsui.AbstractParamWidget:
// a settings widget that tells its change listeners when the user changes its value.
package com.mathworks.project.impl.settingsui;

import com.mathworks.project.api.ParamWidget;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractParamWidget<T> implements ParamWidget<T> {
    private final List<ChangeListener> fListeners = new CopyOnWriteArrayList<ChangeListener>();

    public AbstractParamWidget() {
    }

    public void addChangeListener(ChangeListener listener) {
        fListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        fListeners.remove(listener);
    }

    public void dispose() {
        fListeners.clear();
    }

    public void fireListeners() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : fListeners) {
            listener.stateChanged(event);
        }
    }
}
