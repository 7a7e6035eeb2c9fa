/*
 * Keeps one process-wide subtitle state for the video player: it finds an external subtitle file
 * next to the playing video or downloads one from a remote URL, records its path and a format
 * code, hands it to the playback service, and draws timed text into a SubtitleView. Style values
 * are read and written through SubtitlePrefMgr. Activation for the .vtt format goes through the
 * system captioning secure setting, and every other format goes through the pref manager.
 * setContext must run first, because it fills the context, service, scheme and pref-manager fields
 * and registers the settings observer that most methods depend on. initSubtitle resets state,
 * picks a source, waits for any download, then initializes and starts the subtitle. Each
 * timed-text event goes through onTimedTextListener and then updateSubtitle.
 */
package com.sec.android.app.videoplayer.subtitle;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.media.TimedText;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.samsung.android.allshare.extension.SECVideoCaption;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.TrackInfoUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.AsfUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Has a private constructor, so getInstance is the only way to obtain it, and every caller shares
 * the fields below until one of the reset methods clears them.
 */
public class SubtitleUtil {
    private static final String TAG = SubtitleUtil.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call and never replaced, so state carries over from
     * one video to the next.
     */
    private static SubtitleUtil sSubtitleUtil = null;

    /**
     * Message code that clearSubtitle posts to mHandler, so that the clear runs later on the
     * handler's thread instead of inside the caller.
     */
    private static final int CLEAR_SUBTITLE = 1;
    /**
     * Size of the per-track text cache in onTimedTextListener; the track index from each
     * timed-text event is used directly as a slot in that array.
     */
    public static final int MAX_MULTI_SUBTITLE = 50;

    /**
     * Static, yet reset to 0 by resetSubtitleLang, and also by setTracksAndGetLangIndex whenever
     * it no longer fits the current text tracks.
     */
    private static int mSubtitleLanguageIndex = 0;
    public OnSubtitleInfoListener mOnSubtitleInfoListener;

    private String mSubtitleFilePath = null;
    private String mSubtitle="";
    private Context mContext = null;
    private SubtitleView mSubtitleView = null;
    private SchemeType mSchemeType;
    private VideoServiceUtil mServiceUtil = null;
    /**
     * Last visibility passed to setSubtitleViewVisibility; -1 means none yet, so the next call
     * always applies the window background change.
     */
    private int mPrevSubtitleViewVisibility = -1;

    /**
     * Format code: 100 none, 101 .smi, 102 .srt, 103 .sub, 104 .xml, 105 .vtt, as assigned by
     * checkExistOutbandSubtitle and checkSubtitleValidty's sibling checkSubtitleFileType; it is
     * also used as an array index offset by 100.
     */
    private int mSubtitleFileType = 100;
    /**
     * Set to 0 by initInbandSubtitle and to 1 by selectOutbandSubtitle and resetSubtitleSettings.
     */
    private int mSubtitleType = 1;
    /**
     * Offset passed to the service only when setSubtitleSyncTime is called; resetSubtitleSettings
     * and stopSubtitle set it back to 0.
     */
    private int mSyncTime = 0;
    private boolean mHasSubtitleFile = false;
    private boolean mCustomMode = false;

    /**
     * Remote source URL; resetSubtitleSettings does not clear it, only clearRemoteSubtitle and
     * deleteRemoteSubTitleFile do, so initSubtitle can still see a URL set earlier.
     */
    private String mSubtitleUrl = null;
    /**
     * Local file the download thread writes to; initSubtitle passes it to setSubtitleFile after
     * waiting on the thread.
     */
    private String mSubtitlePath = null;
    private final static String baseSubtitleFile = "SubTitleFile";
    private static final String baseSubtitleDir = Path.SUBTITLE_PATH;
    private boolean mRemoteSubtitleFileExist = false;
    private RemoteSubTitledownloadThread mRemoteSubTitledownloadThread = null;

    private boolean mIsMultiSubtitle = false;
    /**
     * Positions of the chosen text tracks, in ascending order when filled by
     * setSelectSubtitleLang; null means no multi selection.
     */
    private int[] mSelectedSubtitleIndex = null;
    /**
     * Number of selected tracks; onTimedTextListener uses it to decide where to put line breaks,
     * so it must match the length of mSelectedSubtitleIndex.
     */
    private int mCountSubtitleOn = 0;
    /**
     * Known subtitle suffixes, matched in lower case; they are the accepted endings for remote
     * URLs and the suffix given to the downloaded file.
     */
    private String[] mSubtitleExt = {".smi", ".srt", ".sub", ".xml", ".vtt"};
    private boolean mSideSyncSubtitleExist = false;
    private String mSideSyncSubtitleFilePath = null;
    private SubtitlePrefMgr mSubtitleMgr = null;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that first calls getInstance.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CLEAR_SUBTITLE:
                Log.v(TAG, "Subtitle CLEARED!!!");
                // An empty string takes the hide branch in updateSubtitle, unless the view reports
                // a float long press.
                updateSubtitle("", null);
                break;
            }
        }
    };

    private String mSubtitleText = "";
    /**
     * One slot per track index, holding the latest text received from that track; it is created on
     * the first multi-track event and is never cleared here.
     */
    private String[] mSubtitleTempText = null;
    /**
     * Must be declared before mCaptioningObserver, because field initializers run in order and the
     * observer is constructed with this handler.
     */
    private final Handler mHandlerTemp = new Handler();

    public interface OnSubtitleInfoListener {
        /**
         * Callback type stored by setOnSubtitleInfoListener.
         */
        public void oSubtitleInfo(int argument);
    }

    private SubtitleUtil() {
    }

    /**
     * Lazy creation with no locking; the first caller's thread also becomes the thread that
     * mHandler and mHandlerTemp run on.
     */
    public static SubtitleUtil getInstance() {

        if (sSubtitleUtil == null) {
            sSubtitleUtil = new SubtitleUtil();
        }

        return sSubtitleUtil;
    }

    /**
     * Must be called before any method that touches mContext, mServiceUtil, mSchemeType or
     * mSubtitleMgr. It registers mCaptioningObserver for both captioning settings and gives the
     * pref manager the application context.
     */
    public void setContext(Context ctx) {
        LogS.d(TAG, "setInfo E");

        mContext = ctx;
        mServiceUtil = VideoServiceUtil.getInstance();
        mSchemeType = VideoSchemeType.getInstance();
        registerObserver("accessibility_captioning_enabled");
        registerObserver("accessibility_sec_captioning_enabled");

        mSubtitleMgr = SubtitlePrefMgr.getInstance();
        mSubtitleMgr.setCtx(mContext.getApplicationContext());
    }

    /**
     * True until setContext has run, letting callers avoid the pref-manager methods that would
     * dereference null.
     */
    public boolean isCheckNullSubtitleManager() {
        return (mSubtitleMgr == null);
    }

    public void initSubtitleSetting() {
        LogS.d(TAG, "initSubtitleSetting E");

        mSubtitleMgr.initValues();
    }

    public void saveSubtitleSetting() {
        LogS.d(TAG, "saveSubtitleSetting E");

        mSubtitleMgr.saveSubtitleSetting();
    }

    public void setSubtitleView(SubtitleView subtitleviews) {
        // A null view is ignored, and the view set earlier stays in use.
        if (subtitleviews != null ) {
            mSubtitleView = subtitleviews;
        }
    }

    public void resetSubtitleview() {
        if (mSubtitleView != null) {
            mSubtitleView.initSubtitleView(mContext);
        }
    }

    public int getFontEdge() {
        return mSubtitleMgr.getFontEdge();
    }

    public int getTextAlignment() {
        return mSubtitleMgr.getTextAlignment();
    }

    public int getFontColor() {
        return mSubtitleMgr.getFontColor();
    }

    public int getFontBGColor() {
        return mSubtitleMgr.getFontBGColor();
    }

    public int getFontOpacity() {
        return mSubtitleMgr.getFontOpacity();
    }

    public int getFontBGOpacity() {
        return mSubtitleMgr.getFontBGOpacity();
    }

    public int getCaptionWinOpacity() {
        return mSubtitleMgr.getCaptionWinOpacity();
    }

    public int getFontSize() {
        return mSubtitleMgr.getFontSize();
    }

    public int getSyncTime() {
        return mSyncTime;
    }

    public int getCaptionWinColor() {
        return mSubtitleMgr.getCaptionWinColor();
    }

    public int getSubtitleType() {
        LogS.d(TAG, "getSubtitleType = " + mSubtitleType);
        return mSubtitleType;
    }

    public int getSubtitleFileType() {
        LogS.d(TAG, "getSubtitleFileType = " + mSubtitleFileType);
        return mSubtitleFileType;
    }

    public String getSubtitleFilePath() {
        LogS.d(TAG, "getSubtitleFile : " + mSubtitleFilePath);
        return mSubtitleFilePath;
    }

    public boolean getHasSubtitleFile() {
        return mHasSubtitleFile;
    }

    public String getFontName() {
        return mSubtitleMgr.getFontName();
    }


    public String getFontPackageName() {
        return mSubtitleMgr.getFontPackageName();
    }

    public Typeface getSelectedTypeface() {
        return mSubtitleMgr.getTypeface();
    }

    /**
     * Reads the text tracks from TrackInfoUtil and returns 0 when either the utility or its track
     * list is missing.
     */
    public int getSubtitleCount() {
        LogS.d(TAG, "getSubtitleCount()");
        TrackInfoUtil.Tracks mSubtitleTrack = null;
        TrackInfoUtil mTrackinfoUtil = TrackInfoUtil.getInstance();

        if(mTrackinfoUtil != null) {
            mSubtitleTrack = mTrackinfoUtil.getTextTracks();
        } else {
            mSubtitleTrack = null;
        }

        return (mSubtitleTrack==null)? 0: mSubtitleTrack.size();
    }

    public int getSubtitleLanguageIndex() {
        LogS.d(TAG, "getSubtitleLanguageIndex(). mSubtitleLanguageIndex : " + mSubtitleLanguageIndex);
        return mSubtitleLanguageIndex;
    }

    /**
     * Type 105 (.vtt) follows the system captioning switch, and every other type follows the pref
     * manager's own activation flag.
     */
    public boolean getSubtitleActive() {
        return (mSubtitleFileType == 105)? SubtitleCaptioningMgr.get(mContext).isCaptionEnable() :
                SubtitlePrefMgr.getInstance().getSubtitleActivation();
    }

    public boolean getSMPTETTCustomMode() {
        // For types other than 104 this always reports custom mode, so only .xml subtitles can
        // switch to their own styling.
        return (mSubtitleFileType == 104) ? mCustomMode : true;
    }

    public boolean getIsMultiSubtitle() {
        return mIsMultiSubtitle;
    }

    public int getMultiSelectSubtitle() {
        return mCountSubtitleOn;
    }

    public int[] getSelectedSubtitleIndex() {
        return mSelectedSubtitleIndex;
    }

    /**
     * For .vtt the value is written to the secure setting that mCaptioningObserver watches, so the
     * change also comes back through that observer. Other types go to the pref manager and the
     * view directly.
     */
    public void saveSubtitleActivation(boolean save) {
        final int value = save ? 1 : 0;
        Log.d(TAG, "saveSubtitleActivation() : enabled = " + save);
        if(mSubtitleFileType == 105) {
            Settings.Secure.putInt(mContext.getContentResolver(), "accessibility_captioning_enabled", value);
        } else {
            setSamsungSubtitleActivation(save);
        }
    }

    /**
     * Enabling also calls startSubtitle, so the next visibility change reapplies the window
     * background. Disabling makes the view INVISIBLE instead of GONE.
     */
    public void setSamsungSubtitleActivation(boolean active) {
        LogS.d(TAG, "setSamsungSubtitleActivation = " + active);
        mSubtitleMgr.setActivation(active);

        int subtitleViewStatus = View.INVISIBLE;
        if (active) {
            startSubtitle();
            subtitleViewStatus = View.VISIBLE;
        }
        setSubtitleViewVisibility(subtitleViewStatus);
    }

    public void setSMPTETTCustomMode(boolean CustomMode) {
        // Does nothing when the mode is unchanged. Turning it on reapplies the window color, font
        // size and edge from the stored prefs; turning it off only hides the view.
        if(mCustomMode != CustomMode) {
            if (mSubtitleFileType != 104) {
                mCustomMode = true;
            }
            mCustomMode = CustomMode;
            int subtitleViewStatus = View.INVISIBLE;
            if(mCustomMode) {
                startSubtitle();
                subtitleViewStatus = View.VISIBLE;
                if(mSubtitleView != null) {
                    mSubtitleView.updateCaptionWinColorOpacity(getCaptionWinColor());
                    // Writes the stored size back through the pref manager unchanged, the same as
                    // the no-argument setFontSize.
                    setFontSize(getFontSize());
                    mSubtitleView.updateFontEdge(getFontEdge());

                }
            }
            setSubtitleViewVisibility(subtitleViewStatus);
        }
    }

    public void setSubtitleFileType(int type) {
        mSubtitleFileType = type;
    }

    public void setFontEdge(int setEdge) {
        mSubtitleMgr.setFontEdge(setEdge);
    }

    public void setTextAlignment(int setTA) {
        mSubtitleMgr.setTextAlignment(setTA);
    }

    public void setFontColor(int setColor) {
        mSubtitleMgr.setFontColor(setColor);
    }

    public void setCaptionWinColor(int setColor) {
        mSubtitleMgr.setCaptionWinColor(setColor);
    }

    public void setFontBGColor(int setColor) {
        mSubtitleMgr.setFontBGColor(setColor);
    }

    public void setFontOpacity(int val) {
        mSubtitleMgr.setFontOpacity(val);
    }

    public void setFontBGOpacity(int val) {
        mSubtitleMgr.setFontBGOpacity(val);
    }

    public void setCaptionWinOpacity(int val) {
        mSubtitleMgr.setCaptionWinOpacity(val);
    }

    public void setFontSize(int size) {
        mSubtitleMgr.setFontSize(size);
    }

    /**
     * Stores the current size again unchanged.
     */
    public void setFontSize() {
        mSubtitleMgr.setFontSize(mSubtitleMgr.getFontSize());
    }

    /**
     * Passes the window size on only when a view has been set; otherwise nothing happens.
     */
    public void setMWFontSize(int mwWidth, int mwHeight) {
        if (mSubtitleView != null) {
            mSubtitleView.updateMWFontSize(mwWidth, mwHeight);
       }
    }

    public void setSyncTime(int time) {
        mSyncTime = time;
    }

    /**
     * Writes the static index directly, with no range check; setTracksAndGetLangIndex corrects it
     * later if it no longer fits the track list.
     */
    public void setSubtitleLanguageIndex(int index) {
        LogS.d(TAG, "setSubtitleLanguageIndex E. index : " + index);
        mSubtitleLanguageIndex = index;
    }

    /**
     * Pushes the stored offset to the playback service; setSyncTime alone does not reach the
     * service.
     */
    public void setSubtitleSyncTime() {
        mServiceUtil.setSubtitleSyncTime(mSyncTime);
    }

    public void setIsMultiSubtitle(boolean subtitleSelect) {
        mIsMultiSubtitle = subtitleSelect;
    }

    public void setMultiSelectedSubtitleIndex(int[] multisubtitleSelect) {
        // A null array is ignored and the previous selection stays. Otherwise the caller's array
        // is kept by reference, so later changes to it show up here.
        if (multisubtitleSelect == null) {
            Log.d(TAG, "setMultiSelectSubtitle multiSubtitleIndex is null return");
        } else {
            mSelectedSubtitleIndex = multisubtitleSelect;
            if (LogS.DEBUG) {
                for (int i = 0; i < mSelectedSubtitleIndex.length; i++) {
                    Log.d(TAG,
                            "setMultiSelectSubtitle mSelectedSubtitleIndex[" + i + "]: "
                                    + mSelectedSubtitleIndex[i]);
                }
            }
        }
    }

    public void setMultiSelectSubtitle(int multiCount) {
        mCountSubtitleOn = multiCount;
    }

    public void setFontNameForPreference(String fontname) {
        LogS.d(TAG, "setFontNameForPreference() :: fontName = " + fontname);
        mSubtitleMgr.setFont(fontname);
    }

    public void setFontStringNameForPreference(String fontname) {
        LogS.d(TAG, "setFontStringNameForPreference() :: fontStringName = " + fontname);
        mSubtitleMgr.setFontStringName(fontname);
    }

    public void setFontPackageNameForPreference(String fontPackageName) {
        LogS.d(TAG, "setFontPackageNameForPreference() :: packageName = " + fontPackageName);
        mSubtitleMgr.setFontPackageName(fontPackageName);
    }

    /**
     * Positions outside the array, or a missing array, are ignored without error.
     */
    public void setSelectedSubtitleIndex(int pos, int value) {
        if ((mSelectedSubtitleIndex != null) && (0 <= pos)
                && (pos < mSelectedSubtitleIndex.length)) {

            mSelectedSubtitleIndex[pos] = value;
        }
    }

    /**
     * Turns a track's language code into display text. The eight listed codes use app strings.
     * Other codes use the display name of the first available Locale whose ISO3 code matches.
     * Anything else becomes the unknown title followed by the code in brackets, for example "xyz"
     * gives the unknown title plus "(xyz)". Returns "" when no track info exists; an out-of-range
     * index leaves the code empty and yields the bare unknown title.
     */
    public String getSubtitleLanguage(int index) {
        String retValue = "";
        TrackInfoUtil.Tracks mSubtitleTrack = null;
        TrackInfoUtil mTrackinfoUtil = TrackInfoUtil.getInstance();

        if(mTrackinfoUtil != null) {
            mSubtitleTrack = mTrackinfoUtil.getTextTracks();
        } else {
            mSubtitleTrack = null;
        }

        if (mSubtitleTrack != null) {
            if (-1 < index && mSubtitleTrack.Languages.size() > index) {
                retValue = mSubtitleTrack.Languages.get(index);
            }
            if ("eng".equals(retValue)) {
                retValue = mContext.getString(R.string.video_subtitle_lang_eng);
            } else if ("kor".equals(retValue)) {
                retValue = mContext.getString(R.string.video_subtitle_lang_kr);
            } else if ("chi".equals(retValue)) {
                retValue = mContext.getString(R.string.video_subtitle_lang_ch);
            } else if ("jpn".equals(retValue)) {
                retValue = mContext.getString(R.string.video_subtitle_lang_jp);
            } else if ("fre".equals(retValue)) {
                retValue = mContext.getString(R.string.video_subtitle_lang_fr);
            } else if ("ger".equals(retValue)) {
                retValue = mContext.getString(R.string.video_subtitle_lang_de);
            } else if ("spa".equals(retValue)) {
                retValue = mContext.getString(R.string.video_subtitle_lang_es);
            } else if ("ita".equals(retValue)) {
                retValue = mContext.getString(R.string.video_subtitle_lang_it);
            } else {
                // Returns from inside the loop on the first match, so the unknown-title fallback
                // below is reached only when no locale matches.
                Locale[] temp = Locale.getAvailableLocales();
                if (temp != null && temp.length > 0) {
                    for (int i = 0; i < temp.length; i++) {
                        if (temp[i].getISO3Language().equals(retValue)) {
                            LogS.d(TAG, "getISO3Language() " + temp[i].getISO3Language() + " retValue : " + retValue);
                            retValue = temp[i].getDisplayName();
                            return retValue;
                        } else {
                            LogS.d(TAG, "Not Founud!!!");
                        }
                    }
                }
                if (retValue.length() > 0) {
                    retValue = mContext.getString(R.string.title_unknown).concat("(" + retValue
                            + ")");
                } else {
                    retValue = mContext.getString(R.string.title_unknown);
                }
            }
        }
        return retValue;
    }

	/**
	 * Looks for a subtitle file with the video's base name, trying .smi, .srt, .sub, .xml and .vtt
	 * in that order; the first file that exists sets the path and the type from 101 to 105. For
	 * example, /m/a.mp4 checks /m/a.smi first. When none exists, the type becomes 100 but
	 * mSubtitleFilePath keeps its previous value.
	 */
	public boolean checkExistOutbandSubtitle(String filePath) {
        boolean bIsOutBandSubtitle = false;

        if (filePath == null) {
            Log.d(TAG, "checkExistOutbandSubtitle() - path is null");
            return bIsOutBandSubtitle;
        }
        LogS.d(TAG, "checkExistOutbandSubtitle(). filePath : " + filePath);

        String subtitleFileName = new String();
        String smiFileName = new String();
        String srtFileName = new String();
        String subFileName = new String();
        String xmlFileName = new String();
        String vttFileName = new String();

        int pos = filePath.lastIndexOf('.');

        // With no dot, or a dot only at position 0, the base stays empty and the candidates become
        // bare names such as ".smi".
        if (pos > 0) {
            subtitleFileName = filePath.substring(0, pos);
        }

        smiFileName = subtitleFileName.concat(".smi");
        srtFileName = subtitleFileName.concat(".srt");
        subFileName = subtitleFileName.concat(".sub");
        xmlFileName = subtitleFileName.concat(".xml");
        vttFileName = subtitleFileName.concat(".vtt");
        //1.Check .smi first
        if (existFile(smiFileName)) {
            bIsOutBandSubtitle = true;
            mSubtitleFileType = 101;
            mSubtitleFilePath = smiFileName;

        // 2. If cannot find smi then check srt
        } else if (existFile(srtFileName)) {
            bIsOutBandSubtitle = true;
            mSubtitleFileType = 102;
            mSubtitleFilePath = srtFileName;

        // 3. If cannot find srt then check sub
        } else if (existFile(subFileName)) {
            bIsOutBandSubtitle = true;
            mSubtitleFileType = 103;
            mSubtitleFilePath = subFileName;

        // 4. If cannot find sub then check xml
        } else if (existFile(xmlFileName)) {
            bIsOutBandSubtitle = true;
            mSubtitleFileType = 104;
            mSubtitleFilePath = xmlFileName;
        // 5. If cannot find xml then check vtt
        } else if (existFile(vttFileName)) {
            bIsOutBandSubtitle = true;
            mSubtitleFileType = 105;
            mSubtitleFilePath = vttFileName;
        }

        // If cannot find anything
        else {
            mSubtitleFileType = 100;
        }

        if (bIsOutBandSubtitle) {
            mHasSubtitleFile = true;
        } else {
            mHasSubtitleFile = false;
        }

        // Indexes SUBTITLE_FILE_TYPE at type minus 100, which relies on every type value here
        // lying between 100 and 105.
        LogS.d(TAG, "checkExistOutbandSubtitle(). mSubtitleFilePath : " + mSubtitleFilePath
                + ", mSubtitleFileType : "
                + SubtitleConst.SUBTITLE_FILE_TYPE[mSubtitleFileType - 100]
                + ", mHasSubtitleFile : " + mHasSubtitleFile);

        return bIsOutBandSubtitle;
    }

    /**
     * Marks an embedded track as the source: there is no file path, yet mHasSubtitleFile is true,
     * so callers testing the flag treat subtitles as present.
     */
    public void initInbandSubtitle() {
        LogS.d(TAG, "initInbandSubtitle");
        mHasSubtitleFile = true;
        mSubtitleType = 0;
        mSubtitleFilePath = null;
    }

    /**
     * Returns false without contacting the service when no path is set. Otherwise it marks the
     * type as outband and adds the file to the service.
     */
    public boolean selectOutbandSubtitle() {
        LogS.d(TAG, "selectOutbandSubtitle");

        boolean bForward = true;

        if (!isSubtitleFilePathExist()) {
            LogS.d(TAG, "selectOutbandSubtitle() - mSubttitleFile NULL");
            bForward = false;
        } else {
            mSubtitleType = 1;
            mServiceUtil.addOutbandSubTitle(mSubtitleFilePath, true);
        }
        return bForward;
    }

    /**
     * Chooses the subtitle source for the video now playing. Remote sources (sshttp from AllShare
     * or DMS, the AllShare intent, a side-sync sink, SLink) start a download that stores a URL.
     * Settings are then reset, and the first of these that applies wins: the downloaded file, the
     * intent path checked as a local file, or a file next to the video. If none applies, subtitles
     * stop.
     */
    public void initSubtitle() {
        Log.d(TAG, "initSubtitle");
        String CurPlayingPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
        if (CurPlayingPath.startsWith("sshttp://") && (mSchemeType.isAllShareList() || mSchemeType.isFromDms())) {
            Log.d(TAG, "initSubtitle - remote device has subtitle. should download file");
            String pathEx = "";
            SECVideoCaption getSubtitle = new SECVideoCaption();
            if (CurPlayingPath.startsWith("sshttp://")) {
                pathEx = CurPlayingPath.replaceFirst("ss", "");
            }

            String subtitleUrl = getSubtitle.getSubTitleURL(pathEx);
            // Only URLs ending in one of mSubtitleExt are downloaded; otherwise the remote flag
            // and URL are cleared.
            if (subtitleUrl != null && checkSubtitleValidty(subtitleUrl)) {
                checkRemoteSubtitleFile(true);
                setRemoteSubtitleUrl(subtitleUrl);
                downloadRemoteSubTitleFile(subtitleUrl);
                LogS.d(TAG, "initSubtitle. remote subtitle is exist : " + subtitleUrl);
            } else {
                checkRemoteSubtitleFile(false);
                setRemoteSubtitleUrl(null);
                Log.e(TAG, "initSubtitle. remote subtitle is null");
            }
        } else if (AsfUtil.getInstance().getAllShareIntentSubtitle() != null) {
            Log.d(TAG, "initSubtitle - remote device has subtitle. should download file");
            String subtitleURL = AsfUtil.getInstance().getAllShareIntentSubtitle();
            if (subtitleURL != null && subtitleURL.startsWith("http://")) {
                checkRemoteSubtitleFile(true);
                setRemoteSubtitleUrl(subtitleURL);
                downloadRemoteSubTitleFile(subtitleURL);
                LogS.d(TAG, "Subtitle is exist : " + subtitleURL);
            }
        } else if (SideSyncInfo.isSinkRunning(mContext)) {
            String subtitleURL = getSideSyncSubtitleFilePath();
            if (subtitleURL != null && subtitleURL.startsWith("http://")) {
                checkRemoteSubtitleFile(true);
                setRemoteSubtitleUrl(subtitleURL);
                downloadRemoteSubTitleFile(subtitleURL);
                LogS.d(TAG, "Subtitle is exist : " + subtitleURL);
            }
        } else if (mSchemeType != null && mSchemeType.isSLink()) {
            // SLink receives this instance and does its own downloading; this method does not wait
            // on it.
            SLink.getInstance().downloadSubtitleFile(this, mContext);
        }

        // Clears the path, type, sync and language selection, but not mSubtitleUrl or
        // mSubtitlePath, so the download chosen above still drives the next step.
        resetSubtitleSettings();

        if (getRemoteSubtitleUrl() != null) {
            // The wait ends when the thread finishes or after 10 seconds, whichever comes first,
            // and the path is used either way.
            if (remoteSubTitledownloadThreadCheck()) {
                LogS.d(TAG, "DownloadCompelet!!!!");
            }
            String mRemoteSubtitlePath = getRemoteSubtitlePath();
            LogS.d(TAG, "mRemoteSubtitlePath  :" + mRemoteSubtitlePath);

            setSubtitleFile(mRemoteSubtitlePath);
            initSubtitleInternal();
            startSubtitle();

        } else if (AsfUtil.getInstance().getAllShareIntentSubtitle() != null) {
            Log.d(TAG, "initSubtitle: AllshareIntent subtitle");
            if (checkExistOutbandSubtitle(AsfUtil.getInstance().getAllShareIntentSubtitle())) {
                initSubtitleInternal();
                startSubtitle();
            }
        } else if (checkExistOutbandSubtitle(getTitleFileName())) {
            initSubtitleInternal();
            startSubtitle();
        } else {
            stopSubtitle();
        }
    }

    /**
     * Sends the current path to the service again. Writing the language index back leaves it
     * unchanged and only logs it.
     */
    public void restartSubtitle() {
        LogS.d(TAG, "restartSubtitle E");
        initSubtitleInternal();
        startSubtitle();
        setSubtitleLanguageIndex(getSubtitleLanguageIndex());
    }

    /**
     * Returns null whenever a side-sync sink is running, whatever the scheme, and
     * checkExistOutbandSubtitle treats null as no file.
     */
    public String getTitleFileName() {
        LogS.d(TAG, "getTitleFileName()");
        String path = null;
        if (SideSyncInfo.isSinkRunning(mContext)) {
            if (mSchemeType != null && mSchemeType.isSideSync()) {
                return null;
            }
        } else {
            path = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
        }

        LogS.d(TAG, "getTitleFileName(). path : " + path);
        return path;
    }

    public void resetSubtitleActivation() {
        // In the USA build subtitles start off unless playback comes from the guided tour;
        // everywhere else they start on.
        if (Feature.USA && (mSchemeType == null || !mSchemeType.isFromGuidedTour())) {
            setSamsungSubtitleActivation(false);
        } else {
            setSamsungSubtitleActivation(true);
        }
    }

    /**
     * Gives the file path to the playback service; returns false when there is no path, so nothing
     * is sent.
     */
    private boolean initSubtitleInternal() {
        LogS.d(TAG, "initSubtitleInternal");

        boolean bForward = true;

        if (!isSubtitleFilePathExist()) {
            Log.d(TAG, "initSubtitleInternal() - mSubttitleFile NULL");
            bForward = false;
        } else {
            mServiceUtil.initSubtitle(mSubtitleFilePath, true);
        }
        return bForward;
    }

    /**
     * Used before a new source is chosen. Besides local fields it resets the language selection
     * and asks the service to drop its subtitle. It leaves mCustomMode and the remote URL
     * untouched.
     */
    public void resetSubtitleSettings() {
        mHasSubtitleFile = false;
        mSubtitleFilePath = null;
        mSyncTime = 0;
        mSubtitle = "";
        resetSubtitleLang();
        mSubtitleType = 1;
        mSubtitleFileType = 100;
        mServiceUtil.resetSubtitle();
    }

	/**
	 * Matches the suffix without regard to case, so "A.SRT" gives 102. Null or an unknown suffix
	 * gives 100.
	 */
	private void checkSubtitleFileType(String filepath) {
        if (filepath == null) {
            mSubtitleFileType = 100;
        } else {
            String fileName = filepath.toLowerCase();
            if (fileName.endsWith(".xml")) {
                mSubtitleFileType = 104;
            } else if (fileName.endsWith(".smi")) {
                mSubtitleFileType = 101;
            } else if (fileName.endsWith(".srt")){
                mSubtitleFileType = 102;
            } else if (fileName.endsWith(".sub")) {
                mSubtitleFileType = 103;
            } else if (fileName.endsWith(".vtt")){
                mSubtitleFileType = 105;
            } else {
                mSubtitleFileType = 100;
            }
        }

    }

    /**
     * Null and "" are treated alike: the flag is cleared, the path is cleared and the type becomes
     * 100.
     */
    public void setSubtitleFile(String filepath) {
        LogS.d(TAG, "setSubtitleFile : " + filepath);
        if (filepath != null && !filepath.isEmpty()) {
            mHasSubtitleFile = true;
            mSubtitleFilePath = filepath;
            checkSubtitleFileType(filepath);
        } else {
            mHasSubtitleFile = false;
            mSubtitleFilePath = null;
            checkSubtitleFileType(null);
        }
    }

    public boolean isSubtitleFilePathExist() {
        return (mSubtitleFilePath != null && !mSubtitleFilePath.isEmpty());
    }

    public boolean isSMPTETTFileType() {
        return mSubtitleFileType == 104;
    }

    /**
     * True only for type 105 while the system captioning switch is on.
     */
    public boolean isWebVTTFileType() {
        boolean ret = false;
        if (mSubtitleFileType == 105 && getSubtitleActive()){
            ret = true;
        }

        Log.d(TAG, "isWebVTTFileType. getSubtitleActive() : " + getSubtitleActive() + ", ret : " + ret);
        return ret;
    }

    /**
     * Removes from disk whatever file the current path names, whichever source set it, then clears
     * the path and the flag. Nothing happens when the flag is already false.
     */
    public void deleteSubtitleFile() {
        if (mHasSubtitleFile) {
            if (isSubtitleFilePathExist()) {
                File file = new File(getSubtitleFilePath());

                if (file.exists()) {
                    file.delete();
                }
            }
            mSubtitleFilePath = null;
            mHasSubtitleFile = false;
        }
    }

    /**
     * Clears the remembered visibility only, so the next setSubtitleViewVisibility call reapplies
     * the window background; the service is not contacted.
     */
    public void startSubtitle() {
        LogS.d(TAG, "startSubtitle E mHasSubtitleFile = " + mHasSubtitleFile);
        mPrevSubtitleViewVisibility = -1;
    }

    /**
     * Also blanks the view's text and hides it as GONE; the format type is left as it is.
     */
    public void stopSubtitle() {
        LogS.d(TAG, "stopSubtitle E");

        mHasSubtitleFile = false;
        mSubtitleFilePath = null;
        mSyncTime = 0;
        resetSubtitleLang();

        if (mSubtitleView != null) {
            setSubtitleViewVisibility(View.GONE);
            mSubtitleView.showSubtitleText("", null);
        }

        mPrevSubtitleViewVisibility = -1;
    }

    private boolean existFile(String subTitleFileName) {
        boolean check = false;
        File file = new File(subTitleFileName);
        check = file.exists();
        return check;
    }

    /**
     * Any pending deferred clear is dropped first, so an older clear cannot wipe this text. Empty
     * text hides the view unless it is in a float long press. With activation on, the text is
     * converted with getHTMLString before display, except for type 104 outside custom mode, which
     * is shown raw.
     */
    public void updateSubtitle(String text, String headString) {
        LogS.d(TAG, "updateSubtitle E text=" + text);
        removeHandlerMsg(CLEAR_SUBTITLE);

        if (mSubtitleView != null) {
            if (text != null && text.isEmpty() && !mSubtitleView.isFloatLongPress()) {
                setSubtitleViewVisibility(View.INVISIBLE);
            } else if(mSubtitleMgr.getSubtitleActivation()) {
                setSubtitleViewVisibility(View.VISIBLE);
                if (mSubtitleFileType == 104) {
                    if (mCustomMode) {
                        mSubtitle = VUtils.getInstance().getHTMLString(text);
                    } else {
                        mSubtitle = text;
                    }
                } else {
                    mSubtitle = VUtils.getInstance().getHTMLString(text);
                }

                mSubtitleView.showSubtitleText(mSubtitle, headString);

            } else {
                setSubtitleViewVisibility(View.INVISIBLE);
            }
        }
    }

    public String getText() {
        return mSubtitle;
    }

    /**
     * Drops any clear already queued, then queues one, so repeated calls still lead to a single
     * clear.
     */
    public void clearSubtitle() {
        LogS.d(TAG, "clearSubtitle E : ");

        removeHandlerMsg(CLEAR_SUBTITLE);

        mHandler.sendEmptyMessage(CLEAR_SUBTITLE);
    }

    private void removeHandlerMsg(int msg) {
        if (mHandler != null && mHandler.hasMessages(msg)) {
            mHandler.removeMessages(msg);
        }
    }

    public void setRemoteSubtitleUrl(String SubtitleUrl) {
        LogS.d(TAG, "setRemoteSubtitleUrl: " + SubtitleUrl);
        mSubtitleUrl = SubtitleUrl;
    }

    public String getRemoteSubtitleUrl() {
        LogS.d(TAG, "getRemoteSubtitleUrl: " + mSubtitleUrl);
        return mSubtitleUrl;
    }

    public String getRemoteSubtitlePath() {
        LogS.d(TAG, "getRemoteSubtitlePath: " + mSubtitlePath);
        return mSubtitlePath;
    }

    /**
     * Only records the flag; it neither checks for nor creates any file.
     */
    public void checkRemoteSubtitleFile(boolean check) {
        mRemoteSubtitleFileExist = check;
    }

    public boolean isRemoteSubtitleFile() {
        return mRemoteSubtitleFileExist;
    }

    public boolean checkSubtitleValidty(String url) {
        boolean check = false;
        for (int i = 0; i < mSubtitleExt.length; i++) {
            if (url.toLowerCase().endsWith(mSubtitleExt[i])) {
                check = true;
                break;
            }
        }
        return check;
    }

    /**
     * Saves to baseSubtitleDir/SubTitleFile plus the URL's matched suffix; for example,
     * ".../movie.srt" gives SubTitleFile.srt, and with no matching suffix the name has none. The
     * suffixes cannot overlap, so at most one matches. The new thread replaces the stored
     * reference, which remoteSubTitledownloadThreadCheck waits on.
     */
    public void downloadRemoteSubTitleFile(String subtitleUrl) {
        LogS.d(TAG, "downloadRemoteSubTitleFile subtitleUrl: " + subtitleUrl);

        mSubtitleUrl = subtitleUrl;

        File folder = new File(baseSubtitleDir);
        if(!folder.exists()) {
            folder.mkdirs();
        }

        mSubtitlePath = baseSubtitleDir + "/" + baseSubtitleFile;
        for(int i = 0; i < mSubtitleExt.length; i++) {
            if(subtitleUrl.toLowerCase().endsWith(mSubtitleExt[i])) {
                mSubtitlePath = baseSubtitleDir + "/" + baseSubtitleFile + mSubtitleExt[i];
            }
        }
        LogS.d(TAG, "downloadRemoteSubTitleFile subtitleUrl: " + mSubtitlePath);
        mRemoteSubTitledownloadThread = new RemoteSubTitledownloadThread(mSubtitleUrl, mSubtitlePath);
        mRemoteSubTitledownloadThread.start();
    }

    /**
     * Like the single-argument form, but the name suffix comes from type instead of the URL,
     * joined by plain concatenation.
     */
    public void downloadRemoteSubTitleFile(String subtitleUrl, String type) {
        LogS.d(TAG, "downloadRemoteSubTitleFile subtitleUrl: " + subtitleUrl +" type: " + type);
        mSubtitleUrl = subtitleUrl;

        File folder = new File(baseSubtitleDir);
        if(!folder.exists()) {
            folder.mkdirs();
        }

        mSubtitlePath = baseSubtitleDir + baseSubtitleFile+type;
        mRemoteSubTitledownloadThread = new RemoteSubTitledownloadThread(mSubtitleUrl, mSubtitlePath);
        mRemoteSubTitledownloadThread.start();
    }

    /**
     * Downloads one URL to one file on its own thread. Errors are printed and the thread simply
     * ends, so callers learn the result only by looking at the file.
     */
    static class RemoteSubTitledownloadThread extends Thread {
        String mSubTitleUri = null;
        int read = 0;
        URL down = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        File file = null;
        String mDownloadPath = null;

        public RemoteSubTitledownloadThread(String SubTitleUri, String DownloadPath) {
            mSubTitleUri = SubTitleUri;
            mDownloadPath = DownloadPath;
        }

        @Override
        public void run() {
            try {
                down = new URL(mSubTitleUri);
                conn = (HttpURLConnection) down.openConnection();
                file = new File(mDownloadPath);
                // The old file is removed before the response is read, so a failed request leaves
                // no file at this path instead of a stale one.
                if (file.exists()) {
                    file.delete();
                }
                Log.d(TAG, "RemoteSubTitledownloadThread Start!");
                byte[] buffer = new byte[1024];
                inputStream = conn.getInputStream();
                fos = new FileOutputStream(file);

                // Copies the response in 1024-byte chunks until read returns -1.
                while ((read = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each resource is closed only if it was opened, so a failure part way still
                // releases what was obtained.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    Log.d(TAG, "RemoteSubTitledownloadThread finish!");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Waits up to 10 seconds on the last download thread. True means only that the wait was not
     * interrupted, not that the download finished. It requires a download to have been started,
     * since the thread field is dereferenced directly.
     */
    public boolean remoteSubTitledownloadThreadCheck() {
        boolean check = false;
        try {
            Log.d(TAG, "remoteSubTitledownloadThreadCheck");
            mRemoteSubTitledownloadThread.join(10 * 1000);
            Log.d(TAG, "RemoteSubTitledownloadThread join");
            check = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return check;
    }

    /**
     * Deletes the direct children of the download folder, then the folder itself; File.delete does
     * not recurse, and a folder that is not empty stays. The remote URL and path are cleared
     * either way.
     */
    public void deleteRemoteSubTitleFile() {
        File file = new File(baseSubtitleDir);
        if (file.exists()) {
            File[] childFileList = file.listFiles();
            if (childFileList != null) {
                for (File childFile : childFileList) {
                    childFile.delete();
                }
            }
            file.delete();
        }
        mSubtitlePath = null;
        mSubtitleUrl = null;
    }

    /**
     * Forgets the remote source without touching the downloaded file on disk.
     */
    public void clearRemoteSubtitle() {
        mRemoteSubtitleFileExist = false;
        mSubtitlePath = null;
        mSubtitleUrl = null;
    }

    /**
     * Clears the multi-track selection and sets the static language index back to 0.
     */
    public void resetSubtitleLang() {
        LogS.d(TAG, "resetSubtitleLang()");
        mCountSubtitleOn = 0;
        mIsMultiSubtitle = false;
        mSelectedSubtitleIndex = null;
        mSubtitleLanguageIndex = 0;
    }

    /**
     * Null clears the stored path and the flag; any other value sets both.
     */
    public void setSideSyncSubtitleFilePath(String filepath) {
        mSideSyncSubtitleExist = false;
        mSideSyncSubtitleFilePath = null;
        if (filepath != null) {
            mSideSyncSubtitleFilePath = filepath;
            mSideSyncSubtitleExist = true;
        }
    }

    public String getSideSyncSubtitleFilePath() {
        return mSideSyncSubtitleFilePath;
    }

    public boolean checkExistSideSyncSubtitle() {
        return mSideSyncSubtitleExist;
    }

    public boolean isSubtitleViewVisible() {
        return (mSubtitleView != null && mSubtitleView.getVisibility() == View.VISIBLE);
    }

    /**
     * The view's visibility is always set, but the window background is changed only when the
     * status differs from the last one applied: black for VISIBLE, cleared for any other status.
     */
    public void setSubtitleViewVisibility(int status) {
        if(mSubtitleView != null) {
            mSubtitleView.setVisibility(status);
            if(mPrevSubtitleViewVisibility != status) {
                if(status == View.VISIBLE){
                    VUtils.getInstance().changeWindowBackgroundColor(VUtils.Color.BLACK);
                } else {
                    VUtils.getInstance().setNullBackgroundColor(mContext, VUtils.myView.SUBTITLE_VIEW);
                }
            }
            mPrevSubtitleViewVisibility = status;
        } else {
            Log.w(TAG, "setSubtitleViewVisibility : mSubtitleView is NULL!!!");
        }
    }

    /**
     * Turns a per-track on/off array into the selection fields. For [true,false,true] the count is
     * 2, multi is true and the indices are [0,2], and the language index stays as it was. For
     * [false,true] the count is 1, multi is false, the indices are [1] and the language index
     * becomes 1. All false gives an empty array.
     */
    public void setSelectSubtitleLang(boolean[] selected) {
        if (selected != null) {
            mCountSubtitleOn = 0;
            int Len = selected.length;
            LogS.d(TAG, "setSelectSubtitleLang(). Len : " + Len);
            int k = 0;
            for (int i = 0; i < Len; i++) {
                if (selected[i] == true) {
                    mCountSubtitleOn++;
                }
                // Recomputed on every pass, but only the value after the last element counts,
                // which reflects the total count.
                if (mCountSubtitleOn > 1) {
                    mIsMultiSubtitle = true;
                } else {
                    mIsMultiSubtitle = false;
                }
            }
            LogS.d(TAG, "setSelectSubtitleLang(). arraySize = " + mCountSubtitleOn);

            // Sized to the count, so setSelectedSubtitleIndex fills it exactly once per selected
            // track, in ascending order.
            mSelectedSubtitleIndex = new int[mCountSubtitleOn];

            for (int i = 0; i < Len; i++) {
                if (selected[i] == true) {
                    setSelectedSubtitleIndex(k, i);
                    LogS.d(TAG, "mSubtitleUtil.setSavedSelectedSubtitleIndex[" + k + "]: " + i);
                    k++;
                }
            }

            if (mCountSubtitleOn == 1) {
                for (int i = 0; i < Len; i++) {
                    if (selected[i] == true) {
                        mSubtitleLanguageIndex = i;
                    }
                }
            }
        }
    }

    /**
     * Resets the static index to 0 when the track list is missing, has one track or none, or is
     * shorter than the index. For example, an index of 3 with 2 tracks gives 0.
     */
    public int setTracksAndGetLangIndex() {
        Log.v(TAG, "setTracksAndGetLangIndex() E");
        TrackInfoUtil.Tracks mSubtitleTrack = null;
        TrackInfoUtil mTrackinfoUtil = TrackInfoUtil.getInstance();

        if(mTrackinfoUtil != null) {
            mSubtitleTrack = mTrackinfoUtil.getTextTracks();
        } else {
            mSubtitleTrack = null;
        }

        if (mSubtitleTrack == null || mSubtitleTrack.size() <= 1
                || mSubtitleLanguageIndex >= mSubtitleTrack.size()) {
            mSubtitleLanguageIndex = 0;
            Log.v(TAG,
                    "setTracksAndGetLangIndex(). selected index is out of range so reset mSubtitleLanguageIndex value!!");
        }

        return mSubtitleLanguageIndex;
    }

    /**
     * Receives each timed-text event. The head string comes from getHead through reflection and
     * the track index from getObject. With more than one track selected, the latest text of each
     * selected track is joined with CRLF in selection order, for example "Hello\r\nBonjour".
     * Otherwise the single text is shown as it is.
     */
    public void onTimedTextListener(TimedText text) {
        LogS.d(TAG, "onTimedTextListener E.");
        TrackInfoUtil trackInfoUtil = TrackInfoUtil.getInstance();
        if (text != null) {
            try {
                Object obj = null;
                String headString = null;
                int textIndex = 0;
                String textString = null;

                headString = (String) MethodReflector.invoke(text, MethodReflector.getMethod(TimedText.class, "getHead"));
                textString = text.getText();

                // 3017: key of the text track index
                obj = MethodReflector.invoke(text, MethodReflector.getMethod(TimedText.class, "getObject", int.class), 3017);
                // A missing value falls back to track 0.
                textIndex = obj == null ? 0 : (Integer)obj;

                LogS.d(TAG, "onTimedTextListener(). getHead: " + headString);
                LogS.i(TAG, "onTimedTextListener(). textIndex : " + textIndex + " text = " + textString);

                if (textString == null) {
                    textString = "";
                }
                if (mIsMultiSubtitle && mSelectedSubtitleIndex != null) {

                    if (mSubtitleTempText == null) {
                        mSubtitleTempText = new String[MAX_MULTI_SUBTITLE];
                    }
                    // Replaces this track's slot with its new text; other slots keep their last
                    // text, so each combined line shows the latest text of every selected track.
                    mSubtitleTempText[textIndex] = "";
                    mSubtitleTempText[textIndex] = mSubtitleTempText[textIndex] + textString;
                    mSubtitleText = "";

                    for (int i = 0; i < mSelectedSubtitleIndex.length; i++) {
                        int selectedIndex = mSelectedSubtitleIndex[i];
                        // TrackIndex turns the selection position into the same key that the
                        // events report as textIndex, so the matching cached slot is read.
                        int idx = trackInfoUtil.getTextTracks().TrackIndex[selectedIndex];
                        mSubtitleText += (mSubtitleTempText[idx] == null ? ""
                                : mSubtitleTempText[idx]);
                        // Compares with mCountSubtitleOn rather than the array length, so no break
                        // follows the last entry only while the two agree.
                        if (i != mCountSubtitleOn - 1) {
                            mSubtitleText += "\r\n";
                        }
                    }
                    LogS.i(TAG, "onTimedTextListener() mSubtitleText = " + mSubtitleText);
                    updateSubtitle(mSubtitleText, headString);
                } else {
                    LogS.i(TAG, "onTimedTextListener() text = " + textString);
                    updateSubtitle(textString, headString);
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException");
            }
        } else {
            // A null event is treated as the end of the current cue and clears the text through
            // the handler.
            clearSubtitle();
        }

    }

    public void setOnSubtitleInfoListener(OnSubtitleInfoListener l) {
        mOnSubtitleInfoListener = l;
    }

    /**
     * Observes a single Secure setting URI and not its descendants; callbacks run on mHandlerTemp.
     */
    private void registerObserver(String refer) {
        LogS.d(TAG, "registerObserver E");
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(refer),
                false, mCaptioningObserver);
    }

    /**
     * Unregisters the observer from every URI it was registered for; it is safe to call before
     * setContext, because the context is checked for null first.
     */
    public void unRegisterObserver() {
        LogS.d(TAG, "unRegisterObserver E");
        if (mCaptioningObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mCaptioningObserver);
        }
    }

    /**
     * Takes the setting name from the last path segment of the URI, for example
     * ".../accessibility_captioning_enabled", and reacts to the two names registered in
     * setContext.
     */
    private final ContentObserver mCaptioningObserver = new ContentObserver(mHandlerTemp) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String uriPath = uri.getPath();
            String refer = uriPath.substring(uriPath.lastIndexOf('/') + 1);

            if ("accessibility_captioning_enabled".equals(refer)) {
                Log.d(TAG, "mCaptioningObserver E. captioning enabled value is changed!");
                // When system captions are switched on while a .vtt subtitle is loaded and the
                // screen mode is 1, the screen mode is set to 0.
                if (SubtitleCaptioningMgr.get(mContext).isCaptionEnable()
                        && mSubtitleFileType == 105 && mContext != null
                        && VideoSettingInfo.get(mContext).getScreenMode() == 1) {
                    VideoSettingInfo.get(mContext).setScreenMode(0);
                }
            } else if ("accessibility_sec_captioning_enabled".equals(refer)) {
                Log.d(TAG, "mCaptioningObserver E. samsung captioning enabled value is changed!");
                if(mSubtitleMgr != null) {
                    // Reloads every pref value, then shows or hides the view; hiding uses GONE
                    // rather than INVISIBLE.
                    mSubtitleMgr.initValues();
                    setSubtitleViewVisibility(mSubtitleMgr.getSubtitleActivation() ? View.VISIBLE : View.GONE);
                }
            }
        }
    };
}
