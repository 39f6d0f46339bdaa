package com.mathworks.toolbox_packaging.widgets.AdditionalSoftware;

/**
 * Holds data for specifying how to download and install additional software.
 *
 * Can be in an empty state (contain "") if the user creates
 * them without entering anything.
 *
 */
public class DownloadData {
    private String fDownloadURL;
    private PlatformSelection fPlatformSelection;

    private AdditionalSoftwareChangeListener fListener;

    public DownloadData(final PlatformSelection platform, final AdditionalSoftwareChangeListener listener){
        this("",platform, listener);
    }

    public DownloadData(final String downloadURL, final PlatformSelection platform, final AdditionalSoftwareChangeListener listener) {
        fDownloadURL = downloadURL;
        fPlatformSelection = platform;
        fListener = listener;
    }

    /**
     * ALL matches any requested platform; otherwise only an exact match counts.
     */
    public boolean doesWorkForPlatform(final PlatformSelection selection) {
        // If this platform selection works with all, return true
        if(fPlatformSelection.equals(PlatformSelection.ALL)) {
            return true;
        }
        // If this platform selection is what we are looking for, return true
        if(fPlatformSelection.equals(selection)) {
            return true;
        }
        // This platform selection does not work with the selection being checked for
        return false;
    }

    public String getDownloadURL() {
        return fDownloadURL;
    }

    /**
     * Every change notifies the listener, which rewrites the saved configuration lists.
     */
    public void setDownloadURL(final String newDownloadURL){
        fDownloadURL = newDownloadURL;
        if(fListener != null){
            fListener.dataChanged();
        }
    }

    public PlatformSelection getPlatformSelection(){
        return fPlatformSelection;
    }

    /**
     * The index maps by position into PlatformSelection.values(), so the combo box order must
     * match the enum order; an index out of range throws ArrayIndexOutOfBoundsException.
     */
    public void setPlatformSelection(final int newPlatformSelection){
        fPlatformSelection = PlatformSelection.values()[newPlatformSelection];
        if(fListener != null){
            fListener.dataChanged();
        }
    }

    /**
     * Only the URL is checked, so the platform choice alone never makes an entry non-empty.
     */
    public boolean isEmpty() {
        return fDownloadURL.isEmpty();
    }
}
