// Stand-in for the host class com.mathworks.deployment.model.FileAnalysisServiceEventListener.
package com.mathworks.deployment.model;

public interface FileAnalysisServiceEventListener {
    void fileAnalysisServiceCompleted(DepfunEvent depfunEvent);
}
