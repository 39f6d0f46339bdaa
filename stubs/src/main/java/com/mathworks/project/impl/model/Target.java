// Stand-in for the host class com.mathworks.project.impl.model.Target.
package com.mathworks.project.impl.model;

public class Target {
    public String getHelpMapPath() {
        return null;
    }
    public Param getParam(String text) {
        return null;
    }
}
