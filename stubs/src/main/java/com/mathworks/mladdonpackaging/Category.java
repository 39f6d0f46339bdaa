// Stand-in for the host class com.mathworks.mladdonpackaging.Category.
package com.mathworks.mladdonpackaging;

import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Category {
    public Category(String text, String text2) {
    }
    public void addExampleToCategory(String text, String text2, String text3, String text4, String text5, List<String> list) {
    }
    public Node getCategoryTag(String text, Document document) {
        return null;
    }
    public Node getDemoXMLCategoryTag(String text, Document document) {
        return null;
    }
    public ArrayList<Example> getExampleList() {
        return null;
    }
    public void removeExampleFromCategory(String text, String text2) {
    }
}
