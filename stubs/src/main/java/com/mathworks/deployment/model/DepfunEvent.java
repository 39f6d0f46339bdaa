// Stand-in for the host class com.mathworks.deployment.model.DepfunEvent.
package com.mathworks.deployment.model;

public class DepfunEvent {
    public DepfunEvent(Object[] objects) {
    }
    public Object[] getObjectData() {
        return null;
    }
}
