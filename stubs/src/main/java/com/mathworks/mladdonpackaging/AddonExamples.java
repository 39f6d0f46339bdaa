// Stand-in for the host class com.mathworks.mladdonpackaging.AddonExamples.
package com.mathworks.mladdonpackaging;

import java.util.List;

public class AddonExamples {
    public AddonExamples() {
    }
    public List<Category> getAllCategories() {
        return null;
    }
    public void populateFromXMLString(String text) {
    }
}
