/*
 * Runs sharing against a local share service bound to a free port, with the share address
 * preference pointed at it. The first test packages from the window's Package menu. It checks that
 * the stored upload equals the output and that a web command opened the returned submission page.
 * The second test calls the upload directly and records the messages shown for a rejected file and
 * for a port nothing listens on. Each test restores the preference, the handler and the service in
 * finally blocks.
 */
package com.mathworks.toolbox_packaging.utils;

import static com.mathworks.toolbox_packaging.Gui.await;
import static com.mathworks.toolbox_packaging.Gui.find;
import static com.mathworks.toolbox_packaging.Gui.onEdt;
import static com.mathworks.toolbox_packaging.Gui.read;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.mvm.stand_in.EngineHandlers;
import com.mathworks.project.impl.model.MessageHandler;
import com.mathworks.toolbox_packaging.Gui;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import desktophost.ShareService;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: package and share uploads the package to the share service and opens the page it answers. */
class ShareTest {
    @TempDir
    Path fDir;

    @Test
    void packageAndShareUploadsThePackageAndOpensTheAnsweredPage() throws Exception {
        Path root = fDir.resolve("signals");
        Files.createDirectories(root);
        Files.writeString(root.resolve("main.m"), "% main");
        // Port 0 lets the service take a free port, which getPort reads back, and uploads are
        // stored under shared.
        ShareService service = new ShareService(0, fDir.resolve("shared").toFile());
        ShareUrlPref.set("http://127.0.0.1:" + service.getPort() + "/contribute/");
        List<String> opened = new CopyOnWriteArrayList<String>();
        // Records each web command the engine is asked to run.
        EngineHandlers.registerEval("web", opened::add);
        try {
            ToolboxPackagingClient client = Gui.launch(fDir);
            Gui.choose(root, read(() -> find(client.getComponent(), AbstractButton.class, "ts.add.remove.button")));
            Gui.type(client, "param.authnamewatermark", "A. Author");
            onEdt(read(() -> find(client.getComponent(), AbstractButton.class, "ts.package.button.list"))::doClick);
            // The share item is searched from the root pane rather than the client component,
            // since Swing places lightweight popups in the root pane's layered pane.
            onEdt(read(() -> find(SwingUtilities.getRootPane(client.getComponent()), AbstractButton.class, "package.share.item"))::doClick);
            await(() -> !opened.isEmpty());
            File output = client.getProject().getConfiguration().getParamAsFile("param.output");
            // The first upload is stored in folder 1 under its own file name, byte for byte the
            // same as the output.
            assertArrayEquals(Files.readAllBytes(output.toPath()), Files.readAllBytes(fDir.resolve("shared/1/" + output.getName())));
            // The single command opens the submission page the service answered, /submissions/1,
            // and ends with a space.
            assertEquals(List.of("web 'http://127.0.0.1:" + service.getPort() + "/submissions/1' "), opened);
        } finally {
            EngineHandlers.registerEval("web", command -> null);
            ShareUrlPref.remove();
            service.close();
        }
    }

    @Test
    void aRejectedUploadAndAnUnreachableServiceAreReported() throws Exception {
        List<String> shown = new ArrayList<String>();
        MessageHandler messages = new MessageHandler() {
            // Only this form records; the form with an options array answers 0 without recording.
            public int showMessage(int type, String title, String message, int options) {
                shown.add(title + ": " + message);
                return 0;
            }

            public int showMessage(int type, String title, String message, Object[] options, Object initial) {
                return 0;
            }
        };
        File notAPackage = Files.writeString(fDir.resolve("notes.txt"), "text").toFile();
        ShareService service = new ShareService(0, fDir.resolve("shared").toFile());
        ShareUrlPref.set("http://127.0.0.1:" + service.getPort() + "/contribute/");
        try {
            FileExchangeUtils.postToolboxToFileExchange(notAPackage, messages);
        } finally {
            service.close();
        }
        int closedPort;
        // Binding to port 0 and closing at once yields a port with no listener, so the second
        // upload cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ShareUrlPref.set("http://127.0.0.1:" + closedPort + "/contribute");
        try {
            FileExchangeUtils.postToolboxToFileExchange(notAPackage, messages);
        } finally {
            ShareUrlPref.remove();
        }
        assertEquals(2, shown.size());
        assertEquals("Share Request Rejected: The upload holds no toolbox file (.mltbx)", shown.get(0));
        assertTrue(shown.get(1).startsWith("Share Failed: Could not share the toolbox: "), shown.get(1));
        // Neither upload stored anything, so the service never created its folder.
        assertFalse(Files.exists(fDir.resolve("shared")));
    }
}
