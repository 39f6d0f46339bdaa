// Stand-in for the host class com.mathworks.project.impl.model.ProjectManager: creates projects, and
// saves them to and loads them from their .prj file, an XML file holding the target, every param set
// on the project and every file set.
package com.mathworks.project.impl.model;

import com.mathworks.project.api.XmlReader;
import com.mathworks.project.impl.plugin.PluginManager;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.w3c.dom.Node;

public class ProjectManager {
    private final Project fProject;

    private ProjectManager(Project project) {
        fProject = project;
    }

    /** A new project of the target, with its defaults, to be saved in the given file. */
    public static ProjectManager create(File file, Target target) {
        return new ProjectManager(new Project(file, target));
    }

    /** Loads the project saved in the given .prj file. */
    public static ProjectManager open(File file) throws IOException {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            Element configuration = (Element) document.getDocumentElement().getElementsByTagName("configuration").item(0);
            Target target = PluginManager.getTarget(configuration.getAttribute("target"));
            if (target == null) {
                throw new IOException("Unknown project target: " + configuration.getAttribute("target"));
            }
            Project project = new Project(file, target);
            for (Node node = configuration.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    read(project.getConfiguration(), (Element) node);
                }
            }
            return new ProjectManager(project);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot read project " + file + ": " + e.getMessage(), e);
        }
    }

    private static void read(Configuration configuration, Element element) {
        String key = element.getTagName();
        FileSetInstance fileSet = configuration.getFileSet(key);
        if (fileSet != null) {
            fileSet.add(files(element));
            return;
        }
        Param param = configuration.getTarget().getParam(key);
        if (param == null) {
            return;
        }
        switch (param.getType()) {
            case XML:
                Element child = firstElement(element);
                configuration.load(key, child == null ? null : new XmlReader(child));
                break;
            case STRING_LIST:
                configuration.load(key, items(element));
                break;
            case FILE_LIST:
                configuration.load(key, files(element));
                break;
            default:
                configuration.load(key, Configuration.parse(param.getType(), element.getTextContent()));
        }
    }

    private static List<String> items(Element element) {
        List<String> items = new ArrayList<String>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                items.add(node.getTextContent());
            }
        }
        return items;
    }

    private static List<File> files(Element element) {
        List<File> files = new ArrayList<File>();
        for (String item : items(element)) {
            files.add(new File(item));
        }
        return files;
    }

    private static Element firstElement(Element element) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    public Project getProject() {
        return fProject;
    }

    public Configuration getConfiguration() {
        return fProject.getConfiguration();
    }

    /** Writes the project to its file. */
    public static void forceSave(Project project) {
        try {
            Configuration configuration = project.getConfiguration();
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement("deployment-project");
            document.appendChild(root);
            Element element = document.createElement("configuration");
            element.setAttribute("target", configuration.getTarget().getKey());
            element.setAttribute("name", project.getFile().getName().replaceFirst("\\.prj$", ""));
            root.appendChild(element);
            for (Map.Entry<String, Object> entry : configuration.getExplicitValues().entrySet()) {
                element.appendChild(write(document, entry.getKey(), entry.getValue()));
            }
            for (FileSetDefinition definition : configuration.getTarget().getFileSets()) {
                element.appendChild(write(document, definition.getKey(),
                        new ArrayList<File>(configuration.getFileSet(definition.getKey()).getFiles())));
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
            project.getFile().getAbsoluteFile().getParentFile().mkdirs();
            try (java.io.Writer out = Files.newBufferedWriter(project.getFile().toPath(), StandardCharsets.UTF_8)) {
                transformer.transform(new DOMSource(document), new StreamResult(out));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot save project " + project.getFile(), e);
        }
    }

    private static Element write(Document document, String key, Object value) {
        Element element = document.createElement(key);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                Element child = document.createElement(item instanceof File ? "file" : "item");
                child.setTextContent(item.toString());
                element.appendChild(child);
            }
        } else if (value instanceof XmlReader && ((XmlReader) value).isPresent()) {
            element.appendChild(document.importNode(((XmlReader) value).getElement(), true));
        } else if (value != null) {
            element.setTextContent(value.toString());
        }
        return element;
    }
}
