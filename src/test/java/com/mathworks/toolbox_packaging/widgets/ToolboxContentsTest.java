/*
 * Checks how the packaging window picks the toolbox folder, which files, search path and Java
 * class path entries it takes from that folder, and how platform and product compatibility choices
 * are saved. Before each test a folder named signals is built with plain, P-coded, text and jar
 * files, a subfolder, and package, class and private folders, and the client is launched on the
 * temporary folder. Tests that save reopen the saved project in a newly launched window and check
 * both the configuration and the buttons.
 */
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
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.Gui;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import javax.swing.AbstractButton;
import java.awt.Window;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3, 5, 6 and 14: the toolbox folder, its files, its paths and its compatibility. */
class ToolboxContentsTest {
    @TempDir
    Path fDir;
    private Path fRoot;
    private ToolboxPackagingClient fClient;

    @BeforeEach
    void makeToolbox() throws Exception {
        fRoot = fDir.resolve("signals");
        // Each file holds a one-line comment with its own relative path, which is enough for these
        // checks.
        for (String file : new String[] {"main.m", "fast.m", "fast.p", "notes.txt", "lib/tool.jar", "sub/inner.m",
                "+pkg/f.m", "@cls/cls.m", "private/p.m"}) {
            Path path = fRoot.resolve(file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, "% " + file);
        }
        fClient = Gui.launch(fDir);
    }

    private Configuration configuration() {
        return fClient.getProject().getConfiguration();
    }

    private AbstractButton button(String name) throws Exception {
        return read(() -> find(fClient.getComponent(), AbstractButton.class, name));
    }

    private Set<String> shownFiles() {
        Set<String> names = new HashSet<String>();
        // Only names are kept, so a top-level entry cannot be told apart from a nested one with
        // the same name.
        for (File file : configuration().getFileSet("fileset.rootfiles").getFiles()) {
            names.add(file.getName());
        }
        return names;
    }

    private void chooseRoot() throws Exception {
        choose(fRoot, button("ts.add.remove.button"));
    }

    @Test
    void toolboxFolderIsChosenChecksAndRemoved() throws Exception {
        // Package, class and private folders, and a plain file, are refused as the root: the
        // rootdir set stays empty after each choice.
        for (String refused : new String[] {"+pkg", "@cls", "private", "main.m"}) {
            choose(fRoot.resolve(refused), button("ts.add.remove.button"));
            assertTrue(configuration().getFileSet("fileset.rootdir").isEmpty(), refused);
        }
        chooseRoot();
        assertEquals(Collections.singleton(fRoot.toFile()), configuration().getFileSet("fileset.rootdir").getFiles());
        // The app name is taken from the folder name.
        assertEquals("signals", configuration().getParamAsString("param.appname"));
        await(() -> shownFiles().containsAll(Arrays.asList("main.m", "lib", "sub", "+pkg")));

        // Clicking the button while a root is set removes it.
        onEdt(button("ts.add.remove.button")::doClick);
        assertTrue(configuration().getFileSet("fileset.rootdir").isEmpty());
        await(() -> shownFiles().isEmpty());
    }

    /** Types the rules in the exclude dialog and presses OK; the dialog stays open on an invalid rule. */
    private void exclude(String rules) throws Exception {
        // invokeLater returns at once, so the test can wait for the dialog while the click is
        // handled.
        SwingUtilities.invokeLater(() -> Gui.click(find(fClient.getComponent(), JLabel.class, "create.ignore.file")));
        await(() -> Gui.window("exclude.files.dialog") != null);
        onEdt(() -> {
            Window dialog = Gui.window("exclude.files.dialog");
            // The dialog's first text component gets the whole text, one rule per line.
            find(dialog, JTextComponent.class, null).setText(rules);
            find(dialog, AbstractButton.class, "exclude.files.ok").doClick();
        });
    }

    @Test
    void exclusionRulesAndPcodeOptionChooseTheFiles() throws Exception {
        Path plain = Files.createDirectories(fDir.resolve("plain"));
        Files.writeString(plain.resolve("a.m"), "% a");
        // The plain folder holds only a.m, and the P-code option is hidden there; it becomes
        // visible once the root with fast.m and fast.p is chosen.
        choose(plain, button("ts.add.remove.button"));
        await(() -> shownFiles().contains("a.m"));
        AbstractButton pcode = button("param.exclude.pcodedmfiles");
        assertFalse(pcode.isVisible());
        onEdt(button("ts.add.remove.button")::doClick);

        chooseRoot();
        await(() -> shownFiles().contains("notes.txt"));
        await(pcode::isVisible);

        // The first line starts with %, *.txt drops notes.txt and sub drops the folder; valid
        // rules close the dialog.
        exclude("% notes\n*.txt\nsub");
        assertEquals(Gui.read(() -> Gui.window("exclude.files.dialog")), null);
        assertFalse(shownFiles().contains("notes.txt") || shownFiles().contains("sub"));
        assertTrue(shownFiles().contains("fast.m"));

        // This rule set is refused: the dialog stays open with its error label, the earlier filter
        // text is kept and lib is still shown.
        exclude("lib\n**/x/y");
        Window dialog = Gui.read(() -> Gui.window("exclude.files.dialog"));
        assertTrue(find(dialog, JLabel.class, "filter.error.label").isVisible());
        assertEquals("% notes\n*.txt\nsub", configuration().getParamAsString("param.exclude.filters"));
        assertTrue(shownFiles().contains("lib"));
        onEdt(() -> find(dialog, AbstractButton.class, "exclude.files.cancel").doClick());

        // The P-code option drops fast.m, which has fast.p beside it, and keeps main.m, which has
        // none.
        onEdt(pcode::doClick);
        assertTrue(configuration().getParamAsBoolean("param.exclude.pcodedmfiles"));
        await(() -> !shownFiles().contains("fast.m") && shownFiles().contains("fast.p") && shownFiles().contains("main.m"));
    }

    private JTable table(String name) throws Exception {
        return read(() -> find(fClient.getComponent(), JTable.class, name));
    }

    private static int row(JTable table, String text) {
        for (int i = 0; i < table.getRowCount(); i++) {
            // Column 1 holds the entry's path; the first row ending with the text is returned, or
            // -1 if none does.
            if (String.valueOf(table.getValueAt(i, 1)).endsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    void searchPathAndJavaClassPathEntriesCanBeLeftOut() throws Exception {
        chooseRoot();
        JTable path = table("matlabpath.table");
        JTable jars = table("javaclasspath.table");
        await(() -> row(jars, "lib/tool.jar") >= 0 && path.getRowCount() > 0);

        // Unchecking column 0 of the jar row records its path relative to the root, with a leading
        // slash.
        onEdt(() -> jars.setValueAt(false, row(jars, "lib/tool.jar"), 0));
        assertEquals(Arrays.asList("/lib/tool.jar"), configuration().getParamAsStringList("param.javaclasspath.excludes"));
        // Unchecking the first search path row adds exactly one exclusion.
        onEdt(() -> path.setValueAt(false, 0, 0));
        assertEquals(1, configuration().getParamAsStringList("param.matlabpath.excludes").size());

        // A folder put on the search path later must show up in the table; it is removed in
        // finally.
        MatlabPath.prepend(fRoot.resolve("sub").toString(), null);
        try {
            await(() -> row(path, "/sub") >= 0);
        } finally {
            MatlabPath.remove(fRoot.resolve("sub").toString(), null);
        }

        // The exclusion filter lib also takes the jar out of the class path table.
        onEdt(() -> configuration().setParamAsString("param.exclude.filters", "lib"));
        await(() -> row(jars, "lib/tool.jar") < 0);

        File saved = fClient.getProject().getFile();
        onEdt(fClient::saveOperation);
        Gui.launch(fDir);
        onEdt(() -> ProjectGUI.getInstance().open(saved, true));
        JTable openedPath = table("matlabpath.table");
        JTable openedJars = table("javaclasspath.table");
        await(() -> openedPath.getRowCount() > 0);
        // The reopened project keeps lib excluded, so the jar is still not listed.
        assertEquals(-1, (int) read(() -> row(openedJars, "lib/tool.jar")));
    }

    @Test
    void compatibilityChoicesAreSavedAndOpened() throws Exception {
        // Products are given as name|id|version separated by semicolons, here Signal Kit SK 2.1
        // and Image Kit IK 3.0, and set before this test's client is launched.
        System.setProperty("toolbox.products", "Signal Kit|SK|2.1;Image Kit|IK|3.0");
        try {
            fClient = Gui.launch(fDir);
            chooseRoot();
            // The Linux click clears that platform: after reopening, Linux is false and Windows
            // stays true.
            onEdt(button("param.compatiblity.linux")::doClick);
            onEdt(button("portability.radio.single")::doClick);
            onEdt(button("IK")::doClick);
            onEdt(fClient::saveOperation);

            File saved = fClient.getProject().getFile();
            Gui.launch(fDir);
            onEdt(() -> ProjectGUI.getInstance().open(saved, true));
            Configuration opened = configuration();
            assertFalse(opened.getParamAsBoolean("param.compatiblity.linux"));
            assertTrue(opened.getParamAsBoolean("param.compatiblity.windows"));
            assertTrue(opened.getParamAsBoolean("param.release.current.only"));
            // Choosing IK stores its name, id and version from the property as one-element lists.
            assertEquals(Arrays.asList("Image Kit"), opened.getParamAsStringList("param.products.name"));
            assertEquals(Arrays.asList("IK"), opened.getParamAsStringList("param.products.id"));
            assertEquals(Arrays.asList("3.0"), opened.getParamAsStringList("param.products.version"));
            assertFalse(button("param.compatiblity.linux").isSelected());
            assertTrue(button("portability.radio.single").isSelected());
            assertTrue(button("IK").isSelected());
        } finally {
            System.clearProperty("toolbox.products");
        }
    }
}
