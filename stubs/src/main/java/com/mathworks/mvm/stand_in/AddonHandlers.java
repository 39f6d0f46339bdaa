// Stand-in for the host's add-on functions: the add-on repository (SearchableAddonsRepositoryLocator), a
// folder of .mltbx packages given by the setting toolbox.addons.repository (none when unset); the hash of a
// downloaded add-on (mlAddonComputeHash, SHA-1); and the installation map of a toolbox's additional
// software (InstallationMapHandler), an XML file in the toolbox folder:
// <installationMap><software name location/>...</installationMap>.
package com.mathworks.mvm.stand_in;

import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.mladdonpackaging.AddonPackage;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class AddonHandlers {
    private static final String REPOSITORY = "matlab.addons.repositories.SearchableAddonsRepositoryLocator.";
    private static final String MAP = "matlab.addons.toolbox.internal.InstallationMapHandler.";
    /** The map file, relative to the toolbox folder, when the project names none yet. */
    private static final String DEFAULT_MAP = "installationMap.xml";

    private AddonHandlers() {
    }

    public static void register() {
        EngineHandlers.register(REPOSITORY + "getAddOnInfo", (name, outputCount, arguments, output) -> {
            Map<File, String> versions = packages((String) arguments[0]);
            return new Object[] {new boolean[] {!versions.isEmpty()}, versions.values().toArray(new String[0])};
        });
        EngineHandlers.register(REPOSITORY + "getAddOnDownloadURL", (name, outputCount, arguments, output) ->
                downloadURL((String) arguments[0], (String) arguments[1], (String) arguments[2], (String) arguments[3]));
        EngineHandlers.register("mlAddonComputeHash", (name, outputCount, arguments, output) -> new Object[] {
                HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(new File((String) arguments[0]).toPath())))});
        EngineHandlers.register(MAP + "generateInstallationMap", (name, outputCount, arguments, output) ->
                new Object[] {writeMap((String) arguments[0], (String) arguments[1], (String[]) arguments[3], (String[]) arguments[4])});
        EngineHandlers.register(MAP + "getExistingMap", (name, outputCount, arguments, output) ->
                new Object[] {readMap((String) arguments[0])});
    }

    /** The repository's packages of the add-on with this identifier, and their versions, in file name order. */
    private static Map<File, String> packages(String identifier) {
        Map<File, String> versions = new LinkedHashMap<File, String>();
        String folder = System.getProperty("toolbox.addons.repository");
        File[] files = folder == null ? null : new File(folder).listFiles((dir, file) -> file.endsWith(".mltbx"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                AddonProperties properties = new AddonPackage(file).getProperties();
                if (identifier.equals(properties.getGuid())) {
                    versions.put(file, properties.getVersion());
                }
            }
        }
        return versions;
    }

    /** Outputs {found, URL of the newest package from earliest to latest, its version}; none is an error. */
    private static Object[] downloadURL(String name, String identifier, String earliest, String latest) {
        File newest = null;
        String newestVersion = null;
        for (Map.Entry<File, String> entry : packages(identifier).entrySet()) {
            String version = entry.getValue();
            if (compare(version, earliest) >= 0 && compare(version, latest) <= 0
                    && (newest == null || compare(version, newestVersion) > 0)) {
                newest = entry.getKey();
                newestVersion = version;
            }
        }
        if (newest == null) {
            throw new IllegalArgumentException("The add-on repository has no version of " + name + " from " + earliest + " to " + latest);
        }
        return new Object[] {new boolean[] {true}, newest.toURI().toString(), newestVersion};
    }

    /** Orders dotted versions by their numbers; "earliest" and "latest" come before and after all. */
    private static int compare(String a, String b) {
        if (a.equals(b)) {
            return 0;
        } else if (a.equals("earliest") || b.equals("latest")) {
            return -1;
        } else if (a.equals("latest") || b.equals("earliest")) {
            return 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int order = Integer.compare(number(x, i), number(y, i));
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Writes the map of names to locations under the toolbox folder; gives its path relative to that folder. */
    private static String writeMap(String root, String mapPath, String[] names, String[] locations) throws Exception {
        String path = mapPath == null || mapPath.isEmpty() ? DEFAULT_MAP : mapPath;
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element map = (Element) document.appendChild(document.createElement("installationMap"));
        for (int i = 0; i < names.length; i++) {
            Element software = (Element) map.appendChild(document.createElement("software"));
            software.setAttribute("name", names[i]);
            software.setAttribute("location", locations[i]);
        }
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(file));
        return path;
    }

    /** The map's names and locations, in pairs: name, location, name, location... */
    private static String[] readMap(String mapFile) throws Exception {
        NodeList software = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(mapFile))
                .getElementsByTagName("software");
        List<String> pairs = new ArrayList<String>();
        for (int i = 0; i < software.getLength(); i++) {
            Element entry = (Element) software.item(i);
            pairs.add(entry.getAttribute("name"));
            pairs.add(entry.getAttribute("location"));
        }
        return pairs.toArray(new String[0]);
    }
}
