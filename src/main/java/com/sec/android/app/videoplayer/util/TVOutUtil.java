/*
 * Sends subtitle text and on/off state to an external display over two routes: a wired output
 * through the tvoutservice binder and a wireless display through WfdManager. It can also suspend
 * or resume the wired output. The public entry points check each route with isHDMIEnabled and
 * isWFDEnabled, then set the sink's subtitle status before posting text, because the wired post is
 * dropped unless that status is on. If the wired output is not ready, enabling is retried once,
 * two seconds later, through mHandler, and text sizes are clamped to 18..28 on both routes.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.os.Handler;
import android.os.ITvoutService;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.samsung.wfd.WfdManager;

public class TVOutUtil {
    private static final String TAG = "TVOutUtil";

    /**
     * Message code for the single delayed retry of enabling wired subtitles; RETRY_TIME is that
     * delay in milliseconds.
     */
    private static final int RETRY_HDMI_SUBTITLE = 100;
    private static final int RETRY_TIME = 2000;

    private static final String TVOUT = "tvoutservice";
    private Context mContext = null;
    private WfdManager mWfdManager = null;

    /**
     * Bound once when the object is built; if the service is absent at that point, every wired
     * call on this instance only logs. The static suspend and resume methods look the service up
     * again on each call.
     */
    ITvoutService mTvoutService = ITvoutService.Stub.asInterface(ServiceManager.getService(TVOUT));

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this object, and that thread must have one. The retry passes isFirstTime false, so at most
     * one retry follows each first attempt.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case RETRY_HDMI_SUBTITLE:
                Log.w(TAG, "RETRY_HDMI_SUBTITLE - HDMI not init yet so we try to set subtitle again!!!");
                mHandler.removeMessages(RETRY_HDMI_SUBTITLE);
                enableHDMISubtitleOnTV(true, true, false);
                break;
            default:
                break;
            }
        }

    };

    public TVOutUtil(Context context) {
        this.mContext = context;
        mWfdManager = (WfdManager) this.mContext.getSystemService("wfd");
    }

    /**
     * While subtitles are on, a null text changes nothing; otherwise each connected route is
     * enabled and then given the text. When subtitles are off, both routes are blanked and
     * disabled through clearTVSubtitle(false).
     */
    public void updateTVSubtitle(boolean isSubtitleOn, boolean hasSubtitle, String subtitleText, int subtitleSize) {
        if (isSubtitleOn) {
            if (subtitleText != null) {
                if (isHDMIEnabled()) {
                    EnableHDMISubtitleOnTV(true, hasSubtitle);
                    tvOutPostHDMISubtitle(subtitleText, subtitleSize);
                }
                if (isWFDEnabled()) {
                    WFDSetSubtitleStatus(true, hasSubtitle);
                    WFDPostSubtitle(subtitleText, subtitleSize);
                }
            }
        } else {
            clearTVSubtitle(false);
        }
    }

    /**
     * Turns subtitles on for each connected route and posts an empty line, so the display starts
     * blank; the size of 1 is clamped to 18.
     */
    public void enableTVSubtitle(boolean hasSubTitle) {
        Log.v(TAG, "enableTVSubtitle() E");
        if (isHDMIEnabled()) {
            EnableHDMISubtitleOnTV(true, hasSubTitle);
            tvOutPostHDMISubtitle("", 1);
        }
        if (isWFDEnabled()) {
            WFDSetSubtitleStatus(true, hasSubTitle);
            WFDPostSubtitle("", 1);
        }
    }

    /**
     * Blanks the text before changing status, because once the wired status is off
     * tvOutPostHDMISubtitle would skip the empty post. When isExitByAppinAppOrMoviePlayer is true,
     * only the text is cleared and the subtitle status stays on.
     */
    public void clearTVSubtitle(boolean isExitByAppinAppOrMoviePlayer) {
        Log.v(TAG, "clearTVSubtitle() E isExitByAppinAppOrMoviePlayer=" + isExitByAppinAppOrMoviePlayer);

        if (isHDMIEnabled()) {
            tvOutPostHDMISubtitle("", 1);
            if (!isExitByAppinAppOrMoviePlayer) {
                EnableHDMISubtitleOnTV(false, false);
            }
        }
        if (isWFDEnabled()) {
            WFDPostSubtitle("", 1);
            if (!isExitByAppinAppOrMoviePlayer) {
                WFDSetSubtitleStatus(false, false);
            }
        }
    }

    /**
     * Clamps a requested size to 18..28: 40 becomes 28, 1 becomes 18, and 22 is kept.
     */
    private int checkTextSize(int size) {
        Log.v(TAG, "checkTextSize E: size = " + size);
        if (size > 28) {
            size = 28;
        } else if (size < 18) {
            size = 18;
        }
        return size;
    }

    public boolean isHDMIEnabled() {
        return isHDMIConnected();
    }

    public boolean tvoutGetSubtitleStatus()
    {
        boolean retVal = false;
        if (mTvoutService == null) {
            Log.e(TAG, "TvoutGetSubtitleStatus() - TvOutService Not running");
        } else {
            try {
                retVal = mTvoutService.TvoutGetSubtitleStatus();
            } catch (RemoteException e) {
                Log.e(TAG, "TvoutGetSubtitleStatus() - Tv OUT subtitle fail!!! ", e);
            }
        }
        return retVal;
    }


    /**
     * Posts only when the service reports subtitle status on, so EnableHDMISubtitleOnTV must have
     * succeeded first; a RemoteException is logged and dropped.
     */
    public void tvOutPostHDMISubtitle(String mSubTitleText, int textSize) {
        Log.d(TAG, "tvOutPostHDMISubtitle() - Tv OUT subtitle mSubTitleOn   !!! E");
        int size = checkTextSize(textSize);

        if (mTvoutService == null) {
            Log.e(TAG, "tvOutPostHDMISubtitle() - TvOutService Not running");
        } else {
            Log.d(TAG, "tvOutPostHDMISubtitle() - text size is " + size);

            try {
                if (mTvoutService.TvoutGetSubtitleStatus()){
                    mTvoutService.TvoutPostSubtitle(mSubTitleText, size);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "tvOutPostHDMISubtitle() - Tv OUT subtitle fail!!! ", e);
            }
        }
    }

    public void EnableHDMISubtitleOnTV(boolean mSubTitleOn, boolean hasSubTitle) {
        enableHDMISubtitleOnTV(mSubTitleOn, hasSubTitle, true);
    }

    private void enableHDMISubtitleOnTV(boolean mSubTitleOn, boolean hasSubTitle, boolean isFirstTime) {
        if (mTvoutService == null) {
            Log.e(TAG, "EnableHDMISubtitleOnTV() - TvOutService Not running");
        } else {
            try {
                Log.i(TAG, "EnableHDMISubtitleOnTV : mSubTitleOn =" + mSubTitleOn + " hasSubtitleFile=" + hasSubTitle
                        + " firstTry=" + isFirstTime);

                Log.i(TAG, "EnableHDMISubtitleOnTV : TvoutGetStatus =" + (mTvoutService.TvoutGetStatus()) + " TvoutGetSuspendStatus="
                        + (mTvoutService.TvoutGetSuspendStatus()) + " TvoutGetSubtitleStatus=" + (mTvoutService.TvoutGetSubtitleStatus()));

                // Enabling needs subtitles on, a subtitle source, an active output, no suspend,
                // and status not already on. With subtitles on but hasSubTitle false, nothing
                // changes.
                if (mSubTitleOn && hasSubTitle) {
                    if (mTvoutService.TvoutGetStatus() && !mTvoutService.TvoutGetSuspendStatus() && !mTvoutService.TvoutGetSubtitleStatus()) {
                        mTvoutService.TvoutSetSubtitleStatus(true);
                        Log.i(TAG, "EnableHDMISubtitleOnTV set TRUE");
                    } else if (isFirstTime) {
                        // HDMI is not ready yet, retry once after a delay
                        Log.w(TAG, "EnableHDMISubtitleOnTV : HDMI Not init yet!! wait and try again");
                        // Clearing pending retries first keeps at most one retry queued, even
                        // after repeated calls.
                        mHandler.removeMessages(RETRY_HDMI_SUBTITLE);
                        mHandler.sendEmptyMessageDelayed(RETRY_HDMI_SUBTITLE, RETRY_TIME);
                    }
                } else if (!mSubTitleOn && mTvoutService.TvoutGetSubtitleStatus()) {
                    mTvoutService.TvoutSetSubtitleStatus(false);
                    Log.i(TAG, "EnableHDMISubtitleOnTV set FALSE");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "EnableHDMISubtitleOnTV() - Tv OUT subtitle fail!!! ", e);
            }
        }
    }

    /**
     * Follows the wired rules: on with a subtitle source sets true, off sets false, and on without
     * a source changes nothing. NoSuchMethodError is caught so a WfdManager lacking this method
     * only logs.
     */
    public void WFDSetSubtitleStatus(boolean mSubTitleOn, boolean hasSubTitle) {
        if (mWfdManager != null) {
            try {
                Log.v(TAG, "WFDSetSubtitleStatus()  mSubTitleOn=" + mSubTitleOn + " mHasSubtitleFile=" + hasSubTitle);
                if (hasSubTitle && mSubTitleOn) {
                    mWfdManager.WFDSetSubtitleStatus(true);
                    Log.e(TAG, "WFDSetSubtitleStatus set TRUE");
                } else if (!mSubTitleOn) {
                    mWfdManager.WFDSetSubtitleStatus(false);
                    Log.e(TAG, "WFDSetSubtitleStatus set FALSE");
                }
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "NoSuchMethod - mWfdManager.WFDSetSubtitleStatus()");
            }
        }
    }

    /**
     * Clamps the size as the wired path does and logs the boolean the manager returns; nothing is
     * posted when the manager is null.
     */
    public void WFDPostSubtitle(String strSubtitle, int nFontSize) {
        if (mWfdManager != null) {
            try {
                int size = checkTextSize(nFontSize);

                boolean postSubtitle = mWfdManager.WFDPostSubtitle(strSubtitle, size);
                Log.v(TAG, "mWfdManager.WFDPostSubtitle()  postSubtitle=" + postSubtitle + " strSubtitle=" + strSubtitle + " size=" + size);
            } catch (NoSuchMethodError e) {
                Log.e(TAG, "NoSuchMethod - mWfdManager.WFDPostSubtitle()");
                Log.e(TAG, "WFDPostSubtitle() - Not running");
            }
        }
    }

    public boolean isWFDEnabled() {
        return isWFDConnected(mContext);
    }

    public static boolean isHDMIConnected() {
        return false;
    }

    public static boolean isWFDConnected(Context context) {
        boolean isConnected = false;
        boolean mSupportWFD = true;

        Log.i(TAG, "isWFDConnected() isConnected=" + isConnected + ", support wfd = " + mSupportWFD);

        return (mSupportWFD && isConnected);
    }

    /**
     * Converts each newline-separated line from HTML on its own and rejoins the lines with
     * newline, because HTML parsing treats newlines as whitespace. Two lines of marked-up text
     * therefore come back as two plain lines with the markup removed. Null or empty input gives an
     * empty string, and because String.split drops trailing empty pieces, a trailing newline is
     * lost.
     */
    public static String getHTMLString(String str) {
        String HTMLString = "";

        if (str == null || str.isEmpty()) {
            return HTMLString;
        }

        if (str.contains("\n")) {
            String[] tempStr = str.split("\n");
            StringBuilder currentText = new StringBuilder();

            for (int i = 0, len = tempStr.length; i < len; ++i) {
                Spanned textSpan = Html.fromHtml(tempStr[i]);
                currentText.append(textSpan);
                if (i < len - 1) {
                    currentText.append("\n");
                }
            }
            HTMLString = currentText.toString();
        } else {
            Spanned textSpan = Html.fromHtml(str);
            HTMLString = textSpan.toString();
        }

        return HTMLString;
    }

    /**
     * Looks the service up again, then clears the suspend flag only if it is set; a missing
     * service or a RemoteException is just logged.
     */
    public static void resumeTvOut() {
        Log.d(TAG, "resumeTvOut() - Tv OUT Resume!!! ");
        ITvoutService tvoutService = ITvoutService.Stub.asInterface(ServiceManager.getService(TVOUT));
        if (tvoutService == null) {
            Log.e(TAG, "resumeTvOut() - TvOutService Not running");
        } else {
            try {
                if (tvoutService.TvoutGetSuspendStatus()) {
                    Log.i(TAG, "TvoutGetSuspendStatus = true, making it false");
                    tvoutService.TvoutSetSuspendStatus(false);
                }
                Log.d(TAG, "resumeTvOut() - Tv OUT Resume!!! ");
            } catch (RemoteException e) {
                Log.e(TAG, "resumeTvOut() - Tv OUT Resume!!! ", e);
            }
        }
    }

    /**
     * Sets suspend only when the output is active and not yet suspended. It then posts an empty
     * suspend string whenever the output ends up suspended, including when it already was.
     */
    public static void suspendTvOut() {
        Log.d(TAG, "suspendTvOut() - Tv OUT Suspend!!! ");
        ITvoutService tvoutService = ITvoutService.Stub.asInterface(ServiceManager.getService(TVOUT));
        if (tvoutService == null) {
            Log.e(TAG, "suspendTvOut() - TvOutService Not running");
        } else {
            try {
                if (tvoutService.TvoutGetStatus() && !tvoutService.TvoutGetSuspendStatus()) {
                    Log.i(TAG, "TvoutGetSuspendStatus = false, making it true");
                    tvoutService.TvoutSetSuspendStatus(true);
                }
                if (tvoutService.TvoutGetSuspendStatus()) {
                    Log.i(TAG, "TvoutPostSuspend, posting a string");
                    tvoutService.TvoutPostSuspend("");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "suspendTvOut() - Tv OUT Suspend fail!!! ", e);
            }
        }
    }
}
