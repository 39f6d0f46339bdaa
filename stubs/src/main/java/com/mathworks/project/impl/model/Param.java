// Stand-in for the host class com.mathworks.project.impl.model.Param.
package com.mathworks.project.impl.model;

public class Param {
    public String getKey() {
        return null;
    }
    public ParamType getType() {
        return null;
    }
}
