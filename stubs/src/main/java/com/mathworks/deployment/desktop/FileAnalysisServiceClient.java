// Stand-in for the host class com.mathworks.deployment.desktop.FileAnalysisServiceClient.
package com.mathworks.deployment.desktop;

public interface FileAnalysisServiceClient {
}
