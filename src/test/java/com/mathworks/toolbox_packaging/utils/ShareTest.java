package com.mathworks.toolbox_packaging.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.project.impl.model.MessageHandler;
import desktophost.ShareService;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: package and share uploads the package to the share service and opens the page it answers. */
class ShareTest {
    @TempDir
    Path fDir;

    @Test
    void aRejectedUploadAndAnUnreachableServiceAreReported() throws Exception {
        List<String> shown = new ArrayList<String>();
        MessageHandler messages = new MessageHandler() {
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
        assertFalse(Files.exists(fDir.resolve("shared")));
    }
}
