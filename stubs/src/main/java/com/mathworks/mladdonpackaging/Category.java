// Stand-in for the host class com.mathworks.mladdonpackaging.Category: a named group of examples, and its
// two XML forms: the project's <exampleCategory> tag (read back by ExamplesWidget.setData and
// AddonExamples) and the <demosection> of a demos.xml.
package com.mathworks.mladdonpackaging;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Category {
    final String fName;
    private final ArrayList<Example> fExamples = new ArrayList<Example>();

    public Category(String name, String description) {
        fName = name;
    }

    public void addExampleToCategory(String category, String exampleName, String source, String mainFile,
                                     String thumbnail, List<String> images) {
        fExamples.add(new Example(exampleName, source, mainFile, thumbnail, images));
    }

    public void removeExampleFromCategory(String exampleName, String category) {
        fExamples.removeIf(example -> example.fName.equals(exampleName));
    }

    public ArrayList<Example> getExampleList() {
        return fExamples;
    }

    /** <exampleCategory name=".."><example name=".."><file type="source|main|thumbnail|image">..</file>.. */
    public Node getCategoryTag(String name, Document document) {
        Element category = document.createElement("exampleCategory");
        category.setAttribute("name", name);
        for (Example example : fExamples) {
            Element item = document.createElement("example");
            item.setAttribute("name", example.fName);
            addFile(document, item, "source", example.fSource);
            addFile(document, item, "main", example.fMainFile);
            addFile(document, item, "thumbnail", example.fThumbnail);
            for (String image : example.fImages) {
                addFile(document, item, "image", image);
            }
            category.appendChild(item);
        }
        return category;
    }

    /** <demosection><label>..</label><demoitem><label/><type/><source/><file/><thumbnail/><image/>..</demoitem>.. */
    public Node getDemoXMLCategoryTag(String name, Document document) {
        Element section = document.createElement("demosection");
        addText(document, section, "label", name);
        for (Example example : fExamples) {
            Element item = document.createElement("demoitem");
            addText(document, item, "label", example.fName);
            addText(document, item, "type", "M-file");
            addText(document, item, "source", example.fMainFile);
            addText(document, item, "file", example.fSource);
            addText(document, item, "thumbnail", example.fThumbnail);
            for (String image : example.fImages) {
                addText(document, item, "image", image);
            }
            section.appendChild(item);
        }
        return section;
    }

    private static void addFile(Document document, Element parent, String type, String path) {
        if (path != null && !path.isEmpty()) {
            Element file = addText(document, parent, "file", path);
            file.setAttribute("type", type);
        }
    }

    private static Element addText(Document document, Element parent, String tag, String text) {
        Element element = document.createElement(tag);
        element.appendChild(document.createTextNode(text == null ? "" : text));
        parent.appendChild(element);
        return element;
    }
}
