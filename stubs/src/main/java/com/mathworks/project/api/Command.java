// Stand-in for the host class com.mathworks.project.api.Command.
package com.mathworks.project.api;

public interface Command {
    void cancel();
    void execute(CommandStatus commandStatus);
}
