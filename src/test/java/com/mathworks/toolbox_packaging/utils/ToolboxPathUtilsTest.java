/*
 * Checks the path helpers for a toolbox rooted at /work/tb. They cover display and relative forms
 * of folders, the search-path rules for package, class and private folders, where an example's
 * published page goes, and directory containment. The sibling cases at /work/tb2 show that
 * containment is decided by whole path components, not by a string prefix.
 */
package com.mathworks.toolbox_packaging.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import org.junit.jupiter.api.Test;

class ToolboxPathUtilsTest {
    private static final File ROOT = new File("/work/tb");

    @Test
    void formatsFoldersRelativeToTheRoot() {
        File file = new File(ROOT, "cm/f/x.m");
        String s = File.separator;
        // With true the file name is kept and with false only its folder; both start from the
        // root's own name and use the platform separator.
        assertEquals("tb" + s + "cm" + s + "f" + s + "x.m", ToolboxPathUtils.getFormattedToolboxSubFolder(ROOT, file, true));
        assertEquals("tb" + s + "cm" + s + "f", ToolboxPathUtils.getFormattedToolboxSubFolder(ROOT, file, false));
        assertEquals("tb", ToolboxPathUtils.getFormattedToolboxSubFolder(ROOT, new File(ROOT, "x.m"), false));
        assertEquals("tb", ToolboxPathUtils.getFormattedToolboxSubFolder(ROOT, ROOT, true));
        File outside = new File("/elsewhere/y.m");
        // A file outside the root comes back as its absolute path.
        assertEquals(outside.getAbsolutePath(), ToolboxPathUtils.getFormattedToolboxSubFolder(ROOT, outside, true));
        File sibling = new File("/work/tb2/cm/y.m");
        assertEquals(sibling.getAbsolutePath(), ToolboxPathUtils.getFormattedToolboxSubFolder(ROOT, sibling, true));
    }

    @Test
    void relativeFolderPaths() {
        assertEquals("cm/f", ToolboxPathUtils.getCanonicalizedRelativeFolderPath(ROOT, new File(ROOT, "cm/f")));
        // The root against itself gives ./, and a path outside the root, including the sibling
        // tb2, throws IllegalArgumentException; a null root throws NullPointerException.
        assertEquals("./", ToolboxPathUtils.getRelativeFolderPath(ROOT, ROOT));
        assertThrows(IllegalArgumentException.class, () -> ToolboxPathUtils.getRelativeFolderPath(ROOT, new File("/other")));
        assertThrows(IllegalArgumentException.class, () -> ToolboxPathUtils.getRelativeFolderPath(ROOT, new File("/work/tb2/cm")));
        assertThrows(NullPointerException.class, () -> ToolboxPathUtils.getRelativeFolderPath(null, ROOT));
    }

    @Test
    void searchPathRulesForPackageClassAndPrivateFolders() {
        assertTrue(ToolboxPathUtils.isAPackageOrClassDir(new File(ROOT, "+pkg")));
        assertTrue(ToolboxPathUtils.isAPackageOrClassDir(new File(ROOT, "@cls")));
        assertFalse(ToolboxPathUtils.isAPackageOrClassDir(new File(ROOT, "private")));
        // A file in a subfolder of private still counts as in a private folder.
        assertTrue(ToolboxPathUtils.isFileInPrivateFolder(new File(ROOT, "private/sub/h.m")));
        assertFalse(ToolboxPathUtils.canFileBeOnMATLABSearchPath(new File(ROOT, "private/h.m")));
        assertTrue(ToolboxPathUtils.canFileBeOnMATLABSearchPath(new File(ROOT, "+pkg/@cls/m.m")));
        // With the root on the path, a file in a +pkg folder beneath it is reachable, but a file
        // in a plain subfolder is not.
        assertTrue(ToolboxPathUtils.isFileOnMATLABSearchPath(Arrays.asList(ROOT), new File(ROOT, "+pkg/f.m")));
        assertFalse(ToolboxPathUtils.isFileOnMATLABSearchPath(Arrays.asList(ROOT), new File(ROOT, "sub/f.m")));
        assertTrue(ToolboxPathUtils.arePathsInClassDirectory(Arrays.asList(Paths.get("/work/tb/@cls"))));
    }

    @Test
    void exampleOutputAndContainment() {
        // A live script's page goes to an html folder beside it, with the extension changed to
        // .html.
        assertEquals(Paths.get("a", "html", "demo.html"), ToolboxPathUtils.exampleFileLocationFor(Paths.get("a", "demo.mlx")));
        Path dir = Paths.get("/a/b");
        assertTrue(ToolboxPathUtils.arePathsInDirectory(dir, Arrays.asList(Paths.get("/a/b/c.m"))));
        // /a/bc shares the text /a/b but is not inside it, and an empty list counts as contained.
        assertFalse(ToolboxPathUtils.arePathsInDirectory(dir, Arrays.asList(Paths.get("/a/bc/c.m"))));
        assertTrue(ToolboxPathUtils.arePathsInDirectory(dir, Collections.<Path>emptyList()));
        assertTrue(ToolboxPathUtils.isPublishableFile(Paths.get("x.mlx")));
        assertFalse(ToolboxPathUtils.isPublishableFile(Paths.get("x.p")));
        assertTrue(ToolboxPathUtils.isJarFile(new File("lib/a.jar")));
        assertFalse(ToolboxPathUtils.isJarFile(new File("lib/a.zip")));
    }
}
