/*
 * Checks the rule language for excluding files. A rules text holds one pattern per line, and lines
 * starting with % are skipped. The index form returns the positions of excluded paths in ascending
 * order, the File form returns the excluded files, and the inline form removes matches from a
 * mutable list. Package and project files are excluded whatever the rules say. An invalid line
 * fails the whole text, except in excludeFile and the inline form, which skip it.
 */
package com.mathworks.toolbox_packaging.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class FilterRuleTest {
    /**
     * Indices used by the assertions: 0 is main.m, 1 and 2 lie under example, 3 and 4 are the .bak
     * files, 5 is the package, 6 is the project, 7 is the root .svn and 8 is the nested one.
     */
    private static final List<String> PATHS = Arrays.asList(
            "/main.m", "/example/demo.m", "/example/sub/data.mat", "/a/old.bak", "/a/b/c.bak",
            "/out.mltbx", "/sub/tb.prj", "/.svn", "/a/.svn");

    @Test
    void rulesExcludeMatchingPathsAndSkipComments() throws Exception {
        String rules = FilterRule.EXCLUSION_FILTER_INSTRUCTIONS + "\nexample/*\n  **/*.bak \n% main.m\n.svn";
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), FilterRule.applyAllFilters(PATHS, rules, false));
        // A rule naming a folder also covers what is below it.
        assertEquals(Arrays.asList(1, 2, 5, 6), FilterRule.applyAllFilters(PATHS, "example", false));
        assertEquals(Arrays.asList(5, 6, 7, 8), FilterRule.applyAllFilters(PATHS, "**/.svn", false));
        // Brackets, parentheses and plus signs in a wildcard rule are plain characters.
        List<String> named = Arrays.asList("/f(1).m", "/f1.m", "/a[1].txt", "/+pkg/g.m", "/xpkg/g.m");
        // *(1).m takes index 0 but not f1.m at 1, and +pkg* takes the file under /+pkg but not
        // /xpkg.
        assertEquals(Arrays.asList(0, 2, 3), FilterRule.applyAllFilters(named, "*(1).m\n*[1].txt\n+pkg*", false));
    }

    @Test
    void packagesAndProjectsAreAlwaysExcluded() throws Exception {
        // An empty text still drops 5 and 6, and excludeFile accepts a null rules text as well.
        assertEquals(Arrays.asList(5, 6), FilterRule.applyAllFilters(PATHS, "", false));
        assertTrue(FilterRule.excludeFile(new File("/tb/out.mltbx"), "/tb", null));
        assertFalse(FilterRule.excludeFile(new File("/tb/main.m"), "/tb", null));
    }

    @Test
    void invalidRulesAreRefused() {
        for (String rule : new String[] {"*", "**", "**/*", "a/**", "**/a/b", "a//b", "/a"}) {
            assertThrows(FilterRule.InvalidFilterException.class, () -> new FilterRule(rule), rule);
        }
        assertThrows(FilterRule.InvalidFilterException.class,
                () -> FilterRule.applyAllFilters(PATHS, "example/*\n*", false));
        // The list is copied into an ArrayList because the inline form removes entries, which the
        // fixed-size list from Arrays.asList would refuse.
        List<String> paths = new ArrayList<String>(PATHS);
        // Where no exception can be reported, the invalid line is skipped and the others apply.
        FilterRule.applyFiltersInline(paths, "a/*\n**/x/y", false);
        assertEquals(Arrays.asList("/main.m", "/example/demo.m", "/example/sub/data.mat", "/.svn"), paths);
        assertTrue(FilterRule.excludeFile(new File("/tb/a/old.bak"), "/tb", "a\n**/x/y"));
        assertTrue(FilterRule.excludeFile(new File("/tb/out.mltbx"), "/tb", "**/x/y"));
        assertFalse(FilterRule.excludeFile(new File("/tb/main.m"), "/tb", "a\n**/x/y"));
    }

    @Test
    void pcodeRuleDropsShadowedMFiles() throws Exception {
        List<String> paths = Arrays.asList("f.m", "f.p", "g.m", "sub/h.m", "sub/h.p");
        // With the p-code flag, f.m and sub/h.m go because a p-file of the same name sits beside
        // each; g.m has none.
        assertEquals(Arrays.asList(0, 3), FilterRule.applyAllFilters(paths, "", true));
        assertEquals(Arrays.asList(), FilterRule.applyAllFilters(paths, "", false));
        // An excluded p-file no longer hides its m-file.
        assertEquals(Arrays.asList(0, 4), FilterRule.applyAllFilters(paths, "sub/h.p", true));

        List<File> files = Arrays.asList(new File("/tb/f.m"), new File("/tb/f.p"), new File("/tb/g.m"));
        // The File form returns the excluded files themselves, here only f.m, which f.p shadows.
        assertEquals(Arrays.asList(new File("/tb/f.m")), FilterRule.applyAllFilters(files, "/tb/", "", true));
        // With the root given without its separator the relative paths begin with '/'.
        assertEquals(Arrays.asList(new File("/tb/f.m")), FilterRule.applyAllFilters(files, "/tb", "", true));
    }

    @Test
    void inlineFilteringRemovesMatches() {
        List<String> paths = new ArrayList<String>(PATHS);
        FilterRule.applyFiltersInline(paths, "**/*.bak", false);
        assertEquals(Arrays.asList("/main.m", "/example/demo.m", "/example/sub/data.mat", "/.svn", "/a/.svn"), paths);
    }
}
