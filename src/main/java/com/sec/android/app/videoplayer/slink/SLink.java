package com.sec.android.app.videoplayer.slink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VideoPlayerApplication;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil.PlayDirection;
import com.solvalor.sa.aidl.ISAService;
import com.solvalor.sa.aidl.SACallback;

import java.util.ArrayList;

/**
 * Playback of Samsung Link content: the items handed over with START_SLINK_PLAYBACK (the data URI,
 * and the other items of the list in EXTRA_URI_LIST), the item playing and its saved resume
 * position and duration, and the SCS (relay transport) configuration string that the Samsung
 * Account callback delivers and SCSCoreInitService hands to the media framework.
 */
public class SLink {
    private static final String TAG = "SLink";

    public static final String UNKNOWN = "<unknown>";

    /** The items of the playlist, as URI strings; the data URI of the intent is one of them. */
    public static final String EXTRA_URI_LIST = "uriList";
    public static final String EXTRA_DEVICE_ID = "deviceId";
    public static final String EXTRA_DEVICE_NAME = "deviceName";
    public static final String EXTRA_CAPTION_TYPE = "captionType";
    public static final String EXTRA_RESUME_POSITION = "resumePos";

    private static final String ACTION_DOWNLOAD_RESULT = "com.samsung.android.sdk.samsunglink.DOWNLOAD_RESULT_BROADCAST_ACTION";
    private static final String EXTRA_DOWNLOADED_URI = "downloadedUri";

    private static SLink sInstance = null;

    private final ArrayList<String> mUris = new ArrayList<String>();
    private final ArrayList<SLinkContentInfo> mContents = new ArrayList<SLinkContentInfo>();
    /** The item playing; size() after the last item and -1 before the first mean none. */
    private int mCurrent = -1;
    private boolean mFromSLinkApp = false;

    private long mSavedPosition = -1L;
    private long mSavedDuration = -1L;

    private Context mContext = null;
    private String mScsConfig = null;
    private VideoServiceUtil mWaitingServiceUtil = null;
    private boolean mPendingShare = false;

    private static final int REQUEST_ID_ACCESS_TOKEN = 1;
    /** Bound (or binding) to the account service; connected once it has answered the binding. */
    private ServiceConnection mSAConnection = null;
    private boolean mSAConnected = false;
    private ISAService mSAService = null;
    private String mSARegistrationCode = null;

    private PowerManager.WakeLock mPopupWakeLock = null;

    private SLink() {
    }

    public static synchronized SLink getInstance() {
        if (sInstance == null) {
            sInstance = new SLink();
        }
        return sInstance;
    }

    /**
     * Takes the list handed over with the launch intent; its data URI is the item to play.
     */
    public void init(Activity activity) {
        Intent intent = activity.getIntent();
        mContext = activity.getApplicationContext();
        mUris.clear();
        mContents.clear();
        mCurrent = -1;
        mSavedPosition = -1L;
        mSavedDuration = -1L;
        mFromSLinkApp = true;

        Uri data = (intent != null) ? intent.getData() : null;
        if (data == null) {
            Log.e(TAG, "init. no data uri");
            return;
        }

        ArrayList<String> list = intent.getStringArrayListExtra(EXTRA_URI_LIST);
        if (list == null || !list.contains(data.toString())) {
            list = new ArrayList<String>();
            list.add(data.toString());
        }

        for (int i = 0; i < list.size(); i++) {
            Uri uri = Uri.parse(list.get(i));
            SLinkContentInfo info = new SLinkContentInfo(i, intent.getLongExtra(EXTRA_DEVICE_ID, -1L),
                    intent.getStringExtra(EXTRA_DEVICE_NAME), null, -1L, uri.getLastPathSegment(), -1L,
                    intent.getType(), intent.getStringExtra(EXTRA_CAPTION_TYPE), -1L, -1L, -1L, i);
            mUris.add(list.get(i));
            mContents.add(info);
        }
        mCurrent = mUris.indexOf(data.toString());
        getCurrent().setResumePosition(intent.getLongExtra(EXTRA_RESUME_POSITION, -1L));
    }

    private SLinkContentInfo getCurrent() {
        return (mCurrent >= 0 && mCurrent < mContents.size()) ? mContents.get(mCurrent) : null;
    }

    public boolean isFromSLinkApp() {
        return mFromSLinkApp;
    }

    /**
     * Local files of this phone play as local content, anything else streams from its device.
     */
    public int getSchemeType() {
        String path = getPlayingPath(null);
        if (path != null && (path.startsWith("file://") || path.startsWith("/") || path.startsWith("content://media"))) {
            return SchemeType.SCHEME_SLINK_LOCAL_TYPE;
        }
        return SchemeType.SCHEME_SLINK_TYPE;
    }

    public String getPlayingPath(Context context) {
        return (getCurrent() != null) ? mUris.get(mCurrent) : null;
    }

    public Uri getUri(Context context) {
        String path = getPlayingPath(context);
        return (path != null) ? Uri.parse(path) : null;
    }

    /**
     * Moves to the next or previous item; past either end no item is playing.
     */
    public void updatePlayingdata(PlayDirection direction) {
        int index = getIndex(direction);
        mCurrent = Math.max(-1, Math.min(index, mUris.size()));
        mSavedPosition = -1L;
        mSavedDuration = -1L;
    }

    private int getIndex(PlayDirection direction) {
        switch (direction) {
            case NEXT:
                return mCurrent + 1;
            case PREV:
                return mCurrent - 1;
            case TOP:
                return 0;
            case BOTTOM:
                return mUris.size() - 1;
            default:
                return mCurrent;
        }
    }

    /**
     * The title of the item in that direction, or of the current one when there is none there.
     */
    public String getContentTitle(PlayDirection direction) {
        int index = getIndex(direction);
        if (index >= 0 && index < mContents.size()) {
            return mContents.get(index).getVideoName();
        }
        return getVideoName();
    }

    public String getVideoName() {
        return (getCurrent() != null) ? getCurrent().getVideoName() : UNKNOWN;
    }

    public String getType() {
        return (getCurrent() != null) ? getCurrent().getType() : UNKNOWN;
    }

    public String getDeviceName() {
        return (getCurrent() != null) ? getCurrent().getDeviceName() : UNKNOWN;
    }

    public long getDeviceID() {
        return (getCurrent() != null) ? getCurrent().getDeviceID() : -1L;
    }

    public long getVideoID() {
        return (getCurrent() != null) ? getCurrent().getVideoID() : -1L;
    }

    public long getDate() {
        return (getCurrent() != null) ? getCurrent().getDate() : -1L;
    }

    public long getFileSize() {
        return (getCurrent() != null) ? getCurrent().getSize() : -1L;
    }

    public long getDuration() {
        return (getCurrent() != null) ? getCurrent().getDuration() : -1L;
    }

    public long getResumePosition() {
        return (getCurrent() != null) ? getCurrent().getResumePosition() : -1L;
    }

    /**
     * Keeps the position of the item being left, so playing it again resumes there.
     */
    public void saveResumePosition(Context context, long position, long duration) {
        if (getCurrent() != null) {
            getCurrent().setResumePosition(position);
        }
        mSavedPosition = position;
        mSavedDuration = duration;
    }

    public long getSavedPosition() {
        return mSavedPosition;
    }

    public void setSavedPosition(long position) {
        mSavedPosition = position;
    }

    public void resetSavedPosition() {
        mSavedPosition = -1L;
    }

    public long getSavedDuration() {
        return mSavedDuration;
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    /**
     * A pause that also stops or finishes the player ends the SLink session's pending work.
     */
    public void onPause(boolean stopping) {
        Log.d(TAG, "onPause. stopping = " + stopping);
        if (stopping) {
            mWaitingServiceUtil = null;
        }
    }

    /** Over AllShare the item is handed to the renderer as it is; back on the phone it plays here. */
    public void setDLNAPath(Context context) {
        Log.d(TAG, "setDLNAPath : " + getPlayingPath(context));
    }

    public void setNormalPath(Context context) {
        Log.d(TAG, "setNormalPath : " + getPlayingPath(context));
    }

    /**
     * The subtitle of a streamed item has the item's URL with the caption type as extension.
     */
    public void downloadSubtitleFile(SubtitleUtil subtitleUtil, Context context) {
        SLinkContentInfo info = getCurrent();
        String path = getPlayingPath(context);
        if (info == null || path == null || UNKNOWN.equals(info.getCaptionType())) {
            return;
        }
        int dot = path.lastIndexOf('.');
        String subtitleUrl = ((dot > path.lastIndexOf('/')) ? path.substring(0, dot) : path) + info.getCaptionType();
        subtitleUtil.checkRemoteSubtitleFile(true);
        subtitleUtil.setRemoteSubtitleUrl(subtitleUrl);
        subtitleUtil.downloadRemoteSubTitleFile(subtitleUrl);
    }

    public void sendToOtherDevices(Activity activity) {
        share(activity, getUri(activity));
    }

    public void sendToOtherDevicesLocalContents(Activity activity, long videoDbId) {
        share(activity, android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoDbId));
    }

    /**
     * A streamed item is shared once it has been downloaded: after the user agrees, the share
     * waits for the download result broadcast.
     */
    public void downloadCurrentFile(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mPendingShare = true;
                        Intent request = new Intent("com.samsung.android.sdk.samsunglink.DOWNLOAD_REQUEST");
                        request.setData(getUri(activity));
                        try {
                            activity.startActivity(request);
                        } catch (ActivityNotFoundException e) {
                            mPendingShare = false;
                            Log.e(TAG, "downloadCurrentFile. " + e);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void doDownloadActionFromtReceiver(Context context, Intent intent) {
        if (!mPendingShare || intent == null || !ACTION_DOWNLOAD_RESULT.equals(intent.getAction())) {
            return;
        }
        mPendingShare = false;
        String downloaded = intent.getStringExtra(EXTRA_DOWNLOADED_URI);
        if (downloaded != null) {
            share(context, Uri.parse(downloaded));
        }
    }

    private void share(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("video/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "share. " + e);
        }
    }

    public void acquireWakeLockPopupPlayer(Context context) {
        if (mPopupWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mPopupWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            mPopupWakeLock.setReferenceCounted(false);
        }
        mPopupWakeLock.acquire();
    }

    public void releaseWakeLockPopupPlayer() {
        if (mPopupWakeLock != null && mPopupWakeLock.isHeld()) {
            mPopupWakeLock.release();
        }
    }

    /**
     * Items of other devices reached through the SCS relay need the SCS configuration; the
     * relay is used for streamed items.
     */
    public boolean isScsTransportType() {
        return getSchemeType() == SchemeType.SCHEME_SLINK_TYPE && getPlayingPath(null) != null
                && getPlayingPath(null).startsWith("ntcl://");
    }

    public boolean isScsDataExist() {
        return isSAScsDataExist();
    }

    public boolean isSAScsDataExist() {
        return mScsConfig != null && !mScsConfig.isEmpty();
    }

    public void loadSAScsConfigStringinPref(Context context) {
        mContext = context.getApplicationContext();
        mScsConfig = SharedPreference.getInstance(context).loadStringKey(SharedPreference.SCS_CONFIG_STRING);
    }

    /**
     * True while the SCS configuration is being fetched: updateSAScsConfigString starts the
     * playback again when it arrives. False when it can't be fetched (no account service), so
     * playback goes on.
     */
    public boolean waitingForScsDataUpdate(VideoServiceUtil serviceUtil) {
        if (isScsDataExist()) {
            return false;
        }
        // Set first: the token may come back before the request returns.
        mWaitingServiceUtil = serviceUtil;
        if (requestScsConfig()) {
            return true;
        }
        mWaitingServiceUtil = null;
        return false;
    }

    public void refreshScsConfigString(VideoServiceUtil serviceUtil, Context context) {
        mScsConfig = null;
        SharedPreference.getInstance(context).saveState(SharedPreference.SCS_CONFIG_STRING, "");
        waitingForScsDataUpdate(serviceUtil);
    }

    /**
     * Asks the Samsung Account service for the token the SCS configuration is made of, through
     * an SACallback. True when the request went out, or goes out once the service is bound; false
     * when there is no account service or it refuses (no account signed in).
     */
    private boolean requestScsConfig() {
        if (mSAConnection == null) {
            return bindSAService();
        }
        if (!mSAConnected) {
            return true;
        }
        if (mSAService == null) {
            return false;
        }
        try {
            if (mSARegistrationCode == null) {
                mSARegistrationCode = mSAService.registerCallback(new SACallback());
            }
            return mSARegistrationCode != null && mSAService.requestAccessToken(REQUEST_ID_ACCESS_TOKEN,
                    mSARegistrationCode, SACallback.ScsConfigString);
        } catch (RemoteException e) {
            Log.e(TAG, "requestScsConfig. " + e);
            return false;
        }
    }

    /**
     * Binds the account service; once it is connected, the playback that waits asks again.
     */
    private boolean bindSAService() {
        Context context = getContext();
        Intent intent = new Intent(Vintent.SAMSUNG_ACCOUNT_REQUEST_SERVICE);
        ResolveInfo info = (context != null) ? context.getPackageManager().resolveService(intent, 0) : null;
        if (info == null) {
            Log.d(TAG, "bindSAService. no account service");
            return false;
        }
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        mSAConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                mSAConnected = true;
                mSAService = ISAService.Stub.asInterface(service);
                if (mWaitingServiceUtil != null) {
                    VideoServiceUtil serviceUtil = mWaitingServiceUtil;
                    mWaitingServiceUtil = null;
                    serviceUtil.startPlayback();
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                mSAConnected = false;
                mSAService = null;
                mSARegistrationCode = null;
            }
        };
        if (!context.bindService(intent, mSAConnection, Context.BIND_AUTO_CREATE)) {
            mSAConnection = null;
            return false;
        }
        return true;
    }

    public void unBindSAService() {
        mWaitingServiceUtil = null;
        if (mSAConnection == null) {
            return;
        }
        if (mSAService != null && mSARegistrationCode != null) {
            try {
                mSAService.unregisterCallback(mSARegistrationCode);
            } catch (RemoteException e) {
                Log.e(TAG, "unBindSAService. " + e);
            }
        }
        getContext().unbindService(mSAConnection);
        mSAConnection = null;
        mSAConnected = false;
        mSAService = null;
        mSARegistrationCode = null;
    }

    /** The application context, also in a process where no activity has handed SLink one yet. */
    private Context getContext() {
        return (mContext != null) ? mContext : VideoPlayerApplication.getAppContext();
    }

    /**
     * Stores the configuration built from the account's access token and values, hands it to
     * the SCS core through SCSCoreInitService, and restarts the playback that waited for it.
     */
    public void updateSAScsConfigString(String accessToken, String[] keys, String[] values) {
        StringBuilder config = new StringBuilder("access_token=").append(accessToken);
        for (int i = 0; i < keys.length && i < values.length; i++) {
            config.append('&').append(keys[i]).append('=').append(values[i]);
        }
        mScsConfig = config.toString();
        Context context = getContext();
        if (context != null) {
            SharedPreference.getInstance(context).saveState(SharedPreference.SCS_CONFIG_STRING, mScsConfig);
            // The media framework's SCS core takes the new configuration.
            context.startService(new Intent(context, SCSCoreInitService.class));
        }

        if (mWaitingServiceUtil != null) {
            VideoServiceUtil serviceUtil = mWaitingServiceUtil;
            mWaitingServiceUtil = null;
            serviceUtil.startPlayback();
        }
    }

    /**
     * The SCS core start URL with the stored configuration as its query.
     */
    public String getScsCoreConfig(Context context, String baseUrl) {
        if (!isSAScsDataExist()) {
            return baseUrl;
        }
        return baseUrl + (baseUrl.contains("?") ? "&" : "?") + mScsConfig;
    }
}
