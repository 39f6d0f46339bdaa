// A short host example: it starts the toolbox packaging plug-in the way the host desktop does. It hands
// the plug-in's target factory to the plug-in manager, then asks the plug-in to open its packaging
// window for a new project in the current folder. With the system property "toolbox.share.folder" set, it
// first starts the local share service, keeping uploads in that folder, on the port of the share address.
package desktophost;

import com.mathworks.project.impl.plugin.PluginManager;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import com.mathworks.toolbox_packaging.model.ToolboxPackagingTargetFactory;
import com.mathworks.toolbox_packaging.utils.ShareUrlPref;
import java.io.File;
import java.net.URL;
import javax.swing.SwingUtilities;

public class HostExample {
    public static void main(String[] args) throws Exception {
        if (System.getProperty("toolbox.share.folder") != null) {
            new ShareService(new URL(ShareUrlPref.get()).getPort(), new File(System.getProperty("toolbox.share.folder")));
        }
        PluginManager.addTargetFactory(new ToolboxPackagingTargetFactory());
        SwingUtilities.invokeAndWait(ToolboxPackagingClient::launch);
    }
}
