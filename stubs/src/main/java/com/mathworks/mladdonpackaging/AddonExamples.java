// Stand-in for the host class com.mathworks.mladdonpackaging.AddonExamples: the examples of a toolbox, read
// from the project's <examples> text (the <exampleCategory> tags that Category.getCategoryTag writes).
package com.mathworks.mladdonpackaging;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AddonExamples {
    private final List<Category> fCategories = new ArrayList<Category>();

    public AddonExamples() {
    }

    public List<Category> getAllCategories() {
        return fCategories;
    }

    /** Adds the categories of the text; null or empty text holds none. Malformed text is refused. */
    public void populateFromXMLString(String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        NodeList categories;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            categories = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)))
                    .getElementsByTagName("exampleCategory");
        } catch (Exception e) {
            throw new IllegalArgumentException("The examples are not readable: " + e.getMessage(), e);
        }
        for (int i = 0; i < categories.getLength(); i++) {
            Element categoryElement = (Element) categories.item(i);
            Category category = new Category(categoryElement.getAttribute("name"), "");
            for (Node node = categoryElement.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    addExample(category, (Element) node);
                }
            }
            fCategories.add(category);
        }
    }

    private static void addExample(Category category, Element example) {
        String source = "";
        String main = "";
        String thumbnail = "";
        List<String> images = new ArrayList<String>();
        NodeList files = example.getElementsByTagName("file");
        for (int i = 0; i < files.getLength(); i++) {
            Element file = (Element) files.item(i);
            String path = file.getTextContent().trim();
            switch (file.getAttribute("type")) {
                case "source": source = path; break;
                case "main": main = path; break;
                case "thumbnail": thumbnail = path; break;
                case "image": images.add(path); break;
                default: break;
            }
        }
        category.addExampleToCategory(category.fName, example.getAttribute("name"), source, main, thumbnail, images);
    }
}
