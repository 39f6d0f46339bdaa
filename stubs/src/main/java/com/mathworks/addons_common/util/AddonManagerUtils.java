// Stand-in for the host class com.mathworks.addons_common.util.AddonManagerUtils: downloads an add-on from
// its URL (a file: URL, or a server on this machine) into a temporary file.
package com.mathworks.addons_common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AddonManagerUtils {
    public static File download(String url) throws IOException {
        File file = File.createTempFile("addon", ".download");
        file.deleteOnExit();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
