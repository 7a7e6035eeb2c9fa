package com.sec.android.app.videoplayer.activity;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.popup.DirectDmcModeError;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.sconnect.SConnectMgr;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import java.util.ArrayList;

import sstream.lib.SStreamContentManager;

/**
 * Player activity that configures playback from each launch intent and receives service and
 * file-info callbacks.
 */
public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener,
        VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {
    private static final String TAG = MoviePlayer.class.getSimpleName();

    private SharedPreference mPrefMgr;

    private Uri mASPUri = null;
    private Context mContext = null;
    private VideoDB mVideoDB = null;
    private SideSyncInfo mSideSyncInfo = null;
    public VideoServiceUtil mServiceUtil = null;
    private IAsfUtil mAsfUtil = null;
    public SchemeType mSchemeType = null;
    private SubtitleUtil mSubtitleUtil = null;

    /**
     * -1 means no play speed was passed from mini mode.
     */
    private int mPlaySpeedFromAIA = -1;
    private boolean mShouldBackToList = false;
    private boolean mAutoPlay = false;

    /**
     * Set only when a mini-mode return carries an active subtitle.
     */
    private boolean mSubtitleViaAIA = false;

    /**
     * Loads preferences and subtitle settings. Each step is skipped when its helper is null.
     */
    private void getActivityPreferences() {
        if (mPrefMgr != null) {
            mPrefMgr.updateVersion();
        }

        if (mSubtitleUtil != null) {
            mSubtitleUtil.initSubtitleSetting();
        }
    }

    protected void saveActivityPreferences() {
        if (mSubtitleUtil != null) {
            mSubtitleUtil.saveSubtitleSetting();
        }
    }

    /**
     * Resolves an incoming intent into the playing file, key type, list type and resume position.
     * State left by the previous intent is reset first, and error paths show dialog 90000 and
     * return early.
     */
    private void init(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        Uri uri = null;
        int keyType = -1;

        VideoFileInfo fileInfo = VideoFileInfo.getInstance(this);
        fileInfo.initInfo();

        if (mVideoDB != null) {
            mVideoDB.resetAllsharePlaying(); // Reset AllShare playing status
        }

        // Each init gets a fresh SideSyncInfo, registered with VideoServiceUtil so its static
        // holder does not keep the previous one.
        if (mSideSyncInfo != null) {
            mSideSyncInfo = null;
        }
        mSideSyncInfo = new SideSyncInfo(mContext);

        SideSyncInfo.setFromSideSync(false);
        VideoServiceUtil.setSideSyncInfo(mSideSyncInfo);
        VideoPlaySpeedPopup.resetPlaySpeed(); // Video play speed set to normal when newly running.

        if (mServiceUtil != null) {
            mServiceUtil.resetPausedByUserFlag();
            mServiceUtil.bAsfError = false;
        }

        /*** allshare related processings - start ***/
        if (isAllShareIntent()) {
            // AllShare launches take their URI from the AllShare intent. A null URI shows the
            // error dialog and stops init before any further state is set.
            uri = getUriFromAllShareIntent();
            if (uri == null) {
                Log.e(TAG, "init() - AllShare Intent URI is NULL.");
                createErrorDialog(90000, null);
                return;
            }

            mAsfUtil.setStateAllShareIntent(true);
        } else {
            uri = intent.getData();
        }

        // A null stream list leaves the previous URI array unchanged.
        if ("android.intent.action.SECURE_LOCK".equals(intent.getAction())) {
            Log.d(TAG, "ACTION_SECURE_LOCK : true");
            ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uriList != null) {
                VideoPlayListUtil.getInstance().setUriArray(uriList);
            }
        }

        // Keeps the URI as received, before the SConnect or extras paths replace it.
        mASPUri = uri;

        LogS.d(TAG, "init() - action : " + action + ", uri : " + uri);

        if (Feature.ALLSHARE_FRAMEWORK) {
            if (mAsfUtil != null) {
                mAsfUtil.setContentChanged(true);

                /** Exclude "init" of "mDirectDmcMode" from prev intent */
                mAsfUtil.setDirectDmcMode(false);
                mAsfUtil.setProvider(intent.getStringExtra("CurrentProviderName"));
                mAsfUtil.setNIC(intent.getStringExtra("NIC"));
                mAsfUtil.setDeviceID(intent.getStringExtra("asf_device_id"));
                VideoPlayListUtil.getInstance().setAllshareDeviceID(intent.getStringExtra("asf_device_id"));
            }
        }

        /*** allshare related processings - end ***/

        /*** SConnect related processings - start ***/
        if ("com.samsung.android.sconnect.action.VIDEO_DMR".equals(intent.getAction())) {
            SConnectMgr sconnect = SConnectMgr.getInstance();

            // The error popup does not stop setup, and playback preparation continues.
            if (isExternalDisplay()) {
                new DirectDmcModeError(mContext).show();
            }

            if (!sconnect.setInfo(this, intent)) {
                createErrorDialog(90000, null);
                return;
            }
            uri = sconnect.getStartUri();

            if (uri == null) {
                createErrorDialog(90000, null);
                return;
            }

            fileInfo.setPlayingFileInfo(uri);
            mServiceUtil.setListType(-1);
            mServiceUtil.setResumePosition(mVideoDB.getResumePosition(uri));

        } else {
            // An empty URI string is treated like a missing one, and the video is then read from
            // the extras.
            if (uri != null && uri.toString().length() > 0) {
                String uri2string = uri.toString();
                if (uri.getUserInfo() != null && uri.getScheme().equals("content")) {
                    int index = uri2string.indexOf('@');
                    uri2string = "content://" + uri2string.substring(index + 1);
                }

                String scheme = uri.getScheme();
                String sdpPath = uri.getPath();

                // Defaults for every data-URI launch. The SLink branch may overwrite the resume
                // position afterwards.
                if (mServiceUtil != null) {
                    mServiceUtil.setResumePosition(-1L);
                    mServiceUtil.setPlayerState(2);
                }

                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

                LogS.d(TAG, "init() - scheme : " + scheme + "  uri2string = " + uri2string);
                LogS.d(TAG, "init() - mimeType : " + mimeType);

                if ("com.samsung.intent.action.START_SLINK_PLAYBACK".equals(intent.getAction())) {
                    SLink sLink = SLink.getInstance();
                    sLink.init(this);

                    uri2string = sLink.getPlayingPath(this);
                    keyType = sLink.getSchemeType();

                    if (mServiceUtil != null) {
                        mServiceUtil.setResumePosition(sLink.getResumePosition());
                    }

                    if (intent.getBooleanExtra("DMC_MODE", false) == true) {
                        mAsfUtil.setDirectDmcMode(true);
                    }

                } else if ("http".equals(scheme) ||
                           "https".equals(scheme) ||
                           "sshttp".equals(scheme)) {
                    // 1. In case of HTTP SDP playback, check file path extension ("sdp"/"SDP")
                    // 2. In case of SDP files, check mime type ("application/sdp")
                    // 3. In case of HLS contents playback, check for '.m3u8' or an HLS mime type
                    // 4. else normal http play back

                    if (sdpPath != null &&
                        (sdpPath.endsWith("sdp") || sdpPath.endsWith("SDP") || "application/sdp".equals(type))) {
                        LogS.d(TAG, "init()- HTTP SDP file playback");
                        keyType = 32;
                    } else if (isM3U8Content(sdpPath) || isHLSMimeType(mimeType)) {
                        keyType = 34;
                    } else {
                        keyType = 27;
                    }

                } else if ("rtsp".equals(scheme)) {
                    keyType = 28;
                } else if ("sstream".equals(scheme)) {
                    String storyItemId = SStreamContentManager.getStoryItemIdFromIntent(intent);
                    if (storyItemId != null) {
                        long videoId = 0;
                        // Only the part after the last '_' is kept as the numeric video id, so
                        // "story_12_345" gives 345. Without a '_' the whole string is parsed.
                        int underscoreIndex = storyItemId.lastIndexOf('_') ;
                        storyItemId = storyItemId.substring(underscoreIndex + 1, storyItemId.length());
                        keyType = 22;
                        videoId = Long.parseLong(storyItemId);

                        if (videoId > 0 && mVideoDB != null) {
                            if (mVideoDB != null && mVideoDB.getUriById(videoId) == null) {
                                Log.e(TAG, "init() - SCHEME_CONTENT_EXTERNAL_TYPE(SSTREAM). getUriById is NULL");
                                createErrorDialog(90000, null);
                            } else {
                                uri2string = mVideoDB.getUriById(videoId).toString();
                            }
                        } else {
                            Log.e(TAG, "init() - SCHEME_CONTENT_EXTERNAL_TYPE(SSTREAM). video id <= 0");
                            createErrorDialog(90000, null);
                        }
                    } else {
                        Log.e(TAG, "init() - storyItemId is null");
                        createErrorDialog(90000, null);
                    }
                } else if (uri2string.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
                    String moviewidget = intent.getStringExtra("intent.tutorial.type");
                    // The tutorial widget is enabled only when the extra's value equals its own
                    // key name.
                    if (moviewidget != null && !moviewidget.equals("")) {
                        if (moviewidget.equals("intent.tutorial.type")) {
                            setTutorialWidget(true);
                        } else {
                            setTutorialWidget(false);
                        }
                    } else {
                        setTutorialWidget(false);
                    }

                    mVideoDB.getFileId(uri);
                    keyType = 22;
                } else if (uri2string.startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString())) {
                    mVideoDB.getFileId(uri);
                    keyType = 21;
                } else if (uri2string.startsWith("file://")) {
                    String filePath = uri.getPath();
                    long videoId;
                    if (filePath.startsWith("/storage")) {
                        keyType = 24;
                        videoId = mVideoDB.getFileIdByPath(filePath);
                    } else if (filePath.startsWith("/system/")) {
                        keyType = 23;
                        videoId = mVideoDB.getFileIdByPath(filePath);
                    } else {
                        keyType = 26;
                        videoId = mVideoDB.getFileId(uri);
                    }

                    // A file the DB does not know (id <= 0) loses its /storage or /system type and
                    // drops back to 26. A USB path then gives 36, and a path under Path.HIDE_PATH
                    // gives 41, which wins because it is checked last.
                    if (videoId <= 0) {
                        keyType = 26;
                        if (VUtils.isUSBStoragePath(this, filePath)) {
                            keyType = 36;
                        }
                        if (filePath.startsWith(Path.HIDE_PATH)) {
                            keyType = 41;
                        }
                    }

                    // An indexed file is played through its media-store URI, and an unindexed one
                    // through its bare path.
                    if (mVideoDB != null && mVideoDB.getUriByPath(uri.getPath()) != null) {
                        uri2string = mVideoDB.getUriByPath(uri.getPath()).toString();
                    } else {
                        uri2string = uri.getPath();
                    }
                } else if (uri2string.startsWith("android.resource://")) {
                    Log.d(TAG, "init() - Path starts with android.resource://");
                    keyType = 26;
                } else {
                    keyType = 26;
                }

                // The key type is applied once, after all scheme branches have chosen it.
                mSchemeType.setKeyType(keyType);
                if (mServiceUtil != null) {
                    mServiceUtil.setListType(-1);
                }
                fileInfo.setPlayingFileInfo(Uri.parse(uri2string));

                // MMS parts are only recognised when no other key type was chosen.
                if (mSchemeType.isTypeUnknown()) {
                    if (uri2string.startsWith("content://mms/part") || uri2string.startsWith("content://security_mms/part")) {
                        fileInfo.setMmsContents(true);
                        fileInfo.setMmsTitleName(intent.getStringExtra("title_name"));
                    }
                }
            } else {
                // no data URI: the video is passed in the extras
                Uri fileUri = null;
                String filePath = intent.getStringExtra("filePath");
                String uriString = intent.getStringExtra("uri");
                int bucketId = intent.getIntExtra("bucket", 0);
                int listType = intent.getIntExtra("ListType", 0);
                int cloud_option = intent.getIntExtra("cloud_option", 0);

                // Any nonzero bucket forces list type 9, whatever "ListType" says.
                if (bucketId != 0) {
                    listType = 9;
                }

                if (uriString != null) {
                    fileUri = Uri.parse(uriString);
                }

                VideoPlayListUtil.getInstance().setPlayListInfo(intent.getStringExtra("search"), bucketId);
                // The cloud option is saved before the URI is validated, so it persists even when
                // the error dialog is shown.
                mPrefMgr.saveState("list_view_by_cloud", cloud_option);

                if (mServiceUtil != null) {
                    mServiceUtil.setListType(listType);
                }

                if (fileUri == null) {
                    Log.e(TAG, "init() - uri is invalid.");
                    createErrorDialog(90000, null);
                    return;
                }

                if (fileUri.toString().startsWith("content://cloud/") || fileUri.toString().startsWith("content://com.skp.tcloud/")) {
                    mSchemeType.setKeyType(35);
                    mVideoDB.getFileId(fileUri);
                    mServiceUtil.setResumePosition(mVideoDB.getResumePosition(fileUri));
                } else if (Feature.ALLSHARE_FRAMEWORK && mServiceUtil.getListType() == 11) {
                    mSchemeType.setKeyType(33);
                    mServiceUtil.setResumePosition(0);
                    mVideoDB.updateAllsharePlaying("_id = " + ContentUris.parseId(fileUri), null);
                } else {
                    mSchemeType.setKeyType(20);
                    mVideoDB.getFileId(fileUri);
                    mServiceUtil.setResumePosition(mVideoDB.getResumePosition(fileUri));
                }
                fileInfo.setPlayingFileInfo(fileUri);

                if (LogS.DEBUG) {
                    LogS.d(TAG, "init() - filePath : " + filePath);
                    LogS.d(TAG, "init() - fileUri = " + fileUri);
                    LogS.d(TAG, "init() - cloud_show_option : " + cloud_option);
                }
            }
        }

        // Side sync handling
        LogS.d(TAG, " init() - mSideSyncInfo.isSourceRunning() = " + mSideSyncInfo.isSourceRunning());
        LogS.d(TAG, " init() - mSideSyncInfo.isSinkRunning() = " + mSideSyncInfo.isSinkRunning());

        // On a SideSync sink whose stream is set up, every non-SDP type becomes 40. An SDP source
        // keeps the key type chosen above.
        if (mSideSyncInfo.isSinkRunning()) {
            if (mSideSyncInfo.setupSideSyncStream(intent)) {
                if (mSchemeType != null) {
                    if (!mSchemeType.isSdp()) {
                        keyType = 40;
                    }
                    mSchemeType.setKeyType(keyType);
                }
                mSubtitleUtil.setSideSyncSubtitleFilePath(intent.getStringExtra("subtitle_for_sidesync"));
                LogS.d(TAG, "init()- subtitle_for_sidesync :" + intent.getStringExtra("subtitle_for_sidesync"));
            }
        } else if (mSideSyncInfo.isSourceRunning()) {
            if (canPlayUsingSideSync()) {
                broadcastToSideSync(type);
            } else {
                VUtils.getInstance().showToast(R.string.player_error_text_unable_play_usinig_sidesync, Toast.LENGTH_LONG);
            }
            exitApp();
            return;
        }

        if (mSchemeType != null) {
            mSchemeType.setFrom(setFrom(intent));
        }

        // In mini mode the autoplay flag comes from the saved preference, otherwise from the
        // intent. Either way it is written back to "autoPlay".
        if (Feature.APP_IN_APP && "ActionVideoMinimodeService".equals(intent.getAction()) && mPrefMgr != null) {
            mAutoPlay = mPrefMgr.loadBooleanKey("autoPlay", false);
        } else {
            mAutoPlay = intent.getBooleanExtra("autoplay", false);
        }
        Log.d(TAG, "init() - ACTION_AUTO_PLAY_NEXT: " + mAutoPlay);
        SharedPreference.getInstance(this).saveState("autoPlay", mAutoPlay);

        // Returning from mini mode restores the key type, bucket, list type, file, resume position
        // and audio track from extras. This overrides the classification done above, and -1 means
        // a value was not passed.
        if (Feature.APP_IN_APP && "ActionVideoMinimodeService".equals(intent.getAction())) {
            int resumePos = intent.getIntExtra("resumePos", -1);
            int audioTrack = intent.getIntExtra("audioTrack", -1);
            mPlaySpeedFromAIA = intent.getIntExtra("playSpeed", -1);
            mSchemeType.setKeyType(intent.getIntExtra("ListKey", -1));
            VideoPlayListUtil.getInstance().setBucketID(intent.getIntExtra("bucketid", -1));
            mServiceUtil.setListType(intent.getIntExtra("ListType", -1));

            String minimode_uri = intent.getStringExtra("uri");
            LogS.d(TAG, "init() - minimode_uri = " + minimode_uri);
            LogS.d(TAG, "init() - resumePos = " + resumePos);
            // A missing or empty "uri" extra falls back to the intent data.
            if (minimode_uri != null && !minimode_uri.equals("")) {
                fileInfo.setPlayingFileInfo(Uri.parse(minimode_uri));
            } else {
                fileInfo.setPlayingFileInfo(intent.getData());
            }
            if (resumePos != -1) {
                mServiceUtil.setResumePosition(resumePos);
            }

            if (audioTrack != -1) {
                mServiceUtil.setAudioTrack(audioTrack);
            }

            mSubtitleViaAIA = false;

            mSubtitleUtil.resetSubtitleSettings();
            mSubtitleUtil.setSamsungSubtitleActivation(intent.getBooleanExtra("subtitleActivation", false));
            mSubtitleUtil.setIsMultiSubtitle(intent.getBooleanExtra("subtitleIsMulti", false));
            mSubtitleUtil.setMultiSelectSubtitle(intent.getIntExtra("subtitleMultiCount", 0));
            mSubtitleUtil.setMultiSelectedSubtitleIndex(intent.getIntArrayExtra("subtitleMultiIndex"));
            mSubtitleUtil.setSyncTime(intent.getIntExtra("subttileSyncTime", 0));

            // A subtitle counts as carried over when an out-of-band file exists, or when no file
            // is given but a language index above 0 is set.
            if (mSubtitleUtil.getSubtitleActive()) {
                String subtitleFile = intent.getStringExtra("subtitleFile");
                if (subtitleFile != null && !subtitleFile.isEmpty()) {
                    if (mSubtitleUtil.checkExistOutbandSubtitle(subtitleFile)) {
                        mSubtitleUtil.setSubtitleFile(subtitleFile);
                        mSubtitleUtil.setSubtitleLanguageIndex(intent.getIntExtra("subtitleLanguageIdx", 0));
                        mSubtitleViaAIA = true;
                    }
                } else if (mSubtitleUtil.getSubtitleLanguageIndex() > 0) {
                    mSubtitleViaAIA = true;
                }
            }

        } else {
            // A normal launch resets subtitle sync, remote subtitles and orientation, and stores
            // the sort order (default 2).
            if (mPrefMgr != null) {
                // save sort order from the intent
                int sortBy = intent.getIntExtra("sortby", 2);
                mPrefMgr.saveState("sortorder", sortBy);
                LogS.d(TAG, "init() - sortby = " + sortBy);
            }
            saveSubtitleSyncTime(0);
            mSubtitleUtil.resetSubtitleSettings();
            mSubtitleUtil.setRemoteSubtitleUrl(null);
            mSubtitleUtil.checkRemoteSubtitleFile(false);

            // Guided-tour playback keeps its orientation only when that feature is enabled.
            if (!Feature.PLAYING_ON_VZW_GUIDE_TOUR || !mSchemeType.isFromGuidedTour()) {
                VUtils.setUserOrientation(-1);   // normal case : set orientation to UNSPECIFIED
            }
        }

        if (mSchemeType.isFromDms()) {
            fileInfo.setDmsContentTitle(intent.getStringExtra("title_name"));
        }

        boolean isFromWidget;
        // A From value of 200 is treated as a widget launch.
        if (mSchemeType != null && (mSchemeType.getFrom() == 200)) {
            isFromWidget = true;
        } else {
            isFromWidget = false;
        }

        // Launching from the widget while mini mode runs asks that service for its resume
        // position.
        if (isFromWidget && VUtils.getInstance().isMiniModeServiceRunning(mContext)) {
            Intent i = new Intent();
            i.setAction("AppInAppResumePositionRequest");
            sendBroadcast(i);
        }

        // Back navigation returns to the list only for list launches that did not come from the
        // widget.
        if (!isFromWidget && mSchemeType != null && (mSchemeType.isVideoList() || mSchemeType.isAllShareList())) {
            mShouldBackToList = true;
        } else {
            mShouldBackToList = false;
        }

        // Any screen lock from the previous video is released for the new one.
        if (VideoLockCtrl.getLockState()) {
            changeLockStatus(false);
        }
        if (LogS.DEBUG) {
            LogS.d(TAG, "init() - getID : " + fileInfo.getVideoDbId());
            LogS.d(TAG, "init() - mResumePosition = " + mServiceUtil.getResumePosition());
            LogS.d(TAG, "init() - mKeyType : " + mSchemeType.getKeyType());
        }
    }
}
