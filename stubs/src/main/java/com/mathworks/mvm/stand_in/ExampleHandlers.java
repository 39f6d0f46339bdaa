// Stand-in for the host's example and app functions: publishExamples writes each script's published page,
// html/<name>.html beside it, holding the script's text; MlappUtils.getMlappMetaData gives an app's
// name (from its file name) with an empty summary and description.
package com.mathworks.mvm.stand_in;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import org.apache.commons.lang.StringEscapeUtils;

public final class ExampleHandlers {
    private ExampleHandlers() {
    }

    public static void register() {
        EngineHandlers.register("matlab.addons.toolbox.internal.publishExamples",
                (name, outputCount, arguments, output) -> publish((String[]) arguments[0]));
        EngineHandlers.register("matlab.addons.toolbox.internal.MlappUtils.getMlappMetaData",
                (name, outputCount, arguments, output) -> new Object[] {appMetadata(new File((String) arguments[0]))});
    }

    /** Three outputs, one entry per path: boolean[] published, String[] error id, String[] error message. */
    static Object[] publish(String[] paths) {
        boolean[] success = new boolean[paths.length];
        String[] ids = new String[paths.length];
        String[] messages = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            ids[i] = "";
            messages[i] = "";
            File script = new File(paths[i]);
            String base = script.getName().replaceFirst("\\.(m|mlx)$", "");
            File page = new File(new File(script.getParentFile(), "html"), base + ".html");
            try {
                String text = StringEscapeUtils.escapeHtml(script.getName().endsWith(".mlx") ? liveScriptText(script)
                        : Files.readString(script.toPath(), StandardCharsets.ISO_8859_1));
                Files.createDirectories(page.getParentFile().toPath());
                Files.writeString(page.toPath(), "<html><head><title>" + StringEscapeUtils.escapeHtml(base) + "</title></head><body><h1>" + StringEscapeUtils.escapeHtml(base)
                        + "</h1><pre>" + text + "</pre></body></html>\n", StandardCharsets.UTF_8);
                success[i] = true;
            } catch (IOException | RuntimeException e) {
                ids[i] = "publishExamples:" + e.getClass().getSimpleName();
                messages[i] = "Cannot publish " + script + ": " + e.getMessage();
            }
        }
        return new Object[] {success, ids, messages};
    }

    /** Name from the file name, summary and description empty; empty for a file that is not there. */
    static HashMap<String, Object> appMetadata(File app) {
        HashMap<String, Object> metadata = new HashMap<String, Object>();
        if (app.isFile()) {
            metadata.put("Name", app.getName().replaceFirst("\\.mlapp$", ""));
            metadata.put("Summary", "");
            metadata.put("Description", "");
        }
        return metadata;
    }

    /** A live script's text: its document part (read as DependencyHandlers reads it), tags left out, entities decoded. */
    private static String liveScriptText(File file) throws IOException {
        String document = DependencyHandlers.liveScriptText(file);
        if (document == null) {
            throw new IOException("no readable document part in the live script");
        }
        return StringEscapeUtils.unescapeXml(document.replaceAll("<[^>]*>", ""));
    }
}
