package com.mathworks.toolbox_packaging.widgets;

import com.mathworks.deployment.widgets.TableBasedExclusionWidget;
import com.mathworks.jmi.MatlabPath;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

/**
 * MATLAB path management widget
 *
 */
public class MatlabPathWidget extends TableBasedExclusionWidget implements ToolboxPathChangeRequestListener
{
    private FileSetInstance fAnalysisFileset;
    private FileSetInstance fRootDirFileset;
    private ActionListener fPathActionListener;
    private static final String sRestoreHyperlinkName = "restore.matlabpath.link";
    private static final String sManageHyperlinkName = "manage.matlabpath.link";

    /**
     * Constructor.
     *
     * @param analysisFS the FileAnalysisSet fileset from which to generate a new
     * set of MATLAB path entries
     * @param rootDirFS the rootdir, whose singleton root folder will be used for
     * determining which MATLAB path entries must be included by default at MATLAB
     * path restoration
     */
    public MatlabPathWidget(FileSetInstance analysisFS, FileSetInstance rootDirFS)
    {
        fAnalysisFileset = analysisFS;
        fRootDirFileset = rootDirFS;

        // When a new rootdir is set, restore default entries according to new rootdir
        fRootDirFileset.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (!fRootDirFileset.isEmpty())
                {
                    restoreDefaultEntries();
                    getComponent().setVisible(true);
                }
            }
        });

        // Whenever the analysis set is updated, re-generate the full list (considering both
        // saved user path changes and possible new rootdir entries)
        fAnalysisFileset.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if (!fRootDirFileset.isEmpty())
                {
                    refreshEntriesHonoringExcludes();
                }
            }
        });
        
        fPathActionListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                if (!fRootDirFileset.isEmpty())
                {
                    refreshEntriesHonoringExcludes();
                }
            }
        };
        
        // This listener is registered with the global MATLAB path; dispose() must remove it.
        MatlabPath.addActionListener(fPathActionListener);

    }
    
    public void dispose()
    {
        MatlabPath.removeActionListener(fPathActionListener);
    }

    /**
     * Generates the toolbox's MATLAB path entries from the current MATLAB path
     * and removes the excluded entries.
     * @param rootFolder the toolbox root
     * @param requiredFiles the set of required files from the analysis fileset
     * @param excludedEntries the list of excluded entries from the Matlab paths widget
     * @param exclusionFilter a string representation of the exclusion filter from the project options toolbox packaging
     * @return a list of full path strings of a software folder's relevant Matlab path entries
     */
    public static ArrayList<String> getUserModifiedPath(File rootFolder, Set<File> requiredFiles,
        List<String> excludedEntries, String exclusionFilter)
    {
        // Excluded entries are removed by exact string match, one occurrence each; they are in the
        // relative, normalised form produced by addToMATLABPathIfNew.
        ArrayList<String> userModifiedPath = generateNewPath(rootFolder, requiredFiles, exclusionFilter);
        Iterator<String> excludedEntryIterator = excludedEntries.iterator();
        while (excludedEntryIterator.hasNext())
        {
            userModifiedPath.remove(excludedEntryIterator.next());
        }
        return userModifiedPath;
    }
    
    private static ArrayList<String> generateNewPath(File rootFolder, Set<File> analysisFSFiles, String exclusionFilter)
    {
        ArrayList<String> newPathEntries = new ArrayList<String>();
        @SuppressWarnings("unchecked")
        List<MatlabPath.PathEntry> currentMatlabPathEntries = MatlabPath.getPathEntries();
        // The trailing separator stops a sibling such as /tbx2 from matching root /tbx, and the
        // root itself is only matched when the entry also ends in a separator.
        String rootFolderPathString = rootFolder.getAbsolutePath() + File.separator;
        for (MatlabPath.PathEntry pathEntry : currentMatlabPathEntries)
        {
            String fullEntryValue = pathEntry.getDisplayValue();
            String displayEntryValue;
            // First, replace all MATLAB paths under the toolbox root with 
            // relative paths (including the root itself)
            if (isUnderToolboxRoot(rootFolderPathString, fullEntryValue))
            {
                // An entry under the root keeps only its relative part, so with root "/a/tbx/" the
                // entry "/a/tbx/sub" is stored as "sub".
                displayEntryValue = fullEntryValue.substring(rootFolderPathString.length());
                addToMATLABPathIfNew(newPathEntries, displayEntryValue, false);
            }
            // Next, grab the files that were either manually or automatically determined by 
            // analysis to belong anywhere in the matlab path.
            else if (isRequiredFolder(fullEntryValue, analysisFSFiles))
            {
                addToMATLABPathIfNew(newPathEntries, fullEntryValue, false);
            }
        }
        // Always put the toolbox root first; then, if a required file lies directly in the
        // current folder, that folder has to be on the path as well
        addToMATLABPathIfNew(newPathEntries, "", true);
        File currentFolder = MatlabPath.getCurrentDirectory();
        for (File file : analysisFSFiles)
        {
            // Only the first required file found directly in MATLAB's current folder is needed;
            // the folder is added once, after which the loop stops.
            if (file.getParentFile().equals(currentFolder))
            {
                addToMATLABPathIfNew(newPathEntries, currentFolder.getAbsolutePath(), false);
                break;
            }
        }
        applyCurrentExclusionFilter(newPathEntries, exclusionFilter);
        return newPathEntries;
    }
    
    private static boolean isUnderToolboxRoot(String rootString, String pathEntry)
    {
        // On Windows the path prefix test ignores case, in line with its file system; elsewhere
        // case must match.
        return PlatformInfo.isWindows() ? pathEntry.toUpperCase().startsWith(rootString.toUpperCase()) : pathEntry.startsWith(rootString);
    }

    private static boolean isRequiredFolder(String folderToCheck, Set<File> analysisFiles)
    {
        for (File anAnalysisFile : analysisFiles)
        {
            if (isRequiredByFile(folderToCheck, anAnalysisFile))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Looks to see whether directory specified as a string is required by the
     * filesystem structure as specified by a file object
     * @param folderToCheck path to check, as string
     * @param fileWithPotentialDependency the file that either is contained directly by the folder,
     *        or is a package | object of a folder that is contained by the folder
     * @return true if the filesystem specified by the file object requires the folder to be on the MATLAB path
     */
    private static boolean isRequiredByFile(String folderToCheck, File fileWithPotentialDependency)
    {
        File parent = fileWithPotentialDependency.getParentFile();
        // A file inside a package or class folder makes the nearest ordinary ancestor folder the
        // one required on the path, found by climbing recursively.
        if (ToolboxPathUtils.isAPackageOrClassDir(parent))
        {
            return isRequiredByFile(folderToCheck, parent);
        }
        else
        {
            return PlatformInfo.isWindows() ? 
                                    fileWithPotentialDependency.getParent().toUpperCase().equals(folderToCheck.toUpperCase()) :
                                    fileWithPotentialDependency.getParent().equals(folderToCheck);
        }
    }

    private static void addToMATLABPathIfNew(List<String> newPathEntries, String pathEntry, boolean first)
    {
        // Entries are normalised before the duplicate check, so spellings that differ only in
        // slashes or dots count as one entry.
        pathEntry = ToolboxPathUtils.replaceDriveLettersAndUncSlashes(pathEntry);
        pathEntry = ToolboxPathUtils.normalizeSlashes(pathEntry);
        pathEntry = ToolboxPathUtils.removeDotsAndDuplicateSlashes(pathEntry);
        if (!newPathEntries.contains(pathEntry))
        {
            if (first)
            {
                newPathEntries.add(0, pathEntry);
            }
            else
            {
                newPathEntries.add(pathEntry);
            }
        }
    }
    
    private static void applyCurrentExclusionFilter(List<String> pathEntries, String exclusionFilter)
    {
        // A null or empty filter, or an invalid one, leaves the entries unchanged.
        List<Integer> matchedEntries = null;
        if (null == exclusionFilter || exclusionFilter.isEmpty())
        {
            return;
        }
        try
        {
            matchedEntries = FilterRule.applyAllFilters(pathEntries, exclusionFilter);
        }
        catch(FilterRule.InvalidFilterException e)
        {
            // Invalid filter: leave the entries unchanged
            return;
        }
        if (!matchedEntries.isEmpty())
        {
            // The matched indices are removed from last to first so earlier removals do not shift
            // the indices still to be removed; this assumes the filter returns them in ascending
            // order.
            for (int i = matchedEntries.size()-1; i >=0; --i)
            {
                // intValue() selects remove(int index); passing the Integer would call
                // remove(Object) and look for an equal element.
                pathEntries.remove(matchedEntries.get(i).intValue());
            }
        }
    }

    @Override
    protected String getRestoreHyperlinkText()
    {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.restore");
    }

    @Override
    protected String getRestoreHyperlinkName()
    {
        return sRestoreHyperlinkName;
    }

    @Override
    protected String getManageHyperlinkText()
    {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.manage");
    }

    @Override
    protected String getManageHyperlinkName()
    {
        return sManageHyperlinkName;
    }

    @Override
    protected void doManageAction()
    {
        MvmContext.get().eval("pathtool");
    }

    @Override
    protected String getTableName()
    {
        return "matlabpath.table";
    }

    @Override
    protected String getNoEntriesLabel()
    {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.empty");
    }

    @Override
    protected String getNoEntriesName()
    {
        return "nopaths.panel";
    }

    @Override
    protected String getContentHeaderLabel()
    {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath");
    }

    @Override
    protected String getInstructionText()
    {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.description");
    }

    @Override
    protected String getRestoreTooltip()
    {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.restore.tooltip");
    }

    @Override
    protected String getManageTooltip()
    {
        return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.manage.tooltip");
    }

    @Override
    protected String displayEntry(String entry)
    {
        // The entry "/" stands for the root and displays as the root label alone; any other entry
        // is appended to that label.
        return getToolboxRootFolderString() + ((entry.equals("/")) ? "" : entry);
    }

    @Override
    protected ArrayList<String> generateDefaultEntries()
    {
         // This assumes the rootdir fileset holds at least one file; its first file is used as the
         // toolbox root.
         return generateNewPath((File) fRootDirFileset.getFiles().iterator().next(), fAnalysisFileset.getFiles(), getCurrentExclusionFilter());
    }

    @Override
    protected Icon getEntryIcon()
    {
        return ResourceUtils.FOLDER_16;
    }

    @Override
    protected String getCellTooltip(String entry)
    {
        if (entry.equals(getToolboxRootFolderString()))
        {
            return ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.cell.tooltip.root");
        }
        // Angle brackets are escaped because the tooltip is HTML and the root label itself
        // contains "<" and ">".
        return "<html>" + ToolboxPackagingResourceUtils.getString("install.actions.matlabpath.cell.tooltip")
            + "<br>" + entry.replace("<", "&lt;").replace(">", "&gt;") + "</html>";
    }
    
    private String getToolboxRootFolderString()
    {
        return "<" + ToolboxPackagingResourceUtils.getString("toolstrip.rootfolder") + ">";
    }

    /**
     * Removes the allowed entries from the path exclusions, adds the entries to exclude,
     * and refreshes the displayed entries.
     */
	@Override
	public void changePath(ToolboxPathChangeRequest request) 
	{
		@SuppressWarnings("unchecked")
		List<String> pathExclusionsInProgress = getData();
		// Allowed entries are removed before exclusions are added, so an entry in both lists ends
		// up excluded.
		pathExclusionsInProgress.removeAll(request.fToAllow);
		pathExclusionsInProgress.addAll(request.fToExclude);
		setData(pathExclusionsInProgress);
		refreshEntriesHonoringExcludes();
	}
}
