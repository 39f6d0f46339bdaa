// Stand-in for the host class com.mathworks.project.api.CommandExecutionException.
package com.mathworks.project.api;

public class CommandExecutionException extends RuntimeException {
    public CommandExecutionException(Command command) {
    }
}
