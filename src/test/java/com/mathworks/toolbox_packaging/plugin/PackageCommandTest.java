/*
 * Builds a real package from a small project on the test thread, then checks either the archive's
 * entries or that nothing was written. Each test starts from a fresh folder tb holding main.m,
 * notes.txt and tb.prj, plus the folders old, build/tmp and keep. The project file itself is
 * created one level above that folder. The build helper runs the package process synchronously and
 * reports, through a monitor, whether it finished.
 */
package com.mathworks.toolbox_packaging.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.deployment.services.BuildProcessMonitor;
import com.mathworks.project.api.DeploymentProcess;
import com.mathworks.project.api.InvalidProjectException;
import com.mathworks.project.impl.engine.DeploymentEngine;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.project.impl.model.Project;
import com.mathworks.project.impl.model.ProjectManager;
import com.mathworks.project.impl.plugin.PluginManager;
import com.mathworks.toolbox_packaging.model.ToolboxPackagingTargetFactory;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the package build rests on: what goes in, under which path, and what stops it. */
class PackageCommandTest {
    @TempDir
    Path fDir;
    private Path fRoot;
    private Project fProject;
    private Configuration fConfig;

    @BeforeEach
    void makeProject() throws Exception {
        fRoot = fDir.resolve("tb");
        for (String file : new String[] {"main.m", "notes.txt", "tb.prj"}) {
            Files.createDirectories(fRoot);
            Files.writeString(fRoot.resolve(file), "% " + file);
        }
        for (String folder : new String[] {"old", "build/tmp", "keep"}) {
            Files.createDirectories(fRoot.resolve(folder));
        }
        PluginManager.addTargetFactory(new ToolboxPackagingTargetFactory());
        fProject = ProjectManager.create(fDir.resolve("tb.prj").toFile(), PluginManager.getTarget("target.toolbox")).getProject();
        fConfig = fProject.getConfiguration();
    }

    /** Builds the project on this thread; true if the build finished. */
    private boolean build() {
        // A one-element array is used because the anonymous monitor can capture only effectively
        // final locals, yet it must report back.
        final boolean[] finished = {false};
        DeploymentProcess process = DeploymentEngine.createPackageProcess(fProject, null, fDir.toFile(), null);
        process.addMonitor(new BuildProcessMonitor() {
            public void finished() {
                finished[0] = true;
            }
        });
        // run works on this thread, so the flag is settled when read; a build that stops leaves it
        // false.
        process.run();
        return finished[0];
    }

    @Test
    void rulesDropFilesAndEmptyFoldersButRequiredFilesKeepTheirWholePath() throws Exception {
        Path external = Files.createDirectories(fDir.resolve("ext")).resolve("notes.txt");
        Files.writeString(external, "% outside");
        fConfig.getFileSet("fileset.rootdir").add(Collections.singleton(fRoot.toFile()));
        fConfig.setParamAsString("param.exclude.filters", "*.txt\nold\nbuild/*");
        // The required file lies outside the root and its path holds a . segment. It is stored
        // under its normalized absolute path without the leading slash, and *.txt does not remove
        // it.
        fConfig.getFileSet("fileset.depfun.included").add(Collections.singleton(new File(fDir + "/ext/./notes.txt")));
        assertTrue(build());
        assertEquals(new TreeSet<String>(Arrays.asList("main.m", "keep/", external.toString().substring(1))),
                PackageTest.entries(fConfig.getParamAsFile("param.output"), new StringBuilder()));
    }

    @Test
    void aProjectThatCannotBeBuiltWritesNothing() {
        File output = fConfig.getParamAsFile("param.output");
        // With no root set the build fails.
        assertFalse(build());
        fConfig.getFileSet("fileset.rootdir").add(Collections.singleton(fRoot.toFile()));
        // Unlike excludeFile, the build refuses a rules text with an invalid line instead of
        // skipping that line.
        fConfig.setParamAsString("param.exclude.filters", "main.m\n**/x/y");
        assertFalse(build());
        assertFalse(output.exists());

        fConfig.setParamAsString("param.exclude.filters", "");
        // Two additional-software entries share the same name and each has all four URL lists
        // filled. With them, creating the process throws before anything runs.
        fConfig.setParamAsStringList("param.additional.sw.names", Arrays.asList("Lib", "Lib"));
        for (String key : new String[] {"licenses", "win.url", "mac.url", "linux.url"}) {
            fConfig.setParamAsStringList("param.additional.sw." + key, Arrays.asList("http://a.test/1", "http://a.test/2"));
        }
        assertThrows(InvalidProjectException.class, () -> DeploymentEngine.createPackageProcess(fProject, null, fDir.toFile(), null));
        assertFalse(output.exists());
    }
}
