// Stand-in for the host's toolbox documentation functions (matlab.addons.toolbox.internal.DocumentationService):
// they write info.xml and helptoc.xml for a folder of html pages, find the top page of a toolbox's help,
// and find or create its getting-started guide doc/GettingStarted.mlx (an empty placeholder). Each answers
// three outputs, as DocumentationServiceBridge reads them: double[]{1} and the result, or double[]{0}
// and the error messages.
package com.mathworks.mvm.stand_in;

import com.mathworks.deployment.util.ReleaseUtils;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class DocumentationHandlers {
    private static final String SERVICE = "matlab.addons.toolbox.internal.DocumentationService.";
    private static final String GUIDE = "doc" + File.separator + "GettingStarted.mlx";

    private DocumentationHandlers() {
    }

    public static void register() {
        EngineHandlers.register(SERVICE + "integrateToolboxHelp", (name, outputCount, arguments, output) ->
                integrate(DependencyHandlers.text(arguments, 0), DependencyHandlers.text(arguments, 1), DependencyHandlers.text(arguments, 2)));
        EngineHandlers.register(SERVICE + "getHelpTopLevelFileForToolbox", (name, outputCount, arguments, output) ->
                topPage(new File(DependencyHandlers.text(arguments, 0))));
        EngineHandlers.register(SERVICE + "getDefaultDocForToolbox", (name, outputCount, arguments, output) -> {
            File guide = new File(DependencyHandlers.text(arguments, 0), GUIDE);
            return guide.isFile() ? success(guide.getPath()) : failure("The toolbox has no getting started guide " + guide + ".");
        });
        EngineHandlers.register(SERVICE + "generateDefaultDocForToolbox", (name, outputCount, arguments, output) -> {
            File guide = new File(DependencyHandlers.text(arguments, 0), GUIDE);
            guide.getParentFile().mkdirs();
            guide.createNewFile();
            return success(new String[] {guide.getPath()});
        });
    }

    /** (toolbox name, root, folder relative to the root): info.xml and helptoc.xml in the folder, listing its pages. */
    private static Object[] integrate(String toolboxName, String root, String folderPath) throws IOException {
        File folder = new File(folderPath);
        folder = (folder.isAbsolute() ? folder : new File(root, folderPath)).toPath().normalize().toFile();
        List<File> pages = new ArrayList<File>();
        for (File file : DependencyHandlers.sorted(folder.listFiles())) {
            if (file.isFile() && file.getName().toLowerCase().matches(".*\\.html?")) {
                pages.add(file);
            }
        }
        if (pages.isEmpty()) {
            return failure("The folder " + folder + " holds no HTML pages, so no help can be made from it.");
        }
        String name = StringEscapeUtils.escapeXml(toolboxName == null ? "" : toolboxName);
        File info = new File(folder, "info.xml");
        write(info, "<productinfo>\n  <matlabrelease>" + ReleaseUtils.getCurrentRelease() + "</matlabrelease>\n  <name>"
                + name + "</name>\n  <type>toolbox</type>\n  <icon></icon>\n  <help_location>.</help_location>\n</productinfo>\n");
        File toc = new File(folder, "helptoc.xml");
        if (!toc.isFile()) { // a table of contents already there is the user's: kept
            StringBuilder items = new StringBuilder();
            for (File page : pages.subList(1, pages.size())) {
                items.append("    <tocitem target=\"").append(StringEscapeUtils.escapeXml(page.getName())).append("\">")
                        .append(StringEscapeUtils.escapeXml(page.getName().replaceFirst("\\.[^.]*$", ""))).append("</tocitem>\n");
            }
            write(toc, "<toc version=\"2.0\">\n  <tocitem target=\"" + StringEscapeUtils.escapeXml(pages.get(0).getName()) + "\">"
                    + name + "\n" + items + "  </tocitem>\n</toc>\n");
        }
        return success(new String[] {info.getPath(), toc.getPath()});
    }

    /** The page of the first entry of the table of contents that the toolbox's info.xml points at. */
    private static Object[] topPage(File root) throws Exception {
        for (File file : DependencyHandlers.listTree(root)) {
            if (file.getName().equals("info.xml")) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                Document info = factory.newDocumentBuilder().parse(file);
                Element location = (Element) info.getElementsByTagName("help_location").item(0);
                File helpFolder = new File(file.getParentFile(), location == null ? "." : location.getTextContent().trim());
                File toc = new File(helpFolder, "helptoc.xml");
                if (!toc.isFile()) {
                    return failure("The help folder " + helpFolder + " named in " + file + " has no helptoc.xml.");
                }
                Element item = (Element) factory.newDocumentBuilder().parse(toc).getElementsByTagName("tocitem").item(0);
                if (item == null || item.getAttribute("target").isEmpty()) {
                    return failure("The table of contents " + toc + " has no entries.");
                }
                return success(new File(helpFolder, item.getAttribute("target")).toPath().normalize().toString());
            }
        }
        return failure("The toolbox folder " + root + " has no info.xml.");
    }

    private static void write(File file, String body) throws IOException {
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static Object[] success(Object result) {
        return new Object[] {new double[] {1}, new String[0], result};
    }

    private static Object[] failure(String message) {
        return new Object[] {new double[] {0}, new String[] {message}, ""};
    }
}
