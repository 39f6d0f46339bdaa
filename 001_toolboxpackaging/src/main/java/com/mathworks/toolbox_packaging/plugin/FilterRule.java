package com.mathworks.toolbox_packaging.plugin;

import com.mathworks.fileutils.MLFileUtils;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Parses one exclude pattern into '/'-separated components and matches relative paths against it.
 * A rule is immutable once constructed, so one instance can be applied to any number of path
 * lists.
 */
public class FilterRule {

    private final String[] fFilterComponents;
    public static final String EXCLUSION_FILTER_INSTRUCTIONS = "% List files contained in your toolbox folder that you would like to exclude\n" +
                                                            "% from packaging.  Excludes should be listed relative to the toolbox folder.\n" +
                                                            "% Some examples of how to specify excludes are provided below:\n" +
                                                            "%\n" +
                                                            "% A single file in the toolbox folder:\n" +
                                                            "% .svn\n" +
                                                            "%\n" +
                                                            "% A single file in a subfolder of the toolbox folder:\n" +
                                                            "% example/.svn\n" +
                                                            "%\n" +
                                                            "% All files in a subfolder of the toolbox folder:\n" +
                                                            "% example/*\n" +
                                                            "%\n" +
                                                            "% All files of a certain name in all subfolders of the toolbox folder:\n" +
                                                            "% **/.svn\n" +
                                                            "%\n" +
                                                            "% All files matching a pattern in all subfolders of the toolbox folder:\n" +
                                                            "% **/*.bak\n" +
                                                            "%";

    public class InvalidFilterException extends Exception {
        private String fFilter;

        InvalidFilterException(String msg, String filter) {
            super(msg);
            fFilter = filter;
        }

        public String getFilter() {
            return fFilter;
        }
    }

    /* Constructor will throw an exception is the filter is invalid.
     * an exclude filter rule will be invalid if one of the following conditions
     * occurs:
     *   1. The filter is a single star '*'
     *   2. The filter contains a '**' that is not at the start
     *   3. The filter contains multiple '**' characters
     *   4. The filter consists of zero length segments (due to presence of forward slash)
     *       - e.g. "*\derp", "*//*", "Analysis/"
     */
    public FilterRule(String filter) throws InvalidFilterException {
        if (filter == null || filter.isEmpty()) {
            throw new InvalidFilterException(
                    ToolboxPackagingResourceUtils.getString("exclude.filter.error.empty"),
                    filter);
        }
        /* Now check for filters that match everything */
        fFilterComponents = filter.replace(File.separator, "/").split("/");
        if (filter.equals("*") ||
            filter.equals("**") ||
            filter.replace(File.separator, "/").equals("**/*")) {

            throw new InvalidFilterException(ToolboxPackagingResourceUtils.getString("exclude.filter.error.star"), filter);
        }

        /* Check for invalid double stars */
        if (filter.startsWith("**")) {
            if (fFilterComponents.length != 2) {
                throw new InvalidFilterException(
                        ToolboxPackagingResourceUtils.getString("exclude.filter.error.doublestar"),
                        filter);
            }
        } else {
            if (filter.contains("**")) {
                throw new InvalidFilterException(
                        ToolboxPackagingResourceUtils.getString("exclude.filter.error.doublestar.start"),
                        filter);
            }
        }
        /* Check for any empty segments */
        if (fFilterComponents.length == 0) {
            throw new InvalidFilterException(
                    ToolboxPackagingResourceUtils.getString("exclude.filter.error.empty.segments"),
                    filter);
        }
        // Catches empty segments that split keeps: a leading or doubled separator, e.g. "/a" or
        // "a//b".
        for (String component : fFilterComponents) {
            if (component == null || component.isEmpty()) {
                throw new InvalidFilterException(
                        ToolboxPackagingResourceUtils.getString("exclude.filter.error.empty.segments"),
                        filter);
            }
        }

    }


    public boolean matchesFilter(String[] path_segments) {
        return matchesFilter(path_segments, 0);
    }

    /**
     * Compares filter component i with path segment i. A rule that is a prefix of the path also
     * matches, so "example" excludes "example/x.m".
     */
    private boolean matchesFilter(String[] path_segments, int indexTracker) {

        /* base case, we matched all of the segments */
        if (fFilterComponents.length == path_segments.length && indexTracker >= path_segments.length) {
            return true;
        }

        /* filter is longer than the path. */
        if (indexTracker >= path_segments.length) {
            return false;
        }

        /* Path is longer than the filter. */
        else if (indexTracker >= fFilterComponents.length) {
            // A shorter filter whose components all matched counts as a prefix match. The
            // indexTracker > 0 test keeps a zero-length filter from matching, although the
            // constructor already rules one out.
            return ((indexTracker > 0) && (fFilterComponents.length < path_segments.length));
        }

        /* match '**': the last filter component may match any segment of the path.
         */


        boolean currentCase = false;
        if (fFilterComponents[indexTracker].equals("**")) {
            for (String s : path_segments) {
                if (compareWithStars(fFilterComponents[fFilterComponents.length-1], s)) {
                    return true;
                }
            }
            return false;
        }
        else {
            currentCase = compareWithStars(fFilterComponents[indexTracker], path_segments[indexTracker]);
            if (currentCase) {
                if (matchesFilter(path_segments, ++indexTracker)) { 
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Single-segment glob match where '*' stands for any run of characters. Null or empty inputs
     * never match.
     */
    private boolean compareWithStars(String filter, String test) {
        if (filter == null || test == null || filter.isEmpty() || test.isEmpty()) {
            return false;
        }

        /* Match to anything with just a single '*' */
        if (filter.equals("*")) {
            return true;
        }
        if (filter.contains("*")) {
            // Builds a regex from the pattern: everything is quoted literally except '*', which
            // becomes ".*". The whole segment must match, so "*.bak" matches "x.bak" but not
            // "x.bak2".
            return test.matches(Pattern.quote(filter).replace("*", "\\E.*\\Q"));
        } else {
            return filter.equals(test);
        }
    }

    /* returns a list of indices of paths matching the filter */
    public List<Integer> matchingIndices(List<String> paths) {
        List<Integer> matches = new ArrayList<Integer>();
        for (int n = 0; n < paths.size(); n++) {
            String cPath = paths.get(n);
            if (cPath.startsWith("/")) {
                cPath = cPath.substring(1);
            }
            if (cPath.endsWith("/")) {
                cPath = cPath.substring(0,cPath.length() - 1);
            }
            if (matchesFilter(cPath.split("/"),0)) {
                matches.add(n);
            }
        }
        return matches;
    }

    /**
     * Same as the overload below, with no add-on path to exclude.
     */
    public static List<Integer> applyAllFilters(List<String> filepaths, String filterData,
            boolean packageMLintBufferAsMFiles) throws InvalidFilterException {
        return applyAllFilters(filepaths, filterData, packageMLintBufferAsMFiles, "");
    }

    /* Returns the indices of the files that match any of the filters */
    public static List<Integer> applyAllFilters(List<String> filepaths,
            String filterData, boolean packageMLintBufferAsMFiles, String addOnPath)
            throws InvalidFilterException {
        // A TreeSet keeps the indices ascending and free of duplicates when several rules match
        // the same path. applyFiltersInline depends on that ascending order.
        Set<Integer> excludeIndices = new TreeSet<Integer>();
        List<Integer> uniqueExcludeIndices = new ArrayList<Integer>();

        /* First go through the exclusion filters - these will be passed as
         * a big string separated by newlines.
         */
        if (filterData != null && !filterData.isEmpty()) {
            String[] filters = filterData.split("\n");
            for (String filter : filters) {
                filter = filter.trim();
                /* Ignore lines starting with % */
                if (!filter.startsWith("%") && !filter.isEmpty()) {
                    // An invalid line aborts the whole call with InvalidFilterException; earlier
                    // lines are not kept.
                    FilterRule rule = new FilterRule(filter);
                    excludeIndices.addAll(rule.matchingIndices(filepaths));
                }
            }
        }
        /* Now go through and exclude any mltbx/prj file */
        FilterRule mltbxRule = new FilterRule("**/*.mltbx");
        excludeIndices.addAll(mltbxRule.matchingIndices(filepaths));

        FilterRule prjRule = new FilterRule("**/*.prj");
        excludeIndices.addAll(prjRule.matchingIndices(filepaths));
        
        /*Now go through and exclude the given add-on path*/
        if(addOnPath!=null && !addOnPath.isEmpty()){
            FilterRule addOnRule = new FilterRule(addOnPath);
            excludeIndices.addAll(addOnRule.matchingIndices(filepaths));
        }

        /* If pcode/mlint exclusion is requested, add those exclusions now */
        if (packageMLintBufferAsMFiles) {
            // Runs after every other rule, so only p-files that are still included cause their
            // same-named .m file to be dropped.
            excludeIndices.addAll(computeMFileExclusions(filepaths,excludeIndices));
        }

        /* Convert the set to a list */
        for (int index : excludeIndices) {
            if (!uniqueExcludeIndices.contains(index)) {
                uniqueExcludeIndices.add(index);
            }
        }

        return uniqueExcludeIndices;
    }

    /**
     * Lenient variant: invalid lines are skipped and reported instead of thrown. The built-in
     * .mltbx/.prj rules and the p-file rules are not applied here.
     */
    public static Set<Integer> getIndicesOfMatch(String filterData, String[] pathsToAnalyze) {
        List<String> paths = Arrays.asList(pathsToAnalyze);
        Set<Integer> excludeIndices = new TreeSet<Integer>();
        if (filterData != null && !filterData.isEmpty()) {
            String[] filters = filterData.split("\n");
            for (String filter : filters) {
                filter = filter.trim();
                /* Ignore lines starting with % */
                if (!filter.startsWith("%") && !filter.isEmpty()) {
                    try {
                        FilterRule rule = new FilterRule(filter);
                        excludeIndices.addAll(rule.matchingIndices(paths));
                    } catch (FilterRule.InvalidFilterException ex) {
                        /* Skip the invalid filter and go on with the others */
                        ex.printStackTrace();
                    }
                }
            }
        }
        return excludeIndices;
    }

    private static Set<Integer> computeMFileExclusions(List<String> filepaths, Set<Integer> excludeIndices) throws InvalidFilterException {
        /* For each p-file that is not excluded, add an exclude
         * for the m-file of the same name.
         */
        Set<Integer> additionalExclusions = new TreeSet<Integer>();
        for (int n = 0; n < filepaths.size(); n++) {
            String cPath = filepaths.get(n);
            if (!excludeIndices.contains(n)) {
                if (MLFileUtils.isPFile(cPath)) {
                    // The .m path is used directly as a filter, so it must pass the same
                    // validation. A leading '/' is dropped, as matchingIndices drops it; a path
                    // containing "**" or "//" throws.
                    String mfile = FilenameUtils.removeExtension(cPath.startsWith("/") ? cPath.substring(1) : cPath) + ".m";
                    FilterRule rule = new FilterRule(mfile);
                    additionalExclusions.addAll(rule.matchingIndices(filepaths));
                }
            }
        }
        return additionalExclusions;
    }

    /* Removes the paths matching the filters from filepaths in place */
    public static void applyFiltersInline(List<String> filepaths, String filterData, boolean packageMLintBufferAsMFiles) {
        // With no paths nothing is removed. With no user filters the built-in .mltbx/.prj rules
        // still apply.
        if (filepaths.isEmpty()) {
            return;
        }
        try {
            List<Integer> indices = applyAllFilters(filepaths, filterData, packageMLintBufferAsMFiles);
            if (indices.isEmpty()) {
                return;
            }
            /* Note we are looping backwards here. This is critical - java
             * will reassign indices itself on removal and we will be left
             * with a different rule set.
             */
            for (int n = indices.size() - 1; n >= 0; n--) {
                // intValue() selects remove(int) by position; passing an Integer would call
                // remove(Object) instead.
                filepaths.remove(indices.get(n).intValue());
            }
            
        } catch (FilterRule.InvalidFilterException e) {
            // An invalid line is skipped: the other lines and the built-in .mltbx/.prj rules still
            // remove their paths.
            List<Integer> indices = new ArrayList<Integer>(getIndicesOfMatch(filterData + "\n**/*.mltbx\n**/*.prj", filepaths.toArray(new String[0])));
            for (int n = indices.size() - 1; n >= 0; n--) {
                filepaths.remove(indices.get(n).intValue());
            }
        }
    }

    /**
     * Returns the excluded Files, not the kept ones, in ascending input order.
     */
    public static List<File> applyAllFilters(List<File> input, String rootPath,
                                             String filterData,
                                             boolean packageMLintBufferAsMFiles) throws InvalidFilterException {
        List<String> paths = new ArrayList<String>();
        List<File> excludedFiles = new ArrayList<File>();
        if (input == null || input.isEmpty()) {
            return excludedFiles;
        }

        for (File f : input) {
            paths.add(generateNormalizedRelativePath(f, rootPath));
        }
        List<Integer> indices = FilterRule.applyAllFilters(paths, filterData, packageMLintBufferAsMFiles);
        for (Integer index : indices) {
            excludedFiles.add(input.get(index.intValue()));
        }
        return excludedFiles;
    }

    /**
     * An invalid line is skipped and the other lines still apply. A .mltbx or .prj file counts
     * as excluded even when filterData is empty.
     */
    public static boolean excludeFile(File input, String rootPath, String filterData) {
        boolean fileIsExcluded = false;
        List<String> paths = new ArrayList<String>(1);
        paths.add(generateNormalizedRelativePath(input, rootPath));
        try {
            fileIsExcluded = !applyAllFilters(paths, filterData, false).isEmpty();
        } catch (InvalidFilterException ex) {
            fileIsExcluded = !getIndicesOfMatch(filterData + "\n**/*.mltbx\n**/*.prj", paths.toArray(new String[0])).isEmpty();
        }
        return fileIsExcluded;
    }

    /* Path of the file with rootPath removed and forward slashes as separators */
    private static String generateNormalizedRelativePath(File file, String rootPath) {
        // Only a leading root is removed, and the result usually begins with '/', which
        // matchingIndices strips.
        return file.getAbsolutePath().replaceFirst("^" + Pattern.quote(rootPath), "").replace(File.separator, "/");
    }

    @Override
    public String toString() {
        String out = "";
        for (String s : fFilterComponents) {
            out += s + " ";
        }
        return out;
    }
}
