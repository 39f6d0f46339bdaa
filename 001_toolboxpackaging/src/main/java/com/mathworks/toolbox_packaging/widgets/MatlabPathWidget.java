/*
 * Works out which MATLAB path folders a packaged toolbox should add and shows them in an exclusion
 * table. generateNewPath walks the live MATLAB path. It keeps folders under the toolbox root as
 * root-relative entries, and keeps outside folders only when they hold analysed files. It then
 * puts the root first, appends the current folder when an analysed file sits in it, and drops
 * anything the exclusion filter matches. getUserModifiedPath then removes the user's excluded
 * entries. Listeners refresh the table when either file set or the MATLAB path changes, but only
 * while the root file set is non-empty, and dispose must run to detach the static path listener.
 */
package com.mathworks.toolbox_packaging.widgets;

import com.mathworks.deployment.widgets.TableBasedExclusionWidget;
import com.mathworks.fileutils.MatlabPath;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.plugin.FilterRule;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

public class MatlabPathWidget extends TableBasedExclusionWidget implements ToolboxPathChangeRequestListener {

    private FileSetInstance fAnalysisFileset;
    private FileSetInstance fRootDirFileset;
    /**
     * Kept so dispose can unregister the exact listener instance that the constructor added to the
     * static MatlabPath.
     */
    private ActionListener fPathActionListener;
    private static final String sRestoreHyperlinkName = "restore.matlabpath.link";
    private static final String sManageHyperlinkName = "manage.matlabpath.link";

    public MatlabPathWidget(FileSetInstance analysisFileset, FileSetInstance rootDirFileset) {
        super();
        fAnalysisFileset = analysisFileset;
        fRootDirFileset = rootDirFileset;

        // A new root folder resets the table to freshly generated defaults and makes the widget
        // visible; an emptied root set leaves both the table and its visibility as they are.
        fRootDirFileset.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!fRootDirFileset.isEmpty()) {
                    restoreDefaultEntries();
                    getComponent().setVisible(true);
                }
            }
        });

        // Analysis file changes regenerate the entries but keep the user's exclusions, and nothing
        // is generated until a root folder exists.
        fAnalysisFileset.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!fRootDirFileset.isEmpty()) {
                    refreshEntriesHonoringExcludes();
                }
            }
        });

        fPathActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!fRootDirFileset.isEmpty()) {
                    refreshEntriesHonoringExcludes();
                }
            }
        };
        // Registered on a static source, so the widget stays referenced by MatlabPath until
        // dispose runs.
        MatlabPath.addActionListener(fPathActionListener);
    }

    // Call this when the owning object is being cleaned up so that the MatlabPathWidget
    // is removed as a MatlabPath event listener
    public void dispose() {
        MatlabPath.removeActionListener(fPathActionListener);
    }

    /**
     * Returns the generated path minus the user's exclusions; generateNewPath yields each entry
     * once, so removing the first occurrence removes it fully, and exclusions that are not in the
     * path are ignored.
     */
    public static ArrayList<String> getUserModifiedPath(File rootDir, Set<File> analysisFileSet, List<String> matlabPathExcludeEntries, String excludeFilter) {
        ArrayList<String> userModifiedMatlabPath = generateNewPath(rootDir, analysisFileSet, excludeFilter);
        for (String excludeEntry : matlabPathExcludeEntries) {
            userModifiedMatlabPath.remove(excludeEntry);
        }
        return userModifiedMatlabPath;
    }

    // reads the MATLAB user path, and the toolbox file set from the project builder object and generates a suggested
    // new path for the toolbox
    private static ArrayList<String> generateNewPath(File rootDir, Set<File> analysisFileSet, String excludeFilter) {
        ArrayList<String> newPath = new ArrayList<String>();

        List<MatlabPath.PathEntry> currentMATLABPath = MatlabPath.getPathEntries();
        // The trailing separator limits the prefix test to true subfolders: with root
        // /myfolder/toolbox, the entry /myfolder/toolbox/code1 becomes the relative "code1", while
        // /myfolder/toolbox itself and /myfolder/toolboxOld do not match.
        String rootDirPath = rootDir.getAbsolutePath() + File.separator;
        for (MatlabPath.PathEntry currentMATLABPathEntry : currentMATLABPath) {

            // Get the path string we need for the MATLAB path from the entry's display value.
            String currentPathEntryString = currentMATLABPathEntry.getDisplayValue();

            if (isUnderToolboxRoot(rootDirPath, currentPathEntryString)) {
                String relativePath = currentPathEntryString.substring(rootDirPath.length());
                addToMATLABPathIfNew(newPath, relativePath, false);
            } else if (isRequiredFolder(currentPathEntryString, analysisFileSet)) {
                addToMATLABPathIfNew(newPath, currentPathEntryString, false);
            }
        }

        // The root is stored as the empty relative path and inserted at index 0, unless an equal
        // entry is already present.
        addToMATLABPathIfNew(newPath, "", true);

        File currentMATLABDirectory = MatlabPath.getCurrentDirectory();
        // Adds the current MATLAB folder once, at the end, if any analysed file sits directly in
        // it; the loop stops at the first match because later matches would add nothing.
        for (File file : analysisFileSet) {
            if (file.getParentFile().equals(currentMATLABDirectory)) {
                addToMATLABPathIfNew(newPath, currentMATLABDirectory.getAbsolutePath(), false);
                break;
            }
        }

        // Filtering runs last, so the filter indexes refer to the final, deduplicated list.
        applyCurrentExclusionFilter(newPath, excludeFilter);
        
        return newPath;
    }

    private static boolean isUnderToolboxRoot(String rootDirPath, String currentPathEntry) {
        // Windows paths are compared case-insensitively and other platforms compare them exactly;
        // the same rule is used in isRequiredByFile.
        if(PlatformInfo.isWindows()) {
            return currentPathEntry.toUpperCase().startsWith(rootDirPath.toUpperCase());
        } else {
            return currentPathEntry.startsWith(rootDirPath);
        }
    }

    private static boolean isRequiredFolder(String currentFolder, Set<File> fileSet) {
        for (File file : fileSet) {
            if (isRequiredByFile(currentFolder, file)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Climbs recursively past every parent that ToolboxPathUtils.isAPackageOrClassDir accepts, so
     * the folder compared is the parent of the outermost accepted one: for /a/X/Y/f.m where X and
     * Y are both accepted, /a is compared.
     */
    private static boolean isRequiredByFile(String currentFolder, File file) {
        File parentFile = file.getParentFile();
        if (ToolboxPathUtils.isAPackageOrClassDir(parentFile)) {
            return isRequiredByFile(currentFolder, parentFile);
        } else {
            if(PlatformInfo.isWindows()) {
                return file.getParent().toUpperCase().equals(currentFolder.toUpperCase());
            } else {
                return file.getParent().equals(currentFolder);
            }
        }
    }

    // it is frequently useful to call this "addToMATLABPathIfNew" method very repeatedly with the same paths. For instance, we might have a matlabpath of:
    // /myfolder/toolbox
    // /myfolder/toolbox/code1
    // /myfolder/toolbox/code1/nested
    // /myfolder/toolbox/code2
    // /myfolder/toolbox/code2/nested
    // Then call the "addToMATLABPathIfNew" method six times with the following path arguments:
    // /myfolder/toolbox
    // /myfolder/toolbox/code1
    // /myfolder/toolbox/code1/nested
    // /myfolder/toolbox
    // /myfolder/toolbox/code2
    // /myfolder/toolbox/code2/nested
    private static void addToMATLABPathIfNew(List<String> path, String newPathEntry, boolean addAtTop) {
        // Entries are stored and compared only after the ToolboxPathUtils normalization chain, so
        // two entries that differ only in what those steps rewrite collapse into one.
        String newPathEntryUnix = ToolboxPathUtils.removeDotsAndDuplicateSlashes(ToolboxPathUtils.normalizeSlashes(ToolboxPathUtils.replaceDriveLettersAndUncSlashes(newPathEntry)));
        if (!path.contains(newPathEntryUnix)) {
            if (addAtTop) {
                path.add(0, newPathEntryUnix);
            } else {
                path.add(newPathEntryUnix);
            }
        }
    }

    private static void applyCurrentExclusionFilter(List<String> candidatePath, String currentExclusionFilterText) {
        if (currentExclusionFilterText == null || currentExclusionFilterText.isEmpty()) {
            return;
        }

        try {
            // applyAllFilters returns the positions in candidatePath to drop; an invalid filter
            // throws before any removal, so the list stays untouched.
            List<Integer> excludedIndexes = FilterRule.applyAllFilters(candidatePath, currentExclusionFilterText, false);
            if (!excludedIndexes.isEmpty()) {//excluded strings present
                //start from last index and remove strings from candidate path
                for (int i = (excludedIndexes.size() - 1); i >= 0; i--) {
                    candidatePath.remove((excludedIndexes.get(i)).intValue());
                }
            }

        } catch (FilterRule.InvalidFilterException ex) {
            //Invalid exclude filter, just don't filter anything
        }
    }

    @Override
    protected String getRestoreHyperlinkText() {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.restore");
    }

    @Override
    protected String getRestoreHyperlinkName() {
        return sRestoreHyperlinkName;
    }

    @Override
    protected String getManageHyperlinkText() {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.manage");
    }

    @Override
    protected String getManageHyperlinkName() {
        return sManageHyperlinkName;
    }

    @Override
    protected void doManageAction() {
        // Opens MATLAB's path tool by evaluating the pathtool command through MvmContext.
        MvmContext.get().eval("pathtool");
    }

    @Override
    protected String getTableName() {
        return "matlabpath.table";
    }

    @Override
    protected String getNoEntriesLabel() {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.empty");
    }

    @Override
    protected String getNoEntriesName() {
        return "nopaths.panel";
    }

    @Override
    protected String getContentHeaderLabel() {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath");
    }

    @Override
    protected String getInstructionText() {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.description");
    }

    @Override
    protected String getRestoreTooltip() {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.restore.tooltip");
    }

    @Override
    protected String getManageTooltip() {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.manage.tooltip");
    }

    @Override
    protected String displayEntry(String entry) {
        // We want to have the actual <toolboxroot> folder showing instead of empty ("").
        return getToolboxRootFolderString() + (entry.equals("/") ? "" : entry);
    }

    @Override
    protected ArrayList<String> generateDefaultEntries() {
        // The first file of the root file set is taken as the toolbox root, and an empty set gives
        // the table no default entries.
        if (fRootDirFileset.getFiles().isEmpty()) {
            return new ArrayList<String>();
        }
        File rootDir = (File) fRootDirFileset.getFiles().iterator().next();
        return generateNewPath(rootDir, fAnalysisFileset.getFiles(), getCurrentExclusionFilter());
    }

    @Override
    protected Icon getEntryIcon() {
        return ResourceUtils.FOLDER_16;
    }

    @Override
    protected String getCellTooltip(String entry) {
        // This check runs before escaping because the root marker itself contains < and >.
        if(entry.equals(getToolboxRootFolderString())) {
            return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.cell.tooltip.root");
        }

        String cellTooltipStartText = ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.cell.tooltip");
        
        // Escaping the angle brackets stops entry text from being read as HTML tags inside the
        // <html> tooltip.
        String formattedEntry = entry.replace("<", "&lt;");
        formattedEntry = formattedEntry.replace(">", "&gt;");
        
        return "<html>"+cellTooltipStartText+"<br>"+formattedEntry+"</html>";
    }

    private String getToolboxRootFolderString() {
        String rootString = ToolboxPackagingResourceUtils.getString("toolstrip.rootfolder");
        return "<"+rootString+">";
    }

    public void changePath(ToolboxPathChangeRequest request) {
        // The table data acts as the exclusion list: folders to allow leave it and folders to
        // exclude join it, and then the entries are regenerated with the updated exclusions.
        List<String> entries = getData();

        entries.removeAll(request.fToAllow);
        entries.addAll(request.fToExclude);

        setData(entries);

        refreshEntriesHonoringExcludes();
    }
}
