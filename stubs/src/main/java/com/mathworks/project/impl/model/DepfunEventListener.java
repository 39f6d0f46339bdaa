// Stand-in for the host class com.mathworks.project.impl.model.DepfunEventListener.
package com.mathworks.project.impl.model;

public class DepfunEventListener {
    public void depfunCompleted(DepfunEvent depfunEvent) {
    }
}
