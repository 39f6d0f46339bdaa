// Stand-in for the host class com.mathworks.addons_common.util.MetadataFileUtils: reads an installed
// add-on's metadata file, <addon><identifier/><name/><author/><version/></addon>.
package com.mathworks.addons_common.util;

import java.nio.file.Path;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NodeList;

public class MetadataFileUtils {
    public static String getAuthor(Path path) {
        return read(path, "author");
    }

    public static String getIdentifier(Path path) {
        return read(path, "identifier");
    }

    public static String getName(Path path) {
        return read(path, "name");
    }

    public static String getVersion(Path path) {
        return read(path, "version");
    }

    /** The text of the element, "" when the file has none; a file that cannot be read is an error. */
    private static String read(Path path, String element) {
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(path.toFile())
                    .getElementsByTagName(element);
            return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read add-on metadata " + path + ": " + e, e);
        }
    }
}
