// Stand-in for the host class com.mathworks.project.impl.model.DepfunEvent.
package com.mathworks.project.impl.model;

public class DepfunEvent {
    public DepfunEvent(Object objectValue, Object[] objects) {
    }
}
