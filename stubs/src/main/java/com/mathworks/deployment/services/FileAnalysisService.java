// Stand-in for the host class com.mathworks.deployment.services.FileAnalysisService.
package com.mathworks.deployment.services;

import com.mathworks.deployment.filesetui.UIFileset;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.MessageHandler;
import java.awt.Component;
import java.io.File;
import java.util.Set;

public class FileAnalysisService {
    public FileAnalysisService(Configuration configuration, MessageHandler messageHandler) {
    }
    public void addAnalyzableFileset(UIFileset uIFileset) {
    }
    public void addFileAnalysisServiceEventListener(Object objectValue) {
    }
    public void analyzableFilesChanged() {
    }
    public void cancel() {
    }
    protected MatlabFevalRequest<Object[]> createDependencyRequest(String[] strings) {
        return null;
    }
    public void dispose() {
    }
    public void doFileAnalysisService() {
    }
    public Set<File> getAllAnalyzableFiles() {
        return null;
    }
    public Component getClientInstance() {
        return null;
    }
    public Configuration getConfiguration() {
        return null;
    }
    public Object getEventListeners() {
        return null;
    }
    public static boolean isFileAnalysisServiceRunning() {
        return false;
    }
    public boolean isGUIClosed() {
        return false;
    }
    public boolean isMatlabNull(Object objectValue) {
        return false;
    }
    protected void updateWithFileAnalysisServiceOutput(Object[] objects) {
    }
}
