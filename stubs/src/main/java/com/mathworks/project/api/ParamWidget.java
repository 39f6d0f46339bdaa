// Stand-in for the host class com.mathworks.project.api.ParamWidget.
package com.mathworks.project.api;

import java.awt.Component;

public interface ParamWidget<T> {
    Component getComponent();
    T getData();
    void setData(T t);
}
