// Stand-in for the host class com.mathworks.mladdonpackaging.AddonProperties.
package com.mathworks.mladdonpackaging;

public class AddonProperties {
    public AddonProperties() {
    }
    public String getAuthorName() {
        return null;
    }
    public String getGuid() {
        return null;
    }
    public String getName() {
        return null;
    }
    public void setAuthorContact(String text) {
    }
    public void setAuthorName(String text) {
    }
    public void setAuthorOrganization(String text) {
    }
    public void setDescription(String text) {
    }
    public void setGuid(String text) {
    }
    public void setName(String text) {
    }
    public void setSummary(String text) {
    }
    public void setType(Object objectValue) {
    }
    public void setVersion(String text) {
    }
}
