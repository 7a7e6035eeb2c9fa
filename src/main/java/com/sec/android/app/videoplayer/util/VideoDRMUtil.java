package com.sec.android.app.videoplayer.util;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.sec.android.app.videoplayer.R;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * DRM checks of the video files, over the framework's DrmManagerClient.
 *
 * DRM types: -1 not DRM, 1 OMA DRM, 2 and 5 PlayReady, 3 WMDRM, 4 DivX. A file is DRM only when
 * its extension names one of these formats and the DRM framework can handle it; files of other
 * extensions are never handed to the framework.
 *
 * Popup types, from 30: 30 none, 31 OMA valid count, 32 OMA invalid (combined delivery), 33 OMA
 * invalid (separate delivery), 34 OMA first use of an interval, 35 WMDRM invalid, 36 DivX not
 * authorized, 37 DivX not registered, 38 DivX rental expired, 39 DivX rental info, 40 back key
 * on a DivX rental.
 *
 * checkRightsStatus records the file being opened (mPath), its type and its rights status, which
 * getDrmType, getRightStatus, isDRM and isDivXRentalFile then report.
 */
public class VideoDRMUtil {
    private static final String TAG = "VideoDRMUtil";

    public static final int DRM_NONE = -1;
    public static final int DRM_OMA = 1;
    public static final int DRM_PLAYREADY = 2;
    public static final int DRM_WMDRM = 3;
    public static final int DRM_DIVX = 4;
    public static final int DRM_PLAYREADY_ENVELOPE = 5;

    private static final int POPUP_NONE = 30;
    private static final int POPUP_VALID_COUNT = 31;
    private static final int POPUP_INVALID_CD = 32;
    private static final int POPUP_INVALID_SD = 33;
    private static final int POPUP_FIRST_INTERVAL_RENDER = 34;
    private static final int POPUP_WMDRM_INVALID = 35;
    private static final int POPUP_DIVX_NOT_AUTHORIZED = 36;
    private static final int POPUP_DIVX_NOT_REGISTERED = 37;
    private static final int POPUP_DIVX_RENTAL_EXPIRED = 38;
    private static final int POPUP_DIVX_RENTAL_INFO = 39;
    private static final int POPUP_DIVX_BACK_KEY = 40;

    /** OMA delivery: forward lock and combined delivery come as .dm, separate delivery as .dcf. */
    private static final int OMA_DELIVERY_UNKNOWN = 0;
    private static final int OMA_DELIVERY_FL_CD = 1;
    private static final int OMA_DELIVERY_SD = 2;

    /** The file of the last checkRightsStatus, the one being played. */
    public static String mPath = null;

    private static VideoDRMUtil sInstance = null;

    private final Context mContext;
    private DrmManagerClient mDrmClient = null;
    private int mDrmType = DRM_NONE;
    private int mRightStatus = -1;
    private int mDeliveryType = OMA_DELIVERY_UNKNOWN;
    private ContentValues mConstraints = null;

    /**
     * One row of the details dialog: the permission's string id, up to two constraint type string
     * ids, and the validity text. -1 marks an absent string id.
     */
    public static class VideoDrmDetailInfo {
        public int permissionStr = -1;
        public int[] typeStr = {-1, -1};
        public String validityStr = null;
    }

    private VideoDRMUtil(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized VideoDRMUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoDRMUtil(context);
        }
        return sInstance;
    }

    public static VideoDRMUtil createInstance(Context context) {
        return getInstance(context);
    }

    /**
     * Null when the DRM framework is missing, so every file counts as non-DRM.
     */
    private DrmManagerClient getDrmClient() {
        if (mDrmClient == null) {
            try {
                mDrmClient = new DrmManagerClient(mContext);
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                Log.e(TAG, "getDrmClient. no DRM framework : " + e);
            }
        }
        return mDrmClient;
    }

    public void removeDrmMgrClient() {
        if (mDrmClient != null) {
            mDrmClient.release();
            mDrmClient = null;
        }
    }

    /**
     * Forgets the previous file's type, rights and constraints.
     */
    public void reset() {
        mDrmType = DRM_NONE;
        mRightStatus = -1;
        mDeliveryType = OMA_DELIVERY_UNKNOWN;
        mConstraints = null;
    }

    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return (dot < 0) ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static int getTypeByExtension(String path) {
        String ext = getExtension(path);
        if (ext.equals("dcf") || ext.equals("dm") || ext.equals("odf")) {
            return DRM_OMA;
        } else if (ext.equals("ismv") || ext.equals("piff")) {
            return DRM_PLAYREADY;
        } else if (ext.equals("wmv") || ext.equals("asf")) {
            return DRM_WMDRM;
        } else if (ext.equals("divx") || ext.equals("avi")) {
            return DRM_DIVX;
        } else if (ext.equals("pyv") || ext.equals("pya") || ext.equals("eny")) {
            return DRM_PLAYREADY_ENVELOPE;
        }
        return DRM_NONE;
    }

    public static String getDrmMimeType(String path) {
        switch (getTypeByExtension(path)) {
            case DRM_OMA:
                return getExtension(path).equals("dm") ? "application/vnd.oma.drm.message"
                        : "application/vnd.oma.drm.content";
            case DRM_PLAYREADY:
                return "video/ismv";
            case DRM_WMDRM:
                return getExtension(path).equals("asf") ? "video/x-ms-asf" : "video/x-ms-wmv";
            case DRM_DIVX:
                return "video/divx";
            case DRM_PLAYREADY_ENVELOPE:
                return getExtension(path).equals("pya") ? "audio/vnd.ms-playready.media.pya"
                        : "video/vnd.ms-playready.media.pyv";
            default:
                return null;
        }
    }

    /**
     * The DRM type of a file, -1 when it is not DRM.
     */
    public int isDrmFile(String path) {
        int type = getTypeByExtension(path);
        if (type == DRM_NONE) {
            return DRM_NONE;
        }

        DrmManagerClient client = getDrmClient();
        if (client == null) {
            return DRM_NONE;
        }
        try {
            if (!client.canHandle(path, null)) {
                return DRM_NONE;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "isDrmFile. " + e);
            return DRM_NONE;
        }
        return type;
    }

    /**
     * The rights status of the file to be played (0 valid, 1 invalid, 2 expired, 3 not
     * acquired, -1 not DRM), which also becomes the current file.
     */
    public int checkRightsStatus(String path) {
        mPath = path;
        mDrmType = isDrmFile(path);
        mRightStatus = (mDrmType == DRM_NONE) ? -1 : getRightsStatus(path, DrmStore.Action.PLAY);
        if (mDrmType != DRM_NONE && mConstraints == null) {
            mConstraints = getConstraints(path, DrmStore.Action.PLAY);
        }
        Log.d(TAG, "checkRightsStatus. type = " + mDrmType + ", status = " + mRightStatus);
        return mRightStatus;
    }

    private int getRightsStatus(String path, int action) {
        DrmManagerClient client = getDrmClient();
        if (client == null) {
            return -1;
        }
        try {
            return client.checkRightsStatus(path, action);
        } catch (RuntimeException e) {
            Log.e(TAG, "getRightsStatus. " + e);
            return DrmStore.RightsStatus.RIGHTS_INVALID;
        }
    }

    private ContentValues getConstraints(String path, int action) {
        DrmManagerClient client = getDrmClient();
        if (client == null) {
            return null;
        }
        try {
            return client.getConstraints(path, action);
        } catch (RuntimeException e) {
            Log.e(TAG, "getConstraints. " + e);
            return null;
        }
    }

    public int getDrmType() {
        return mDrmType;
    }

    public int getRightStatus() {
        return mRightStatus;
    }

    public boolean isDRM() {
        return mDrmType != DRM_NONE;
    }

    public void initOMADrmDeliveryType(String path) {
        mDeliveryType = getExtension(path).equals("dcf") ? OMA_DELIVERY_SD : OMA_DELIVERY_FL_CD;
    }

    /**
     * False when the constraints of the play rights can't be read.
     */
    public boolean initOMADrmConstraintsInfo(String path) {
        mConstraints = getConstraints(path, DrmStore.Action.PLAY);
        return mConstraints != null;
    }

    private long getConstraint(String key) {
        if (mConstraints == null || !mConstraints.containsKey(key)) {
            return -1;
        }
        Long value = mConstraints.getAsLong(key);
        return (value == null) ? -1 : value;
    }

    /**
     * With valid rights: a count asks before using one (31), an interval that starts on first use
     * asks before starting it (34), anything else plays at once (30).
     */
    public int setValidOMADrmMsg(String path) {
        if (getConstraint(DrmStore.ConstraintsColumns.REMAINING_REPEAT_COUNT) > 0) {
            return POPUP_VALID_COUNT;
        }
        if (getConstraint(DrmStore.ConstraintsColumns.LICENSE_AVAILABLE_TIME) > 0
                && getConstraint(DrmStore.ConstraintsColumns.LICENSE_START_TIME) <= 0) {
            return POPUP_FIRST_INTERVAL_RENDER;
        }
        return POPUP_NONE;
    }

    /**
     * Separate delivery can get new rights from its issuer (33); forward lock and combined
     * delivery can't (32).
     */
    public int setInvalidOMADrmMsg() {
        return (mDeliveryType == OMA_DELIVERY_SD) ? POPUP_INVALID_SD : POPUP_INVALID_CD;
    }

    public int divxPopupType(int rightsStatus, String path) {
        switch (rightsStatus) {
            case DrmStore.RightsStatus.RIGHTS_VALID:
                return isDivXRentalFile() ? POPUP_DIVX_RENTAL_INFO : POPUP_NONE;
            case DrmStore.RightsStatus.RIGHTS_INVALID:
                return POPUP_DIVX_NOT_AUTHORIZED;
            case DrmStore.RightsStatus.RIGHTS_EXPIRED:
                return POPUP_DIVX_RENTAL_EXPIRED;
            case DrmStore.RightsStatus.RIGHTS_NOT_ACQUIRED:
                return POPUP_DIVX_NOT_REGISTERED;
            default:
                return POPUP_NONE;
        }
    }

    /**
     * A DivX file whose play rights are counted is a rental.
     */
    public boolean isDivXRentalFile() {
        return mDrmType == DRM_DIVX && getConstraint(DrmStore.ConstraintsColumns.MAX_REPEAT_COUNT) > 0;
    }

    /**
     * The message of a popup type; forToast leaves out the question a dialog asks.
     */
    public String getPopupString(int popupType, boolean forToast) {
        String message;
        switch (popupType) {
            case POPUP_VALID_COUNT:
                message = getUseCountString(getConstraint(DrmStore.ConstraintsColumns.REMAINING_REPEAT_COUNT));
                return forToast ? message : message + " " + mContext.getString(R.string.video_drm_play_now_q);
            case POPUP_INVALID_CD:
                return mContext.getString(R.string.video_drm_this_item_no_longer_use);
            case POPUP_INVALID_SD:
                message = mContext.getString(R.string.video_drm_item_expired);
                return forToast ? message : message + " " + mContext.getString(R.string.video_drm_unlock_it_q);
            case POPUP_FIRST_INTERVAL_RENDER:
                message = mContext.getString(R.string.video_drm_first_render);
                return forToast ? message : message + " " + mContext.getString(R.string.video_drm_play_now_q);
            case POPUP_WMDRM_INVALID:
                return mContext.getString(R.string.video_drm_license_invalid);
            case POPUP_DIVX_NOT_AUTHORIZED:
                return mContext.getString(R.string.video_drm_divx_not_authorized);
            case POPUP_DIVX_NOT_REGISTERED:
                return mContext.getString(R.string.video_drm_divx_register_at);
            case POPUP_DIVX_RENTAL_EXPIRED:
                return mContext.getString(R.string.video_drm_divx_rental_expired2);
            case POPUP_DIVX_RENTAL_INFO:
                message = getUseCountString(getConstraint(DrmStore.ConstraintsColumns.REMAINING_REPEAT_COUNT));
                return forToast ? message : message + " " + mContext.getString(R.string.video_drm_divx_continue);
            case POPUP_DIVX_BACK_KEY:
                return mContext.getString(R.string.video_drm_divx_back_key);
            default:
                return "";
        }
    }

    private String getUseCountString(long count) {
        if (count == 1) {
            return mContext.getString(R.string.video_drm_use_1_time);
        }
        return mContext.getString(R.string.video_drm_use_n_times, count);
    }

    /**
     * The rights issuer URL in the headers of an OMA DRM content format file, or null.
     */
    public String getURLInfo(String path) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(path));
            in.readUnsignedByte(); // version
            int contentTypeLen = in.readUnsignedByte();
            int contentUriLen = in.readUnsignedByte();
            skipFully(in, contentTypeLen + contentUriLen);
            int headersLen = (int) readUintvar(in);
            readUintvar(in); // data length
            byte[] headers = new byte[headersLen];
            in.readFully(headers);

            for (String header : new String(headers, "UTF-8").split("\r\n|\n")) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Rights-Issuer")) {
                    return header.substring(colon + 1).trim();
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "getURLInfo. " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "getURLInfo. " + e);
                }
            }
        }
        return null;
    }

    private static void skipFully(DataInputStream in, int count) throws IOException {
        byte[] skipped = new byte[count];
        in.readFully(skipped);
    }

    private static long readUintvar(DataInputStream in) throws IOException {
        long value = 0;
        int b;
        do {
            b = in.readUnsignedByte();
            value = (value << 7) | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return value;
    }

    /**
     * False when there is no URL or no browser to open it.
     */
    public boolean launchBrowser(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "launchBrowser. " + e);
            return false;
        }
        return true;
    }

    /**
     * OMA separate delivery may be passed on; forward lock and combined delivery may not. Other
     * DRM files may be passed on when they hold transfer rights.
     */
    public boolean checkIsShare(String path) {
        int type = isDrmFile(path);
        if (type == DRM_NONE) {
            return true;
        } else if (type == DRM_OMA) {
            return getExtension(path).equals("dcf");
        }
        return getRightsStatus(path, DrmStore.Action.TRANSFER) == DrmStore.RightsStatus.RIGHTS_VALID;
    }

    public boolean checkIsWifiEnabled() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean checkIsNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * One row for each permission the file has valid rights for; empty when it has none.
     */
    public ArrayList<VideoDrmDetailInfo> getDetailInfo(String path) {
        ArrayList<VideoDrmDetailInfo> list = new ArrayList<VideoDrmDetailInfo>();
        if (isDrmFile(path) == DRM_NONE) {
            return list;
        }

        int[][] permissions = {
                {DrmStore.Action.PLAY, R.string.video_detail_drm_permission_type_play},
                {DrmStore.Action.DISPLAY, R.string.video_detail_drm_permission_type_display},
                {DrmStore.Action.EXECUTE, R.string.video_detail_drm_permission_type_excute},
                {DrmStore.Action.OUTPUT, R.string.video_detail_drm_permission_type_print}};

        for (int[] permission : permissions) {
            if (getRightsStatus(path, permission[0]) != DrmStore.RightsStatus.RIGHTS_VALID) {
                continue;
            }
            VideoDrmDetailInfo info = new VideoDrmDetailInfo();
            info.permissionStr = permission[1];
            setConstraintDetail(info, getConstraints(path, permission[0]));
            list.add(info);
        }
        return list;
    }

    private void setConstraintDetail(VideoDrmDetailInfo info, ContentValues cv) {
        ArrayList<Integer> types = new ArrayList<Integer>();
        StringBuilder validity = new StringBuilder();

        Long remaining = (cv == null) ? null : cv.getAsLong(DrmStore.ConstraintsColumns.REMAINING_REPEAT_COUNT);
        Long max = (cv == null) ? null : cv.getAsLong(DrmStore.ConstraintsColumns.MAX_REPEAT_COUNT);
        Long start = (cv == null) ? null : cv.getAsLong(DrmStore.ConstraintsColumns.LICENSE_START_TIME);
        Long expiry = (cv == null) ? null : cv.getAsLong(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME);
        Long available = (cv == null) ? null : cv.getAsLong(DrmStore.ConstraintsColumns.LICENSE_AVAILABLE_TIME);
        boolean hasDate = (start != null && start > 0) || (expiry != null && expiry > 0);

        if (remaining != null && remaining >= 0) {
            types.add(hasDate ? R.string.video_detail_drm_constraint_type_timed_count
                    : R.string.video_detail_drm_constraint_type_count);
            validity.append(remaining);
            if (max != null && max > 0) {
                validity.append('/').append(max);
            }
        }
        if (hasDate) {
            types.add(R.string.video_detail_drm_constraint_type_date);
            appendWithSpace(validity, formatDate(start) + " ~ " + formatDate(expiry));
        }
        if (available != null && available > 0) {
            types.add(R.string.video_detail_drm_constraint_type_interval);
            appendWithSpace(validity, DateUtils.formatElapsedTime(available));
        }
        if (types.isEmpty()) {
            types.add(R.string.video_detail_drm_constraint_type_unlimited);
        }

        info.typeStr[0] = types.get(0);
        info.typeStr[1] = (types.size() > 1) ? types.get(1) : -1;
        info.validityStr = (validity.length() > 0) ? validity.toString() : null;
    }

    private static void appendWithSpace(StringBuilder builder, String text) {
        if (builder.length() > 0) {
            builder.append(' ');
        }
        builder.append(text);
    }

    /**
     * Constraint times are in seconds.
     */
    private String formatDate(Long seconds) {
        if (seconds == null || seconds <= 0) {
            return "";
        }
        return android.text.format.DateFormat.getDateFormat(mContext).format(new java.util.Date(seconds * 1000));
    }
}
