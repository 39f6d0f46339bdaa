// Stand-in for the host class com.mathworks.project.impl.model.ParamType.
package com.mathworks.project.impl.model;

import com.mathworks.project.api.ParamWidget;

public class ParamType {
    public ParamWidget<String> createWidget(Param param, Object objectValue, boolean flag) {
        return null;
    }
}
