/*
 * Drives the packaging window end to end through the Gui helpers and reads the resulting .mltbx
 * back. Each test builds a toolbox folder under a temporary directory, launches the window there
 * and picks the folder through the answered file chooser. It sets options partly by widget and
 * partly straight on the configuration, then clicks Package. Results are checked from the archive,
 * the project state, the dialog, or lines captured from standard error, and entries is reused by
 * the other package tests to list an archive.
 */
package com.mathworks.toolbox_packaging.plugin;

import static com.mathworks.toolbox_packaging.Gui.await;
import static com.mathworks.toolbox_packaging.Gui.find;
import static com.mathworks.toolbox_packaging.Gui.onEdt;
import static com.mathworks.toolbox_packaging.Gui.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.mvm.stand_in.EngineThread;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.Gui;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import java.awt.Dialog;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 15: Package writes the toolbox file, and the package dialog reports it. */
public class PackageTest {
    @TempDir
    Path fDir;

    /** The entries of the package's fsroot, and its metadata text. */
    public static Set<String> entries(File mltbx, StringBuilder metadata) throws Exception {
        // Collects the names under fsroot/ with that prefix stripped, sorted by the TreeSet;
        // folder entries keep their trailing slash, as in empty/.
        Set<String> names = new TreeSet<String>();
        try (ZipFile zip = new ZipFile(mltbx)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.getName().startsWith("fsroot/")) {
                    names.add(entry.getName().substring("fsroot/".length()));
                }
            }
            // The metadata text is decoded as UTF-8 and appended to the caller's builder, so one
            // open of the zip gives both results.
            metadata.append(new String(zip.getInputStream(zip.getEntry("metadata/addon.xml")).readAllBytes(), StandardCharsets.UTF_8));
        }
        return names;
    }

    @Test
    void packageWritesTheToolboxFileAndReportsIt() throws Exception {
        Path root = fDir.resolve("signals");
        // fast.p beside fast.m lets the p-code option drop fast.m, and notes.txt is there for the
        // *.txt rule.
        for (String file : new String[] {"main.m", "fast.m", "fast.p", "notes.txt", "sub/inner.m"}) {
            Files.createDirectories(root.resolve(file).getParent());
            Files.writeString(root.resolve(file), "% " + file);
        }
        Files.createDirectories(root.resolve("empty"));
        Path helper = Files.createDirectories(fDir.resolve("shared")).resolve("helper.m");
        Files.writeString(helper, "% helper");

        ToolboxPackagingClient client = Gui.launch(fDir);
        Gui.choose(root, read(() -> find(client.getComponent(), AbstractButton.class, "ts.add.remove.button")));
        Gui.type(client, "param.authnamewatermark", "A. Author");
        Gui.type(client, "param.email", "a@example.org");
        Gui.type(client, "param.version", "2.1");
        AbstractButton pcode = read(() -> find(client.getComponent(), AbstractButton.class, "param.exclude.pcodedmfiles"));
        // Polls on the event thread until the p-code option shows, then clicks it.
        await(pcode::isVisible);
        onEdt(pcode::doClick);
        Configuration configuration = client.getProject().getConfiguration();
        // The rules are set on the model directly; the first line is a comment, so only *.txt
        // applies.
        configuration.setParamAsString("param.exclude.filters", "% no text files\n*.txt");
        configuration.getFileSet("fileset.depfun.included").add(Collections.singleton(helper.toFile()));
        File screenshot = fDir.resolve("shot.png").toFile();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", screenshot);
        configuration.setParamAsFile("param.screenshot", screenshot);

        onEdt(read(() -> find(client.getComponent(), AbstractButton.class, "ts.package.button"))::doClick);
        // The test waits for the progress dialog to appear, and its title then tells whether
        // packaging succeeded.
        await(() -> Gui.window("progress.dialog") != null);
        Dialog dialog = (Dialog) read(() -> Gui.window("progress.dialog"));
        assertEquals("Packaging Complete", dialog.getTitle());
        assertFalse(client.isDirty());

        File output = configuration.getParamAsFile("param.output");
        StringBuilder metadata = new StringBuilder();
        // fast.m is gone behind fast.p and notes.txt by rule, the empty folder stays, and the
        // helper keeps its whole absolute path without the leading slash.
        assertEquals(new TreeSet<String>(Arrays.asList("main.m", "fast.p", "sub/inner.m", "empty/",
                helper.toString().substring(1))), entries(output, metadata));
        assertTrue(metadata.toString().contains("<authorContact>a@example.org</authorContact>"), metadata.toString());
        AddonProperties properties = new AddonPackage(output).getProperties();
        // No name was typed, yet the package carries the root folder's name.
        assertEquals("signals", properties.getName());
        assertEquals("A. Author", properties.getAuthorName());
        assertEquals("2.1", properties.getVersion());
        assertEquals(configuration.getParamAsString("param.guid"), properties.getGuid());
        assertEquals(40, new AddonPackage(output).getScreenShot().getIconWidth());

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Standard error is swapped for a buffer because the hyperlink reports there the folder it
        // opens; the finally restores it for later tests.
        System.setErr(new PrintStream(log, true));
        try {
            onEdt(find(dialog, AbstractButton.class, "package.dialog.output.hyperlink")::doClick);
        } finally {
            System.setErr(err);
        }
        // The logged folder begins with the launch folder.
        assertTrue(log.toString().contains("file browser: " + fDir), log.toString());
    }

    @Test
    void packageAsksFirstWhileTheAnalysisRuns() throws Exception {
        Path root = Files.createDirectories(fDir.resolve("tools"));
        Files.writeString(root.resolve("main.m"), "% main");
        ToolboxPackagingClient client = Gui.launch(fDir);
        CountDownLatch engineBusy = new CountDownLatch(1);
        // Occupies the engine thread until released or until ten seconds pass, so file analysis is
        // still running when Package is clicked.
        EngineThread.submit(() -> engineBusy.await(10, TimeUnit.SECONDS));
        try {
            Gui.choose(root, read(() -> find(client.getComponent(), AbstractButton.class, "ts.add.remove.button")));
            await(client::isFileAnalysisServiceRunning);
            // Switches the automatic answer to message boxes away from the 0 that launch sets.
            // With this answer, packaging does not go on past its question.
            System.setProperty("toolbox.messages.auto", "1");
            onEdt(read(() -> find(client.getComponent(), AbstractButton.class, "ts.package.button"))::doClick);
        } finally {
            // Restores the answer and frees the engine even when a step fails, so later tests
            // start with an idle engine.
            System.setProperty("toolbox.messages.auto", "0");
            engineBusy.countDown();
        }
        // Packaging stopped before building: the project still has unsaved changes and no output
        // exists.
        assertTrue(client.isDirty());
        assertFalse(client.getProject().getConfiguration().getParamAsFile("param.output").exists());
    }

    @Test
    void packageStopsWhenTheExamplesCannotBeExportedAgain() throws Exception {
        Path root = fDir.resolve("signals");
        Files.createDirectories(root.resolve("html"));
        Files.writeString(root.resolve("main.m"), "% main");
        Files.writeString(root.resolve("broken.mlx"), "not a live script");
        Files.writeString(root.resolve("html/broken.html"), "<html/>");
        ToolboxPackagingClient client = Gui.launch(fDir);
        Gui.choose(root, read(() -> find(client.getComponent(), AbstractButton.class, "ts.add.remove.button")));
        Configuration configuration = client.getProject().getConfiguration();
        // Waits until analysis lists the broken example; String.valueOf turns a value not yet set
        // into the text null instead of throwing.
        await(() -> String.valueOf(configuration.getParamAsString("param.examples")).contains("name=\"broken\""));
        AbstractButton exportOnPackage = read(() -> find(client.getComponent(), AbstractButton.class, "param.exported.on.package"));
        // Asks for examples to be exported again at package time, a step the invalid live script
        // cannot pass.
        onEdt(exportOnPackage::doClick);

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            onEdt(read(() -> find(client.getComponent(), AbstractButton.class, "ts.package.button"))::doClick);
            await(() -> log.toString().contains("[message] Export Error: "));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("broken.mlx"), log.toString());
        // The pause gives any late write time to appear before the output is checked.
        Thread.sleep(1000);
        assertFalse(configuration.getParamAsFile("param.output").exists());
    }
}
