// Stand-in for the host class com.mathworks.project.api.CommandStatus.
package com.mathworks.project.api;

public class CommandStatus {
    public void failed(CommandExecutionException commandExecutionException) {
    }
    public void finished() {
    }
    public void printErrorLine(String text) {
    }
    public void printOutputLine(String text) {
    }
}
