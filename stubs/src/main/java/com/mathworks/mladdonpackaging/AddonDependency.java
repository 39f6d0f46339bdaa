// Stand-in for the host class com.mathworks.mladdonpackaging.AddonDependency: a required add-on as a package
// records it, either fetched from its download URL (name, identifier, checksum, URL) or from the add-on
// repository (name, identifier, checksum, version, earliest and latest version). Equal when all are.
package com.mathworks.mladdonpackaging;

import java.util.Arrays;
import java.util.List;

public class AddonDependency {
    private final List<String> fFields;

    public AddonDependency(String name, String identifier, String checksum, String downloadURL) {
        fFields = Arrays.asList(name, identifier, checksum, downloadURL);
    }

    public AddonDependency(String name, String identifier, String checksum, String version, String earliest, String latest) {
        fFields = Arrays.asList(name, identifier, checksum, version, earliest, latest);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AddonDependency && fFields.equals(((AddonDependency) other).fFields);
    }

    @Override
    public int hashCode() {
        return fFields.hashCode();
    }

    @Override
    public String toString() {
        return "AddonDependency" + fFields;
    }
}
