/*
 * Prepares the additional-software data that a toolbox ships with. Software IDs from the project
 * are quote-escaped and mapped to install locations. The installation map is generated by calling
 * InstallationMapHandler functions in MATLAB through the MVM executor, and an existing map file is
 * read first so that its stored locations survive regeneration. generateInstructionSets turns each
 * complete download entry into an instruction-set XML file in a temporary folder. The remaining
 * helpers validate entries and derive names the file system accepts.
 */
package com.mathworks.toolbox_packaging.utils;

import com.mathworks.instructionset.ExtractInstallType;
import com.mathworks.instructionset.InstructionSet;
import com.mathworks.instructionset.InstructionSetModel;
import com.mathworks.jmi.Matlab;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mvm.exec.FutureFevalResult;
import com.mathworks.mvm.exec.MatlabExecutor;
import com.mathworks.mvm.exec.MatlabFevalRequest;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.project.api.ReadableConfiguration;
import com.mathworks.project.api.WritableConfiguration;
import com.mathworks.toolbox_packaging.ToolboxPackagingResourceUtils;
import com.mathworks.toolbox_packaging.widgets.AdditionalSoftware.DataListHandler;
import com.mathworks.toolbox_packaging.widgets.AdditionalSoftware.DownloadData;
import com.mathworks.toolbox_packaging.widgets.AdditionalSoftware.SoftwareData;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.RandomStringUtils;

public class InstructionSetUtils {

    /**
     * Removes empty and null entries from the passed collection itself, then returns a set of
     * escaped IDs. Two entries that escape to the same text are kept only once.
     */
    public static Collection<String> getValidSoftwareIDs(Collection<String> softwareIDs) {

        softwareIDs.removeAll(Arrays.asList("", null));
        Set<String> validIDList = new HashSet<>();

        for (String aSoftwareID : softwareIDs) {

            validIDList.add(getValidID(aSoftwareID));
        }

        return validIDList;
    }

    /**
     * Every valid ID starts with an empty location. If an install map already exists under the
     * toolbox root, its locations for IDs still listed are carried over, and the old file is
     * deleted before a new map is generated with install hooks. With no software IDs the result is
     * empty text. If the old map cannot be read, the configured path is returned and nothing is
     * regenerated.
     */
    public static String createInstallationMapForAuthor(WritableConfiguration configuration) {

        String installMapFilePath = configuration.getParamAsString("param.installation.map");
        String rootFolder = ToolboxPathUtils.getToolboxRootFolder(configuration).getAbsolutePath();
        Map<String, String> additionalSoftwareLocations = new HashMap<>();
        Collection<String> softwareIDs = getValidSoftwareIDs(configuration.getParamAsStringList("param.additional.sw.names"));
        for (String softwareID : softwareIDs) {
            additionalSoftwareLocations.put(softwareID, "");
        }
        if (installMapFilePath != null && !installMapFilePath.isEmpty()) {
            File installMapFile = getInstallMapFile(rootFolder, installMapFilePath);
            if (installMapFile.exists()) {
                try {
                    additionalSoftwareLocations = getExistingAndNonexistentLocations(installMapFile.getAbsolutePath(), additionalSoftwareLocations);
                } catch (IOException e) {
                    // The old map and its stored locations are kept when it cannot be read.
                    return installMapFilePath;
                }
                installMapFile.delete();
            }
        }
        return createInstallationMap(rootFolder, installMapFilePath, additionalSoftwareLocations, true);
    }

    /**
     * Matches an "original-style" install map path, which points to getInstallationLocation.mlx inside a package directory and may use
     * either '/' or '\' as separator.
     */
    private static final Pattern sOriginalStyleInstallMapPath = Pattern.compile("^(?<packageName>[+].*)[/\\\\]getInstallationLocation.mlx$");

    /**
     * @param installMapPath Path to an install map file. This is likely input from a project configuration; the path is likely formatted
     *                       according to the author's OS, which in turn might not match the OS of a consumer who's using this install map.
     * @return A version of the given path converted to be appropriate for the platform on which this method is called.
     */
    public static String convertInstallMapPathToAppropriateForOS(final String installMapPath) {
        // Null paths and paths not in the original style are returned unchanged. The greedy group
        // keeps inner separators, so on Linux "+a\+b\getInstallationLocation.mlx" gives
        // "+a\+b/getInstallationLocation.mlx".
        String retVal = installMapPath;

        if (installMapPath != null) {
            Matcher installMapPathMatcher = sOriginalStyleInstallMapPath.matcher(installMapPath);
            if (installMapPathMatcher.matches()) {
                //handle "original-style" install map
                retVal = installMapPathMatcher.group("packageName") + File.separator + "getInstallationLocation.mlx";
            }
        }

        return retVal;
    }

    /**
     * The path is resolved relative to the toolbox root folder after its separator is converted.
     */
    public static File getInstallMapFile(final String rootFolder, final String installMapPath) {
        String appropriateInstallMapPath = convertInstallMapPathToAppropriateForOS(installMapPath);
        return new File(rootFolder, appropriateInstallMapPath);
    }

    /**
     * Performs the same generation as the author path, but without install hooks.
     */
    public static String createInstallationMapForConsumer(String rootFolder, String installMapPath, Map<String, String> additionalSoftwareLocations) {
        return createInstallationMap(rootFolder, installMapPath, additionalSoftwareLocations, false);
    }

    private static String createInstallationMap(String rootFolder, String installMapPath, Map<String, String> additionalSoftwareLocations, boolean installHooks) {

        String installationMap = "";
        String appropriateInstallMapPath = convertInstallMapPathToAppropriateForOS(installMapPath);
        MatlabExecutor exec = MvmContext.get().getExecutor();
        // The MATLAB function takes five arguments. When there is no software, only the root
        // folder is set and the call is skipped, so the result is empty text.
        Object[] args = new Object[5];
        args[0] = rootFolder;
        if (!additionalSoftwareLocations.isEmpty()) {
            args[1] = appropriateInstallMapPath;
            args[2] = installHooks;
            // Keys and values come from the same unmodified HashMap, so both arrays list entries
            // in the same order, and index i pairs an ID with its location.
            args[3] = additionalSoftwareLocations.keySet().toArray(new String[additionalSoftwareLocations.keySet().size()]);
            args[4] = additionalSoftwareLocations.values().toArray(new String[additionalSoftwareLocations.values().size()]);
            StringWriter output = new StringWriter();
            FutureFevalResult map = exec.submit(new MatlabFevalRequest("matlab.addons.toolbox.internal.InstallationMapHandler.generateInstallationMap", 1, output, output, args));
            try {
                // Blocks until MATLAB returns. If the call fails, is cancelled or is interrupted,
                // the empty text set above is returned.
                installationMap = (String) map.get();
            } catch (MvmExecutionException e) {
                //do nothing
                e.getMvmCause();
            } catch (CancellationException e) {
                //do nothing
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return installationMap;
    }

    /**
     * Each download entry of each software item yields one XML file, but only when the software
     * name, license URL and download URL are all non-empty. Other entries are skipped without
     * notice. The returned list holds absolute paths in visiting order.
     */
    public static ArrayList<String> generateInstructionSets(ReadableConfiguration configuration) {

        List<SoftwareData> softwareToGenerateInstructionSets = DataListHandler.readDataFromProject(configuration, null);
        ArrayList<String> instructionSetXMLPaths = new ArrayList<>();
        File tmpDirectory;
        try {
            // Each call creates a new temporary directory, and all XML files of that call are
            // written there.
            tmpDirectory = Files.createTempDirectory("AdditionalSoftware").toFile();

            for (SoftwareData aPack : softwareToGenerateInstructionSets) {
                String softwareName = aPack.getName();
                String licenseURL = aPack.getLicenseURL();
                List<DownloadData> downloadDataArray = aPack.getDownloadData();
                for (DownloadData aDownloadData : downloadDataArray) {
                    String downloadURL = aDownloadData.getDownloadURL();
                    if (!softwareName.isEmpty() && !licenseURL.isEmpty() && !downloadURL.isEmpty()){

                        String platformString = aDownloadData.getPlatformSelection().getFileSuffix();
                        String instructionSetName = getValidFileSystemName(softwareName, downloadURL);

                        ExtractInstallType downloadAndExtractType = new ExtractInstallType(ExtractInstallType.ArchiveType.ZIP_ARCHIVE,instructionSetName);
                        InstructionSetModel instructionSetModel = new InstructionSetModel(downloadURL,instructionSetName,downloadAndExtractType, softwareName, licenseURL, "",false);
                        InstructionSet instructionSet = InstructionSet.makeBuilder(Matlab.matlabRoot(),instructionSetModel).build();
                        // Files are named by a random five-character prefix plus the platform
                        // suffix, so entries sharing a platform are unlikely to collide.
                        String randomPrefix = RandomStringUtils.randomAlphanumeric(5);
                        File outFile = new File(tmpDirectory,randomPrefix + "_" + platformString + ".xml");
                        instructionSet.output(outFile.getAbsolutePath());
                        instructionSetXMLPaths.add(outFile.getAbsolutePath());
                    }
                }

            }
        } catch (IOException e) {
            // I/O and XML output failures are rethrown unchecked, and any paths already collected
            // are dropped.
            throw new IllegalStateException(e);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
        return instructionSetXMLPaths;
    }

    public static String getValidFileSystemName(String softwareName,String downloadURL) {

        String fileSystemName = softwareName.replaceAll("[\\\\/:*?\"<>|]", "_").trim();

        if (canUseAsAName(fileSystemName)) {
            return fileSystemName;
        } else {
            try {
                String suggestedFileSystemName = (getDomainName(downloadURL) + fileSystemName).trim();
                if (canUseAsAName(suggestedFileSystemName)) {
                    return suggestedFileSystemName;
                }
            } catch (URISyntaxException e) {

            }
            fileSystemName = RandomStringUtils.randomAlphanumeric(5);
        }
        return fileSystemName;
    }

    private static boolean canUseAsAName(String fileName) {

        if (fileName.isEmpty()) {
            return false;
        }
        FileSystem fileSystem = FileSystems.getDefault();
        boolean retVal = true;
        try {
            // The call serves only as a test for InvalidPathException; the returned path is
            // discarded.
            fileSystem.getPath(fileName);
        } catch (InvalidPathException e) {
            retVal = false;
        }
        return retVal;
    }

    private static String getDomainName(String urlString) throws URISyntaxException {

        URI uri = new URI(urlString);
        String domainName = uri.getHost();
        if (domainName == null) {
            throw new URISyntaxException(urlString, "The download URL has no host");
        }
        return domainName.startsWith("www.") ? domainName.substring(4) : domainName;
    }

    /**
     * Doubles each single quote, so "it's" becomes "it''s"; all other characters are kept.
     */
    public static String getValidID(String id) {

        return id.replace("'", "''");
    }

    /**
     * Returns a localized message for the first problem found, or empty text when the entries
     * pass. Incomplete entries are checked before duplicates, so a list with both problems reports
     * only the incomplete one.
     */
    public static String doesProjectHaveInvalidSoftwareEntries(ReadableConfiguration configuration) {
        List<SoftwareData> dataList = DataListHandler.readDataFromProject(configuration, null);
        boolean foundInvalidEntry = false;
        for (SoftwareData aPackageData : dataList) {
            foundInvalidEntry = aPackageData.isPartiallyIncomplete();
            if (foundInvalidEntry) {
                break;
            }
        }
        if (foundInvalidEntry) {
            return ToolboxPackagingResourceUtils.getString("additional.sw.incomplete.validation");
        }
        boolean foundDuplicateEntry = false;
        // Every ordered pair of entries that are not equal is compared by name, and the first
        // matching pair stops both loops.
        for (SoftwareData dataPack1 : dataList) {
            for (SoftwareData dataPack2 : dataList) {
                if (!dataPack1.equals(dataPack2)) {
                    String sw1Name = dataPack1.getName();
                    String sw2Name = dataPack2.getName();
                    foundDuplicateEntry = sw1Name.equals(sw2Name);
                    if (foundDuplicateEntry) {
                        break;
                    }
                }
            }
            if (foundDuplicateEntry) {
                break;
            }
        }
        if (foundDuplicateEntry) {
            return ToolboxPackagingResourceUtils.getString("additional.sw.duplicate.validation");
        }
        return "";
    }

    /**
     * Updates and returns the map passed in. MATLAB returns a flat array of alternating IDs and
     * locations, such as {"idA","loc1","idB","loc2"}. A location is copied only for an ID that is
     * already a key, so IDs no longer in the project are dropped. An odd-length array is ignored
     * and the map comes back unchanged. Execution failures and interruption surface as
     * IOException.
     */
    public static Map<String, String> getExistingAndNonexistentLocations(String installMapPath, Map<String, String> additionalSoftwareLocations) throws IOException {

        MatlabExecutor exec = MvmContext.get().getExecutor();
        Object[] args = new Object[1];

        args[0] = installMapPath;
        StringWriter output = new StringWriter();

        FutureFevalResult map = exec.submit(new MatlabFevalRequest("matlab.addons.toolbox.internal.InstallationMapHandler.getExistingMap", 1, output, output, args));

        try {
            String[] nonExistingKeys = (String[]) map.get();
            if (nonExistingKeys.length % 2 == 0) {
                for (int i = 0; i < nonExistingKeys.length; i += 2) {
                    if (additionalSoftwareLocations.keySet().contains(nonExistingKeys[i])) {
                        additionalSoftwareLocations.put(nonExistingKeys[i], nonExistingKeys[i + 1]);
                    }
                }
            }
        } catch (MvmExecutionException | InterruptedException e) {
            throw new IOException(e);
        }

        return additionalSoftwareLocations;
    }
}
