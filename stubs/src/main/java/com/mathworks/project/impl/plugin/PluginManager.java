// Stand-in for the host class com.mathworks.project.impl.plugin.PluginManager: holds the targets of the
// plug-ins handed to it, read from each plug-in's XML.
package com.mathworks.project.impl.plugin;

import com.mathworks.project.impl.model.FileSetDefinition;
import com.mathworks.project.impl.model.Param;
import com.mathworks.project.impl.model.ParamType;
import com.mathworks.project.impl.model.Target;
import com.mathworks.project.impl.model.TargetFactory;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class PluginManager {
    private static final Map<String, Target> sTargets = new LinkedHashMap<String, Target>();

    /** Registers the targets a plug-in defines, as the host does when it loads the plug-in. */
    public static synchronized void addTargetFactory(TargetFactory factory) {
        for (Target target : factory.defineTargets()) {
            sTargets.put(target.getKey(), target);
        }
    }

    public static synchronized Target getTarget(String key) {
        return sTargets.get(key);
    }

    /**
     * Reads the targets of the plug-in XML {@code <resourcePath>/<name>.xml} on the class path: each
     * {@code <target>} element's attributes, its {@code <param key type default label>} and {@code <fileset key>}
     * elements.
     */
    public static Collection<? extends Target> readXmlPluginFromResource(File pluginRoot, String resourcePath, String name, Object unused) {
        String resource = resourcePath + "/" + name + ".xml";
        try (InputStream in = PluginManager.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("No plug-in XML " + resource);
            }
            List<Target> targets = new ArrayList<Target>();
            NodeList targetElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("target");
            for (int i = 0; i < targetElements.getLength(); i++) {
                Element element = (Element) targetElements.item(i);
                Target target = new Target(attributes(element));
                NodeList params = element.getElementsByTagName("param");
                for (int j = 0; j < params.getLength(); j++) {
                    Element param = (Element) params.item(j);
                    target.addParam(new Param(param.getAttribute("key"), ParamType.fromXmlName(param.getAttribute("type")),
                            param.hasAttribute("default") ? param.getAttribute("default") : null,
                            param.hasAttribute("label") ? param.getAttribute("label") : null));
                }
                NodeList fileSets = element.getElementsByTagName("fileset");
                for (int j = 0; j < fileSets.getLength(); j++) {
                    target.addFileSet(new FileSetDefinition(((Element) fileSets.item(j)).getAttribute("key")));
                }
                targets.add(target);
            }
            return targets;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read plug-in XML " + resource, e);
        }
    }

    private static Map<String, String> attributes(Element element) {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }
        return attributes;
    }
}
