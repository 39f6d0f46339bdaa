/*
 * Holds one additional-software entry: a name, a license URL and a list of per-platform download
 * records. It reports whether the entry is blank, has a usable URL or is only partly filled in.
 * The name and license setters notify the change listener when one is present, and the same
 * listener is handed to each download record created here. The availability checks decide which
 * platforms a new or edited record may still claim, with ALL refused whenever any other record
 * exists.
 */
package com.mathworks.toolbox_packaging.widgets.AdditionalSoftware;

import java.util.ArrayList;
import java.util.List;

/**
 * This <code>SoftwareData</code> is for the data corresponding to a single
 * requisite software entry panel.
 */
public class SoftwareData {

    private String fName;
    private String fLicenseURL;
    private List<DownloadData> fDownloadURLs;
    private AdditionalSoftwareChangeListener fListener;

    /**
     * Constructor for SoftwareData
     */
    SoftwareData(AdditionalSoftwareChangeListener listener) {
        fName = "";
        fLicenseURL = "";
        fListener = listener;
        fDownloadURLs = new ArrayList<>();
    }

    /**
     * True only when name and license are empty and every record is empty; with no records the
     * flag stays true.
     */
    public boolean isEmpty() {
        boolean allDownloadUrlsEmpty = true;
        for (DownloadData data : fDownloadURLs) {
            allDownloadUrlsEmpty = allDownloadUrlsEmpty && data.isEmpty();
        }

        return fName.isEmpty() && fLicenseURL.isEmpty() && allDownloadUrlsEmpty;
    }

    /**
     * Stops at the first non-empty record; an empty list gives false.
     */
    public boolean hasNonemptyDownloadURL() {
        boolean nonEmptyUrl = false;
        for (DownloadData data : fDownloadURLs) {
            if (!data.isEmpty()) {
                nonEmptyUrl = true;
                break;
            }
        }
        return nonEmptyUrl;
    }

    /**
     * Constructor for SoftwareData
     *
     * @param name : Name of the requisite software.
     * @param licenseURL : License URL of the requisite software.
     * @param winDownURL : The Windows download URL of the requisite software.
     * @param macDownURL : Mac download URL of the requisite software.
     * @param linuxDownURL : Linux download URL of the requisite software.
     */
    SoftwareData(String name, String licenseURL, String winDownURL,
                 String macDownURL, String linuxDownURL, AdditionalSoftwareChangeListener listener) {
        fName = name;
        fLicenseURL = licenseURL;
        fDownloadURLs = new ArrayList<>();
        fListener = listener;
        // Three identical non-empty URLs collapse into one ALL record; otherwise each URL gets its
        // own platform record. For example, win "a", mac "a", linux "" fails the equality test,
        // and the empty Linux URL is skipped, leaving WIN and MAC records.
        if (!(winDownURL.isEmpty()) &&
            (winDownURL.equals(macDownURL)) && (winDownURL.equals(linuxDownURL))) {
            addDownloadInfo(winDownURL, PlatformSelection.ALL);
        } else {
            addDownloadInfo(winDownURL, PlatformSelection.WIN);
            addDownloadInfo(macDownURL, PlatformSelection.MAC);
            addDownloadInfo(linuxDownURL, PlatformSelection.LINUX);
        }
        fListener = listener;
    }

    /**
     * Function to add download info of the requisite software.
     *
     * @param downloadURL
     * @param selectedPlatform
     */
    private DownloadData addDownloadInfo(String downloadURL, PlatformSelection selectedPlatform) {
        // Adds nothing and returns null for an empty URL, so a record exists only for URLs that
        // were supplied.
        DownloadData downloadData = null;
        if (!downloadURL.isEmpty()) {
            downloadData = new DownloadData(downloadURL, selectedPlatform, fListener);
            fDownloadURLs.add(downloadData);
        }
        return downloadData;
    }

    /**
     * Function to add download info of the requisite software.
     *
     * @param availablePlatform
     */
    public DownloadData addDownloadInfo(PlatformSelection availablePlatform) {
        // Unlike the private overload, this always appends a record, even though it has no URL
        // yet.
        DownloadData downloadData = new DownloadData(availablePlatform, fListener);
        fDownloadURLs.add(downloadData);
        return downloadData;
    }

    // Getters and Setters
    public String getName() {
        return fName;
    }

    /**
     * Gives the URL of the first record that works for the selection, or an empty string when none
     * does.
     */
    public String getPlatformDownloadURL(PlatformSelection selection) {
        for (DownloadData data : fDownloadURLs) {
            if (data.doesWorkForPlatform(selection)) {
                return data.getDownloadURL();
            }
        }
        return "";
    }

    /**
     * ALL is offered only while the list is empty; any other platform is offered unless some
     * record already works for it.
     */
    public boolean isPlatformSelectionAvailable(PlatformSelection selection) {
        if (selection.equals(PlatformSelection.ALL) && !fDownloadURLs.isEmpty()) {
            return false;
        }
        for (DownloadData data : fDownloadURLs) {
            if (data.doesWorkForPlatform(selection)) {
                return false;
            }
        }
        return true;
    }

    public boolean isPlatformSelectionAvailableWithExclude(PlatformSelection selection, DownloadData exclude) {
        // Same rule as isPlatformSelectionAvailable, but one record is ignored so a record being
        // edited does not block its own choice. With records [A, B] and A excluded, 2 > 1 refuses
        // ALL; with only [A], 1 > 1 is false and ALL is allowed.
        if (selection.equals(PlatformSelection.ALL) && fDownloadURLs.size() > (fDownloadURLs.contains(exclude) ? 1 : 0)) {
            return false;
        }
        for (DownloadData data : fDownloadURLs) {
            if (!data.equals(exclude) && data.doesWorkForPlatform(selection)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the list field itself, so changes made through it alter this entry.
     */
    public List<DownloadData> getDownloadData() {
        return fDownloadURLs;
    }

    public String getLicenseURL() {
        return fLicenseURL;
    }

    public void setLicenseURL(String licenseURL) {
        fLicenseURL = licenseURL;
        if (fListener != null) {
            fListener.dataChanged();
        }
    }

    public void setName(String name) {
        fName = name;
        if (fListener != null) {
            fListener.dataChanged();
        }
    }

    /**
     * No listener call happens here; SoftwarePanel.removeDownloadData fires dataChanged after
     * calling this.
     */
    public void remove(DownloadData data) {
        fDownloadURLs.remove(data);
    }

    /**
     * True when at least one of name, license or a non-empty URL is missing but not all three are.
     * A blank or a complete entry gives false. For example, a name and a URL with no license gives
     * true.
     */
    public boolean isPartiallyIncomplete() {
        boolean isNameEmpty = fName.isEmpty();
        boolean isLicenseEmpty = fLicenseURL.isEmpty();
        boolean isDownloadURLEmpty = !hasNonemptyDownloadURL();
        return ((isNameEmpty || isLicenseEmpty || isDownloadURLEmpty)
                && ((isNameEmpty && isLicenseEmpty && isDownloadURLEmpty) == false));
    }
}
