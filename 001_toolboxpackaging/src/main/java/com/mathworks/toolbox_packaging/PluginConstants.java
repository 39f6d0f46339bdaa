package com.mathworks.toolbox_packaging;

/**
 * Common constants for toolbox packaging.
 */
public class PluginConstants {
    /**
     * The parameter name for application name.
     */
    public static final String PARAM_APPNAME = "param.appname";

    /**
     * The parameter name for licensed user to associate with toolbox
     */
    public static final String PARAM_AUTHNAMEWATERMARK = "param.authnamewatermark";

    /**
     * The parameter name for email.
     */
    public static final String PARAM_EMAIL = "param.email";

    /**
     * The parameter name for company.
     */
    public static final String PARAM_COMPANY = "param.company";

    /**
     * The parameter name for icon path.
     */
    public static final String PARAM_ICON = "param.icon";
    /**
     * The parameter name for icon paths.
     */
    public static final String PARAM_ICONS = "param.icons";

    /**
     * The parameter name for summary.
     */
    public static final String PARAM_SUMMARY = "param.summary";

    /**
     * The parameter name for description.
     */
    public static final String PARAM_DESCRIPTION = "param.description";

    /**
     * The parameter name for screenShot.
     */
    public static final String PARAM_SCREENSHOT = "param.screenshot";

    /**
     * The parameter name for version.
     */
    public static final String PARAM_VERSION = "param.version";

    /**
     * The parameter name for listing products' names.
     */
    public static final String PARAM_PRODUCTS_NAME = "param.products.name";

    /**
     * The parameter name for listing products' ids.
     */
    public static final String PARAM_PRODUCTS_ID = "param.products.id";

    /**
     * The parameter name for listing products' versions.
     */
    public static final String PARAM_PRODUCTS_VERSION = "param.products.version";

    /**
     * The parameter name for platforms.
     */
    public static final String PARAM_PLATFORMS = "param.platforms";

    /**
     * The parameter name for guid.
     */
    public static final String PARAM_GUID = "param.guid";

    /**
     * The parameter name for output.
     */
    public static final String PARAM_OUTPUT = "param.output";

    /**
     * The parameter name for exclude filters.
     */
    public static final String PARAM_EXCLUDE_FILTERS = "param.exclude.filters";

    /**
    * The fileset name for root toolbox folder.
    */
    public static final String FILESET_ROOTDIR = "fileset.rootdir";

    /**
     * The fileset name for root toolbox files.
     */
    public static final String FILESET_ROOTFILES = "fileset.rootfiles";

    /**
     * The fileset name for depfun included files.
     */
    public static final String FILESET_DEPFUN_INCLUDED = "fileset.depfun.included";

    /**
     * The fileset name for depfun excluded files.
     */
    public static final String FILESET_DEPFUN_EXCLUDED = "fileset.depfun.excluded";

    /**
     * The fileset name for examples.
     */
    public static final String PARAM_EXAMPLES = "param.examples";

    /**
     * The fileset name for license.
     */
    public static final String PARAM_LICENSE = "param.license";

    /**
     * The parameter name for apps
     */
    public static final String PARAM_APPS = "param.apps";

    /**
     * The parameter name for registered apps
     */
    public static final String PARAM_REGISTERED_APPS = "param.registered.apps";

    /**
     * The parameter name for demosxml
     */
    public static final String PARAM_DEMOS = "param.demosxml";

    /**
     * The parameter name for documentation
     */
    public static final String PARAM_DOCUMENTATION = "param.docs";

    /**
     * The parameter name for getting started guide
     */
    public static final String PARAM_GETTING_STARTED_GUIDE = "param.getting.started.guide";

    /**
     * The parameter name for exclude matlab paths
     */
    public static final String PARAM_MATLABPATH_EXCLUDES = "param.matlabpath.excludes";

    /**
     * The parameter name for exclude java classpaths
     */
    public static final String PARAM_JAVACLASSPATH_EXCLUDES = "param.javaclasspath.excludes";

    /**
     * The target name for toolbox packaging.
     */
    public static final String TARGET_TOOLBOX_PACKAGING = "target.toolbox";

    /**
     * The parameter name for exclude pcoded mfiles
     */
    public static final String PARAM_EXCLUDE_PCODEDMFILES = "param.exclude.pcodedmfiles";

    /**
     * The parameter name for windows compatibility
     */
    public static final String PARAM_WINDOWS_COMPATIBLE = "param.compatiblity.windows";

    /**
     * The parameter name for macos compatibility
     */
    public static final String PARAM_MAC_COMPATIBLE = "param.compatiblity.macos";

    /**
     * The parameter name for linux compatibility
     */
    public static final String PARAM_LINUX_COMPATIBLE = "param.compatiblity.linux";

    /**
     * The parameter name for Matlab Online support
     */
    public static final String PARAM_MATLABONLINE_COMPATIBLE = "param.compatiblity.matlabonline";

    /**
     * The parameter name for first release
     */
    public static final String PARAM_COMPATIBLE_RELEASE_START = "param.release.start";

    /**
     * The parameter name for last release
     */
    public static final String PARAM_COMPATIBLE_RELEASE_END = "param.release.end";

    /**
     * The parameter name for current release only
     */
    public static final String PARAM_RELEASE_CURRENT_ONLY = "param.release.current.only";

    /**
     * Whether or not the project is being packaged due to an export
     */
    public static final String PARAM_EXPORT_ON_PACKAGE = "param.exported.on.package";

    /**
     * The parameter name for additional software names
     */
    public static final String PARAM_ADDITIONAL_SW_NAMES = "param.additional.sw.names";
    /**
     * The parameter name for additional software license
     */
    public static final String PARAM_ADDITIONAL_SW_LICENSES = "param.additional.sw.licenses";
    /**
     * The parameter name for additional software windows 3rd party download links
     */
    public static final String PARAM_ADDITIONAL_SW_WIN_DOWNLOAD = "param.additional.sw.win.url";
    /**
     * The parameter name for additional software mac OS 3rd party download links
     */
    public static final String PARAM_ADDITIONAL_SW_MAC_DOWNLOAD = "param.additional.sw.mac.url";
    /**
     * The parameter name for additional software linux 3rd party download links
     */
    public static final String PARAM_ADDITIONAL_SW_LINUX_DOWNLOAD = "param.additional.sw.linux.url";
    /**
     * The parameter name for installation map
     */
    public static final String PARAM_INSTALLATION_MAP = "param.installation.map";

    /**
     * The parameter name for required addons
     */
    public static final String PARAM_REQUIRED_ADDONS = "param.required.addons";

    /**
     * The parameter name for associated MATLAB Project id
     */
    public static final String PARAM_ASSOCIATED_MATLAB_PROJECT_ID = "param.matlab.project.id";

    /**
     * The parameter name for associated MATLAB Project name
     */
    public static final String PARAM_ASSOCIATED_MATLAB_PROJECT_NAME = "param.matlab.project.name";
}
