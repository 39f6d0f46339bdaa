// Stand-in for the host class com.mathworks.mladdonpackaging.AddonPackage: an add-on package file (.mltbx),
// a zip archive. Its metadata (properties, screenshot, examples, required products, apps, search path,
// Java class path, doc and getting-started paths) is the XML entry metadata/addon.xml, its screenshot the
// entry metadata/screenshot.<ext>, and each file and empty folder lies under fsroot/ at its archive path.
// A package being made is written whole, through a temporary file, each time folders or files are added,
// with the metadata given so far; new AddonPackage(File) reads the properties and screenshot back.
package com.mathworks.mladdonpackaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AddonPackage {
    private static final String METADATA = "metadata/addon.xml";
    private static final String FILES = "fsroot/";

    private final File fFile;
    private AddonProperties fProperties = new AddonProperties();
    private String fScreenshot;
    private byte[] fScreenshotImage;
    private AddonExamples fExamples;
    private AddonSystemRequirements fRequirements;
    private AddonAppInstallList fApps;
    private AddonConfiguration fConfiguration;
    private final List<String> fFolders = new ArrayList<String>();
    /** The files: each archive path with the file it holds. */
    private final Map<String, String> fFiles = new LinkedHashMap<String, String>();

    /** Reads the package in the file; a file that is no readable package is refused. */
    public AddonPackage(File file) {
        fFile = file;
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry metadata = zip.getEntry(METADATA);
            if (metadata == null) {
                throw new IOException("it holds no " + METADATA);
            }
            Element root;
            try (InputStream in = zip.getInputStream(metadata)) {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            }
            for (Node node = root.getElementsByTagName("properties").item(0).getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    fProperties.fValues.put(node.getNodeName(), node.getTextContent());
                }
            }
            Node screenshot = root.getElementsByTagName("screenshot").item(0);
            if (screenshot != null) {
                try (InputStream in = zip.getInputStream(zip.getEntry(screenshot.getTextContent()))) {
                    fScreenshotImage = in.readAllBytes();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the package " + file + ": " + e.getMessage(), e);
        }
    }

    /** A new package, to be written to the file at the path. */
    public AddonPackage(String text) {
        fFile = new File(text);
    }

    /** Adds the files (absolute paths) under their archive paths, the second list, and writes the package. */
    public void addFiles(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        for (int i = 0; i < arrayList.size(); i++) {
            fFiles.put(arrayList2.get(i), arrayList.get(i));
        }
        write();
    }

    /** Adds the empty folders (archive paths) and writes the package. */
    public void addFolders(ArrayList<String> arrayList) {
        fFolders.addAll(arrayList);
        write();
    }

    public void createPackage(AddonProperties addonProperties) {
        fProperties = addonProperties;
    }

    public AddonProperties getProperties() {
        return fProperties;
    }

    /** The screenshot read from the package, or null where it has none. */
    public ImageIcon getScreenShot() {
        return fScreenshotImage == null ? null : new ImageIcon(fScreenshotImage);
    }

    public void setAppInstallList(AddonAppInstallList addonAppInstallList) {
        fApps = addonAppInstallList;
    }

    public void setConfiguration(AddonConfiguration addonConfiguration) {
        fConfiguration = addonConfiguration;
    }

    public void setExamples(AddonExamples addonExamples) {
        fExamples = addonExamples;
    }

    /** The image file to show for the package. */
    public void setScreenshot(String text) {
        fScreenshot = text;
    }

    public void setSystemRequirements(AddonSystemRequirements addonSystemRequirements) {
        fRequirements = addonSystemRequirements;
    }

    private void write() {
        Path target = fFile.toPath().toAbsolutePath();
        Path temporary = target.resolveSibling(target.getFileName() + ".part");
        try {
            Files.createDirectories(target.getParent());
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(temporary))) {
                String screenshot = null;
                if (fScreenshot != null) {
                    String name = new File(fScreenshot).getName();
                    screenshot = "metadata/screenshot" + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                    zip.putNextEntry(new ZipEntry(screenshot));
                    Files.copy(Paths.get(fScreenshot), zip);
                }
                zip.putNextEntry(new ZipEntry(METADATA));
                zip.write(metadata(screenshot));
                for (String folder : fFolders) {
                    zip.putNextEntry(new ZipEntry(archivePath(folder) + (folder.endsWith("/") ? "" : "/")));
                }
                for (Map.Entry<String, String> file : fFiles.entrySet()) {
                    zip.putNextEntry(new ZipEntry(archivePath(file.getKey())));
                    Files.copy(Paths.get(file.getValue()), zip);
                }
            }
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            try {
                Files.deleteIfExists(temporary);
            } catch (IOException ignored) {
                // the write's own failure is the one to report
            }
            throw new UncheckedIOException("Cannot write the package " + fFile + ": " + e.getMessage(), e);
        }
    }

    /** The entry name of an archive path: under fsroot/, with no leading slash. */
    private static String archivePath(String path) {
        return FILES + path.replaceFirst("^/+", "");
    }

    private byte[] metadata(String screenshot) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = add(document, document, "addon", null);
            Element properties = add(document, root, "properties", null);
            for (Map.Entry<String, String> property : fProperties.fValues.entrySet()) {
                add(document, properties, property.getKey(), property.getValue());
            }
            if (screenshot != null) {
                add(document, root, "screenshot", screenshot);
            }
            Element examples = add(document, root, "examples", null);
            if (fExamples != null) {
                for (Category category : fExamples.getAllCategories()) {
                    examples.appendChild(category.getCategoryTag(category.fName, document));
                }
            }
            Element products = add(document, root, "products", null);
            if (fRequirements != null) {
                for (SystemDependency product : fRequirements.fProducts) {
                    Element item = add(document, products, "product", null);
                    item.setAttribute("name", product.fName);
                    item.setAttribute("version", product.fVersion);
                    item.setAttribute("id", product.fId);
                }
            }
            Element apps = add(document, root, "apps", null);
            if (fApps != null) {
                for (AddonAppInstall app : fApps.fApps) {
                    Element item = add(document, apps, "app", null);
                    item.setAttribute("name", app.fName);
                    item.setAttribute("guid", app.fGuid);
                    item.setAttribute("path", app.fPath);
                    item.setAttribute("install", String.valueOf(app.fInstall));
                }
            }
            if (fConfiguration != null) {
                Element searchPath = add(document, root, "searchPath", null);
                for (String entry : fConfiguration.fSearchPath) {
                    add(document, searchPath, "entry", entry);
                }
                Element javaClassPath = add(document, root, "javaClassPath", null);
                for (String entry : fConfiguration.fJavaClassPath) {
                    add(document, javaClassPath, "entry", entry);
                }
                add(document, root, "docPath", fConfiguration.fDocPath);
                add(document, root, "gettingStartedPath", fConfiguration.fGettingStartedPath);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(bytes));
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IOException("Cannot write the package's metadata: " + e.getMessage(), e);
        }
    }

    /** A new element under the parent, holding the text if it is not null. */
    private static Element add(Document document, Node parent, String tag, String text) {
        Element element = document.createElement(tag);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }
}
