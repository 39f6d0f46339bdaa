/*
 * Holds the in-memory list of SoftwareData and mirrors it into five parallel string-list
 * parameters of the Configuration: names, licenses and the Windows, Mac and Linux URLs, with one
 * position for each non-empty entry. Entries created or loaded here get this handler as their
 * change listener, so edits arrive through dataChanged, which rewrites all five lists.
 * updateInstallationMap regenerates the installation map on a new thread, stores its relative path
 * in param.installation.map and reports the result to the InstallationMapListener. The path
 * getters read that parameter and resolve it against the toolbox root folder when a file path is
 * needed.
 */
package com.mathworks.toolbox_packaging.widgets.AdditionalSoftware;

import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.impl.model.Configuration;
import com.mathworks.toolbox_packaging.utils.InstructionSetUtils;
import com.mathworks.toolbox_packaging.utils.ToolboxPathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class handles loading software data from the project, adding, and removing software data.
 */
public class DataListHandler implements AdditionalSoftwareChangeListener{
    private Configuration fConfiguration;
    private List<SoftwareData> fAdditionalSoftwareData;

    /**
     * Set through setInstallationMapListener and may be null, so generation checks it before
     * reporting.
     */
    InstallationMapListener fInstallationMapListener;

    DataListHandler(final Configuration configuration) {
        fConfiguration = configuration;
        fAdditionalSoftwareData = new ArrayList<>();
    }

    public SoftwareData createSoftwareData(){
        // Starts blank and is written to the configuration only once updateStringLists stops
        // treating it as empty.
        SoftwareData newData = new SoftwareData(this);
        fAdditionalSoftwareData.add(newData);
        return newData;
    }

    public void loadProjectData() {
        // Replaces the list object, so a list obtained earlier from getSoftwareData no longer
        // reflects this handler's entries.
        fAdditionalSoftwareData = readDataFromProject(fConfiguration, this);
    }

    public void setInstallationMapListener(final InstallationMapListener listener) {
        this.fInstallationMapListener = listener;
    }

    /**
     * Helper method to fetch data out of a project and into individual SoftwareData objects
     */
    public static List<SoftwareData> readDataFromProject(ReadableConfiguration configuration, AdditionalSoftwareChangeListener listener) {
        final List<SoftwareData> softwareDataList = new ArrayList<>();

        List<String> softwareNames = configuration.getParamAsStringList("param.additional.sw.names");
        List<String> licenseURLs = configuration.getParamAsStringList("param.additional.sw.licenses");

        List<String> winURLs = configuration.getParamAsStringList("param.additional.sw.win.url");
        List<String> macURLs = configuration.getParamAsStringList("param.additional.sw.mac.url");
        List<String> linuxURLs = configuration.getParamAsStringList("param.additional.sw.linux.url");

        // The five lists are read in parallel by index, so each must hold at least as many items
        // as the names list, or get throws IndexOutOfBoundsException; names [A, B] with matching
        // licenses and URL lists yield two SoftwareData in that order.
        for (int index = 0; index < softwareNames.size(); index++) {
            final String name = softwareNames.get(index);
            final String licenseURL = licenseURLs.get(index);
            final String winURL = winURLs.get(index);
            final String macURL = macURLs.get(index);
            final String linuxURL = linuxURLs.get(index);
            final SoftwareData softwareData = new SoftwareData(name, licenseURL, winURL, macURL, linuxURL, listener);
            softwareDataList.add(softwareData);
        }
        return softwareDataList;
    }

    public void updateStringLists() {
        List<String> newSoftwareNames = new ArrayList<>();
        List<String> newLicenseURLs = new ArrayList<>();
        List<String> newWindowsURLs = new ArrayList<>();
        List<String> newMacURLs = new ArrayList<>();
        List<String> newLinuxURLs = new ArrayList<>();

        // Counts the entries kept so far and always equals each new list's size, so adding at that
        // index appends, and empty entries leave no hole; entries X, empty, Y give lists of two,
        // with X at 0 and Y at 1.
        int nActivePanels = 0;
        for (int i = 0; i < fAdditionalSoftwareData.size(); i++) {
            if (!fAdditionalSoftwareData.get(i).isEmpty()) {
                newSoftwareNames.add(nActivePanels, fAdditionalSoftwareData.get(i).getName());
                newLicenseURLs.add(nActivePanels, fAdditionalSoftwareData.get(i).getLicenseURL());
                newWindowsURLs.add(nActivePanels, fAdditionalSoftwareData.get(i).getPlatformDownloadURL(PlatformSelection.WIN));
                newMacURLs.add(nActivePanels, fAdditionalSoftwareData.get(i).getPlatformDownloadURL(PlatformSelection.MAC));
                newLinuxURLs.add(nActivePanels, fAdditionalSoftwareData.get(i).getPlatformDownloadURL(PlatformSelection.LINUX));
                nActivePanels++;
            }
        }

        // All five parameters are rewritten on every call, even when nothing changed.
        fConfiguration.setParamAsStringList("param.additional.sw.names", newSoftwareNames);
        fConfiguration.setParamAsStringList("param.additional.sw.licenses", newLicenseURLs);
        fConfiguration.setParamAsStringList("param.additional.sw.win.url", newWindowsURLs);
        fConfiguration.setParamAsStringList("param.additional.sw.mac.url", newMacURLs);
        fConfiguration.setParamAsStringList("param.additional.sw.linux.url", newLinuxURLs);
    }

    public void removeSoftwareData(final SoftwareData softwareData){
        // Removes the first entry equal to the argument; the lists and the map are rebuilt even if
        // no entry matched.
        fAdditionalSoftwareData.remove(softwareData);
        updateStringLists();
        updateInstallationMap();
    }

    @Override
    public void dataChanged(){
        // Only rewrites the parameters; map regeneration is requested separately through
        // updateInstallationMap.
        updateStringLists();
    }

    @Override
    public void updateInstallationMap(){
        // Map creation runs on a new thread each call; overlapping calls take turns, so the last
        // to run builds from the latest data and sets the parameter.
        new Thread(new Runnable() {
            public void run() {
                synchronized (DataListHandler.this) {
                    String installationMapPath = InstructionSetUtils.createInstallationMapForAuthor(fConfiguration);
                    fConfiguration.setParamAsString("param.installation.map", installationMapPath);
                    if ( fInstallationMapListener != null) {
                        // Runs on the generation thread, not the event dispatch thread; true means
                        // a non-empty map path was produced.
                        fInstallationMapListener.installationMapGenerated(!installationMapPath.isEmpty());
                    }
                }
            }
        }).start();
    }

    public List<SoftwareData> getSoftwareData() {
        // Returns the live list rather than a copy.
        return fAdditionalSoftwareData;
    }

    public boolean needsInstallationMap() {
        final String relativeInstallMapPath = fConfiguration.getParamAsString("param.installation.map");
        // A null or empty parameter means no map is recorded.
        return (relativeInstallMapPath != null && !relativeInstallMapPath.isEmpty());
    }

    private String getInstallationMapPath() {
        if (!needsInstallationMap()) return "";
        final File rootFolder = ToolboxPathUtils.getToolboxRootFolder(fConfiguration);
        final String relativeInstallMapPath = fConfiguration.getParamAsString("param.installation.map");
        // The stored path is relative and is resolved against the absolute path of the toolbox
        // root folder.
        final File installMapFile = InstructionSetUtils.getInstallMapFile(rootFolder.getAbsolutePath(), relativeInstallMapPath);
        return installMapFile.getAbsolutePath();
    }

    public String getInstallMapPathToDisplay() {
        if (!needsInstallationMap()) return "";
        // The relative path as stored, used as the link text.
        return fConfiguration.getParamAsString("param.installation.map");
    }

    public String getInstallationMapToOpen() {
        // If a map is recorded but its file is missing, regeneration is started; it runs
        // asynchronously, so the path below is returned before it finishes.
        if (needsInstallationMap() && !(new File(getInstallationMapPath())).exists()) {
            updateInstallationMap();
        }
        return getInstallationMapPath();
    }

    public void removeDataAndInstallMap(){
        // The listener is not notified here; the section hides its notification itself after
        // calling this.
        if(fConfiguration.getParamAsString("param.installation.map") != null){
            fConfiguration.setParamAsString("param.installation.map", "");
        }
        fAdditionalSoftwareData.clear();
        // Writes empty lists for all five parameters.
        updateStringLists();
    }
}
