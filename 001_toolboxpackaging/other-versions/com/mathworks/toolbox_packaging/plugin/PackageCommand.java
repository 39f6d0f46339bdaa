/*
 * Packages a toolbox by having the current MATLAB session evaluate packageToolbox on the absolute
 * path of the configuration file, then reports the result through the CommandStatus given to
 * execute. Of the constructor arguments, only the configuration is kept. cancel acts on the
 * project GUI's current process, not on the pending evaluation.
 */
package com.mathworks.toolbox_packaging.plugin;

import com.mathworks.mvm.MvmFactory;
import com.mathworks.mvm.exec.FutureEvalResult;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.project.api.Command;
import com.mathworks.project.api.CommandExecutionException;
import com.mathworks.project.api.CommandStatus;
import com.mathworks.project.api.WritableConfiguration;
import com.mathworks.project.api.XmlReader;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.io.File;
import java.util.concurrent.CancellationException;

/**
 * Execution command to package a toolbox
 */
public class PackageCommand implements Command {

    private WritableConfiguration fConfig;

    public PackageCommand(File base, WritableConfiguration i_config, XmlReader i_reader) {
        // The base folder and XML reader are ignored; execute needs only the configuration file's
        // location.
        fConfig = i_config;
    }

    @Override
    public void execute(CommandStatus out) {
        // Single quotes are doubled to keep the path a MATLAB string literal
        FutureEvalResult fr = MvmFactory.getCurrentMVM().eval("matlab.addons.toolbox.packageToolbox('" + fConfig.getFile().getAbsolutePath().replace("'", "''") + "');");

        try {
                // Blocks until the MATLAB evaluation ends, so execute returns only after packaging
                // succeeds or fails.
                fr.get();
                out.finished();                
                out.printOutputLine(ToolboxPackagingResourceUtils.getString("packaging.finished"));
                
        } catch (InterruptedException | CancellationException e) {
            out.printErrorLine(ToolboxPackagingResourceUtils.getString("packaging.failed"));
            out.printErrorLine(e.getMessage());
            out.failed(new CommandExecutionException(this));
        } catch (MvmExecutionException e) {
            out.printErrorLine(ToolboxPackagingResourceUtils.getString("packaging.failed"));
            // The message comes from getMvmCause, the error raised on the MATLAB side, rather than
            // from the wrapping exception.
            out.printErrorLine(e.getMvmCause().getMessage());
            out.failed(new CommandExecutionException(this));
        }
    }

    @Override
    public void cancel() {
        ProjectGUI.getInstance()
            .getCurrentProcess()
            .cancel();
    }

    @Override
    public String toString() {
        return ToolboxPackagingResourceUtils.getString("packaging.started");
    }
}
