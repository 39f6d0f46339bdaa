package com.mathworks.toolbox_packaging.plugin;

import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * This class is used to represent an exclusion filter rule.  Each FilterRule can
 * be used to test a path (file or directory reference) to see if it matches the
 * filter rule.
 */
public class FilterRule
{
    
    /**
     * Path segments of the filter, evaluated separately.
     */
    private final String[] fFilterComponents;
    
    /**
     * Creates a new FilterRule from the provided String representation.
     * The input string should conform to one of the following forms:
     *
     * dir1/dir2/file.xml
     * dir1/dir2/*.xml
     * subdir1/subdir2/
     * subdir1/subdir2/*
     * **&#47;*.xml
     *
     *  ***     Wildcards are represented using the '*'.                         ***
     *  ***     '**' is only allowed as the first of exactly two segments.       ***
     *  ***     A filter that is only "*", "**" or "**&#47;*" is an error.       ***
     *  ***     The platform file separator is converted to '/' internally.      ***
     *
     * @param pFilter       The String representation of a filter rule
     * @throws InvalidFilterException if pFilter is empty, matches everything, contains "**" in an invalid
     *                                location or has empty path segments.
     */
    public FilterRule(final String pFilter) throws InvalidFilterException {

     // It is not legal to have a null or empty filter rule
        if (null == pFilter || pFilter.isEmpty())
        {
            // Null and empty filters are rejected before the split below, which would otherwise
            // throw on null.
            throw new InvalidFilterException(
                ToolboxPackagingResourceUtils.getString("exclude.filter.error.empty"),
                pFilter);
        }

        // Split the filter around "/", since that is the format used by the File object.
        fFilterComponents = pFilter.replace(File.separator, "/").split("/");
     

     // Filters that match any file are not allowed, since they would exclude the whole toolbox.
        if (pFilter.equals("*") || pFilter.equals("**") || pFilter.replace(File.separator, "/").equals("**/*"))
        {
            // "**/*" is compared with the platform separator converted, so "**\*" is caught too.
            throw new InvalidFilterException(
                    ToolboxPackagingResourceUtils.getString("exclude.filter.error.star"),
                    pFilter);
        }

     // Filters that start with ** must have exactly 2 segments, e.g. ["**", "*.m"]
     // If a filter does not start with ** then it is NOT allowed to contain ** at all
        if (pFilter.startsWith("**"))
        {
         // Throw an exception if the filter length is not equal to 2
            if(fFilterComponents.length != 2)
            {
                throw new InvalidFilterException(
                        ToolboxPackagingResourceUtils.getString("exclude.filter.error.doublestar"),
                        pFilter);
            }
        }
        else if (pFilter.contains("**"))
        {
         // Throw an exception if ** (double * stars) are in any other location
         // ** is only supported as a prefix for the last filter segment in the path.
         // So you can filter **/*.m, but not **/mymdirectory/*.m
            throw new InvalidFilterException(
                    ToolboxPackagingResourceUtils.getString("exclude.filter.error.doublestar.start"),
                    pFilter);

        }

        // Make sure that there is path information in the exclude filter.
        if(fFilterComponents.length == 0)
        {
            // String.split drops trailing empty strings, so a filter made only of slashes, such as
            // "/", yields zero segments and ends up here.
            throw new InvalidFilterException(
                    ToolboxPackagingResourceUtils.getString("exclude.filter.error.empty.segments"),
                    pFilter);
        }
        
        // Make sure that there are no empty path segments.
        for (String segment : fFilterComponents)
        {
            // A leading slash or a doubled slash leaves an empty segment, e.g. "/a" splits into
            // ["", "a"] and "a//b" into ["a", "", "b"].
            if(null == segment || segment.isEmpty())
            {
                throw new InvalidFilterException(
                        ToolboxPackagingResourceUtils.getString("exclude.filter.error.empty.segments"),
                        pFilter);                
            }
        }
    }

    /**
     * Evaluates relativePath to see if it matches this filter.
     * 
     * If relativePath is of length 1
     * then it only contains the filename, not a relative directory.
     * 
     * @param pRelativePath     relative path to test against the filter rule
     * @return                  boolean determining if the pRelativePath matched this FilterRule
     */
    public boolean matchesFilter(String[] pRelativePath) {

     // Begin recursive processing at the first filter segment
        return matchesFilter(pRelativePath, 0);
    }

    /**
     * Recursively evaluates pRelativePath to see if it matches this filter.
     * 
     * If pRelativePath is of length 1
     * then it only contains the filename, not a relative directory.
     * 
     * @param pRelativePath         relative path to test against the filter rule
     * @param pFilterPathIndex      current index in the path folder being evaluated
     * @return                      boolean determining if the pRelativePath matched this FilterRule
     */
    private boolean matchesFilter(String[] pRelativePath, int pFilterPathIndex) {
        
     // Every segment matched and the path has exactly as many segments as the filter.
        if (pRelativePath.length == fFilterComponents.length && pFilterPathIndex >= pRelativePath.length)
        {
            // Reached only after each filter segment matched the path segment at the same index,
            // so equal lengths mean a full match.
            return true;
        }

     // The path is exhausted, but filter segments remain - no match.
        if (pFilterPathIndex >= pRelativePath.length)
        {
            // The path ran out first, so it is shorter than the filter and cannot match.
            return false;
        }

     // The filter segments are exhausted,
     // but we are still processing entries in the path array.
        if (pFilterPathIndex >= fFilterComponents.length)
        {
         // The filter matched a leading directory of the path, so everything below it matches.
            if ((pFilterPathIndex > 0) && (fFilterComponents.length < pRelativePath.length))
            {
                // Every filter segment matched a leading part of a longer path, e.g. the filter
                // "sub" matches "sub/file.m", so a directory filter also excludes everything
                // beneath it.
                return true;
            }
            return false;
        }        

     // For the "**" entry, compare the last filter segment against every segment of the path.
        if (fFilterComponents[pFilterPathIndex].equals("**"))
        {
            for (int x = 0; x < pRelativePath.length; x++) {
                if (compareWithStars(fFilterComponents[fFilterComponents.length - 1], pRelativePath[x])) {
                    return true;
                }
            }
            return false;
        }

     // Recursive case.  The current segment matches, so compare the next filter segment
     // to the next path segment.
        else if (compareWithStars(fFilterComponents[pFilterPathIndex], pRelativePath[pFilterPathIndex])) {
            // Filter and path are walked with one shared index, so segment i of the filter is only
            // ever compared with segment i of the path.
            pFilterPathIndex++;
            if (matchesFilter(pRelativePath, pFilterPathIndex)) {
                return true;
            }
        }

        return false;
    }
    
    
    /**
     * Compares a filter rule against an individual path folder name.
     * Each '*' in the filter matches any sequence of characters.
     * 
     * @param filterString      filter segment, possibly containing wildcards
     * @param pathToCompare     path segment to compare
     * @return                  true if the path segment matches the filter segment
     */
    private boolean compareWithStars(String filterString, String pathToCompare) {
        
        // An empty or null segment never matches, not even "*".
        if (filterString == null || pathToCompare == null || filterString.isEmpty() || pathToCompare.isEmpty())
            return false;
        
        // A lone "*" skips building a regex.
        if (filterString.equals("*")) {
            return true;
        } else if (filterString.contains("*")) {
            // Quote everything literally except the wildcards
            return pathToCompare.matches(Pattern.quote(filterString).replace("*", "\\E.*\\Q"));
        } else {
            // Without wildcards the comparison is exact and case-sensitive.
            return filterString.equals(pathToCompare);
        }
    }
    
    /**
     * Generates the list of indexes of the paths that match this filter.
     * When removing these elements from the list, remove them from the highest
     * index to the lowest so that the remaining indexes stay valid.
     * 
     * @param pPathList     relative paths using "/" as the separator
     * @return              list of matching indexes
     */
    public List<Integer> matchingIndices(List<String> pPathList) {

        List<Integer> matchingIndcies = new ArrayList<>();

        // Compare each file against the filter.
        for (int x = 0; x < pPathList.size(); x++) {
            String path = pPathList.get(x);

            // Paths are split on "/", so a leading slash would give an empty first segment that no
            // filter segment can match; "/a/b.m" becomes ["a", "b.m"].
            if (path.startsWith("/"))
                path = path.substring(1);

            // Strip the trailing slash if it exists
            if (path.endsWith("/"))
                path = path.substring(0, path.length() - 1);

            // A path that is empty after trimming splits into [""], and that never matches.
            if (matchesFilter(path.split("/"))) {
                // The returned indexes are in ascending order because the list is scanned from the
                // start.
                matchingIndcies.add(x);
            }
        }

        return matchingIndcies;
    }

    /**
     * Processes all of the filters in a multi-line exclusion filter string.
     * 
     * When the method returns it returns a list of all of the indexes (index values)
     * from the file array that should be removed based on the filters.
     *
     * @param filePathList              List of Strings for each of the files or directories in the filter
     * @param filters                   Multi-line exclusion filter rules.
     * @throws InvalidFilterException   if any of the evaluated filters are not properly formatted
     * @return                          List of Indexes (sorted from smallest to largest) that need to be removed from the original filter list.
     */
    public static List<Integer> applyAllFilters(List<String> filePathList, String filters) throws InvalidFilterException {
        
        // Holder for the final set of files excluded from the filtering
        // Initially this is a TreeSet to keep the removal process in order
        Set<Integer> excludeIndices = new TreeSet<Integer>();
        // This list is filled from the TreeSet, so it comes out ascending with no duplicates;
        // callers depend on that order to remove from the end.
        List<Integer> matchingIndices = new ArrayList<>();
        
        // only bother filtering if we have some filters to apply.
        if(null != filters && !filters.isEmpty())
        {
         // Grab each of the filters from the exclusion filter and evaluate any that match
            String[] filterStrings = filters.split("\n");
            // Only "\n" separates rules; any "\r" left over is removed by trim.
            for (String filterEntry : filterStrings) {

                // Ignore comments and empty lines
                String filterString = filterEntry.trim();
                // Lines starting with "%" are comments. An invalid rule throws here and stops the
                // whole evaluation, so no indexes are returned.
                if (!filterString.startsWith("%") && !filterString.isEmpty()) {
                    FilterRule filter = new FilterRule(filterString);

                    // Add excluded files for the FilterRule to the final list.
                    excludeIndices.addAll(filter.matchingIndices(filePathList));
                }
            }
        }
        
        // Always exclude mltbx and prj files
        FilterRule filter = new FilterRule("**/*.mltbx");
        // These two rules are added even when filters is null or empty, so .mltbx and .prj files
        // are always matched.
        excludeIndices.addAll(filter.matchingIndices(filePathList));

        filter = new FilterRule("**/*.prj");
        excludeIndices.addAll(filter.matchingIndices(filePathList));
        
        if(!excludeIndices.isEmpty())
        {
         // Convert back to a List, keeping the sorted order of the TreeSet.
            for (int index : excludeIndices)
            {
                // Indexes from the TreeSet are already unique, so this check never rejects one.
                if(!matchingIndices.contains(index))
                {
                    matchingIndices.add(index);
                }
            }
        }
        return matchingIndices;
    }
    
    /**
     * Helper method to call on the normal mode of applyAllFilters, and then
     * execute an inline removal operation from the highest to lowest index
     * location if the return indices list from applyAllFilters
     * is not empty.
     * 
     * @param filePathList
     * @param filters
     */
    public static void applyFiltersInline(List<String> filePathList, String filters)
    {
        // only bother filtering if we have some paths to filter; the built-in .mltbx and .prj
        // rules apply even when filters is null or empty.
        if(!filePathList.isEmpty())
        {
            List<Integer> indices = null;
            try
            {                
                indices = applyAllFilters(filePathList, filters);
                
                if (!indices.isEmpty())
                {                    
                 // Remove from the highest index down so the remaining indexes stay valid
                    for (int x = indices.size() - 1; x >= 0; x--)
                    {
                        // intValue() selects remove(int), removal by position; passing the Integer
                        // would call remove(Object) and look for an equal element instead.
                        filePathList.remove(indices.get(x).intValue());
                    }                  
                }
            }
            catch (InvalidFilterException e)
            {
                // Invalid filters leave the list unchanged
            }
        }
    }
    
    /**
     * Returns the files that match the exclusion filters, comparing each file
     * by its path relative to the toolbox root directory.
     * 
     * @param pFileList
     * @param pToolboxRootDirectory
     * @param pFilters
     * @return
     * @throws InvalidFilterException 
     */
    public static List<File> applyAllFilters(List<File> pFileList, String pToolboxRootDirectory, String pFilters)
            throws InvalidFilterException {

        // relativePathList keeps the same order as pFileList, so a matched index points at the
        // same File in both.
        List<String> relativePathList = new ArrayList<>();
        List<File> filteredFiles = new ArrayList<>();
        
        // Only bother evaluating the files if we have files to evaluate
        if(null != pFileList && !pFileList.isEmpty())
        {
         // Transform the list of Files to only the relative path from the root folder
         // using a "/" to join each of the directory elements
            for (File path : pFileList) {
                relativePathList.add(generateNormalizedRelativePath(path, pToolboxRootDirectory));
            }

         // Find the indexes of the files matched by the filters
            List<Integer> excludedFiles = applyAllFilters(relativePathList, pFilters);

            if (!excludedFiles.isEmpty()) {
                for (int x = 0; x < excludedFiles.size(); x++) {
                    filteredFiles.add(pFileList.get(excludedFiles.get(x)));
                }
            }
        }
        return filteredFiles;
    }
    
    
    /**
     * Evaluates a single File to see if it should be excluded from the package or not.
     * 
     * @param       file File to evaluate perform exclusion filtering on
     * @param       relativePath
     * @param       filter multi-line exclusion filter rules.
     * @return      boolean result determining whether the argument file should be excluded from the package. 
     */
    public static boolean excludeFile(File file, String relativePath, String filter) {
        // Any invalid filter makes the result false, so the file is kept.
        boolean bExcludeFile = false;
        try {
         // Create an empty ArrayList
            List<String> files = new ArrayList<>(1);

            // Use the method that creates the relative path
            files.add(generateNormalizedRelativePath(file, relativePath));

            List<Integer> excludedFiles;

            excludedFiles = applyAllFilters(files, filter);

            if (!excludedFiles.isEmpty()) {
                bExcludeFile = true;
            }
        } catch (InvalidFilterException e) {

        }
        return bExcludeFile;
    }

    /**
     * Converts the file path to a relative path from the toolbox root directory
     * and then uses the forward slash "/" as the file separator.
     * @param p Path to generate the relative path from
     * @return 
     */
    private static String generateNormalizedRelativePath(File p, String toolboxRootDirectory) {
        // Only a leading root string is removed. The result usually keeps a leading separator,
        // which matchingIndices removes.
        return (p.getAbsolutePath().replaceFirst("^" + Pattern.quote(toolboxRootDirectory), "").replace(File.separator, "/"));
    }
    
    /**
     * Returns a string representation of the current FilterRule.
     * The filter segments are separated by spaces.
     * 
     * @return 
     */
    @Override
    public String toString() {
        // Each segment is followed by a space, so the result always ends in a space; an empty rule
        // cannot be built, so this never returns "".
        String out = "";

        for (int i = 0; i < fFilterComponents.length; i++) {
            out += fFilterComponents[i] + " ";
        }

        return out;
    }
    
    /**
     * Exception thrown when a filter rule is not properly formatted;
     * keeps the filter that caused the error.
     */
    public class InvalidFilterException extends Exception
    {
        /**
         * The invalid filter that caused the error.
         */
        private String fFilter;

        /**
         * As an inner class, each exception is bound to a FilterRule instance; the constructor
         * throws it before the rule is complete.
         */
        InvalidFilterException(final String message, final String filter)
        {
            super(message);
            fFilter = filter;
        }
        
        /**
         * Returns the original filter definition 
         * that triggered the exception to be thrown.
         * 
         * @return      original filter pattern that caused the exception to be thrown.
         */
        public String getFilter()
        {
            return fFilter;
        }
    }
}
