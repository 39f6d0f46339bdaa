package com.mathworks.toolbox_packaging;

/**
 * Constants defining strings stored in Configuration.
 *
 */
public class PluginConstants
{
    /**
     * Each value is the key under which a setting is stored in the Configuration, so changing a
     * value changes which stored entry is read or written.
     */
    public static final String PARAM_APPNAME = "param.appname";
    public static final String PARAM_AUTHNAMEWATERMARK = "param.authnamewatermark";
    public static final String PARAM_EMAIL = "param.email";
    public static final String PARAM_COMPANY = "param.company";

    // Icon associated with the toolbox itself
    public static final String PARAM_ICON = "param.icon";

    // Icons associated with the apps in the toolbox
    public static final String PARAM_ICONS = "param.icons";

    public static final String PARAM_SUMMARY = "param.summary";
    public static final String PARAM_DESCRIPTION = "param.description";
    public static final String PARAM_SCREENSHOT = "param.screenshot";
    public static final String PARAM_VERSION = "param.version";

    public static final String PARAM_PRODUCTS_NAME = "param.products.name";
    public static final String PARAM_PRODUCTS_ID = "param.products.id";
    public static final String PARAM_PRODUCTS_VERSION = "param.products.version";
    public static final String PARAM_PLATFORMS = "param.platforms";
    /**
     * Read as a File by ToolboxPackageAction, whose parent folder becomes both the preferred
     * package location and the package destination.
     */
    public static final String PARAM_OUTPUT = "param.output";
    public static final String PARAM_GUID = "param.guid";

    // Exclude filters
    public static final String PARAM_EXCLUDE_FILTERS = "param.exclude.filters";

    // Files and folders
    public static final String FILESET_ROOTDIR = "fileset.rootdir";
    /**
     * The file set keys use the "fileset." prefix rather than "param.".
     */
    public static final String FILESET_ROOTFILES = "fileset.rootfiles";
    public static final String FILESET_DEPFUN_INCLUDED = "fileset.depfun.included";
    public static final String FILESET_DEPFUN_EXCLUDED = "fileset.depfun.excluded";

    // Examples
    public static final String PARAM_EXAMPLES = "param.examples";

    // License agreement
    public static final String PARAM_LICENSE = "param.license";

    // Apps in the toolbox
    public static final String PARAM_APPS = "param.apps";

    public static final String PARAM_REGISTERED_APPS = "param.registered.apps";

    // Demos in the toolbox
    public static final String PARAM_DEMOS = "param.demosxml";

    // Toolbox documentation
    public static final String PARAM_DOCUMENTATION = "param.docs";

    // Getting started guide
    public static final String PARAM_GETTING_STARTED_GUIDE = "param.getting.started.guide";

    // Install directories exclude list
    public static final String PARAM_MATLABPATH_EXCLUDES = "param.matlabpath.excludes";
    public static final String PARAM_JAVACLASSPATH_EXCLUDES = "param.javaclasspath.excludes";

    // Target of the toolbox packaging
    public static final String TARGET_TOOLBOX_PACKAGING = "target.toolbox";
}
