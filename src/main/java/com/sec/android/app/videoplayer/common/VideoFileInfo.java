/*
 * Keeps what is known about the clip now playing in one shared instance, built from the first
 * context it is given. setPlayingFileInfo(Uri) drives it. First it clears the per-clip fields,
 * then it fills in the database id, path, storage location, title, DRM and cloud flags and, for
 * local files only, the slow/fast motion flag, in that order, because later steps read what
 * earlier ones stored. Other player code reads the results through getters. Flags such as pause,
 * one-frame seek, media type and the MMS and DMS values are pushed in from outside and are cleared
 * again by the next load, so they must be set after loading.
 */
package com.sec.android.app.videoplayer.common;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.android.privatemode.PrivateModeManager;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;

import java.io.File;

public class VideoFileInfo {

    /**
     * This is the single shared instance; getInstance creates it on the first call, and nothing
     * here ever clears it.
     */
    private static VideoFileInfo mInstance;
    private static String TAG = VideoFileInfo.class.getSimpleName();

    // For content-itself type
    public final static int FILE_MEDIA_TYPE_NORMAL = 10;
    public final static int FILE_MEDIA_TYPE_AUDIO_ONLY = 11;
    public final static int FILE_MEDIA_TYPE_VIDEO_ONLY = 12;

    /**
     * Holds one of the FILE_MEDIA_TYPE_* codes and stays NORMAL until setFileMediaType changes it.
     */
    private int mFileMeidaType = FILE_MEDIA_TYPE_NORMAL;

    /**
     * -1 means not DRM; any other value is the type reported by the DRM helper and also sets
     * mDRMFile.
     */
    private int mFileDRMType = -1;

    private String mFilePath = null;
    private String mFileTitle = null;
    private String mMMSTitleName = null;
    private String mDmsContentTitle = null;
    private String mAllShareThumbnailPath = null;
    private Uri mFileUri = null;
    /**
     * This is the media database id, or -1 when unknown; for SLink playback it holds the device id
     * from SLink instead.
     */
    private long mFileDBId = -1;

    // clip file info
    private boolean mPauseEnable = true;
    private boolean mOneFrameSeekEnable = true;

    // support screen mirroring
    private boolean mIsNotAllowedScreenMirroring = false;
    /**
     * initInfo does not reset this flag or mFileLocationType, so both carry over to the next clip
     * until they are set again.
     */
    private boolean mAIAMWNotSupportedOnHEVC1080P = false;

    // drm info
    private boolean mDRMFile = false;

    // cloud info
    private boolean mCloudFile = false;

    // mms content info
    private boolean mMMSContent = false;

    // Share via of DRM property info
    private boolean mShareViaEnable = true;

    // slow/fast playback motion video file
    private boolean mIsSlowFastMotionFile = false;

    private Context mContext = null;
    private VideoDB mVideoDB = null;
    private VideoDRMUtil mDrmUtil = null;
    private VideoCloudUtil mCloudUtil = null;
    private VideoSKTCloudUtil mSKTCloudUtil = null;
    private IAsfUtil mAsfUtil = null;

    public enum FileLocationType {
        UNDEFINED, LOCAL_EXTERNAL, LOCAL_INTERNAL, LOCAL_USB, PRIVATE_STORAGE, HTTP, RTSP
    }
    private FileLocationType mFileLocationType = FileLocationType.UNDEFINED;
    private onFinishListener mOnFinishListener = null;

    /**
     * Fetches the helper singletons once. The SKT cloud helper is created only when that feature
     * is on, so any code that uses it must check it for null.
     */
    private VideoFileInfo(Context context) {
        mContext = context;
        mVideoDB = VideoDB.getInstance();
        mDrmUtil = VideoDRMUtil.getInstance(context);
        mCloudUtil = VideoCloudUtil.get(mContext);
        mAsfUtil = IAsfUtil.getInstance();
        mFileLocationType = FileLocationType.UNDEFINED;

        if(Feature.SKT_CLOUD) {
            mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
        }
        initInfo();
    }

    /**
     * The context from the first call is kept, and contexts passed in later calls are ignored.
     */
    public static VideoFileInfo getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VideoFileInfo(context);
        }

        return mInstance;
    }

    public interface onFinishListener {
        public void onFinish();
    }

    /**
     * Flags that permit something (pause, one-frame seek, share) go back to true, the other flags
     * to false, strings and the Uri to null, and the ids to -1.
     */
    public void initInfo() {
        mFileMeidaType = FILE_MEDIA_TYPE_NORMAL;
        mFilePath = null;
        mFileUri = null;
        mFileDBId = -1;
        mPauseEnable = true;
        mOneFrameSeekEnable = true;
        mFileTitle = null;
        mIsNotAllowedScreenMirroring = false;
        mDRMFile = false;
        mCloudFile = false;
        mMMSContent = false;
        mFileDRMType = -1;
        mShareViaEnable = true;
        mDmsContentTitle = null;
        mMMSTitleName = null;
        mAllShareThumbnailPath = null;
        mIsSlowFastMotionFile = false;
    }

    /**
     * Returns false for a null Uri and true otherwise. A null Uri also calls the finish listener,
     * so setExitListener must have been called before then.
     */
    public boolean setPlayingFileInfo(Uri uri) {
        LogS.d(TAG, "setPlayingFileInfo E. uri : " + uri);

        boolean ret = true;
        initInfo();
        mFileUri = null;

        if (uri == null) {
            LogS.e(TAG, "setPlayingFileInfo() - uri is null. cannot play! -> finish!");

            mOnFinishListener.onFinish();
            return false;
        }

        mFileUri = uri;

        SchemeType schemeType = VideoSchemeType.getInstance();

        // file id
        if (schemeType.isSLink()) {
            mFileDBId = SLink.getInstance().getDeviceID();
        } else {
            mFileDBId = mVideoDB.getFileId(uri);
        }

        // When the scheme-based lookup gives no id, the Uri string is tried as a path, and
        // whatever that returns is kept.
        if (mFileDBId < 0) {
            mFileDBId = mVideoDB.getFileIdByPath(uri.toString());
        }

        // file path
        String path = mVideoDB.getFilePath(uri);

        // AllShare content is detected either from the scheme or from the ASF helper's AllShare
        // intent state; the helper may be absent.
        if (schemeType.isAllShareList() || (mAsfUtil != null && mAsfUtil.getStateAllShareIntent())) {
            // AllShare content: keep the thumbnail path and prefix http paths with "ss"
            setAllShareThumbnailFilePath(uri);

            String allsharePrefix = "ss";
            if (path != null) {
                if (path.startsWith("http://")) {
                    path = allsharePrefix + path;
                }
            }
        }

        if (path == null || path.isEmpty()) {
            LogS.d(TAG, "setPlayingFileInfo. path is null");
            String filePrefix = "file://";

            if (uri != null && uri.toString().startsWith(filePrefix)) {
                int filePrefixLength = filePrefix.length();
                path = uri.toString().substring(filePrefixLength);
            } else {
                path = mFileUri.toString();
            }
        }

        mFilePath = path;

        // This must run after mFilePath is set, because isLocalContents below reads the location
        // type that it stores.
        setFileType(mFilePath);

        // file title
        mFileTitle = parseFileName(schemeType);

        // Is DRM file
        mFileDRMType = mDrmUtil.isDrmFile(path);
        // The DRM check uses the resolved path, not the Uri. The share flag is narrowed only for
        // DRM files and otherwise stays true.
        if (mFileDRMType != -1) {
            mDRMFile = true;
            mShareViaEnable = mDrmUtil.checkIsShare(path);
        }

        // Is Cloud file
        if (mCloudUtil.isCloudContent(uri)) {
            mCloudFile = true;
        }

        // Slow/fast motion info is read only for files on external, internal, USB or private
        // storage.
        if(isLocalContents()) {
            extractInfo();
        }

        LogS.d(TAG, "setPlayingFileInfo. mFileUri : " + mFileUri
            + ", mFilePath : " + mFilePath
            + ", mFileTitle : " + mFileTitle
            + ", mFileDBId : " + mFileDBId
            + ", mDRMFile : " + mDRMFile);

        // ret is never changed, so any non-null Uri returns true even when individual lookups
        // found nothing.
        return ret;
    }

    /**
     * Builds a display title from the scheme type and the Uri. A single space serves as the "no
     * title" marker, and the check at the end swaps it for the Uri's last path segment.
     */
    private String parseFileName(SchemeType schemeType) {
        String fileTitle = Const.CHARACTER_SPACE;

        // samsung link: file name without extension
        if (schemeType.isSLink()) {
            fileTitle = SLink.getInstance().getVideoName();

            // The extension is dropped only when the dot follows at least one character:
            // "movie.mkv" becomes "movie", while ".mkv" stays whole. Null, empty or SLink.UNKNOWN
            // names are returned as they are.
            if (fileTitle != null && !fileTitle.isEmpty() && !SLink.UNKNOWN.equals(fileTitle)) {
                int extentionPos = fileTitle.lastIndexOf('.');
                if (extentionPos > 0) {
                    fileTitle = fileTitle.substring(0, extentionPos);
                }
            }
        } else if (mFileUri != null) {
            if (VUtils.getInstance().isBrowser(mFileUri.getScheme())) {
                String urlPath = mFileUri.toString();
                LogS.d(TAG, "parseFileName(): streaming type.");

                int slashpos = urlPath.lastIndexOf('/');
                int dotpos = urlPath.lastIndexOf('.');

                // A Uri that ends in a slash or a dot leaves no title text, so the space marker is
                // kept.
                if ((slashpos >= urlPath.length() - 1) || (dotpos >= urlPath.length() - 1)) {
                    fileTitle = Const.CHARACTER_SPACE;
                } else {
                    try {
                        fileTitle = urlPath.substring(slashpos + 1, dotpos);
                    } catch (StringIndexOutOfBoundsException e) {
                    }
                }
            } else if (schemeType.isTypeUnknown()) {
                // For file Uris the title is the last name in the Uri string, extension included.
                if (mFileUri.toString().startsWith("file://")) {
                    File temp = new File(mFileUri.toString());
                    if (temp != null) {
                        fileTitle = temp.getName();
                        temp.delete();
                    }
                } else if (mFileUri.toString().startsWith("content://mms/part") ||
                    mFileUri.toString().startsWith("content://security_mms/part")) {
                    if (mMMSTitleName != null && !mMMSTitleName.isEmpty()) {
                        fileTitle = mMMSTitleName;
                    } else {
                        fileTitle = mVideoDB.getFileNameByMMS(mFileUri);
                    }
                } else if (mFileUri.toString().startsWith("content://")) {
                    fileTitle = mVideoDB.getTitleName(mFileUri);
                }
            } else {
                Uri fileUri = mFileUri;
                if (schemeType.isVideoList() || schemeType.isExternal()) {
                    fileUri = mFileUri;
                } else if (schemeType.isInternal()) {
                    fileUri = ContentUris.withAppendedId(MediaStore.Video.Media.INTERNAL_CONTENT_URI, mFileDBId);
                }
                fileTitle = mVideoDB.getTitleName(fileUri);

                // With no database title, a cloud clip gets a title built from its display name,
                // with the general cloud helper tried before the SKT one; otherwise the space
                // marker stays.
                if (fileTitle == null) {
                    if(mCloudUtil != null && mCloudUtil.isCloudContent(fileUri)) {
                        fileTitle = mCloudUtil.getCloudTitle(mVideoDB.getDisplayName(fileUri));
                    } else if(Feature.SKT_CLOUD && mSKTCloudUtil != null && mSKTCloudUtil.isCloudContent(fileUri)) {
                        fileTitle = mSKTCloudUtil.getCloudTitle(mVideoDB.getDisplayName(fileUri));
                    } else {
                        fileTitle = Const.CHARACTER_SPACE;
                    }
                }
            }

            if (fileTitle != null && fileTitle.equals(Const.CHARACTER_SPACE) 
                && !mFileUri.toString().startsWith("content://mms") 
                && !mFileUri.toString().startsWith("content://gmail-ls")) {
                fileTitle = mFileUri.getLastPathSegment();
                return fileTitle;
            }
        }

        LogS.d(TAG, "parseFileName. " + fileTitle);
        return fileTitle;
    }

    public void setOneFrameSeekEnable(boolean enable) {
        LogS.d(TAG, "setOneFrameSeekEnable. enable : " + enable);
        mOneFrameSeekEnable = enable;
    }

    public void setFileMediaType(int type) {
        LogS.d(TAG, "setFileMediaType. type : " + type);
        mFileMeidaType = type;
    }

    public void setPauseEnable(boolean enable) {
        mPauseEnable = enable;
    }

    public void setAIAMWNotSupportedOnHEVC1080P(boolean set) {
        LogS.d(TAG, "isAIANotSupportedOnHEVC1080P set : " + set);
        mAIAMWNotSupportedOnHEVC1080P = set;
    }

    public void SetNotAllowedScreenMirroring(boolean isNotAllowed) {
        mIsNotAllowedScreenMirroring = isNotAllowed;
    }

    public void setMmsContents(boolean isMms) {
        mMMSContent = isMms;
    }

    public void setMmsTitleName(String titleName) {
        mMMSTitleName = titleName;
    }

    public void setDmsContentTitle(String dmsContentTitle) {
        mDmsContentTitle = dmsContentTitle;
    }

    public long getVideoDbId() {
        return mFileDBId;
    }

    public Uri getVideoUri() {
        LogS.d(TAG, "getVideoUri. mFileUri : " + mFileUri);
        return mFileUri;
    }

    public String getCurPlayingPath() {
        LogS.d(TAG, "getCurPlayingPath. mFilePath : " + mFilePath);
        return mFilePath;
    }

    /**
     * DMS-sourced clips report the title set through setDmsContentTitle instead of the parsed one,
     * so the result is null until that setter runs after loading.
     */
    public String getFileTitle() {
        String fileTitle = null;
        if (VideoSchemeType.getInstance().isFromDms()) {
            fileTitle = mDmsContentTitle;
        } else {
            LogS.d(TAG, "getFileTitle. mFileTitle : " + mFileTitle);
            fileTitle = mFileTitle;
        }

        return fileTitle;
    }

    public boolean isDRMFile() {
        LogS.d(TAG, "isDRMFile. mDRMFile : " + mDRMFile);
        return mDRMFile;
    }

    public int getDRMType() {
        LogS.d(TAG, "getDRMType. mFileDRMType : " + mFileDRMType);
        return mFileDRMType;
    }

    public boolean checkIsWMDRM() {
        // DRM types 2 and 5 always count; type 3 only when WMDRM is supported
        if (mFileDRMType == 2 ||
            mFileDRMType == 5 ||
            (Feature.WMDRM_NOT_SUPPORT == false && mFileDRMType == 3)
            ) {
            return true;
        }

        return false;
    }

    public boolean checkIsShare() {
        LogS.d(TAG, "checkIsShare. mShareViaEnable : " + mShareViaEnable);
        return mShareViaEnable;
    }

    public boolean isCloudFile() {
        LogS.d(TAG, "isCloudFile. mCloudFile : " + mCloudFile);
        return mCloudFile;
    }

    public boolean getOneFrameSeekEnable() {
        LogS.d(TAG, "getOneFrameSeekEnable. mOneFrameSeekEnable : " + mOneFrameSeekEnable);
        return mOneFrameSeekEnable;
    }

    public int getFileMediaType() {
        LogS.d(TAG, "getFileMediaType. mFileMeidaType : " + mFileMeidaType);
        return mFileMeidaType;
    }

    public boolean getPauseEnable() {
        return mPauseEnable;
    }

    public boolean isAIAMWNotSupportedOnHEVC1080P() {
        LogS.d(TAG, "isAIAMWNotSupportedOnHEVC1080P. mAIAMWNotSupportedOnHEVC1080P : " + mAIAMWNotSupportedOnHEVC1080P);

        return mAIAMWNotSupportedOnHEVC1080P;
    }

    public boolean IsNotAllowedScreenMirroring() {
        return mIsNotAllowedScreenMirroring;
    }

    public boolean isMMSContent() {
        return mMMSContent;
    }

    public String getMMSTitle() {
        return mMMSTitleName;
    }

    public String getDmsContentTitle() {
        return mDmsContentTitle;
    }

    public boolean isAudioOnlyClip() {
        return mFileMeidaType == FILE_MEDIA_TYPE_AUDIO_ONLY;
    }

    public boolean isVideoOnlyClip() {
        return mFileMeidaType == FILE_MEDIA_TYPE_VIDEO_ONLY;
    }

    /**
     * Reads the "thumbnail" column for the Uri from the video database; during loading this is
     * done only for AllShare content.
     */
    public void setAllShareThumbnailFilePath(Uri baseUri) {
        mAllShareThumbnailPath = mVideoDB.fetchString(baseUri, "thumbnail");
    }

    public String getAllShareThumbnailFilePath() {
        return mAllShareThumbnailPath;
    }

    public boolean isFtpSeverFile() {
        boolean isFtp = false;
        if (mFileUri != null && mFileUri.toString().length() > 0) {
            isFtp = (mFileUri.toString()).matches("(?i).*/ftp.*");
        }

        return isFtp;
    }

    public void setExitListener(onFinishListener l) {
        mOnFinishListener = l;
    }

    /**
     * The first test that passes, in the order shown, wins, and prefixes are compared in lower
     * case. The USB test gets the path in its original case. A non-empty path that matches none of
     * the tests leaves the previous type in place.
     */
    public void setFileType(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            mFileLocationType = FileLocationType.UNDEFINED;
        } else {
            String lowerFilePath = filePath.toLowerCase();
            if (lowerFilePath.startsWith(Path.EXTERNAL_ROOT_PATH.toLowerCase())) {
                mFileLocationType = FileLocationType.LOCAL_EXTERNAL;
            } else if (lowerFilePath.startsWith(Path.INTERNAL_ROOT_PATH.toLowerCase())) {
                mFileLocationType = FileLocationType.LOCAL_INTERNAL;
            } else if (VUtils.isUSBStoragePath(mContext, filePath) == true) {
                mFileLocationType = FileLocationType.LOCAL_USB;
            } else if (lowerFilePath.startsWith(PrivateModeManager.getPrivateStorageDir(mContext).toLowerCase())) {
                mFileLocationType = FileLocationType.PRIVATE_STORAGE;
            } else if (lowerFilePath.startsWith("http://")) {
                mFileLocationType = FileLocationType.HTTP;
            } else if (lowerFilePath.startsWith("rtsp://")) {
                mFileLocationType = FileLocationType.RTSP;
            }
        }
    }

    /**
     * Returns true for the four on-device kinds; HTTP, RTSP and UNDEFINED count as not local.
     */
    public boolean isLocalContents() {
        return  (mFileLocationType == FileLocationType.LOCAL_EXTERNAL ||
                 mFileLocationType == FileLocationType.LOCAL_INTERNAL ||
                 mFileLocationType == FileLocationType.LOCAL_USB ||
                 mFileLocationType == FileLocationType.PRIVATE_STORAGE);
    }

    /**
     * A null or empty path gives false without touching the file system; any other path gets a
     * plain existence check.
     */
    public boolean isCurPlayingFileExist(String playingPath) {
        boolean isExist = false;
        if(playingPath != null && !playingPath.isEmpty()) {
            File playingFile = new File(playingPath);
            if(playingFile.exists()) {
                isExist = true;
            }
        }
        return isExist;
    }

    public boolean isCurPlayingFileExist() {
        return isCurPlayingFileExist(mFilePath);
    }

    public boolean isSlowFastMotionFile() {
        return mIsSlowFastMotionFile;
    }

    /**
     * setPlayingFileInfo calls this only for local content. The flag is cleared first, so any
     * state value other than 1 or 2 leaves it false.
     */
    private void extractInfo() {
        mIsSlowFastMotionFile = false;
        LogS.d(TAG, "extractInfo E. mFilePath : " + mFilePath);

        // 1: slow motion, 2: fast motion
        int slowFastState = VideoDB.getInstance().getSlowFastMotinInfo(mFileUri);
        mIsSlowFastMotionFile = (slowFastState == 1
                || slowFastState == 2);

        Log.d(TAG, "extractInfo. mIsSlowFastMotionFile : " + mIsSlowFastMotionFile);
    }
}
