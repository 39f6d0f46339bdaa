// A short host example: it starts the toolbox packaging plug-in the way the host desktop does. It hands
// the plug-in's target factory to the plug-in manager, then asks the plug-in to open its packaging
// window for a new project in the current folder.
package desktophost;

import com.mathworks.project.impl.plugin.PluginManager;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import com.mathworks.toolbox_packaging.model.ToolboxPackagingTargetFactory;
import javax.swing.SwingUtilities;

public class HostExample {
    public static void main(String[] args) throws Exception {
        PluginManager.addTargetFactory(new ToolboxPackagingTargetFactory());
        SwingUtilities.invokeAndWait(ToolboxPackagingClient::launch);
    }
}
