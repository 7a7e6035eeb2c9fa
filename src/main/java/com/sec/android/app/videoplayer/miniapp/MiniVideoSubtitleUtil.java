/*
 * Tracks subtitle state for the mini video player and drives a MiniVideoSubtitleView: the subtitle
 * file in use, its type code, whether subtitles are shown, the chosen language index and
 * multi-subtitle selections. A local file is either found by checkExistSubtitle, which probes
 * sibling files sharing the video's base name, or set directly through setSubtitleFile. A remote
 * file is fetched by initRemoteSubtitle, which starts a background download into a fixed folder,
 * waits for it to end, then passes the local path to setSubtitleFile. Text reaches the view
 * through updateSubtitle, while clearSubtitle posts a message so the clearing runs on the
 * handler's thread. Type codes 100 to 105 map to none, smi, srt, sub, smptett and vtt, and for 105
 * the on/off state comes from SubtitleCaptioningMgr.
 */
package com.sec.android.app.videoplayer.miniapp;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.samsung.android.allshare.extension.SECVideoCaption;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.subtitle.SubtitleCaptioningMgr;
import com.sec.android.app.videoplayer.subtitle.SubtitleConst;
import com.sec.android.app.videoplayer.util.TrackInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MiniVideoSubtitleUtil {
    private static final String TAG = "MiniVideoSubtitleUtil";

    /**
     * This is the only message the handler acts on; each updateSubtitle call removes any pending
     * one so that a clear queued earlier cannot wipe new text.
     */
    private static final int CLEAR_SUBTITLE = 1;
    private Context mContext;
    private String mSubtitleFile = null;
    private String mSubtitleUrl = null;
    private String mSubtitlePath = null;
    /**
     * Public and read directly by other code; for type 105 getSubtitleActive ignores it.
     */
    public boolean mSubtitleActivation = false;
    public boolean mHasSubtitleFile = false;
    private boolean mIsMultiSubtitle = false;
    private boolean mRemoteSubtitleFileExist = false;

    private MiniVideoSubtitleView mMiniSubtitleView = null;

    public int mSubtitleLanguageIdx = 0;

    /**
     * Set by checkSubtitleFileType or checkExistSubtitle, with 100 meaning no recognized file. The
     * log calls index SUBTITLE_FILE_TYPE with this value minus 100, so a value below 100 would
     * give a negative index.
     */
    private int mSubtitleFileType = 100;
    private int mCountSubtitleOn = 0;
    public int[] mSelectedSubtitleIndex = null;
    public int[] mSelectedTrackIndex = null;
    private RemoteSubTitledownloadThread mRemoteSubTitledownloadThread = null;
    private int mSubtitleSyncTime = 0;
    /**
     * Remote subtitles always download here as SubTitleFile plus an extension, so there is one
     * reused file per extension, and DeleteRemoteSubTitleFile empties this whole folder.
     */
    private static final String baseSubtitleDir = "/storage/sdcard0/.SubTitle/";
    private static final String baseSubtitleFile = "SubTitleFile";

    public MiniVideoSubtitleUtil(Context context) {
        LogS.d(TAG, "MiniVideoSubtitleUtil E");
        mContext = context;
    }

    public void setSubtitleActive(boolean bActive) {
        LogS.d(TAG, "setSubtitleActive = " + bActive);

        // WebVTT activation follows the system captioning setting instead
        if (mSubtitleFileType != 105) {
            mSubtitleActivation = bActive;
        }
    }

    /**
     * When inactive, stopSubtitle first sets GONE and blanks the text, and INVISIBLE then
     * overrides the GONE. The view ends up empty but still keeps its layout space.
     */
    public void setSubtitleViewVisiblity() {
        int visibility;

        if (mSubtitleActivation) {
            visibility = View.VISIBLE;
        } else {
            stopSubtitle(false);
            visibility = View.INVISIBLE;
        }

        if (mMiniSubtitleView != null) {
            mMiniSubtitleView.setVisibility(visibility);
        }
    }

    public void setSubtitleLanguageIndex(int nIdx) {
        LogS.d(TAG, "mini setSubtitleLanguageIndex = " + nIdx);
        mSubtitleLanguageIdx = nIdx;
    }

    /**
     * The type is derived before the emptiness check, so a null or empty name gives type 100 and
     * mHasSubtitleFile false.
     */
    public void setSubtitleFile(String fileName) {
        LogS.d(TAG, "setSubtitleFile = " + fileName);

        mHasSubtitleFile = false;
        mSubtitleFile = fileName;
        mSubtitleFileType = checkSubtitleFileType(mSubtitleFile);

        if (mSubtitleFile != null && !mSubtitleFile.isEmpty()) {
            mHasSubtitleFile = true;
        }
    }

    public boolean getHasSubtitleFile() {
        return mHasSubtitleFile;
    }

    /**
     * The log reads SUBTITLE_FILE_TYPE at mSubtitleFileType - 100, for example entry 2 for 102
     * (srt).
     */
    public boolean getSubtitleActive() {
        LogS.d(
                TAG,
                "getSubtitleActive() : mSubtitleActivation = " + mSubtitleActivation
                        + ", mSubtitleFileType : " + SubtitleConst.SUBTITLE_FILE_TYPE[mSubtitleFileType - 100]);

        if (mSubtitleFileType == 105) {
            return SubtitleCaptioningMgr.get(mContext).isCaptionEnable();
        } else {
            return mSubtitleActivation;
        }
    }

    public int getSubtitleLanguageIndex() {
        LogS.d(TAG, "getSubtitleLanguageIndex() : mSubtitleLanguageIdx  = " + mSubtitleLanguageIdx);
        return mSubtitleLanguageIdx;
    }

    public String getSubtitleFile() {
        LogS.d(TAG, "getSubtitleFile() : mSubtitleFile  = " + mSubtitleFile);
        return mSubtitleFile;
    }

    public void stopSubtitle(boolean bStopExit) {
        if (mMiniSubtitleView != null) {
            mMiniSubtitleView.setVisibility(View.GONE);
            mMiniSubtitleView.updateSubTitle("");
        }
    }

    /**
     * Text is converted with getHTMLString and shown only while active. When inactive it is
     * dropped, but a pending clear is still cancelled.
     */
    public void updateSubtitle(String text) {
        LogS.d(TAG, "mini updateSubtitle E : " + text);
        removeHandlerMsg(CLEAR_SUBTITLE);
        if (mMiniSubtitleView != null && mSubtitleActivation) {
            text = VUtils.getInstance().getHTMLString(text);
            mMiniSubtitleView.updateSubTitle(text);
        }
    }

    public void clearSubtitle() {
        LogS.d(TAG, "mini clearSubtitle E : ");
        removeHandlerMsg(CLEAR_SUBTITLE);
        // Any earlier clear is removed first, so at most one is queued. The handler then calls
        // updateSubtitle(""), which only blanks the view while subtitles are active.
        mHandler.sendEmptyMessage(CLEAR_SUBTITLE);
    }

    public void setSubtitleView(MiniVideoSubtitleView miniSubtitleView) {
        if (miniSubtitleView != null) {
            mMiniSubtitleView = miniSubtitleView;
        }
    }

    public int getSubtitleFileTyp() {
        return mSubtitleFileType;
    }

    /**
     * Matches the suffix of the lower-cased path, with no dot required, in the order shown. For
     * example, "movie.SRT" gives 102 and "a.vtt" gives 105, while any other ending stays 100.
     */
    private int checkSubtitleFileType(String path) {
        int filetype = 100;
        if (path == null) {
            LogS.d(TAG, "checkSubtitleFileType() - path is null");
        } else {
            if (path.toLowerCase().endsWith("smi")) {
                filetype = 101;
            } else if (path.toLowerCase().endsWith("srt")) {
                filetype = 102;
            } else if (path.toLowerCase().endsWith("sub")) {
                filetype = 103;
            } else if (path.toLowerCase().endsWith("smptett")) {
                filetype = 104;
            } else if (path.toLowerCase().endsWith("vtt")) {
                filetype = 105;
            }
            LogS.d(TAG, "checkSubtitleFileType. subtitle file type : " + filetype);
        }
        return filetype;
    }

    public int getSubtitleSyncTime() {
        return mSubtitleSyncTime;
    }

    public void setSubtitleSyncTime(int syncTime) {
        this.mSubtitleSyncTime = syncTime;
    }

    /**
     * Handles MediaPlayer info codes for out-of-band WebVTT. A metadata update calls the
     * two-argument updateSubtitle with null text, which sets visibility by the active flag. An
     * unsupported or timed-out subtitle calls setSubtitleFile(null), which resets the type to 100
     * and mHasSubtitleFile to false.
     */
    public void processWebVTTOutband(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogS.d(TAG, "processWebVTTOutband. MEDIA_INFO_METADATA_UPDATE E");
                updateSubtitle(null, null);
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                LogS.d(TAG, "processWebVTTOutband. MEDIA_INFO_UNSUPPORTED_SUBTITLE E or MEDIA_INFO_SUBTITLE_TIMED_OUT E");
                setSubtitleFile(null);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the one-argument version, this sets visibility on every call and passes the text to
     * the view without HTML conversion.
     */
    public void updateSubtitle(String text, String head) {
        LogS.d(TAG, "updateSubtitle E text=" + text);

        removeHandlerMsg(CLEAR_SUBTITLE);

        if (mMiniSubtitleView != null) {
            if (mSubtitleActivation) {
                mMiniSubtitleView.setVisibility(View.VISIBLE);
                mMiniSubtitleView.updateSubTitle(text);
            } else {
                mMiniSubtitleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * For "/v/movie.mp4" the base is "/v/movie", and .smi, .srt, .sub and .vtt are probed in that
     * order, with the first existing file winning. With no dot past the first character the base
     * stays empty, so the probes become the bare names ".smi" and so on. A miss also clears the
     * file and sets the type to 100.
     */
    public boolean checkExistSubtitle(String path) {
        boolean bExistSubtitle = false;

        if (path == null) {
            LogS.d(TAG, "checkExistSubtitle() - path is null");
        } else {
            String newSubTitle = new String();
            String smiSubTitle = new String();
            String srtSubTitle = new String();
            String subSubTitle = new String();
            String vttSubTitle = new String();
            int extPos = path.lastIndexOf('.');

            if (extPos > 0) {
                newSubTitle = path.substring(0, extPos);
            }
            LogS.d(TAG, "checkExistSubtitle() - subtitleFileName : " + newSubTitle);

            smiSubTitle = newSubTitle.concat(".smi");
            srtSubTitle = newSubTitle.concat(".srt");
            subSubTitle = newSubTitle.concat(".sub");
            vttSubTitle = newSubTitle.concat(".vtt");

            if (existFile(smiSubTitle)) {
                mHasSubtitleFile = true;
                mSubtitleFile = smiSubTitle;
                mSubtitleFileType = 101;
            } else if (existFile(srtSubTitle)) {
                mHasSubtitleFile = true;
                mSubtitleFile = srtSubTitle;
                mSubtitleFileType = 102;
            } else if (existFile(subSubTitle)) {
                mHasSubtitleFile = true;
                mSubtitleFile = subSubTitle;
                mSubtitleFileType = 103;
            } else if (existFile(vttSubTitle)) {
                mHasSubtitleFile = true;
                mSubtitleFile = vttSubTitle;
                mSubtitleFileType = 105;
            } else {
                mHasSubtitleFile = false;
                mSubtitleFile = null;
                mSubtitleFileType = 100;
            }

            LogS.d(
                    TAG,
                    "updateSubtitle. mHasSubtitleFile : " + mHasSubtitleFile + ", mSubtitleFileType : "
                            + SubtitleConst.SUBTITLE_FILE_TYPE[mSubtitleFileType - 100]);
            // The result mirrors the field just set, so it agrees with getHasSubtitleFile.
            bExistSubtitle = mHasSubtitleFile;
        }

        return bExistSubtitle;
    }

    private boolean existFile(String subTitleFileName) {
        File file = new File(subTitleFileName);
        return file.exists();
    }

    private void removeHandlerMsg(int msg) {
        if (mHandler != null && mHandler.hasMessages(msg)) {
            mHandler.removeMessages(msg);
        }
    }

    /**
     * The type is reset to 100 before setSubtitleActive(false); otherwise a 105 type would make
     * that call a no-op and the flag would stay on.
     */
    public void resetSubtitleSettings() {
        LogS.d(TAG, "resetSubtitleSettings E");
        mSubtitleFile = null;
        mSubtitleFileType = 100;
        setSubtitleActive(false);
        setSubtitleViewVisiblity();
    }

    public void initRemoteSubtitle(Uri uri, int mKeyType, String CaptionURL, String CaptionType) {

        String CurPlayingPath = uri.getPath();
        LogS.d(TAG, "initSubtitle uri=" + uri + " mKeyType=" + mKeyType);

        if (CurPlayingPath.startsWith("sshttp://") && mKeyType == 33) {
            String pathEx = "";

            SECVideoCaption getSubtitle = new SECVideoCaption();
            if (CurPlayingPath.startsWith("sshttp://")) {
                pathEx = CurPlayingPath.replaceFirst("ss", "");
            }

            String subtitleUrl = getSubtitle.getSubTitleURL(pathEx);
            if (subtitleUrl != null) {
                checkRemoteSubtitleFile(true);
                SetRemoteSubtitleUrl(subtitleUrl);
                DownloadRemoteSubTitleFile(subtitleUrl);
                LogS.d(TAG, "Subtitle is exist : " + subtitleUrl);
            } else {
                checkRemoteSubtitleFile(false);
                SetRemoteSubtitleUrl(null);
                LogS.d(TAG, "Subtitle is null");
            }
        }
        if (mKeyType == 31) {
            if (CaptionURL != null && CaptionType != null) {
                String captionUri = CaptionURL;
                String Subtitletype = CaptionType;
                String subtitleUrl = Uri.parse(captionUri).toString();
                if (subtitleUrl != null) {
                    if (subtitleUrl.startsWith("http://")) {
                        checkRemoteSubtitleFile(true);
                        SetRemoteSubtitleUrl(subtitleUrl);
                        DownloadRemoteSubTitleFile(subtitleUrl, Subtitletype);
                        LogS.d(TAG, "Subtitle is exist : " + subtitleUrl);
                    } else {
                        checkRemoteSubtitleFile(false);
                        SetRemoteSubtitleUrl(null);
                        LogS.d(TAG, "Subtitle is null");
                    }
                } else {
                    checkRemoteSubtitleFile(false);
                    SetRemoteSubtitleUrl(null);
                    LogS.d(TAG, "Subtitle is null");
                }
            }
        }
        // resetSubtitleSettings deactivates subtitles, so the downloaded file is set here but
        // shown only after setSubtitleActive(true) is called again.
        if (isRemoteSubtitleFile()) {
            resetSubtitleSettings();
            if (GetRemoteSubtitleUrl() != null) {

                // Wait for the download to finish before using the file
                if (RemoteSubTitledownloadThreadCheck()) {
                    LogS.d(TAG, "DownloadCompelet!!!!");
                }

                String mRemoteSubtitlePath = GetRemoteSubtitlePath();
                LogS.d(TAG, "mRemoteSubtitlePath  :" + mRemoteSubtitlePath);
                setSubtitleFile(mRemoteSubtitlePath);
            }
        }
    }

    /**
     * Deletes the folder's direct entries one by one, then the folder itself. If listFiles returns
     * null, only the folder delete is attempted.
     */
    public void DeleteRemoteSubTitleFile() {
        File folder = new File(baseSubtitleDir);
        if (folder.exists()) {
            File[] childFileList = folder.listFiles();
            if (childFileList != null) {
                for (File childFile : childFileList) {
                    childFile.delete();
                }
            }
            folder.delete();
        }

    }

    public void SetRemoteSubtitleUrl(String SubtitleUrl) {
        LogS.d(TAG, "SetRemoteSubtitleUrl: " + SubtitleUrl);
        mSubtitleUrl = SubtitleUrl;
    }

    public String GetRemoteSubtitleUrl() {
        LogS.d(TAG, "GetRemoteSubtitleUrl: " + mSubtitleUrl);
        return mSubtitleUrl;
    }

    public String GetRemoteSubtitlePath() {
        LogS.d(TAG, "GetRemoteSubtitlePath: " + mSubtitlePath);
        return mSubtitlePath;
    }

    /**
     * Only records the flag returned by isRemoteSubtitleFile; no file is checked.
     */
    public void checkRemoteSubtitleFile(boolean Exist) {
        mRemoteSubtitleFileExist = Exist;
    }

    public boolean isRemoteSubtitleFile() {
        return mRemoteSubtitleFileExist;
    }

    /**
     * The target name is SubTitleFile plus the URL's extension, matched case-sensitively; for
     * example ".../a.srt" is saved as SubTitleFile.srt in baseSubtitleDir. Any other extension
     * nulls the path and the thread, so the later wait returns at once.
     */
    public void DownloadRemoteSubTitleFile(String subtitleUrl) {
        LogS.d(TAG, "DownloadRemoteSubTitleFile subtitleUrl: " + subtitleUrl);
        mSubtitleUrl = subtitleUrl;
        File folder = new File(baseSubtitleDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (subtitleUrl.endsWith(".smi")) {
            mSubtitlePath = baseSubtitleDir + baseSubtitleFile + ".smi";
        } else if (subtitleUrl.endsWith(".srt")) {
            mSubtitlePath = baseSubtitleDir + baseSubtitleFile + ".srt";
        } else if (subtitleUrl.endsWith(".sub")) {
            mSubtitlePath = baseSubtitleDir + baseSubtitleFile + ".sub";
        } else if (subtitleUrl.endsWith(".vtt")) {
            mSubtitlePath = baseSubtitleDir + baseSubtitleFile + ".vtt";
        } else {
            LogS.d(TAG, "DownloadRemoteSubTitleFile unsupported extension: " + subtitleUrl);
            mSubtitlePath = null;
            mRemoteSubTitledownloadThread = null;
            return;
        }
        mRemoteSubTitledownloadThread = new RemoteSubTitledownloadThread(mSubtitleUrl, mSubtitlePath);
        mRemoteSubTitledownloadThread.start();
    }

    /**
     * Type is appended as given with no dot added, so ".srt" gives SubTitleFile.srt and "srt"
     * gives SubTitleFilesrt.
     */
    public void DownloadRemoteSubTitleFile(String subtitleUrl, String Type) {
        LogS.d(TAG, "DownloadRemoteSubTitleFile subtitleUrl: " + subtitleUrl + " type: " + Type);
        mSubtitleUrl = subtitleUrl;
        File folder = new File(baseSubtitleDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String downloadPath = baseSubtitleDir + baseSubtitleFile + Type;
        // Keeps the target inside the folder. A Type of "/../../x" resolves to /storage/sdcard0/x,
        // fails the prefix test, and aborts with path and thread set to null.
        if (!isInsideDir(folder, new File(downloadPath))) {
            LogS.d(TAG, "DownloadRemoteSubTitleFile invalid type: " + Type);
            mSubtitlePath = null;
            mRemoteSubTitledownloadThread = null;
            return;
        }
        mSubtitlePath = downloadPath;
        mRemoteSubTitledownloadThread = new RemoteSubTitledownloadThread(mSubtitleUrl, mSubtitlePath);
        mRemoteSubTitledownloadThread.start();
    }

    /**
     * The trailing separator makes a sibling such as ".SubTitleX" fail the prefix test. The folder
     * path itself also fails, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Blocks the calling thread until the download thread ends. It returns true only after a
     * completed join, and false when no thread exists or the wait is interrupted.
     */
    public boolean RemoteSubTitledownloadThreadCheck() {
        boolean done = false;
        if (mRemoteSubTitledownloadThread == null) {
            return done;
        }
        try {
            Log.d(TAG, "RemoteSubTitledownloadThreadCheck ");
            mRemoteSubTitledownloadThread.join();
            done = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return done;
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this object, and CLEAR_SUBTITLE runs there. Construction on a thread without a Looper
     * throws.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLEAR_SUBTITLE:
                    Log.v(TAG, "Subtitle CLEARED!!!");
                    updateSubtitle("");
                    break;
            }
        }
    };

    public void setMultiEnable(boolean bEnable) {
        Log.d(TAG, "setIsMultiSubtitle on: " + bEnable);
        mIsMultiSubtitle = bEnable;
    }

    public boolean getIsMultiSubtitle() {
        return mIsMultiSubtitle;
    }

    public void setMultiSelectSubtitleCount(int count) {
        mCountSubtitleOn = count;
    }

    public int getMultiSelectSubtitleCount() {
        return mCountSubtitleOn;
    }

    public void resetSubtitleLang() {
        LogS.d(TAG, "resetSubtitleLang()");
        mCountSubtitleOn = 0;
        mIsMultiSubtitle = false;
        mSelectedSubtitleIndex = null;
    }

    /**
     * Keeps the caller's array itself, so later changes the caller makes show through
     * getSelectedSubtitleIndex. A null argument keeps the old selection.
     */
    public void setMultiSelectedSubtitleIndex(int[] selectedIndex) {
        if (selectedIndex == null) {
            Log.d(TAG, "setMultiSelectSubtitle multiSubtitleIndex is null return");
            return;
        }

        mSelectedSubtitleIndex = selectedIndex;
        for (int i = 0; i < mSelectedSubtitleIndex.length; i++)
            Log.d(TAG, "setMultiSelectSubtitle mSelectedSubtitleIndex[" + i + "]: " + mSelectedSubtitleIndex[i]);
    }

    public int[] getSelectedSubtitleIndex() {
        return mSelectedSubtitleIndex;
    }

    /**
     * Resets the index to 0 when there is no track list, one or fewer tracks, or the index is past
     * the end. For example, with 3 tracks index 3 becomes 0 and index 2 is kept.
     */
    public void setTimedTextTrack() {
        TrackInfoUtil trackInfo = TrackInfoUtil.getInstance();
        TrackInfoUtil.Tracks textList = null;

        if (trackInfo != null) {
            textList = trackInfo.getTextTracks();
        }

        if (textList == null || textList.size() <= 1 || mSubtitleLanguageIdx >= textList.size()) {
            mSubtitleLanguageIdx = 0;
            Log.v(TAG, "setTimedTextTrack mSubtitleLanguageIndex is out of index reset mSubtitleLanguageIndex value!!");
        } else {
            LogS.d(TAG, "setTimedTextTrack : mTracks.size() : " + textList.size());
            LogS.d(TAG, "setTimedTextTrack : mSubtitleLanguageIndex : " + mSubtitleLanguageIdx);
        }
    }

    /**
     * Static, so it holds no reference to the outer instance; each instance downloads one URL to
     * one path.
     */
    static class RemoteSubTitledownloadThread extends Thread {
        String mSubTitleUri = null;
        int read = 0;
        URL url = null;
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
                url = new URL(mSubTitleUri);
                conn = (HttpURLConnection) url.openConnection();
                file = new File(mDownloadPath);
                // The old file is removed before connecting, so a failed request leaves no file at
                // that path.
                if (file.exists()) {
                    file.delete();
                }
                Log.d(TAG, "RemoteSubTitledownloadThread Start!");
                byte[] buffer = new byte[1024];
                inputStream = conn.getInputStream();
                fos = new FileOutputStream(file);
                // Copies in chunks of up to 1024 bytes until read returns -1. Errors are only
                // printed, so a partial file may remain while the caller's join still returns
                // normally.
                while ((read = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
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
}
