// Stand-in for the host class com.mathworks.deployment.filesetui.UIFilesetChangeListener.
package com.mathworks.deployment.filesetui;

import com.mathworks.deployment.model.FilesetChangedEvent;

public interface UIFilesetChangeListener {
    void updateUIWithCurrentData(FilesetChangedEvent filesetChangedEvent);
}
