package com.mathworks.toolbox_packaging.widgets;

import static com.mathworks.toolbox_packaging.Gui.await;
import static com.mathworks.toolbox_packaging.Gui.choose;
import static com.mathworks.toolbox_packaging.Gui.find;
import static com.mathworks.toolbox_packaging.Gui.onEdt;
import static com.mathworks.toolbox_packaging.Gui.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.fileutils.MatlabPath;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.Gui;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import java.awt.Component;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.apache.commons.io.output.TeeOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7, 8 and 9: examples found and demos.xml written, examples exported, apps installed and registered. */
class ExamplesAndAppsTest {
    @TempDir
    Path fDir;
    private Path fRoot;
    private ToolboxPackagingClient fClient;
    private final ByteArrayOutputStream fMessages = new ByteArrayOutputStream();
    private final PrintStream fErr = System.err;

    @BeforeEach
    void makeToolbox() throws Exception {
        fRoot = fDir.resolve("signals");
        for (String file : new String[] {"ex1.m", "sub/ex2.m", "ex3.m", "broken.mlx", "apps/viewer.mlapp"}) {
            Path path = fRoot.resolve(file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, "% " + file);
        }
        // System.err is teed so each test can search fMessages for the messages it expects while
        // output still reaches the console. Autoflush keeps fMessages current at each check.
        System.setErr(new PrintStream(new TeeOutputStream(fErr, fMessages), true));
        fClient = Gui.launch(fDir);
    }

    @AfterEach
    void restoreErr() {
        // System.err is global to the JVM, so the real stream is restored before the next test
        // makes its own buffer.
        System.setErr(fErr);
    }

    private Configuration configuration() {
        return fClient.getProject().getConfiguration();
    }

    private AbstractButton button(String name) throws Exception {
        return read(() -> find(fClient.getComponent(), AbstractButton.class, name));
    }

    private boolean shown(String text) {
        // The match is against the resolved resource text, not the key, so each key passed in must
        // resolve to the message actually printed.
        return fMessages.toString().contains(ToolboxPackagingResourceUtils.getString(text));
    }

    /** Whether a label under the component shows the message. */
    private static boolean labelShows(Component component, String text) {
        return Gui.all(component, JLabel.class, null).stream()
                .anyMatch(label -> String.valueOf(label.getText()).contains(ToolboxPackagingResourceUtils.getString(text)));
    }

    private static String text(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            // An unreadable or missing file reads as "", so a poll on demos.xml can keep waiting
            // until the file is written.
            return "";
        }
    }

    /** Chooses the examples in the export dialog that the export button opens; returns the dialog. */
    private Window exportDialog(Path... examples) throws Exception {
        // Paths are joined with File.pathSeparator; for example, two examples on Unix give
        // "a.m:b.m". The property is global, so it is cleared once the dialog is up.
        System.setProperty("toolbox.filechooser.answer", String.join(File.pathSeparator,
                Arrays.stream(examples).map(Path::toString).toArray(String[]::new)));
        AbstractButton export = button("export.framed.panel.button");
        // The click is queued, not waited on, so this thread can go on to poll for the dialog the
        // click opens.
        SwingUtilities.invokeLater(export::doClick);
        await(() -> Gui.window("export.framed.panel.dialog") != null);
        System.clearProperty("toolbox.filechooser.answer");
        return read(() -> Gui.window("export.framed.panel.dialog"));
    }

    @Test
    void examplesAreExportedAsPublishedPages() throws Exception {
        choose(fRoot, button("ts.add.remove.button"));
        // outside.m sits beside the root rather than under it. The dialog must reject it with an
        // error and keep an empty table.
        Files.writeString(fDir.resolve("outside.m"), "% outside");
        Window dialog = exportDialog(fDir.resolve("outside.m"));
        assertTrue(shown("export.example.dialog.outside.toolbox.error"));
        JTable table = find(dialog, JTable.class, null);
        assertEquals(0, (int) read(table::getRowCount));

        // Two files go through the chooser as one path joined by File.pathSeparator, the same form
        // the answer property uses.
        choose(Path.of(fRoot.resolve("ex1.m") + File.pathSeparator + fRoot.resolve("sub/ex2.m")),
                find(dialog, AbstractButton.class, "export.example.button.add"));
        assertEquals(2, (int) read(table::getRowCount));
        onEdt(find(dialog, AbstractButton.class, "export.example.button.export")::doClick);
        // Each page is written to an html folder beside its source; for example, sub/ex2.m gives
        // sub/html/ex2.html.
        await(() -> Files.isRegularFile(fRoot.resolve("html/ex1.html")) && Files.isRegularFile(fRoot.resolve("sub/html/ex2.html")));
        assertTrue(Files.readString(fRoot.resolve("sub/html/ex2.html")).contains("% sub/ex2.m"));
        await(() -> String.valueOf(configuration().getParamAsString("param.examples")).contains("name=\"ex2\""));
        // Sources in demos.xml are relative to the toolbox root and start with a slash.
        await(() -> text(fRoot.resolve("demos.xml")).contains("<source>/sub/ex2.m</source>"));

        // A second export must add its own source to the existing demos.xml.
        dialog = exportDialog(fRoot.resolve("ex3.m"));
        onEdt(find(dialog, AbstractButton.class, "export.example.button.export")::doClick);
        await(() -> text(fRoot.resolve("demos.xml")).contains("<source>/ex3.m</source>"));

        // broken.mlx holds only a comment line. Its export is expected to end with the
        // export.example.dialog.text message.
        dialog = exportDialog(fRoot.resolve("broken.mlx"));
        onEdt(find(dialog, AbstractButton.class, "export.example.button.export")::doClick);
        await(() -> shown("export.example.dialog.text"));
    }

    @Test
    void publishedExamplesAreListedAndWrittenToDemosXml() throws Exception {
        Files.createDirectories(fRoot.resolve("html"));
        Files.writeString(fRoot.resolve("html/ex1.html"), "<html/>");
        // The existing demos.xml breaks off mid-element. It must be kept unchanged as
        // demos.xml.bak, reported by a format-error label, and replaced by a new file.
        Files.writeString(fRoot.resolve("demos.xml"), "<demos><name>old");
        choose(fRoot, button("ts.add.remove.button"));

        await(() -> String.valueOf(configuration().getParamAsString("param.examples")).contains("name=\"ex1\""));
        assertEquals("<demos><name>old", Files.readString(fRoot.resolve("demos.xml.bak")));
        assertTrue(read(() -> labelShows(fClient.getComponent(), "examples.incorrectdemosfile.formaterror")));
        String demos = Files.readString(fRoot.resolve("demos.xml"));
        assertTrue(demos.contains("<name>signals</name>") && demos.contains("<source>/ex1.m</source>"), demos);

        // The name in demos.xml starts as the folder name "signals" and must follow a change of
        // the app name.
        Gui.type(fClient, "param.appname", "Signal Kit");
        await(() -> text(fRoot.resolve("demos.xml")).contains("<name>Signal Kit</name>"));
    }

    @Test
    void appsAreInstalledAndRegistered() throws Exception {
        // The install file is a zip holding only appmetadata.xml; that is enough for it to be
        // listed in param.apps.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(fRoot.resolve("viewer.mlappinstall")))) {
            zip.putNextEntry(new ZipEntry("appmetadata.xml"));
            zip.write("<app><name>Signal Viewer</name><guid>app-1</guid></app>".getBytes());
        }
        choose(fRoot, button("ts.add.remove.button"));
        await(() -> configuration().getParamAsFileList("param.apps").size() == 1);
        assertEquals(fRoot.resolve("viewer.mlappinstall").toFile(), configuration().getParamAsFileList("param.apps").get(0));
        Path toolset = fRoot.resolve("DesktopToolset.xml");

        // The check box name joins the project guid with the app path relative to the root, so it
        // exists only once the root is chosen.
        JCheckBox register = read(() -> find(fClient.getComponent(), JCheckBox.class,
                "toolbox.app.list.row.widget." + configuration().getParamAsString("param.guid") + ":apps/viewer.mlapp.checkbox"));
        try {
            onEdt(register::doClick);
            // The app's folder is not on the search path, so registering asks for a path change.
            // Here the change is expected to be accepted and apps added to the path.
            assertTrue(shown("apps.path.update.required.title"));
            await(() -> MatlabPath.getPathFiles().contains(fRoot.resolve("apps").toFile()));
            await(() -> configuration().getParamAsFileList("param.registered.apps").contains(fRoot.resolve("apps/viewer.mlapp").toFile()));
            await(() -> text(toolset).contains("label=\"viewer\""));
            onEdt(register::doClick);
            // Unregistering the only registered app removes DesktopToolset.xml altogether.
            await(() -> !Files.exists(toolset));
            assertTrue(configuration().getParamAsFileList("param.registered.apps").isEmpty());
        } finally {
            // MatlabPath is reached through static calls, so the apps folder is removed even when
            // an assertion fails, to keep it out of later tests.
            MatlabPath.remove(fRoot.resolve("apps").toString(), null);
        }
    }

    @Test
    void anAppWhosePathChangeIsDeclinedStaysUnregistered() throws Exception {
        choose(fRoot, button("ts.add.remove.button"));
        String name = "toolbox.app.list.row.widget." + configuration().getParamAsString("param.guid") + ":apps/viewer.mlapp.checkbox";
        // While this is 1 the path prompt is answered without a dialog. The test expects the app
        // to stay unregistered and nothing to be reported as removed.
        System.setProperty("toolbox.messages.auto", "1");
        try {
            // The click happens inside the poll because the row appears only after the folder has
            // been scanned; it is clicked once, when first found.
            await(() -> {
                JCheckBox register = find(fClient.getComponent(), JCheckBox.class, name);
                if (register != null) {
                    register.doClick();
                }
                return register != null;
            });
        } finally {
            // Reset to "0" rather than cleared.
            System.setProperty("toolbox.messages.auto", "0");
        }
        assertTrue(shown("apps.path.update.required.title"));
        assertTrue(configuration().getParamAsFileList("param.registered.apps").isEmpty());
        assertFalse(shown("apps.path.removed.unregistered.title"));
    }

    @Test
    void anAppWrittenJustAfterAnotherFileIsFound() throws Exception {
        choose(fRoot, button("ts.add.remove.button"));
        // Waits until the dependency pass has logged its message, then pauses, so the two files
        // below arrive in a toolbox that is already loaded.
        await(() -> fMessages.toString().contains("toolboxPackagingDependenciesFlattened"));
        Thread.sleep(500);
        try {
            // A new non-app file is written just before the app; the app must still get its own
            // row.
            Files.writeString(fRoot.resolve("notes.txt"), "notes");
            Files.writeString(fRoot.resolve("apps/plotter.mlapp"), "% apps/plotter.mlapp");
            await(() -> find(fClient.getComponent(), JCheckBox.class, "toolbox.app.list.row.widget."
                    + configuration().getParamAsString("param.guid") + ":apps/plotter.mlapp.checkbox") != null);
        } finally {
            // Pressing the button with a root set removes the root, which ends the toolbox even
            // when the wait fails.
            onEdt(button("ts.add.remove.button")::doClick);
        }
    }
}
