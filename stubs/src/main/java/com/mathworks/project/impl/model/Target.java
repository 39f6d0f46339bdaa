// Stand-in for the host class com.mathworks.project.impl.model.Target: a kind of project a plug-in
// defines in its XML, with its params, file sets and the classes that serve it.
package com.mathworks.project.impl.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Target {
    private final Map<String, String> fAttributes;
    private final Map<String, Param> fParams = new LinkedHashMap<String, Param>();
    private final List<FileSetDefinition> fFileSets = new ArrayList<FileSetDefinition>();

    /** @param attributes the target element's attributes: key, name, client, command, validator, help-map-path */
    public Target(Map<String, String> attributes) {
        fAttributes = attributes;
    }

    public void addParam(Param param) {
        fParams.put(param.getKey(), param);
    }

    public void addFileSet(FileSetDefinition definition) {
        fFileSets.add(definition);
    }

    public String getKey() {
        return fAttributes.get("key");
    }

    /** Class name of the target's desktop client, a ProjectClient with a public no-argument constructor. */
    public String getClientClassName() {
        return fAttributes.get("client");
    }

    /** Class name of the target's build command, a Command made with (File, WritableConfiguration, XmlReader). */
    public String getCommandClassName() {
        return fAttributes.get("command");
    }

    /** Class name of the target's validator, an AuthoringValidator with a public no-argument constructor; or null. */
    public String getValidatorClassName() {
        return fAttributes.get("validator");
    }

    public String getHelpMapPath() {
        return fAttributes.get("help-map-path");
    }

    public Param getParam(String key) {
        return fParams.get(key);
    }

    public Collection<Param> getParams() {
        return fParams.values();
    }

    public List<FileSetDefinition> getFileSets() {
        return fFileSets;
    }
}
