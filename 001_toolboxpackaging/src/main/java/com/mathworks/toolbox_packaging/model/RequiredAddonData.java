/*
 * Represents one add-on that a toolbox package requires. It is built either from an installed
 * add-on folder or from a saved "requiredAddOn" XML entry, and writeCustomXML writes it back to
 * XML. Both constructors end in retrieveMetadata, which fills in the identifier, name, author and
 * image from the folder's add-on metadata or, failing that, from a legacy .addOnMetadata folder.
 * The editable settings (version range, include flag, repository flag, download URL) notify the
 * listener only when a value actually changes. The static toAddonDependencyList turns a saved list
 * of entries into AddonDependency objects and resolves a checksum for each included add-on along
 * the way.
 */
package com.mathworks.toolbox_packaging.model;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.addons_common.util.MetadataFileUtils;
import com.mathworks.addons_metadata.AddonMetadataProviderWithFolder;
import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.LegacyPackagingApi;
import com.mathworks.metadata_core.AddonCoreMetadata;
import com.mathworks.mladdonpackaging.AddonDependency;
import com.mathworks.mladdonpackaging.AddonPackage;
import com.mathworks.mladdonpackaging.AddonProperties;
import com.mathworks.mvm.exec.MvmException;
import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.project.api.XmlReader;
import com.mathworks.project.api.XmlWriter;
import com.mathworks.toolbox_packaging.utils.AddOnsRepositoryUtil;
import com.mathworks.toolbox_packaging.utils.ChecksumUtil;
import com.mathworks.toolbox_packaging.widgets.Requirements.RequiredAddonsChangeListener;
import com.mathworks.util.Log;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RequiredAddonData
{
    /**
     * XML element and attribute names. parseXmlData and writeCustomXML must use the same names for
     * a saved entry to round-trip.
     */
    private static final String ENTRY_NAME = "requiredAddOn";

    private static final String ID_ATTRIBUTE = "id";
    private static final String EARLIEST_ATTRIBUTE = "earliest";
    private static final String LATEST_ATTRIBUTE = "latest";
    private static final String INCLUDE_ATTRIBUTE = "include";
    private static final String DOWNLOAD_URL_ATTRIBUTE = "downloadURL";
    private static final String IS_IN_REPOSITORY =  "fromRepository";

    /**
     * Sentinel bounds kept in fEarliest and fLatest when no concrete version limits the range.
     * VersionString orders "earliest" below, and "latest" above, every other version string.
     */
    public final static String EARLIEST = "earliest";
    public final static String LATEST = "latest";

    /**
     * Called by each setter, and only when that setter actually changes a value.
     */
    private RequiredAddonsChangeListener fListener;

    private boolean fInstallWithToolbox = true;
    private String fEarliest = EARLIEST;
    private String fLatest = LATEST;
    private String fDownloadURL = "";

    /**
     * True when the add-on is fetched from the add-ons repository rather than from fDownloadURL.
     * It decides which attributes writeCustomXML writes and which AddonDependency form is built.
     */
    private boolean fIsInRepository;

    /**
     * Installed folder of the add-on. retrieveMetadata reads from it, and its last name element is
     * saved as the element text.
     */
    private File fRoot;
    private String fIdentifier;
    private String fName;
    private String fAuthor;
    private ImageIcon fImage;
    private File fImageFile;

    /**
     * Builds an entry for a freshly chosen add-on folder. The settings stay at their defaults
     * (included, full range, no URL, not from the repository) and only metadata is read from root.
     */
    public RequiredAddonData(final RequiredAddonsChangeListener listener,
                             final File root)
    {
        fListener = listener;
        fRoot = root;

        // Retrieves metadata
        fDownloadURL = "";
        fIsInRepository = false;
        retrieveMetadata();
    }

    /**
     * Restores a saved entry. parseXmlData must set fRoot before retrieveMetadata runs, because
     * the metadata is located through fRoot.
     */
    public RequiredAddonData(final RequiredAddonsChangeListener listener,
                             final XmlReader xmldata)
    throws UnsupportedOperationException, IdentifierNotFoundException
    {
        fListener = listener;
        fDownloadURL = "";

        //Parses XML info
        parseXmlData(xmldata);

        // Retrieves metadata
        retrieveMetadata();
    }

    /**
     * Return true if the given required addon is currently installed
     *
     * @param xmlReader representation of an addon
     *
     * @return true if the addon is installed, false otherwise
     */
    public static boolean isInstalled(final XmlReader xmlReader)
    {
        final String guid = xmlReader.readAttribute(ID_ATTRIBUTE);
        return isInstalled(guid);
    }

    /**
     * Return true if an addon with the given identifier is currently installed
     *
     * @param identifier of the add-on to search for
     *
     * @return true if the addon is installed, false otherwise
     */
    public static boolean isInstalled(final String identifier)
    {
        final InstalledAddOnsCache cache = InstalledAddOnsCache.getInstance();
        return cache.hasAddonWithIdentifier(identifier);
    }

    /**
     * Return true if currently installed
     *
     * @return true if the addon is installed, false otherwise
     */
    public boolean isInstalled()
    {
        return (isInstalled(getIdentifier()));
    }

    /**
     * Returns the enabled installed version from the shared cache. getVersion treats an
     * UnsupportedOperationException from here as "no version".
     */
    private InstalledAddon getInstalledAddon() throws UnsupportedOperationException
    {
        return InstalledAddOnsCache.getInstance().retrieveEnabledAddOnVersion(getIdentifier());
    }

    public RequiredAddonData(final XmlReader xmldata)
    throws UnsupportedOperationException, IdentifierNotFoundException
    {
        this(null, xmldata);
    }

    private void parseXmlData(final XmlReader xmlData)
        throws UnsupportedOperationException, IdentifierNotFoundException
    {
        //Parses XML info
        final String id = xmlData.readAttribute(ID_ATTRIBUTE);
        InstalledAddon addon = null;
        InstalledAddOnsCache cache = InstalledAddOnsCache.getInstance();
        // Prefers the enabled installed version of the id and otherwise falls back to the most
        // recently installed one.
        if (cache.hasAddonWithIdentifier(id) && cache.hasEnabledVersion(id)) {
            addon = cache.retrieveEnabledAddOnVersion(id);
        } else {
            addon = cache.getMostRecentlyInstalledVersion(id);
        }
        // The root comes from the installed add-on, not from the element text that writeCustomXML
        // writes.
        fRoot = addon.getInstalledFolder().toFile().getAbsoluteFile();
        fEarliest = xmlData.readAttribute(EARLIEST_ATTRIBUTE);
        fLatest = xmlData.readAttribute(LATEST_ATTRIBUTE);
        // Boolean.valueOf yields true only for the text "true" in any case, so a missing attribute
        // reads as false for both include and fromRepository.
        fInstallWithToolbox = Boolean.valueOf(xmlData.readAttribute(INCLUDE_ATTRIBUTE));
        fIsInRepository = Boolean.valueOf(xmlData.readAttribute(IS_IN_REPOSITORY));
        fDownloadURL = xmlData.readAttribute(DOWNLOAD_URL_ATTRIBUTE);

        // A missing downloadURL attribute becomes the empty string; that attribute is written only
        // for non-repository add-ons. This keeps later equals and isEmpty calls working on a
        // non-null value.
        if (fDownloadURL == null) {
            fDownloadURL = "";
        }
    }

    /**
     * Appends one requiredAddOn child to xml. The id comes from getIdentifier, which is the value
     * read from metadata at construction, not the id attribute that was parsed.
     */
    public void writeCustomXML(final XmlWriter xml) throws ParserConfigurationException
    {
        XmlWriter requiredAddon = xml.createElement(ENTRY_NAME);

        requiredAddon.writeAttribute(ID_ATTRIBUTE,getIdentifier());
        requiredAddon.writeAttribute(EARLIEST_ATTRIBUTE, fEarliest);
        requiredAddon.writeAttribute(LATEST_ATTRIBUTE, fLatest);
        requiredAddon.writeAttribute(INCLUDE_ATTRIBUTE, String.valueOf(fInstallWithToolbox));
        requiredAddon.writeAttribute(IS_IN_REPOSITORY, String.valueOf(fIsInRepository));
        // Repository add-ons are found by id and version range, so no URL is stored for them.
        if (!fIsInRepository) {
            requiredAddon.writeAttribute(DOWNLOAD_URL_ATTRIBUTE, String.valueOf(fDownloadURL));
        }

        requiredAddon.writeText(fRoot.getName());
    }

    public void setIsInRepository(boolean isInRepository) {
        final boolean oldValue = fIsInRepository;
        fIsInRepository = isInRepository;
        // Switching to the repository discards any manual URL. Switching back leaves the URL empty
        // until setDownloadURL is called.
        if (fIsInRepository && !fDownloadURL.isEmpty()) {
            fDownloadURL = "";
        }
        // Only a real change of the flag fires the listener; clearing the URL alone does not.
        if (fIsInRepository != oldValue) {
            fListener.requiredAddonChanged();
        }
    }

    /**
     * Prefers metadata from AddonMetadataProviderWithFolder. When that returns null or throws
     * FileNotFoundException, the legacy .addOnMetadata folder is searched instead. If neither
     * yields data, identifier, name and author stay null.
     */
    private void retrieveMetadata()
    {
        try {
            AddonCoreMetadata metadata = new AddonMetadataProviderWithFolder(fRoot).getAddonCoreMetadata();
            if (metadata != null) {
                readMetadata(metadata);
            } else {
                findLegacyMetadata();
            }
        } catch (FileNotFoundException e) {
            Log.logException(e);
            findLegacyMetadata();
        }
    }

    /**
     * Stores only an image file here; getImage decodes it on demand.
     */
    private void readMetadata(final AddonCoreMetadata metadata)
    {
        fIdentifier = metadata.getIdentifier();
        fName = metadata.getLabel();
        fAuthor = metadata.getCreatedByName();
        fImageFile = metadata.getImageFile();
    }

    private final String MLTBX_SUFFIX = ".mltbx";
    private final String APP_SUFFIX = ".mlappinstall";
    private final String COLLECTION_METADATA = "metadata.xml";

    /**
     * Looks inside root/.addOnMetadata for a packaged toolbox (.mltbx), an app installer
     * (.mlappinstall) or a collection metadata.xml, and reads its fields from the first match.
     * Toolboxes and apps supply a ready ImageIcon in fImage. metadata.xml instead points
     * fImageFile at previewImage.png in the same folder.
     */
    private void findLegacyMetadata()
    {
        File addonMetadataFolder = new File(getRoot(), ".addOnMetadata");
        if (addonMetadataFolder.exists()) {
            File[] files = addonMetadataFolder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name)
                {
                    return  (name.endsWith(MLTBX_SUFFIX) ||
                            name.endsWith(APP_SUFFIX) ||
                            name.equals(COLLECTION_METADATA));
                }
            });
            // Only files[0] is read; any further matching files are ignored.
            if (files.length != 0) {
                File metadataFile = files[0];
                if (metadataFile.getAbsolutePath().endsWith(".mltbx")) {
                    final AddonPackage addon = new AddonPackage(metadataFile);
                    AddonProperties properties = addon.getProperties();
                    fIdentifier = properties.getGuid();
                    fName = properties.getName();
                    fAuthor = properties.getAuthorName();
                    fImage = addon.getScreenShot();
                } else if (metadataFile.getAbsolutePath().endsWith(".mlappinstall")) {
                    final AppMetadata appMetadata = new LegacyPackagingApi().getAppMetadata(metadataFile);
                    fIdentifier = appMetadata.getGuid();
                    fName = appMetadata.getName();
                    fAuthor = appMetadata.getAuthorName();
                    fImage = appMetadata.getIcon();
                } else if (metadataFile.getName().equals(COLLECTION_METADATA)) {
                    Path metadataFilePath = metadataFile.toPath();

                    try {
                        fIdentifier = MetadataFileUtils.getIdentifier(metadataFilePath);
                        fName = MetadataFileUtils.getName(metadataFilePath);
                        fAuthor = MetadataFileUtils.getAuthor(metadataFilePath);
                        fImageFile = new File(addonMetadataFolder, "previewImage.png");
                    } catch (Exception ex) {
                        // Errors reading metadata.xml are logged, and any fields set before the
                        // failure keep their values.
                        Log.logException(ex);
                    }
                }
            }
        }
    }

    public File getRoot()
    {
        return fRoot;
    }

    public void dispose(Document document, Element root)
    {
    }

    /**
     * Replaces both bounds and notifies once if either one differs. For example, going from
     * ("earliest","latest") to ("1.0","latest") fires one event.
     */
    public void setCompatibleVersions(String earliest, String latest)
    {
        final boolean eventRequired = !( fEarliest.equals(earliest) && fLatest.equals(latest) );
        fEarliest = earliest;
        fLatest = latest;

        if( eventRequired )
            fListener.requiredAddonChanged();
    }

    public boolean isIncluded()
    {
        return fInstallWithToolbox;
    }

    public void setIncluded(final boolean include)
    {
        final boolean changed = ( include != fInstallWithToolbox );
        fInstallWithToolbox = include;
        if (changed) {
            fListener.requiredAddonChanged();
        }
    }

    /**
     * Notifies only when link differs from the stored URL. link must be non-null, because equals
     * is called on it.
     */
    public void setDownloadURL(final String link)
    {
        final boolean changed = !link.equals(fDownloadURL);
        fDownloadURL = link;
        if (changed) {
            fListener.requiredAddonChanged();
        }
    }

    public String getDownloadURL()
    {
        return fDownloadURL;
    }

    public String getLatest()
    {
        return fLatest;
    }

    public String getEarliest()
    {
        return fEarliest;
    }

    /**
     * Walks the child entries of xmlReader, rebuilds each RequiredAddonData and emits an
     * AddonDependency for every included one. Excluded entries are skipped, and a null reader
     * gives an empty list. Repository add-ons carry the resolved version plus the saved
     * earliest/latest range; others carry their download URL. Every included entry costs a
     * checksum lookup, which accounts for the long list of checked exceptions.
     */
    public static List<AddonDependency> toAddonDependencyList(XmlReader xmlReader)
            throws UnsupportedOperationException, IdentifierNotFoundException,
            InterruptedException, MvmException, IOException, MvmExecutionException
    {
        final List<AddonDependency> list = new ArrayList<>();

        if (xmlReader != null) {
            XmlReader addon = xmlReader.getChild();
            while (addon.isPresent()) {

                // Built without a listener; only getters are called on it below.
                final RequiredAddonData data = new RequiredAddonData(addon);
                if (data.isIncluded()) {
                    RequiredAddonChecksum checksum = getAddonChecksum(data);
                    if (data.isIncluded()) {
                        if (!data.isInRepository()) {
                            list.add(new AddonDependency(
                                    data.getName(),
                                    data.getIdentifier(),
                                    checksum.getChecksum(),
                                    data.getDownloadURL()));
                        } else {
                            list.add(new AddonDependency(
                                    data.getName(),
                                    data.getIdentifier(),
                                    checksum.getChecksum(),
                                    checksum.getVersion(),
                                    data.getEarliest(),
                                    data.getLatest()));
                        }
                    }
                }
                addon = addon.next();
            }
        }
        return list;
    }

    /**
     * Picks the URL to checksum: the stored download URL for non-repository add-ons, or the link
     * that AddOnsRepositoryUtil resolves from name, id and version range. The version string stays
     * empty unless the repository supplies one.
     */
    private static RequiredAddonChecksum getAddonChecksum(final RequiredAddonData data)
            throws IOException, MvmException, InterruptedException, MvmExecutionException {
        String downloadURL = "";
        String addonVersion = "";
        if (!data.isInRepository()) {
            downloadURL = data.getDownloadURL();
        } else {
            Object[] addonInfo = AddOnsRepositoryUtil.getAddonDownloadLink(data.getName(), data.getIdentifier(), data.getEarliest(), data.getLatest());
            // Elements 1 and 2 of the returned array are taken as the download link and the
            // version.
            downloadURL = (String) addonInfo[1];
            addonVersion = (String) addonInfo[2];
        }
        return ChecksumUtil.getChecksum(downloadURL, addonVersion);
    }

    /**
     * Reports the version of the enabled installed copy, or "" when the cache throws
     * UnsupportedOperationException.
     */
    public String getVersion()
    {
        try {
            final InstalledAddon addon = getInstalledAddon();
            return addon.getVersion();
        } catch (UnsupportedOperationException e) {
            return "";
        }
    }

    public boolean isInRepository()
    {
        return fIsInRepository;
    }

    public String getIdentifier()
    {
        return fIdentifier;
    }

    public String getName()
    {
        return fName;
    }

    /**
     * Returns the in-memory icon from legacy metadata first. Otherwise it decodes fImageFile on
     * every call without caching the result.
     */
    public ImageIcon getImage() {
        if (fImage != null) {
            return fImage;
        }

        if (fImageFile != null) {
            try {
                final BufferedImage image = ImageIO.read(fImageFile);
                // ImageIO.read returns null when no reader understands the file, so an unknown
                // format gives null, just as an unreadable file does through the IOException
                // branch.
                return image == null ? null : new ImageIcon(image);
            } catch (IOException ex) {
                return null;
            }
        }

        return null;
    }

    public String getAuthor()
    {
        return fAuthor;
    }
}
