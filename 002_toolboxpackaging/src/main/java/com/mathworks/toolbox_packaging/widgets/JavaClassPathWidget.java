package com.mathworks.toolbox_packaging.widgets;

import com.mathworks.deployment.widgets.CancellableTableBasedExclusionWidget;
import com.mathworks.project.impl.ResourceUtils;
import com.mathworks.project.impl.model.FileSetInstance;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.plugin.FilterRule;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The JavaClassPathWidget allows the user to customize the Java Class Path 
 * entries for their app. As the user includes and excludes files from the installer, the widget 
 * displays associated Java Class Path entries in the user interface. The user can then further
 * decide which entries are to be included in the app by excluding/including entries.
 */
public class JavaClassPathWidget extends CancellableTableBasedExclusionWidget{
    /**
     * The constructor passes the file set located at the installer root folder. The file set is 
     * monitored for any change to the overall file list. Any changes to the file list trigger the
     * generation of the list of Java Class Path entries for that file set.
     * 
     * @param rootDirFileset The file set located in the installer root folder
     * @param title The text to be shown as the panel's title
     * @param helpText The help text displayed below the main title
     */
    public JavaClassPathWidget(FileSetInstance rootDirFileset,  String title, String helpText) {
        super(title, helpText, ToolboxPackagingResourceUtils.getString("install.actions.javaclasspath.processing"));
        fRootDirFileset = rootDirFileset;
        // When the file set changes, the list is rebuilt only if it is non-empty. An empty set
        // stops a running search instead, which keeps generateDefaultEntries from reading a first
        // file that does not exist.
        fRootDirFileset.addPropertyChangeListener(new PropertyChangeListener() {                
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (!fRootDirFileset.isEmpty()) {
                    //Update the table content.
                    restoreDefaultEntries();
                    //Make the widget visible.
                    getComponent().setVisible(true);
                } else {
                    cancelSearchForEntries();
                }
            }
        });
    }
    
    /**
     * Gets a list of initial Java Class Path entries, removes the entries that are not required, 
     * and returns the user-modified Java Class Path.
     *                                                                  
     * @param toolboxRoot the root folder of the user's toolbox
     * @param excludedJavaPath the entries excluded by the user
     * @param globalFilterRules the global filter rules to be applied
     * @return the remaining Java Class Path entries after the filter rules and user exclusions
     */
    public static ArrayList<String> getUserModifiedPath(File toolboxRoot,
                                                        List<String> excludedJavaPath,
                                                        String globalFilterRules) {
        ArrayList<String> javaPath = generateNewClassPath(toolboxRoot, globalFilterRules);
        if(excludedJavaPath!=null && !excludedJavaPath.isEmpty()){
            for(String entryToRemove: excludedJavaPath ){
                // List.remove drops only the first matching entry. Exclusions not in the list are
                // ignored.
                javaPath.remove(entryToRemove);
            }
        }
        return javaPath;
    }
    
    /**
     * Fetches the list of initial Java Class Path entries in the user's toolbox, reduced by
     * the global filter rules, and returns the new Java Class Path.
     * 
     * @param toolboxRoot the root folder of the user's toolbox
     * @param globalFilterRules the global filter rules to be applied 
     * @return new Java Class Path entries
     */
    private static ArrayList<String> generateNewClassPath(File toolboxRoot, String globalFilterRules) {
        ArrayList<String> javaPath = addToJavaClassPath(toolboxRoot);
        // The filter rules modify javaPath directly, so the list returned is the filtered one.
        FilterRule.applyFiltersInline(javaPath, globalFilterRules, false);        
        return javaPath;
    }
    
    /**
     * Traverse all subdirectories in the toolbox root folder to build up
     * a list of initial Java Class Path entries. 
     * 
     * @param toolboxRoot the root folder of the user's toolbox
     * @return the list of initial Java Class Path entries
     */
    private static ArrayList<String> addToJavaClassPath(final File toolboxRoot) {
        Path rootPath = toolboxRoot.toPath();
        final ArrayList<String> javaClassPath = new ArrayList<String>();
        try {
            Files.walkFileTree(rootPath, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    File fileInToolbox = file.toFile();
                    if (ToolboxPathUtils.isJarFile(fileInToolbox)) {
                        String filePath = fileInToolbox.getAbsolutePath();
                        // The root prefix is removed and the leading separator stripped. A root of
                        // C:\tb with file C:\tb\lib\a.jar gives "lib\a.jar" before normalization.
                        String formattedPath = filePath.replace(toolboxRoot.getAbsolutePath(), "");
                        formattedPath = formattedPath.startsWith(File.separator) ? formattedPath.substring(1) : formattedPath;
                        //Normalize the path so that relative and absolute filter rules
                        //can be applied to it.
                        formattedPath = ToolboxPathUtils.replaceDriveLettersAndUncSlashes(formattedPath);
                        formattedPath = ToolboxPathUtils.normalizeSlashes(formattedPath);
                        formattedPath = ToolboxPathUtils.removeDotsAndDuplicateSlashes(formattedPath);
                        javaClassPath.add(formattedPath);
                    }
                    // Thread.interrupted also clears the flag. A cancelled search returns an empty
                    // list rather than a partial one.
                    if (Thread.interrupted()) {
                        javaClassPath.clear();
                        return FileVisitResult.TERMINATE;
                    }
                    return FileVisitResult.CONTINUE;
                }
                
                @Override
                public FileVisitResult visitFileFailed(Path path, IOException exception)
                        throws IOException {
                    // Folders that cannot be read are skipped. Any other I/O error ends the walk,
                    // and the catch below empties the list.
                    if (exception instanceof AccessDeniedException) {        
                        return FileVisitResult.CONTINUE;
                    }
                    throw exception;
                }
            });
        } catch (IOException e) {
            javaClassPath.clear();
        }
        return javaClassPath;
    }

    @Override
    protected String getRestoreHyperlinkText() {
        return ToolboxPackagingResourceUtils.getString("install.actions.javaclasspath.restore");
    }

    @Override
    protected String getRestoreHyperlinkName() {
        return sRestoreHyperlinkName;
    }

    @Override
    protected String getManageHyperlinkText() {
        return ""; 
    }

    @Override
    protected String getManageHyperlinkName() {
        return "";
    }

    /**
     * This widget offers no manage link, so the text, name and tooltip for it are empty and the
     * action does nothing.
     */
    @Override
    protected void doManageAction() {}

    @Override
    protected String getTableName() {
        return "javaclasspath.table";
    }

    @Override
    protected String getNoEntriesLabel() {
        return ToolboxPackagingResourceUtils.getString("install.actions.javaclasspath.empty");
    }

    @Override
    protected String getNoEntriesName() {
        return "noclasspaths.panel";
    }

    @Override
    protected String getContentHeaderLabel() {
        return ToolboxPackagingResourceUtils.getString("install.actions.javaclasspath");
    }

    @Override
    protected String getInstructionText() {
        return ToolboxPackagingResourceUtils.getString("install.actions.javaclasspath.description");
    }

    @Override
    protected String getRestoreTooltip() {
        return ToolboxPackagingResourceUtils.getString("install.actions.javaclasspath.restore.tooltip");
    }

    @Override
    protected String getManageTooltip() {
        return "";
    }

    @Override
    protected String displayEntry(String rawEntry) {
        // The root entry "/" shows as the root label alone. Other entries are appended after
        // "<label>".
        return "<" + ToolboxPackagingResourceUtils.getString("toolstrip.rootfolder") + ">" + (rawEntry.equals("/") ? "" : rawEntry);
    }

    @Override
    protected ArrayList<String> generateDefaultEntries() {
        // The first file of the root file set is used as the toolbox root, so the set must not be
        // empty.
        return generateNewClassPath(fRootDirFileset.getFiles().iterator().next(), getCurrentExclusionFilter());
    }

    @Override
    protected Icon getEntryIcon() {
        return ResourceUtils.FOLDER_16;
    }

    @Override
    protected String getCellTooltip(String cellValue) {
        String text = ToolboxPackagingResourceUtils.getString("install.actions.javaclasspath.cell.tooltip");
        // Angle brackets are escaped because the tooltip is HTML and entries can contain '<' and
        // '>'.
        text += "<br>" + cellValue.replace("<", "&lt;").replace(">", "&gt;");
        return "<html>" + text + "</html>";
    }
    
    private static final String sRestoreHyperlinkName = "restore.javaclasspath.link";
    
    private final FileSetInstance fRootDirFileset;
}
