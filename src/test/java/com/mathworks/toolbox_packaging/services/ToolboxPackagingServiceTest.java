/*
 * Runs the scripting service with no window open. A project is created by key and set up with the
 * same folder and choices as the window test, plus an example and products. It is then packaged
 * and read back, both from disk and through a fresh service. The first test checks the archive
 * entries, the metadata and that every setter's value reached the project file; the second checks
 * that a packaging failure reaches the caller as an exception.
 */
package com.mathworks.toolbox_packaging.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.deployment.services.PackagingException;
import com.mathworks.fileutils.MatlabPath;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.ProjectManager;
import com.mathworks.project.impl.plugin.PluginManager;
import com.mathworks.toolbox_packaging.model.ToolboxPackagingTargetFactory;
import com.mathworks.toolbox_packaging.plugin.PackageTest;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 17: the scripting service makes, changes and packages a project with no window open. */
class ToolboxPackagingServiceTest {
    @TempDir
    Path fDir;

    @Test
    void aScriptedProjectPackagesAsTheWindowDoesAndKeepsEachChange() throws Exception {
        // The folder and choices of PackageTest, made through the service.
        Path root = fDir.resolve("signals");
        // demo.m is added beyond the window test's files to serve as the example.
        for (String file : new String[] {"main.m", "fast.m", "fast.p", "notes.txt", "sub/inner.m", "demo.m"}) {
            Files.createDirectories(root.resolve(file).getParent());
            Files.writeString(root.resolve(file), "% " + file);
        }
        Files.createDirectories(root.resolve("empty"));
        Path helper = Files.createDirectories(fDir.resolve("shared")).resolve("helper.m");
        Files.writeString(helper, "% helper");
        PluginManager.addTargetFactory(new ToolboxPackagingTargetFactory());

        ToolboxPackagingService service = new ToolboxPackagingService();
        File prj = fDir.resolve("signals.prj").toFile();
        String key = service.createNewProject(prj.getPath());
        // A first root is set and removed before the real one, and the saved project below holds
        // only the last.
        service.setToolboxRoot(key, helper.getParent().toString());
        service.removeToolboxRoot(key);
        service.setToolboxRoot(key, root.toString());
        service.setExcludeFilter(key, "% no text files\n*.txt");
        service.setPcodedMfileExclude(key, true);
        service.setAssociatedMATLABProjectID(key, "p-17");
        service.setAssociatedMATLABProjectName(key, "Signals project");
        String demo = root.resolve("demo.m").toString();
        // Each field is a one-element array: the name demo, demo.m's path twice, an empty string,
        // and an empty string array wrapped in an Object array. The next line files it under
        // Basics.
        Object[] example = {new String[] {"demo"}, new String[] {demo}, new String[] {demo}, new String[] {""}, new Object[] {new String[0]}};
        service.updateExamplesAppsAndDoc(key, new Object[] {new Object[] {"Basics", new Object[] {example}}}, null, "", "");
        // main.m lies inside the root, so only helper.m is kept as a required file, as the saved
        // file set shows.
        service.updateRequiredFilesAndProducts(key, new String[] {helper.toString(), root.resolve("main.m").toString()},
                new String[] {"MATLAB"}, new String[] {"24.2"}, new String[] {"ML"});
        // Returns the empty string here, and the package below holds the republished
        // html/demo.html and demos.xml.
        assertEquals("", ToolboxPackagingService.republishExamples(service.getConfiguration(key)));
        File output = fDir.resolve("out/signals.mltbx").toFile();
        // sub is on the search path while packaging runs, so the metadata records /sub as a path
        // entry. It is removed in finally to leave the global path unchanged for other tests.
        MatlabPath.prepend(root.resolve("sub").toString(), null);
        try {
            // The out folder does not exist yet; packaging creates it.
            service.packageProject(key, output.getPath());
        } finally {
            MatlabPath.remove(root.resolve("sub").toString(), null);
        }

        StringBuilder metadata = new StringBuilder();
        assertEquals(new TreeSet<String>(Arrays.asList("main.m", "fast.p", "sub/inner.m", "empty/", "demo.m", "demos.xml",
                "html/demo.html", helper.toString().substring(1))), PackageTest.entries(output, metadata));
        assertTrue(metadata.toString().contains("<entry>/sub</entry>"), metadata.toString());
        assertTrue(metadata.toString().contains("<product id=\"ML\" name=\"MATLAB\" version=\"24.2\"/>"), metadata.toString());
        assertEquals("signals", new AddonPackage(output).getProperties().getName());

        // The project is opened from disk with no explicit save, so each setter must already have
        // written the project file.
        Configuration saved = ProjectManager.open(prj).getConfiguration();
        assertEquals(Collections.singleton(root.toFile()), saved.getFileSet("fileset.rootdir").getFiles());
        assertEquals(Collections.singleton(helper.toFile()), saved.getFileSet("fileset.depfun.included").getFiles());
        assertTrue(saved.getParamAsString("param.examples").contains("<example name=\"demo\">"));
        assertEquals(Arrays.asList("ML"), saved.getParamAsStringList("param.products.id"));
        // The key from a second service instance works with the first service's getters.
        String reopened = new ToolboxPackagingService().openProject(prj.getPath());
        assertEquals("% no text files\n*.txt", service.getExcludeFilter(reopened));
        assertTrue(service.getPcodedMFileExclude(reopened));
        assertEquals("p-17", service.getAssociatedMATLABProjectID(reopened));
        assertEquals("Signals project", service.getAssociatedMATLABProjectName(reopened));
    }

    @Test
    void aPackagingThatFailsIsReportedToTheCaller() throws Exception {
        Path root = Files.createDirectories(fDir.resolve("signals"));
        Files.writeString(root.resolve("main.m"), "% main");
        // A plain file named out blocks creating the output folder, so packaging throws
        // PackagingException.
        Files.writeString(fDir.resolve("out"), "a file where the output folder should be");
        PluginManager.addTargetFactory(new ToolboxPackagingTargetFactory());

        ToolboxPackagingService service = new ToolboxPackagingService();
        String key = service.createNewProject(fDir.resolve("signals.prj").toString());
        service.setToolboxRoot(key, root.toString());
        assertThrows(PackagingException.class, () -> service.packageProject(key, fDir.resolve("out/signals.mltbx").toString()));
    }
}
