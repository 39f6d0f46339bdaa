/*
 * Drives the toolbox packaging window through its required add-on and additional software panels,
 * and also calls the packaging helpers directly. Each test starts from a temporary folder with a
 * toolbox whose main.m calls functions of two installed add-ons, Alpha and Beta. Only Alpha has
 * packages in the repository folder, at 1.0 and 1.2, so Alpha is offered versions and Beta a
 * download URL. The system properties and search path entries set up before each test are undone
 * after it. Components are found and read through the Gui helpers, and edits are made on the event
 * thread before the stored configuration is checked.
 */
package com.mathworks.toolbox_packaging.widgets;

import static com.mathworks.toolbox_packaging.Gui.all;
import static com.mathworks.toolbox_packaging.Gui.await;
import static com.mathworks.toolbox_packaging.Gui.choose;
import static com.mathworks.toolbox_packaging.Gui.find;
import static com.mathworks.toolbox_packaging.Gui.onEdt;
import static com.mathworks.toolbox_packaging.Gui.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.deployment.widgets.WatermarkedMJTextField;
import com.mathworks.fileutils.MatlabPath;
import com.mathworks.mladdonpackaging.AddonDependency;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.project.api.XmlApi;
import com.mathworks.project.api.XmlReader;
import com.mathworks.project.impl.ProjectGUI;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.Gui;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.desktop.ToolboxPackagingClient;
import com.mathworks.toolbox_packaging.model.RequiredAddonData;
import com.mathworks.toolbox_packaging.plugin.Validator;
import com.mathworks.toolbox_packaging.utils.InstructionSetUtils;
import com.mathworks.toolbox_packaging.widgets.Requirements.RequiredAddonPanel;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.IntStream;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 12 and 13 and the packaging-time helpers of job 17: required add-ons, additional software, installation map. */
class AddOnsAndSoftwareTest {
    /**
     * JUnit gives each test a fresh folder, which holds the toolbox, the add-ons folder, the
     * repository and beta.zip.
     */
    @TempDir
    Path fDir;
    private Path fRoot;
    private ToolboxPackagingClient fClient;

    /** Installs the add-on in the installation folder, its folder on the search path. */
    private void install(String name, String version) throws Exception {
        Path folder = Files.createDirectories(fDir.resolve("addons/Toolboxes/" + name));
        // The identifier is the name plus "-guid", for example Alpha-guid, which is the same
        // identifier publish gives the packages of that name.
        Files.writeString(folder.resolve("metadata.xml"), "<addon><identifier>" + name + "-guid</identifier><name>" + name
                + "</name><author>A. Author</author><version>" + version + "</version></addon>");
        // The function file is named after the lower-cased add-on name, so Alpha gets alphafun.m
        // defining alphafun, which main.m calls.
        Files.writeString(folder.resolve(name.toLowerCase() + "fun.m"), "function " + name.toLowerCase() + "fun(x)");
        // Prepending puts the folder on the search path so the calls in main.m resolve to it;
        // removeAddOns takes it off again.
        MatlabPath.prepend(folder.toString(), null);
    }

    /** Puts a package of the add-on in the repository folder. */
    private void publish(String name, String version) throws Exception {
        AddonProperties properties = new AddonProperties();
        properties.setGuid(name + "-guid");
        properties.setName(name);
        properties.setVersion(version);
        // Packages are named name-version.mltbx, for example repository/Alpha-1.2.mltbx, the file
        // whose hash the dependency test expects.
        Path file = fDir.resolve("repository/" + name + "-" + version + ".mltbx");
        AddonPackage addon = new AddonPackage(file.toString());
        addon.createPackage(properties);
        // The package gets an empty folder list, so it carries only the properties set above.
        addon.addFolders(new ArrayList<String>());
    }

    @BeforeEach
    void makeToolboxAndAddOns() throws Exception {
        fRoot = Files.createDirectories(fDir.resolve("signals"));
        // Both add-ons are required because main.m calls alphafun and betafun.
        Files.writeString(fRoot.resolve("main.m"), "alphafun(1); betafun(2);");
        // System properties are shared by the whole JVM, so removeAddOns clears both of them after
        // each test.
        System.setProperty("toolbox.addons.folder", fDir.resolve("addons").toString());
        System.setProperty("toolbox.addons.repository", Files.createDirectories(fDir.resolve("repository")).toString());
        install("Alpha", "1.2");
        install("Beta", "2.0");
        // Two Alpha versions are published and no Beta version, so Alpha is listed with versions
        // and Beta with a URL field.
        publish("Alpha", "1.0");
        publish("Alpha", "1.2");
        // beta.zip is the target of Beta's download URL, and its bytes are hashed in the
        // dependency test.
        Files.writeString(fDir.resolve("beta.zip"), "Beta 2.0");
        // The client is launched last, after every file, path entry and property it may look at
        // exists.
        fClient = Gui.launch(fDir);
    }

    @AfterEach
    void removeAddOns() {
        MatlabPath.remove(fDir.resolve("addons/Toolboxes/Alpha").toString(), null);
        MatlabPath.remove(fDir.resolve("addons/Toolboxes/Beta").toString(), null);
        System.clearProperty("toolbox.addons.folder");
        System.clearProperty("toolbox.addons.repository");
    }

    private static String sha1(Path file) throws Exception {
        // The result is the lowercase hex form of the SHA-1 digest of all the file's bytes, 40
        // characters long.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file)));
    }

    private Configuration configuration() {
        return fClient.getProject().getConfiguration();
    }

    private List<WatermarkedMJTextField> fields(String name) throws Exception {
        // The list is built on the event thread and handed back by read.
        return read(() -> all(fClient.getComponent(), WatermarkedMJTextField.class, name));
    }

    private void addSoftware(String name, String license, String url) throws Exception {
        // The row count before adding is the index of the new row: 0 for the first entry and 1 for
        // the second.
        int count = fields("additional.sw.name.field").size();
        onEdt(() -> {
            Component link = find(fClient.getComponent(), Component.class, "additional.sw.entry.add");
            // A released mouse event with one click at (1,1) is sent straight to the add link.
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        });
        // A second event-thread task is queued after the first, so the new row's fields are looked
        // up only after the add event has been handled.
        onEdt(() -> {
            WatermarkedMJTextField nameField = all(fClient.getComponent(), WatermarkedMJTextField.class, "additional.sw.name.field").get(count);
            nameField.setText(name);
            // postActionEvent notifies the name field's action listeners as Enter would; the
            // license and download fields only get their text set.
            nameField.postActionEvent();
            all(fClient.getComponent(), WatermarkedMJTextField.class, "additional.sw.license.field").get(count).setText(license);
            all(fClient.getComponent(), WatermarkedMJTextField.class, "additional.sw.download.field").get(count).setText(url);
        });
    }

    /** The shown required add-on of the name: its panel, once the repository has answered. */
    private RequiredAddonPanel addon(String name) throws Exception {
        // The panel counts as ready once it shows either the earliest-version combo or the
        // download URL field.
        await(() -> all(fClient.getComponent(), RequiredAddonPanel.class, null).stream().anyMatch(panel ->
                panel.getData().getName().equals(name) && (find(panel, JComboBox.class, "required.addon.earliest.version") != null
                        || find(panel, JTextField.class, "required.addon.download.url") != null)));
        // The await above guarantees that a panel of this name exists, so the first match is
        // returned.
        return read(() -> all(fClient.getComponent(), RequiredAddonPanel.class, null).stream()
                .filter(panel -> panel.getData().getName().equals(name)).findFirst().get());
    }

    @Test
    void requiredAddOnsAreListedWithVersionsOrDownloadURLAndKept() throws Exception {
        // choose picks the toolbox folder in the chooser that the button opens; analysing main.m
        // then brings up Alpha and Beta.
        choose(fRoot, read(() -> find(fClient.getComponent(), AbstractButton.class, "ts.add.remove.button")));
        RequiredAddonPanel alpha = addon("Alpha");
        JComboBox<?> earliest = read(() -> find(alpha, JComboBox.class, "required.addon.earliest.version"));
        // The combo lists "earliest" followed by each published version in order, here 1.0 and
        // 1.2.
        assertEquals("[earliest, 1.0, 1.2]", read(() -> Arrays.toString(IntStream.range(0, earliest.getItemCount())
                .mapToObj(earliest::getItemAt).toArray())));
        // Index 1 selects "1.0", which must still be selected after reopening.
        onEdt(() -> earliest.setSelectedIndex(1));
        // An add-on found in the repository gets no download URL field.
        assertNull(read(() -> find(alpha, JTextField.class, "required.addon.download.url")));

        RequiredAddonPanel beta = addon("Beta");
        JTextField url = read(() -> find(beta, JTextField.class, "required.addon.download.url"));
        // Beta has no repository package, so its URL field shows the missing tooltip, and
        // validation reports the missing URL until one is entered.
        assertEquals(ToolboxPackagingResourceUtils.getString("required.addon.download.url.missing"), read(url::getToolTipText));
        assertEquals(ToolboxPackagingResourceUtils.getString("required.addons.url.validation"),
                Validator.validateAdditionalSoftware(configuration()).getText());
        String betaURL = fDir.resolve("beta.zip").toUri().toString();
        onEdt(() -> url.setText(betaURL));
        // Once the file URL of beta.zip is entered, validation returns null.
        assertNull(Validator.validateAdditionalSoftware(configuration()));
        // This entry has an empty download URL, so the save can be checked to keep empty URLs.
        addSoftware("Solver", "http://127.0.0.1/license", "");

        // The project file is taken before saving so that the same file is opened again.
        File saved = fClient.getProject().getFile();
        onEdt(fClient::saveOperation);
        Gui.launch(fDir);
        // The saved project is opened in the newly launched window, and the panels below are read
        // from it.
        onEdt(() -> ProjectGUI.getInstance().open(saved, true));
        RequiredAddonPanel openedAlpha = addon("Alpha");
        RequiredAddonPanel openedBeta = addon("Beta");
        assertEquals("1.0", read(() -> find(openedAlpha, JComboBox.class, "required.addon.earliest.version").getSelectedItem().toString()));
        assertEquals(betaURL, read(() -> find(openedBeta, JTextField.class, "required.addon.download.url").getText()));
        assertEquals("Solver", fields("additional.sw.name.field").get(0).getText());
        // An empty URL is stored as an empty string in the list, so the list keeps one element per
        // entry.
        assertEquals(Arrays.asList(""), configuration().getParamAsStringList("param.additional.sw.linux.url"));
    }

    @Test
    void additionalSoftwareIsStoredWithItsInstallationMapAndChecked() throws Exception {
        choose(fRoot, read(() -> find(fClient.getComponent(), AbstractButton.class, "ts.add.remove.button")));
        addSoftware("Solver", "http://127.0.0.1/license", "http://127.0.0.1/solver.zip");
        assertEquals(Collections.singletonList("Solver"), configuration().getParamAsStringList("param.additional.sw.names"));
        assertEquals(Collections.singletonList("http://127.0.0.1/license"), configuration().getParamAsStringList("param.additional.sw.licenses"));
        // The single download URL given in the row is stored under each of win, mac and linux.
        for (String platform : new String[] {"win", "mac", "linux"}) {
            assertEquals(Collections.singletonList("http://127.0.0.1/solver.zip"),
                    configuration().getParamAsStringList("param.additional.sw." + platform + ".url"));
        }
        // The installation map is named in the configuration and written into the toolbox folder
        // asynchronously, so both steps are awaited.
        await(() -> "installationMap.xml".equals(configuration().getParamAsString("param.installation.map")));
        await(() -> Files.exists(fRoot.resolve("installationMap.xml")));
        assertTrue(Files.readString(fRoot.resolve("installationMap.xml")).contains("name=\"Solver\""));
        assertTrue(read(() -> find(fClient.getComponent(), Component.class, "additional.sw.install.map.notification").isVisible()));
        // An empty string means no entry is invalid.
        assertEquals("", InstructionSetUtils.doesProjectHaveInvalidSoftwareEntries(configuration()));

        // A second entry with the same name but no URL is reported as incomplete; the duplicate is
        // reported only once its URL is filled in.
        addSoftware("Solver", "http://127.0.0.1/license2", "");
        assertEquals(ToolboxPackagingResourceUtils.getString("additional.sw.incomplete.validation"),
                InstructionSetUtils.doesProjectHaveInvalidSoftwareEntries(configuration()));
        WatermarkedMJTextField secondURL = fields("additional.sw.download.field").get(1);
        onEdt(() -> secondURL.setText("http://127.0.0.1/solver2.zip"));
        assertEquals(ToolboxPackagingResourceUtils.getString("additional.sw.duplicate.validation"),
                InstructionSetUtils.doesProjectHaveInvalidSoftwareEntries(configuration()));
        // The duplicate is also shown on the first row's name field tooltip.
        assertEquals(ToolboxPackagingResourceUtils.getString("additional.sw.duplicate.tooltip"),
                fields("additional.sw.name.field").get(0).getToolTipText());
    }

    @Test
    void packagingHelpersGiveTheDependenciesInstructionSetsAndConsumersMap() throws Exception {
        String betaURL = fDir.resolve("beta.zip").toUri().toString();
        // Alpha is required from the repository from version 1.0 on, and Beta is required from
        // outside the repository with its download URL.
        XmlReader addons = XmlApi.getInstance().read("<requiredaddons>"
                + "<requiredAddOn id=\"Alpha-guid\" earliest=\"1.0\" latest=\"latest\" include=\"true\" fromRepository=\"true\">Alpha</requiredAddOn>"
                + "<requiredAddOn id=\"Beta-guid\" earliest=\"earliest\" latest=\"latest\" include=\"true\" fromRepository=\"false\" downloadURL=\""
                + betaURL + "\">Beta</requiredAddOn></requiredaddons>");
        // Alpha's dependency carries the hash and version of the newest package, 1.2, with the
        // range 1.0 to latest; Beta's carries the hash of beta.zip and the URL.
        assertEquals(Arrays.asList(
                new AddonDependency("Alpha", "Alpha-guid", sha1(fDir.resolve("repository/Alpha-1.2.mltbx")), "1.2", "1.0", "latest"),
                new AddonDependency("Beta", "Beta-guid", sha1(fDir.resolve("beta.zip")), betaURL)),
                RequiredAddonData.toAddonDependencyList(addons));

        // The parameters are set directly on the event thread, without going through the panel.
        onEdt(() -> {
            configuration().setParamAsStringList("param.additional.sw.names", Arrays.asList("Solver"));
            configuration().setParamAsStringList("param.additional.sw.licenses", Arrays.asList("http://127.0.0.1/license"));
            configuration().setParamAsStringList("param.additional.sw.win.url", Arrays.asList("http://127.0.0.1/win.zip"));
            // The mac URL is left empty.
            configuration().setParamAsStringList("param.additional.sw.mac.url", Arrays.asList(""));
            configuration().setParamAsStringList("param.additional.sw.linux.url", Arrays.asList("http://127.0.0.1/linux.zip"));
        });
        List<String> sets = InstructionSetUtils.generateInstructionSets(configuration());
        // Only two sets are made, because the mac entry has no URL; the Windows set comes first
        // (_win64.xml), then Linux (_glnxa64.xml).
        assertEquals(2, sets.size());
        assertTrue(sets.get(0).endsWith("_win64.xml") && sets.get(1).endsWith("_glnxa64.xml"));
        String windows = Files.readString(Path.of(sets.get(0)));
        // The Windows set holds the software's name, its license and the Windows URL.
        assertTrue(windows.contains("http://127.0.0.1/win.zip") && windows.contains("http://127.0.0.1/license") && windows.contains("Solver"));

        // The call returns the file name it was given and writes the map into the toolbox folder
        // with each name's location.
        assertEquals("installationMap.xml", InstructionSetUtils.createInstallationMapForConsumer(fRoot.toString(), "installationMap.xml",
                Collections.singletonMap("Solver", "/opt/solver")));
        assertTrue(Files.readString(fRoot.resolve("installationMap.xml")).contains("location=\"/opt/solver\""));
    }
}
