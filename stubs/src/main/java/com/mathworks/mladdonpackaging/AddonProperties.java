// Stand-in for the host class com.mathworks.mladdonpackaging.AddonProperties: the description of an add-on
// (its type, name, version, author, summary, description and identifier) that a package holds.
package com.mathworks.mladdonpackaging;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddonProperties {
    /** Each property by its name in the package's metadata. */
    final Map<String, String> fValues = new LinkedHashMap<String, String>();

    public AddonProperties() {
    }
    public String getAuthorName() {
        return fValues.get("authorName");
    }
    public String getGuid() {
        return fValues.get("guid");
    }
    public String getName() {
        return fValues.get("name");
    }
    public String getVersion() {
        return fValues.get("version");
    }
    public void setAuthorContact(String text) {
        fValues.put("authorContact", text);
    }
    public void setAuthorName(String text) {
        fValues.put("authorName", text);
    }
    public void setAuthorOrganization(String text) {
        fValues.put("authorOrganization", text);
    }
    public void setDescription(String text) {
        fValues.put("description", text);
    }
    public void setGuid(String text) {
        fValues.put("guid", text);
    }
    public void setName(String text) {
        fValues.put("name", text);
    }
    public void setSummary(String text) {
        fValues.put("summary", text);
    }
    /** The kind of add-on, an AddonType. */
    public void setType(Object objectValue) {
        fValues.put("type", String.valueOf(objectValue));
    }
    public void setVersion(String text) {
        fValues.put("version", text);
    }
}
