/*
 * Wraps one DrmKDRMInfo record for the video being played and turns its fields into playback
 * decisions: whether to block during MTP, which popup to show, and whether TV-out, capture or a
 * watermark apply. Callers must call roadKDRMInfo first, because every query reads the static
 * sDrmInfo that it fills. Until then the getters log and return 0, false or null, which makes the
 * file look like DRM_TYPE_NORMAL with status 0. The LMS hooks and discountKDRM forward to static
 * DrmKDRMInfo calls only once a record has been loaded.
 */
package com.sec.android.app.videoplayer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

/**
 * Callers get this singleton through getInstance, while the loaded DRM record lives in a static
 * field shared by all callers.
 */
public class VideoKDRMUtil {
    private String TAG = "VideoKDRMUtil";
    /**
     * Holds the record from the last roadKDRMInfo call. Loading another file replaces it for every
     * caller, including the static LMS methods.
     */
    private static DrmKDRMInfo sDrmInfo = null;

    /**
     * Playback status values, named only by the switch in displayLog.
     */
    public static final int DRM_MON_FILE                    = 1;
    public static final int DRM_DATE_FILE             = 2;

    /**
     * Status codes that checkKdrmFile treats as expired or unplayable. KDRM_SUCCESS is 0, the same
     * value the getters return when nothing is loaded.
     */
    public static final int DRM_ERROR              = -1;
    public static final int KDRM_SUCCESS           =  0;
    public static final int DRM_NOT_EXIST_FILE     = -268427263;
    public static final int DRM_PARSER_ERROR       = -268427262;
    public static final int DRM_LIMIT_DATE         = -268427260;
    public static final int DRM_OUT_OF_COUNT       = -268427258;
    public static final int DRM_BEFORE_DATE        = -268427257;
    public static final int DRM_INVALID_FLASH      = -268427251;

    // drm file type
    public static final int DRM_TYPE_NORMAL            = 0;
    /**
     * Only TERUTEN and NED count as protected in checkMTPConnected and checkKdrmFile, and only NED
     * triggers the LMS log calls.
     */
    public static final int DRM_TYPE_TERUTEN           = 1;
    public static final int DRM_TYPE_NED               = 2;
    public static final int DRM_TYPE_NOMEDIA           = 3;
    public static final int DRM_TYPE_INVALID_TERUTEN   = 4;
    public static final int DRM_TYPE_MAX               = 5;

    // popup value
    public static final int DRM_NONE_POPUP                        = 10;
    /**
     * Return values of checkKdrmFile. Within this file only NONE, CHECK_COUNT and EXPIRE are
     * produced.
     */
    public static final int DRM_CHECK_COUNT_POPUP            = 11;
    public static final int DRM_REPLAY_POPUP                 = 12;
    public static final int DRM_EXIT_POPUP                   = 13;
    public static final int DRM_EXPIRE_POPUP                 = 14;
    public static final int DRM_NEXT_POPUP             = 15;
    public static final int DRM_PREV_POPUP             = 16;


    private Context mContext;
    /**
     * Created on the first getInstance call. The context from that first call is kept for the life
     * of the process.
     */
    private static VideoKDRMUtil sVideoKDRMUtil;


    private VideoKDRMUtil(Context context) {
        mContext = context;
    }

    /**
     * Builds the instance lazily, then returns the same one on every later call, whatever context
     * is passed.
     */
    public static VideoKDRMUtil getInstance(Context context) {

        if (sVideoKDRMUtil == null) {
            sVideoKDRMUtil = new VideoKDRMUtil(context);
        }
        return sVideoKDRMUtil;
    }

    /**
     * Returns true and shows a blocking toast only when the system setting reports MTP running and
     * the loaded file is TERUTEN or NED. Unprotected or unloaded files always return false.
     */
    public boolean checkMTPConnected() {
        boolean mIntStatus = false;
        ContentResolver cr = mContext.getContentResolver();
        int type = getDrmType();

        // A missing setting defaults to 0, which counts as not connected.
        int isMTPstart = Settings.System.getInt(cr, "mtp_running_status", 0);
        if ((1 == isMTPstart) && ((type == VideoKDRMUtil.DRM_TYPE_NED) || (type == VideoKDRMUtil.DRM_TYPE_TERUTEN))) {
            Log.e("TAG", "MTP Connected");
            VUtils.getInstance().showToast(R.string.drm_MTP_connect_block);
            mIntStatus = true;
        }
        return mIntStatus;
    }

    /**
     * Chooses the popup to show before playback. Only TERUTEN and NED files can get anything other
     * than DRM_NONE_POPUP.
     */
    public int checkKdrmFile() {

        int retValue = DRM_NONE_POPUP;
        int totalCnt = getTotalCount();
        int retCode = getDrmPlaybackStatus();
        int type = getDrmType();

        if ((type == VideoKDRMUtil.DRM_TYPE_NED) || (type == VideoKDRMUtil.DRM_TYPE_TERUTEN)   ) {
            // Any listed failure status wins over the count check. For example, NED with
            // DRM_OUT_OF_COUNT and a totalCnt of 5 still yields DRM_EXPIRE_POPUP (14).
            if (retCode == VideoKDRMUtil.DRM_OUT_OF_COUNT ||
                    retCode == VideoKDRMUtil.DRM_LIMIT_DATE ||
                    retCode == VideoKDRMUtil.DRM_NOT_EXIST_FILE ||
                    retCode == VideoKDRMUtil.DRM_PARSER_ERROR ||
                    retCode == VideoKDRMUtil.DRM_BEFORE_DATE ||
                    retCode == VideoKDRMUtil.DRM_INVALID_FLASH ||
                    retCode == VideoKDRMUtil.DRM_ERROR) {

                retValue = VideoKDRMUtil.DRM_EXPIRE_POPUP;
            } else if (totalCnt > 0) {
                retValue = VideoKDRMUtil.DRM_CHECK_COUNT_POPUP;
            }
        }

        return retValue;
    }


    /**
     * Replaces the shared record with one built from this path, then dumps its fields when
     * debugging is on. Call it before any getter or check.
     */
    public void roadKDRMInfo(String filename) {
        sDrmInfo = new DrmKDRMInfo(filename);
        displayLog(filename);
    }

    /**
     * With no record loaded, it defaults to false, so TV-out stays allowed.
     */
    public boolean getDisableTVOut() {
        boolean disableTVOut = false;
        if (sDrmInfo != null) {
            disableTVOut = sDrmInfo.getDisableTVOut();
        } else {
            LogS.d(TAG, "getDisableTVOut() :: sDrmInfo is null");
        }
        return disableTVOut;
    }

    public boolean getDisableCapture() {
        boolean disableCapture = false;
        if (sDrmInfo != null) {
            disableCapture = sDrmInfo.getDisableCapture();
        } else {
            LogS.d(TAG, "getDisableCapture() :: sDrmInfo is null");
        }
        return disableCapture;
    }

    /**
     * Returns 0 when nothing is loaded, which stops checkKdrmFile from asking for a count
     * confirmation.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (sDrmInfo != null) {
            totalCount = sDrmInfo.getTotalCount();
        }  else {
            LogS.d(TAG, "getTotalCount() :: sDrmInfo is null");
        }
        return totalCount;
    }

    public int getAvailableCount() {
        int availableCount = 0;
        if (sDrmInfo != null) {
            availableCount = sDrmInfo.getAvailableCount();
        }  else {
            LogS.d(TAG, "getAvailableCount() :: sDrmInfo is null");
        }
        return availableCount;
    }

    /**
     * Returns 0 when nothing is loaded, which matches none of the error codes that checkKdrmFile
     * tests.
     */
    public int getDrmPlaybackStatus() {
        int status = 0;
        if (sDrmInfo != null) {
            status = sDrmInfo.getDrmPlaybackStatus();
        } else {
            LogS.d(TAG, "getDrmPlaybackStatus() :: sDrmInfo is null");
        }
        return status;
    }

    /**
     * Passes the given path straight to DrmKDRMInfo. The loaded record only gates the call and is
     * not consulted for the file name.
     */
    public void discountKDRM(String filename) {
        if (sDrmInfo != null) {
            DrmKDRMInfo.DiscountCall(filename);
        }
    }

    /**
     * Returns 0, which equals DRM_TYPE_NORMAL, when nothing is loaded. This is why every
     * DRM-specific branch is skipped before roadKDRMInfo.
     */
    public int getDrmType() {
        int type = 0;
        if (sDrmInfo != null) {
            type = sDrmInfo.getDrmType();
        }  else {
            LogS.d(TAG, "getDrmType() :: sDrmInfo is null");
        }
        return type;
    }

    /**
     * Returns null when no record is loaded or its watermark flag is off. Otherwise it returns the
     * watermark bytes as text.
     */
    public String getWaterMarkString() {
        String mWaterMarkString = null;
        if (sDrmInfo != null) {
            if (sDrmInfo.getWatermarkFlag()) {
                // The String(byte[]) constructor decodes using the platform default charset.
                mWaterMarkString = new String(sDrmInfo.getWatermark());
            }
        }
        return mWaterMarkString;
    }

    // Lms Log for kdrm
    public static void LmsLogOpen() {
        // Each LMS hook does nothing unless a NED record is loaded, and forwards its playtime
        // argument unchanged.
        if (sDrmInfo != null) {
            if (sDrmInfo.getDrmType() == DRM_TYPE_NED) {
                DrmKDRMInfo.LogLmsOpen();
            }
        }
    }
    public static void LmsLogClose(int playtime) {
        if (sDrmInfo != null) {
            if (sDrmInfo.getDrmType() == DRM_TYPE_NED) {
                DrmKDRMInfo.LogLmsClose(playtime);
            }
        }
    }

    public static void LmsLogPlay(int playtime) {
        if (sDrmInfo != null) {
            if (sDrmInfo.getDrmType() == DRM_TYPE_NED) {
                DrmKDRMInfo.LogLmsPlay(playtime);
            }
        }
    }
    public static void LmsLogStop(int playtime) {
        if (sDrmInfo != null) {
            if (sDrmInfo.getDrmType() == DRM_TYPE_NED) {
                DrmKDRMInfo.LogLmsStop(playtime);
            }
        }
    }
    /**
     * Only writes output when LogS.DEBUG is set. It prints the record's fields by name, falling
     * back to the raw number for values with no matching constant.
     */
    public void displayLog(String filename) {
        if (LogS.DEBUG) {
            LogS.d(TAG, "##################################");
            LogS.d(TAG, "DRM File path = " + filename);
            if (sDrmInfo == null) {
                LogS.d(TAG, "displayLog() :: sDrmInfo is null");
            }  else {
                // The status is mapped to a constant name, so an unknown value such as 0 prints as
                // the bare number.
                switch (sDrmInfo.getDrmPlaybackStatus()) {
                    case DRM_MON_FILE:                 LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + "DRM_MON_FILE"); break;
                    case DRM_DATE_FILE:                LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + "DRM_DATE_FILE"); break;
                    case DRM_ERROR:                    LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + "DRM_ERROR"); break;
                    case DRM_NOT_EXIST_FILE:           LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + "DRM_NOT_EXIST_FILE"); break;
                    case DRM_PARSER_ERROR:             LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + "DRM_PARSER_ERROR"); break;
                    case DRM_LIMIT_DATE:               LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + "DRM_LIMIT_DATE"); break;
                    case DRM_OUT_OF_COUNT:             LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + "DRM_OUT_OF_COUNT"); break;
                    case DRM_BEFORE_DATE:              LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + "DRM_BEFORE_DATE"); break;
                    case DRM_INVALID_FLASH:            LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + "DRM_INVALID_FLASH"); break;
                    default:                           LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + sDrmInfo.getDrmPlaybackStatus());break;
                }
                // The type switch also names DRM_TYPE_MAX, although that value is not tested
                // anywhere else in this file.
                switch (sDrmInfo.getDrmType()) {
                    case DRM_TYPE_NORMAL:               LogS.d(TAG, "DRM getDRmType()          = " + "DRM_TYPE_NORMAL"); break;
                    case DRM_TYPE_TERUTEN:              LogS.d(TAG, "DRM getDRmType()          = " + "DRM_TYPE_TERUTEN"); break;
                    case DRM_TYPE_NED:                  LogS.d(TAG, "DRM getDRmType()          = " + "DRM_TYPE_NED");  break;
                    case DRM_TYPE_NOMEDIA:              LogS.d(TAG, "DRM getDRmType()          = " + "DRM_TYPE_NOMEDIA"); break;
                    case DRM_TYPE_INVALID_TERUTEN:      LogS.d(TAG, "DRM getDRmType()          = " + "DRM_TYPE_INVALID_TERUTEN"); break;
                    case DRM_TYPE_MAX:                  LogS.d(TAG, "DRM getDRmType()          = " + "DRM_TYPE_MAX"); break;
                    default:                            LogS.d(TAG, "DRM getDRmType()          = " + sDrmInfo.getDrmType());break;
                }
                // Prints the remaining fields as they are, then repeats type and status as raw
                // numbers so they can be compared with the named lines above.
                LogS.d(TAG, "DRM getAvailableCount     = " + sDrmInfo.getAvailableCount());
                LogS.d(TAG, "DRM getTotalCount         = " + sDrmInfo.getTotalCount());
                LogS.d(TAG, "DRM getDisableCapture     = " + sDrmInfo.getDisableCapture());
                LogS.d(TAG, "DRM getDisableTVOut       = " + sDrmInfo.getDisableTVOut());
                LogS.d(TAG, "DRM getwatermarkFlag      = " + sDrmInfo.getWatermarkFlag());
                LogS.d(TAG, "DRM getWatermark().length = " + sDrmInfo.getWatermark().length);
                LogS.d(TAG, "DRM getWaterMarkStr       = " + getWaterMarkString());
                LogS.d(TAG, "DRM getDRmType()          = " + sDrmInfo.getDrmType());
                LogS.d(TAG, "DRM getDrmPlaybackStatus()= " + sDrmInfo.getDrmPlaybackStatus());
                LogS.d(TAG, "##################################");
            }
        }
    }
}
