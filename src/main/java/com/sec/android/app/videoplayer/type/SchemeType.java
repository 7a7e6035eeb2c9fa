/*
 * Holds two codes for the video being played, a key type telling how it was opened (SCHEME
 * constants) and a source (FROM_ constants), and answers boolean questions about them. Each
 * predicate compares a stored code against one or more constants, and the mode checks combine
 * those predicates. Both codes start at -1, which matches no scheme constant and equals
 * FROM_UNKNOWN. Until a setter runs, every key-type check is false, while isLocalType and
 * isSupportPlaylist are true.
 */
package com.sec.android.app.videoplayer.type;

public class SchemeType {
    /**
     * The scheme values are all distinct, so each single-constant check matches exactly one key
     * type.
     */
    public static final int SCHEME_VIDEO_LIST = 20;
    public static final int SCHEME_CONTENT_INTERNAL_TYPE = 21;
    public static final int SCHEME_CONTENT_EXTERNAL_TYPE = 22;
    public static final int SCHEME_FILE_INTERNAL_TYPE = 23;
    public static final int SCHEME_FILE_EXTERNAL_TYPE = 24;
    public static final int SCHEME_FILE_USB_STORAGE_TYPE = 36;

    public static final int SCHEME_UNKNOWN_TYPE = 26;
    public static final int SCHEME_BROWSER_TYPE = 27;
    public static final int SCHEME_BROWSER_RTSP_TYPE = 28;
    public static final int SCHEME_BROWSER_SDP_TYPE = 32;

    public static final int SCHEME_SLINK_TYPE = 42;
    public static final int SCHEME_SLINK_LOCAL_TYPE = 43;

    public static final int SCHME_ALLSHARE_VIDEO_LIST = 33;

    public static final int SCHEME_SIDESYNC = 40;

    public static final int SCHME_BROWSER_HLS_TYPE = 34;
    public static final int SCHME_DROPBOX_HLS_TYPE = 35;

    public static final int SCHEME_SSTREAM_TYPE = 39;

    public static final int SCHEME_FILE_HIDDEN_TYPE = 41;
    public static final int SCHEME_DIRECT_DMC_TYPE = 37;

    /**
     * These sit among the key types, yet isFromASPNearByDevices compares FROM_ASP_NEAR_BY_DEVICES
     * against mFrom.
     */
    public static final int FROM_ASP_UNKNOWN = 110;
    public static final int FROM_ASP_LOCAL = 111;
    public static final int FROM_ASP_REMOTE = 112;
    public static final int FROM_ASP_NEAR_BY_DEVICES = 113;
    public static final int FROM_ASP_WEB_STORAGE = 114;

    private int mKeyType = -1;

    public int getKeyType() {
        return mKeyType;
    }

    public void setKeyType(int keyType) {
        this.mKeyType = keyType;
    }

    /**
     * Mixes both codes: a browser, RTSP, unknown, HLS or SideSync key, or a Photoring source, each
     * counts as preview mode.
     */
    public boolean isPreviewMode() {
        return (isBrowser() || isRtsp() || isTypeUnknown() || isHLS() || isSideSync() || isFromPhotoring());
    }

    /**
     * Differs from isFileBrowsableMode only by also accepting the two SLink types.
     */
    public boolean isFullBrowsableMode() {
        return (isVideoList() || isSLink() || isInternal() || isExternal() || isAllShareList() || isDirectDMC());
    }

    public boolean isFileBrowsableMode() {
        return (isVideoList() || isInternal() || isExternal() || isAllShareList()
        		|| isDirectDMC());
    }

    public boolean isVideoList() {
        // Key 35 (SCHME_DROPBOX_HLS_TYPE) counts as a video list here and also as streaming
        // through isDropboxHLS.
        return (mKeyType == SCHEME_VIDEO_LIST || mKeyType == SCHME_DROPBOX_HLS_TYPE);
    }

    public boolean isSupportPlaylist() {
        // Built from negations, so any other key, including -1, supports a playlist unless the
        // launch came from the gallery secure lock.
        return (!isAllShareList() && !isBrowser() && !isRtsp() && !isFromGallerySecureLock());
    }

    public boolean isTypeUnknown() {
        return (mKeyType == SCHEME_UNKNOWN_TYPE);
    }

    public boolean isBrowser() {
        return (mKeyType == SCHEME_BROWSER_TYPE);
    }

    public boolean isSLink() {
        return (mKeyType == SCHEME_SLINK_TYPE || mKeyType == SCHEME_SLINK_LOCAL_TYPE);
    }

    public boolean isSLinkStreamingType() {
        // Only key 42 streams; key 43 (SCHEME_SLINK_LOCAL_TYPE) is SLink but counts as local.
        return (mKeyType == SCHEME_SLINK_TYPE);
    }

    public boolean isRtsp() {
        return (mKeyType == SCHEME_BROWSER_RTSP_TYPE);
    }

    public boolean isSdp() {
        return (mKeyType == SCHEME_BROWSER_SDP_TYPE);
    }

    public boolean isHLS() {
        return (mKeyType == SCHME_BROWSER_HLS_TYPE);
    }

    public boolean isDropboxHLS() {
        return (mKeyType == SCHME_DROPBOX_HLS_TYPE);
    }

    public boolean isStreamingType() {
        // Example: key 24 (SCHEME_FILE_EXTERNAL_TYPE) matches none of these, so isLocalType
        // returns true; key 33 (SCHME_ALLSHARE_VIDEO_LIST) is streaming. Keys 36, 37, 39 and 41
        // aren't listed, so they count as local.
        boolean ret = isRtsp() || isBrowser() || isSLinkStreamingType() || isAllShareList() || isHLS() || isDropboxHLS() || isSdp() || isSideSync();
        return ret;
    }

    public boolean isLocalType() {
        return !isStreamingType();
    }

    public boolean isSideSync(){
        return (mKeyType == SCHEME_SIDESYNC);
    }

    public boolean isInternal() {
        if (mKeyType == SCHEME_CONTENT_INTERNAL_TYPE || mKeyType == SCHEME_FILE_INTERNAL_TYPE)
            return true;
        return false;
    }

    public boolean isExternal() {
        if (mKeyType == SCHEME_CONTENT_EXTERNAL_TYPE || mKeyType == SCHEME_FILE_EXTERNAL_TYPE)
            return true;
        return false;
    }

    public boolean isContentExternal() {
        return (mKeyType == SCHEME_CONTENT_EXTERNAL_TYPE);
    }

    public boolean isFileExternal() {
        return (mKeyType == SCHEME_FILE_EXTERNAL_TYPE);
    }

    public boolean isFileUSB() {
        return (mKeyType == SCHEME_FILE_USB_STORAGE_TYPE);
    }

    public boolean isAllShareList() {
        return (mKeyType == SCHME_ALLSHARE_VIDEO_LIST);
    }

    public boolean isDirectDMC() {
        return (mKeyType == SCHEME_DIRECT_DMC_TYPE);
    }

    public boolean isSStream() {
        return (mKeyType == SCHEME_SSTREAM_TYPE);
    }

    public boolean isFileHidden() {
        return mKeyType == SCHEME_FILE_HIDDEN_TYPE;
    }

    public static final int FROM_UNKNOWN = -1;
    public static final int FROM_GALLERY = 100;
    public static final int FROM_VZW_GUIDED_TOUR = 101;
    public static final int FROM_LOCAL_FILE_PATH = 102;

    public static final int FROM_HELP_PROGRESSBAR_PREVIEW = 104;
    public static final int FROM_HELP_SMART_PAUSE = 105;
    public static final int FROM_HELP_CLIP =106;
    public static final int FROM_HELP_MOTION_PEEK = 108;
    public static final int FROM_SETUP_WIZARD = 107;
    public static final int FROM_GALLERY_SECURE_LOCK = 116;
    public static final int FROM_PHOTORING = 117;

    public static final int FROM_DMS = 115;

    public static final int FROM_WIDGET = 200;

    /**
     * Launch source; the default -1 equals FROM_UNKNOWN.
     */
    private int mFrom = -1;

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    public boolean isFromGallery() {
        // A secure-lock gallery launch also counts as from the gallery; isFromGallerySecureLock
        // tells the two apart.
        return (mFrom == FROM_GALLERY || mFrom == FROM_GALLERY_SECURE_LOCK);
    }

    public boolean isFromPhotoring() {
        return (mFrom == FROM_PHOTORING);
    }

    public boolean isFromGallerySecureLock() {
        return (mFrom == FROM_GALLERY_SECURE_LOCK);
    }

    public boolean isFromLocalFilePath() {
        return (mFrom == FROM_LOCAL_FILE_PATH);
    }

    public boolean isFromASPNearByDevices() {
        return (mFrom == FROM_ASP_NEAR_BY_DEVICES);
    }

    public boolean isFromGuidedTour() {
        return (mFrom == FROM_VZW_GUIDED_TOUR);
    }

    public boolean isFromHelpProgressBarPreview() {
        return (mFrom == FROM_HELP_PROGRESSBAR_PREVIEW);
    }

    public boolean isFromHelpSmartPause() {
        return (mFrom == FROM_HELP_SMART_PAUSE);
    }

    public boolean isFromHelpMotionPeek() {
        return (mFrom == FROM_HELP_MOTION_PEEK);
    }
    public boolean isFromHelpClip() {
        return (mFrom == FROM_HELP_CLIP);
    }


    public boolean isFromHelp() {
        // True for sources 104, 105, 106 and 108 only; the setup wizard (107) is not included.
        return (isFromHelpProgressBarPreview() || isFromHelpSmartPause() || isFromHelpClip() || isFromHelpMotionPeek());
    }

    public boolean isFromSetupWizard() {
        return (mFrom == FROM_SETUP_WIZARD);

    }

    public boolean isFromDms() {
        return (mFrom == FROM_DMS);
    }
}
