// Stand-in for the host class com.mathworks.deployment.model.DepfunEvent: the results of a file analysis.
package com.mathworks.deployment.model;

public class DepfunEvent {
    private final Object[] fData;

    public DepfunEvent(Object[] data) {
        fData = data;
    }

    public Object[] getObjectData() {
        return fData;
    }
}
