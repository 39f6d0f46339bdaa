// Stand-in for the host class com.mathworks.appmanagement.model.AppMetadata: what an app installer
// (.mlappinstall) says of its app. Here an installer is a zip holding the entry appmetadata.xml, an <app>
// element with <name>, <guid>, <author>, <summary> and <description>, and optionally icon.png, the
// app's image. A value the installer does not hold, or a file that is no such installer, gives "" (no icon: null).
package com.mathworks.appmanagement.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppMetadata {
    private String fName = "";
    private String fGuid = "";
    private String fAuthorName = "";
    private String fSummary = "";
    private String fDescription = "";
    private ImageIcon fIcon;

    AppMetadata(File installer) {
        try (ZipFile zip = new ZipFile(installer)) {
            ZipEntry entry = zip.getEntry("appmetadata.xml");
            if (entry != null) {
                try (InputStream in = zip.getInputStream(entry)) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    Element app = factory.newDocumentBuilder().parse(in).getDocumentElement();
                    fName = text(app, "name");
                    fGuid = text(app, "guid");
                    fAuthorName = text(app, "author");
                    fSummary = text(app, "summary");
                    fDescription = text(app, "description");
                }
            }
            fIcon = image(zip, "icon.png");
        } catch (Exception e) {
            // not an app installer: nothing is known of it
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static ImageIcon image(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return new ImageIcon(in.readAllBytes());
        }
    }

    public String getAuthorName() {
        return fAuthorName;
    }
    public String getDescription() {
        return fDescription;
    }
    public String getGuid() {
        return fGuid;
    }
    public ImageIcon getIcon() {
        return fIcon;
    }
    public String getName() {
        return fName;
    }
    public String getSummary() {
        return fSummary;
    }
}
