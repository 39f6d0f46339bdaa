// Stand-in for the host class com.mathworks.toolstrip.components.popups.ListActionListener.
package com.mathworks.toolstrip.components.popups;

public interface ListActionListener {
}
