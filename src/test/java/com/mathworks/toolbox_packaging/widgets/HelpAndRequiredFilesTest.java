/*
 * Checks, through the packaging window, how help pages are integrated and previewed, how the
 * getting-started guide is created and found again, and how files that the toolbox needs from
 * outside its folder are analysed. Each test writes a toolbox folder whose main.m calls helperA
 * and addonfun, launches the client, and copies System.err into a buffer so that logged messages
 * and evaluated commands can be awaited as text. Two tests replace one documentation-service
 * engine call with a handler that fails with no messages, then register the normal handlers again.
 * Search path entries and properties that a test adds are removed in finally blocks.
 */
package com.mathworks.toolbox_packaging.widgets;

import static com.mathworks.toolbox_packaging.Gui.await;
import static com.mathworks.toolbox_packaging.Gui.choose;
import static com.mathworks.toolbox_packaging.Gui.find;
import static com.mathworks.toolbox_packaging.Gui.onEdt;
import static com.mathworks.toolbox_packaging.Gui.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.fileutils.MatlabPath;
import com.mathworks.mvm.stand_in.DocumentationHandlers;
import com.mathworks.mvm.stand_in.EngineHandlers;
import com.mathworks.mvm.stand_in.EngineThread;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.Gui;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import com.mathworks.toolbox_packaging.widgets.Requirements.RequiredAddonPanel;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.apache.commons.io.output.TeeOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10 and 11: help integration and the getting-started guide; required files outside the toolbox. */
class HelpAndRequiredFilesTest {
    @TempDir
    Path fDir;
    private Path fRoot;
    private ToolboxPackagingClient fClient;
    /**
     * The buffer grows for the whole test, so later awaits also match text logged by earlier
     * steps.
     */
    private final ByteArrayOutputStream fLog = new ByteArrayOutputStream();
    /**
     * The console stream is kept before it is replaced, so restore can put it back after each
     * test.
     */
    private final PrintStream fErr = System.err;

    @BeforeEach
    void makeToolbox() throws Exception {
        // The tee writes to both the console and the buffer, and autoflush pushes each println
        // through at once.
        System.setErr(new PrintStream(new TeeOutputStream(fErr, fLog), true));
        fRoot = fDir.resolve("signals");
        // Neither helperA nor addonfun exists until the required-files test writes them.
        write(fRoot.resolve("main.m"), "y = helperA(x) + addonfun(x);");
        fClient = Gui.launch(fDir);
    }

    @AfterEach
    void restore() {
        System.setErr(fErr);
    }

    private static Path write(Path file, String text) throws Exception {
        // Missing parent folders are created first, so callers can write nested paths such as
        // html/intro.html.
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    private Configuration configuration() {
        return fClient.getProject().getConfiguration();
    }

    private <T extends JComponent> T component(Class<T> type, String name) throws Exception {
        // The lookup runs on the event thread and gives null when nothing matches.
        return read(() -> find(fClient.getComponent(), type, name));
    }

    private void chooseRoot() throws Exception {
        choose(fRoot, component(AbstractButton.class, "ts.add.remove.button"));
    }

    /** Presses the help integration button and picks the folder in its dialog. */
    private void integrate(Path folder) throws Exception {
        // invokeLater returns at once, so the test thread can wait for the dialog while the click
        // is being handled.
        SwingUtilities.invokeLater(component(AbstractButton.class, "matlab.help.integration..button")::doClick);
        await(() -> Gui.window("doc.folder.selection.dialog") != null);
        onEdt(() -> {
            JTable table = find(Gui.window("doc.folder.selection.dialog"), JTable.class, "doc.folder.selection.table");
            // Every row whose first column equals the folder's File is selected; if none matches,
            // OK is pressed with no selection.
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.getValueAt(row, 0).equals(folder.toFile())) {
                    table.setRowSelectionInterval(row, row);
                }
            }
            find(Gui.window("doc.folder.selection.dialog"), AbstractButton.class, "doc.folder.selection.ok").doClick();
        });
    }

    @Test
    void helpPagesAreIntegratedAndPreviewedAndTheGuideIsCreatedThenFound() throws Exception {
        write(fRoot.resolve("html/intro.html"), "<html>Intro</html>");
        write(fRoot.resolve("html/usage.html"), "<html>Usage</html>");
        Files.createDirectories(fRoot.resolve("notes"));
        chooseRoot();
        AbstractButton help = component(AbstractButton.class, "matlab.help.integration..button");
        // Once a root is chosen, the help button becomes enabled with the text Create.
        await(() -> help.isEnabled() && help.getText().equals("Create"));

        integrate(fRoot.resolve("notes"));
        // A folder with no HTML pages only logs a message, and param.docs stays null.
        await(() -> fLog.toString().contains("holds no HTML pages"));
        assertEquals(null, configuration().getParamAsFile("param.docs"));

        integrate(fRoot.resolve("html"));
        File info = fRoot.resolve("html/info.xml").toFile();
        // Integrating html writes info.xml into that folder, records it as param.docs and switches
        // the button to Preview.
        await(() -> info.equals(configuration().getParamAsFile("param.docs")) && help.getText().equals("Preview"));
        assertTrue(Files.readString(info.toPath()).contains("<help_location>.</help_location>"));
        String toc = Files.readString(fRoot.resolve("html/helptoc.xml"));
        // helptoc.xml lists both pages, with intro.html first and titled with the toolbox folder
        // name, signals.
        assertTrue(toc.contains("<tocitem target=\"intro.html\">signals") && toc.contains("target=\"usage.html\""), toc);

        try {
            onEdt(help::doClick);
            // Preview appears in the captured log as an eval web command on intro.html in the help
            // browser.
            await(() -> fLog.toString().contains("eval web '" + fRoot.resolve("html/intro.html") + "' -helpbrowser"));
        } finally {
            // info.getParent() is the html folder, which integration puts on the search path; it
            // is taken off even when the await fails.
            MatlabPath.remove(info.getParent(), null);
        }

        File guide = fRoot.resolve("doc/GettingStarted.mlx").toFile();
        AbstractButton create = component(AbstractButton.class, "getting.started.doc..button");
        await(() -> create.isEnabled() && create.getText().equals("Create"));
        onEdt(create::doClick);
        // Create writes doc/GettingStarted.mlx, records it and turns the button to Edit.
        await(() -> guide.equals(configuration().getParamAsFile("param.getting.started.guide")) && create.getText().equals("Edit"));
        assertTrue(guide.isFile());

        // Removing the root clears the guide parameter, and choosing the root again records the
        // existing guide file.
        onEdt(component(AbstractButton.class, "ts.add.remove.button")::doClick);
        await(() -> configuration().getParamAsFile("param.getting.started.guide") == null);
        chooseRoot();
        await(() -> guide.equals(configuration().getParamAsFile("param.getting.started.guide")));
    }

    private HashSet<File> files(String fileset) {
        // The files are copied into a set so that comparisons ignore order.
        return new HashSet<File>(configuration().getFileSet(fileset).getFiles());
    }

    /** The row of the file in the required files tree, all rows expanded, or null. */
    private Rectangle row(File file) throws Exception {
        // Expanding everything first gives nodes inside collapsed folders a row too.
        Gui.click(component(JLabel.class, "expand.all.link"));
        return read(() -> {
            JTree tree = find(fClient.getComponent(), JTree.class, "required.files.tree");
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                // Tree nodes hold File objects, which are matched with equals.
                if (file.equals(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject())) {
                    return tree.getPathBounds(path);
                }
            }
            return null;
        });
    }

    /** Clicks the check box of the file's row in the required files tree. */
    private void toggle(File file) throws Exception {
        Rectangle box = row(file);
        onEdt(() -> {
            JTree tree = find(fClient.getComponent(), JTree.class, "required.files.tree");
            // The click lands 2 pixels inside the top-left corner of the row's bounds and is sent
            // as MOUSE_CLICKED.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, box.x + 2, box.y + 2, 1, false));
        });
    }

    @Test
    void filesOutsideTheToolboxAreFoundCheckedCancelledAndAddOnsKeptApart() throws Exception {
        // helperA calls helperB, so both should be found; helperC is reached only after main.m is
        // rewritten.
        File helperA = write(fDir.resolve("helpers/helperA.m"), "function y = helperA(x)\ny = helperB(x);").toFile();
        File helperB = write(fDir.resolve("helpers/helperB.m"), "function y = helperB(x)\ny = x;").toFile();
        File helperC = write(fDir.resolve("helpers/helperC.m"), "function y = helperC(x)\ny = x;").toFile();
        // Kit is placed in the add-ons folder with metadata, so addonfun should lead to an add-on
        // panel rather than a required file.
        Path addon = fDir.resolve("addons/Toolboxes/Kit");
        write(addon.resolve("addonfun.m"), "function y = addonfun(x)\ny = x;");
        write(addon.resolve("metadata.xml"), "<addon><identifier>kit-1</identifier><name>Kit</name><author>Ann</author></addon>");
        System.setProperty("toolbox.addons.folder", fDir.resolve("addons").toString());
        MatlabPath.prepend(helperA.getParent(), null);
        MatlabPath.prepend(addon.toString(), null);
        // The latch keeps the engine thread busy during the analysis that is cancelled.
        CountDownLatch engineBusy = new CountDownLatch(1);
        try {
            chooseRoot();
            // Only helperA and helperB become included files; the add-on shows up as a
            // RequiredAddonPanel instead.
            await(() -> files("fileset.depfun.included").equals(new HashSet<File>(Arrays.asList(helperA, helperB))));
            assertNotNull(component(RequiredAddonPanel.class, null));
            JTable path = component(JTable.class, "matlabpath.table");
            // Column 1 of the search path table holds the folder, and the helpers folder must
            // appear there.
            await(() -> {
                for (int row = 0; row < path.getRowCount(); row++) {
                    if (String.valueOf(path.getValueAt(row, 1)).endsWith(helperA.getParent())) {
                        return true;
                    }
                }
                return false;
            });

            // Unchecking helperA moves it to the excluded set, and a second click puts it back.
            toggle(helperA);
            assertEquals(new HashSet<File>(Arrays.asList(helperB)), files("fileset.depfun.included"));
            assertEquals(new HashSet<File>(Arrays.asList(helperA)), files("fileset.depfun.excluded"));
            toggle(helperA);
            assertEquals(new HashSet<File>(Arrays.asList(helperA, helperB)), files("fileset.depfun.included"));
            assertTrue(files("fileset.depfun.excluded").isEmpty());

            write(fRoot.resolve("main.m"), "y = helperA(x) + helperC(x);");
            // This task blocks the engine until the latch is released, so the analysis started
            // next cannot finish before it is cancelled.
            EngineThread.submit(() -> {
                engineBusy.await();
                return null;
            });
            Gui.click(component(JLabel.class, "progress.analyze.toolbox"));
            // The cancel is clicked only once the worker is running.
            await(fClient.getRequirementsWorker()::isRunning);
            Gui.click(component(JLabel.class, "progress.cancel.analysis"));
            // After the engine is released, a no-op engine task and an empty event-thread task are
            // waited on, so pending work on both threads has run before the checks.
            engineBusy.countDown();
            EngineThread.submit(() -> null).get();
            onEdt(() -> { });
            // The cancelled analysis must not have added helperC.
            assertFalse(files("fileset.depfun.included").contains(helperC));
            assertFalse(fClient.getRequirementsWorker().isRunning());

            Gui.click(component(JLabel.class, "progress.analyze.toolbox"));
            // With nothing blocking the engine, a fresh analysis picks up helperC and gives it a
            // tree row.
            await(() -> files("fileset.depfun.included").equals(new HashSet<File>(Arrays.asList(helperA, helperB, helperC))));
            assertNotNull(row(helperC));
        } finally {
            // The latch is counted down again in case the test stopped before the earlier
            // countDown; at zero this does nothing.
            engineBusy.countDown();
            MatlabPath.remove(helperA.getParent(), null);
            MatlabPath.remove(addon.toString(), null);
            System.clearProperty("toolbox.addons.folder");
        }
    }

    /** The documentation service answers a failure with no messages. */
    private static void failSilently(String function) {
        // The handler answers with three outputs: a zero, an empty String array and an empty
        // string.
        EngineHandlers.register("matlab.addons.toolbox.internal.DocumentationService." + function,
                (name, outputCount, arguments, output) -> new Object[] {new double[] {0}, new String[0], ""});
    }

    @Test
    void theGuideCanBeCreatedAfterAFailureWithNoMessages() throws Exception {
        chooseRoot();
        AbstractButton create = component(AbstractButton.class, "getting.started.doc..button");
        await(() -> create.isEnabled() && create.getText().equals("Create"));
        // The handler is replaced only after the button is ready, so that only the creation click
        // fails.
        failSilently("generateDefaultDocForToolbox");
        try {
            onEdt(create::doClick);
            // The failed call finishes on the engine before the normal handlers are restored in
            // finally.
            EngineThread.submit(() -> null).get();
        } finally {
            DocumentationHandlers.register();
        }
        // The button must be enabled again after the failure; the second click then runs with the
        // normal handlers.
        await(create::isEnabled);
        onEdt(create::doClick);
        await(() -> fRoot.resolve("doc/GettingStarted.mlx").toFile().equals(configuration().getParamAsFile("param.getting.started.guide")));
    }

    @Test
    void helpIsPreviewedAfterAFailureWithNoMessages() throws Exception {
        write(fRoot.resolve("html/intro.html"), "<html>Intro</html>");
        chooseRoot();
        AbstractButton help = component(AbstractButton.class, "matlab.help.integration..button");
        await(() -> help.isEnabled() && help.getText().equals("Create"));
        integrate(fRoot.resolve("html"));
        await(() -> help.isEnabled() && help.getText().equals("Preview"));
        try {
            failSilently("getHelpTopLevelFileForToolbox");
            onEdt(help::doClick);
            // The failed lookup leaves the function's name in the captured log.
            await(() -> fLog.toString().contains("getHelpTopLevelFileForToolbox"));
            EngineThread.submit(() -> null).get();
            // The normal handlers are restored before the second click; finally registers them
            // again in case an earlier step threw.
            DocumentationHandlers.register();
            onEdt(help::doClick);
            await(() -> fLog.toString().contains("eval web '" + fRoot.resolve("html/intro.html") + "' -helpbrowser"));
        } finally {
            DocumentationHandlers.register();
            MatlabPath.remove(fRoot.resolve("html").toString(), null);
        }
    }
}
