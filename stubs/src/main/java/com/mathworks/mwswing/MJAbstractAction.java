// Stand-in for the host class com.mathworks.mwswing.MJAbstractAction: a named Swing action.
package com.mathworks.mwswing;

import javax.swing.AbstractAction;

public abstract class MJAbstractAction extends AbstractAction {
    public MJAbstractAction(String name) {
        super(name);
    }
}
