/*
 * Manages external subtitles for the video player. It looks for a .smi, .srt or .sub file beside
 * the video and opens it through the Native subtitle calls. It picks a track by the language
 * stored for the current video, then polls the playback position on a shared Handler and pushes
 * the matching text into the subtitle view. Calls are meant to run in the order
 * checkExistSubTitle, initSubTitle, startSubTitleProccessor, with pauseSubTitleProcessor or
 * stopSubTitleProcessor to halt; stop also frees the native handle. A settings dialog lets the
 * user toggle display and change color, size, sync offset and track language, pausing playback
 * while it is open. State is shared through one instance, static fields and dialogs held on
 * VideoServiceUtil.
 */
package com.sec.android.app.videoplayer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.Native;
import com.sec.android.app.videoplayer.view.VideoSubTitleSyncCtrl;
import com.sec.android.app.videoplayer.view.VideoSubTitleView;

import java.io.File;
import java.util.ArrayList;

/**
 * One object is shared by all callers through createInstance; its fields hold the current subtitle
 * file, native handle, track languages and display settings between the setup, polling and dialog
 * code.
 */
public class VideoSubTitleUtil {
    private String TAG = "VideoSubTitleUtil";
    private final boolean DEBUG = false;
    /**
     * Set once by createInstance; the Context given then stays in mContext until
     * createSubTitleSettingPopup replaces it.
     */
    private static VideoSubTitleUtil mInstance = null;

    private Context mContext;
    /**
     * Path of the subtitle file chosen by checkExistSubTitle, or null when none was found or after
     * stopSubTitleProcessor; initSubTitle refuses to run while it is null.
     */
    private static String mSubtTitleFile = null;
    private SubTitleListAdapter mAdapter = null;

    /**
     * Static and built with the no-argument constructor, so it posts to the looper of the thread
     * that first loads this class; every pause and stop clears all its pending work, not only the
     * poller.
     */
    private static Handler mSubTitleHandler = new Handler();
    private Runnable mSubtitleProcesser;
    /**
     * Offset added to the service playback position before the subtitle lookup; it is loaded per
     * video by getSyncTime and shown divided by 1000 as seconds.
     */
    public static long mSubTitleSyncInterval = 0;
    
    /**
     * Last text sent to the view, so the poller only redraws when the text changes.
     */
    private String preSubtitle = "";
    
    /**
     * Language names written to the database by setSubTitleDefaultLanguage and matched against the
     * stored name in initSubTitle; getCurrentSetLanguage produces them from native language ids.
     */
    private final String ENGLISH = "ENGLISH";
    private final String CHINESE = "CHINESE";
    private final String JAPANESE = "JAPANESE";
    private final String KOREAN = "KOREAN";
    private final String SPANISH = "SPANISH";
    private final String ITALIAN = "ITALIAN";
    private final String FRENCH = "FRENCH";
    private final String GERMAN = "GERMAN";
    private final String UNKNOWN = "UNKNOWN";
    
    /**
     * Native language id of each track, in track order, so position i in the list is track i; the
     * language popup uses the chosen list position as the track index.
     */
    private ArrayList<Long> mSubTitleLangArr = null;

    /**
     * Row positions in the settings list, in the order updateAdapter adds the rows; the click
     * handler switches on these.
     */
    private final int ACTIVATION = 0;
    private final int COLOR = 1;
    private final int SIZE = 2;
    private final int SYNC = 3;
    private final int LANGUAGE = 4;

    private final int TVOUT_SUBTITLE_OFF = 0;
    private final int TVOUT_SUBTITLE_ON = 1;

    /**
     * Size index 0..2 used as the checked item of the size popup; getSizeString maps 1 and any
     * other value to medium.
     */
    private int mSubTitleSize = 1;
    /**
     * Color index 0..4 used as the checked item of the color popup; getColorString maps 0 and any
     * other value to white.
     */
    private int mSubTitleColor = 0;
    /**
     * Handle returned by ARCSubtitleInit; 0 means no file is open, and each failure path resets it
     * to 0 after ARCSubtitleUnInit.
     */
    private long mSubTitleHandle = 0;
    /**
     * Native id of the selected track language; 5575 is the id that getLanguageString and
     * getCurrentSetLanguage map to English.
     */
    private long mSubTitleLanguage = 5575L;  //English

    /**
     * Set only when pauseByDialog actually paused playback, so resumeByDialog restarts only what
     * the dialog stopped.
     */
    private boolean mWasPlaying = false;
    private boolean mTvOutSubtitleStatus = false;

    /**
     * When false the poller hides the view and stops rescheduling itself; the settings checkbox
     * reads and toggles it.
     */
    private boolean mSubTitleActivation = true;
    private boolean mHasSubtitle = false;

    /**
     * Lazily creates the single instance; later calls ignore their context argument.
     */
    public static VideoSubTitleUtil createInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VideoSubTitleUtil(context);
        }
        return mInstance;
    }
    
    private VideoSubTitleUtil(Context context) {
        mContext = context;

        // Polling loop: maps the adjusted playback position to a subtitle entry and updates the
        // view, then reposts itself every 250 ms while subtitles are active and the view exists.
        mSubtitleProcesser = new Runnable() {
            public void run() {
                long lAdjustedPosition = 0;
                // If there is no subtitle view, nothing is done and the loop is not rescheduled.
                VideoSubTitleView subTitleView = VideoServiceUtil.mVideoCtrlUtil.getSubTitleView();
                if (subTitleView != null) {
                    // Turning activation off ends the loop here, since the repost happens only in
                    // the active branch; turning it back on goes through startSubTitleProccessor.
                    if (!mSubTitleActivation) {
                        subTitleView.setVisibility(View.INVISIBLE);
                    } else {
                        subTitleView.setVisibility(View.VISIBLE);

                        // When the service is absent or the call fails, the position stays 0 and
                        // the lookup runs at time 0.
                        if (VideoServiceUtil.sService != null) {
                            try {
                                lAdjustedPosition = VideoServiceUtil.sService.position() + mSubTitleSyncInterval;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                Log.e(TAG, "RemoteException occured  1 :" + e.toString());
                            }
                        }

                        // A negative sync offset can push early positions below zero, for example
                        // position 1000 with offset -3000 gives -2000; the lookup is skipped but
                        // the loop still reposts.
                        if (lAdjustedPosition >= 0) {
                            // A negative index means no entry covers this time, so the current
                            // text is left unchanged.
                            if (Native.ARCSubtitleTime2Index(mSubTitleHandle, lAdjustedPosition) >= 0) {
                                String subTitle = Native.ARCSubtitleGetString(mSubTitleHandle, 0);
                                if (DEBUG) Log.d(TAG, "mHandler - mSubtitleProcesser() subTitle : " + subTitle);
                                // Compares with the last text, treating two nulls as equal, so
                                // repeated ticks within one entry cause no redraw.
                                if ((subTitle != null) ? !subTitle.equals(preSubtitle) : (preSubtitle != null)) {
                                    preSubtitle = subTitle;
                                    // Null and empty text both clear the view with an empty
                                    // string.
                                    if (subTitle != null && subTitle.length() > 0) {
                                        if (mTvOutSubtitleStatus) {
                                            updateTvOutSubTitle(subTitle);
                                        }
                                        subTitleView.updateSubTitle(subTitle);
                                    } else {
                                        if (mTvOutSubtitleStatus) {
                                            updateTvOutSubTitle("");
                                        }
                                        subTitleView.updateSubTitle("");
                                    }
                                }
                            }
                        }

                        // Reposts itself, even when the lookup was skipped, so polling continues
                        // until paused, stopped or deactivated.
                        mSubTitleHandler.postDelayed(mSubtitleProcesser, 250);
                    }
                }
            }
        };
    }
    
    /******************************************************************************/
    /* SubTitle Setting Popup                                                     */
    /******************************************************************************/

    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        // Shared by the color, size and language popups: Back returns to the main settings dialog,
        // Power reports a change, closes the popup and resumes playback.
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                {
                    // Acting only on ACTION_UP keeps the down and up events of one press from
                    // running the handler twice.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        // The reopened main dialog calls pauseByDialog again; playback is already
                        // paused there, so mWasPlaying stays true and the final resume still
                        // works.
                        createSubTitleSettingPopup(mContext);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_POWER:
                {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        VideoServiceUtil.notifySettingChanged(0,0);
                        dialog.dismiss();
                        resumeByDialog();
                    }
                    break;
                }
            }
            // Returning true consumes every key, including keys other than Back and Power.
            return true;
        }
    };

    /******************************************************************************/
    /* Set Variable Area                                                          */
    /******************************************************************************/

    public void setSubTitleActivationFlag(boolean bFlag) {
        if(DEBUG) Log.d(TAG, "setSubTitleActivation() - bFlag : " + bFlag);
        // No range check; the value is read by the poller on its next tick.
        mSubTitleActivation = bFlag;
    }
    
    public boolean getSubTitleActivationFlag() {
        return mSubTitleActivation;
    }

    /******************************************************************************/
    /* Size Setting Area                                                          */
    /*                                                                            */
    /******************************************************************************/

    public void setSubTitleSize(int nSize) {
        if(DEBUG) Log.d(TAG, "setSubTitleSize() - nSize : " + nSize);
        // Stored as given; createSizePopup preselects it only for 0, 1 or 2 and otherwise checks
        // item 0.
        mSubTitleSize = nSize;
    }

    public int getSubTitleSizeType() {
        if(DEBUG) Log.d(TAG, "getSubTitleSizeType() - mSubTitleSize : " + mSubTitleSize);
        return mSubTitleSize;
    }

    /******************************************************************************/
    /* Color Setting Area                                                         */
    /*                                                                            */
    /******************************************************************************/

    public void setSubTitleColor(int nColor) {
        if(DEBUG) Log.d(TAG, "setSubTitleColor() - nColor : " + nColor);
        // Stored as given; createColorPopup preselects it only for 0..4 and otherwise checks item
        // 0.
        mSubTitleColor = nColor;
    }

    public int getSubTitleColorType() {
        if(DEBUG) Log.d(TAG, "getSubTitleColorType() - mSubTitleColor : " + mSubTitleColor);
        return mSubTitleColor;
    }

    /******************************************************************************/
    /* Subtitle Area                                                              */
    /*                                                                            */
    /******************************************************************************/

    public boolean hasSubTitle() {
        // Reflects the last checkExistSubTitle result and is cleared by stopSubTitleProcessor.
        if(DEBUG) Log.d(TAG, "hasSubTitle() is " + mHasSubtitle);
        return mHasSubtitle;
    }

    /**
     * Keeps the id for this session and writes its name from getCurrentSetLanguage to the database
     * for the current video, so initSubTitle picks the same track next time.
     */
    public void setSubTitleDefaultLanguage(long lID) {
        if(DEBUG) Log.d(TAG, "setSubTitleDefaultLanguage() - lID : " + lID);
        mSubTitleLanguage = lID;
        String LangunageString = getCurrentSetLanguage(lID);
        VideoServiceUtil.mVideoDB.updateSubTitleLanguage(VideoServiceUtil.getCurPlayingId(), LangunageString);
    }

    /**
     * Finds a subtitle file with the video's base name, trying .smi, then .srt, then .sub, and
     * records the first found in mSubtTitleFile and mHasSubtitle.
     */
    public boolean checkExistSubTitle(String path) {
        boolean bFlag = false;
        int stringToFindLength = 0;
        int slash_pos = 0;
        String subtitle = null;
        String string_to_find = null;
        int path_len = 0;
        int pos = 0;
        int i = 0;
        
        if (path == null) {
            bFlag = false;
            Log.d(TAG, "checkExistSubTitle() - path is null");
        } else {
            // The external storage root is searched for inside the path so that the base name
            // starts at that root.
            string_to_find = Environment.getExternalStorageDirectory().getPath();
            String smi = new String();
            String srt = new String();
            String sub = new String();
            subtitle = new String();

            stringToFindLength = string_to_find.length();

            if (path != null) {
                path_len = path.length();
                pos = path.lastIndexOf(".");

                // Scans for the first position where the storage root matches, ignoring case; if
                // none matches, slash_pos stays 0 and the whole path before the extension is used.
                if (pos > 0) {
                    for (i = 0; i < path_len - stringToFindLength; i++) {
                        if (path.regionMatches(true, i, string_to_find, 0, string_to_find.length())) {
                            slash_pos = i;
                            break;
                        }
                    }
                }

                //verify slash_pos, pos
                try {
                    // With root /r and path /r/v/a.mp4, slash_pos is 0 and pos points at the last
                    // dot, giving /r/v/a; a path with no dot gives pos -1 and lands in the catch,
                    // which reports no subtitle.
                    subtitle = path.substring(slash_pos, pos);
                } catch(StringIndexOutOfBoundsException e) {
                    Log.d(TAG, "checkExistSubTitle() - slash_pos : " + slash_pos + ", pos : " + pos);
                    mHasSubtitle = false;
                    return false;
                }

                // Order of the checks below sets priority: an .smi file wins over .srt, and .srt
                // over .sub.
                smi = subtitle + ".smi";
                srt = subtitle + ".srt";
                sub = subtitle + ".sub";

                if(DEBUG) Log.d(TAG, "checkExistSubTitle() - smi : " + smi);
                if (existFile(smi)) {
                    if(DEBUG) Log.d(TAG, "checkExistSubTitle() - smi file exist");
                    mHasSubtitle = true;
                    mSubtTitleFile = smi;
                } else if (existFile(srt)) {
                    if(DEBUG) Log.d(TAG, "checkExistSubTitle() - srt file exist");
                    mHasSubtitle = true;
                    mSubtTitleFile = srt;
                } else if (existFile(sub)) {
                    if(DEBUG) Log.d(TAG, "checkExistSubTitle() - sub file exist");
                    mHasSubtitle = true;
                    mSubtTitleFile = sub;
                } else {
                    if(DEBUG) Log.d(TAG, "checkExistSubTitle() -  else");
                    mHasSubtitle = false;                    
                    mSubtTitleFile = null;
                }
            }
            bFlag = mHasSubtitle;
        }
        return bFlag;
    }

    /**
     * The first tick runs after 500 ms; nothing is posted unless checkExistSubTitle found a file.
     */
    public void startSubTitleProccessor() {
        if(DEBUG) Log.d(TAG, "startSubTitleProccessor() - mHasSubtitle :" + mHasSubtitle);
        if (mHasSubtitle) {
            mSubTitleHandler.postDelayed(mSubtitleProcesser, 500);
        }
    }

    /**
     * Cancels every pending message on the shared handler but keeps the native handle and file, so
     * startSubTitleProccessor can resume polling.
     */
    public void pauseSubTitleProcessor() {
        if(DEBUG) Log.d(TAG, "pauseSubTitleProcessor() ");
        mSubTitleHandler.removeCallbacks(mSubtitleProcesser);
        mSubTitleHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Ends the session: cancels polling, forgets the track list, hides and clears the view,
     * releases the native handle and file path, so checkExistSubTitle and initSubTitle must run
     * again before the next start.
     */
    public void stopSubTitleProcessor() {
        if(DEBUG) Log.d(TAG, "stopSubTitleProcessor() ");
        mSubTitleHandler.removeCallbacksAndMessages(null);
        mHasSubtitle = false;

        if (mSubTitleLangArr != null) {
            mSubTitleLangArr.clear();
        }

        VideoSubTitleView subTitleView = VideoServiceUtil.mVideoCtrlUtil.getSubTitleView();
        if (subTitleView != null) {
            subTitleView.setVisibility(View.GONE);
            subTitleView.updateSubTitle("");
        }

        // Only a positive handle was ever created, so 0 is never passed to ARCSubtitleUnInit.
        if (mSubTitleHandle > 0) Native.ARCSubtitleUnInit(mSubTitleHandle);
        mSubTitleHandle = 0;
        mSubtTitleFile = null;
    }

    /**
     * Loads the stored sync offset for the current video into the static field read by the poller
     * and the settings row.
     */
    public void getSyncTime() {
        long curPlayingId = VideoServiceUtil.getCurPlayingId();
        mSubTitleSyncInterval = VideoServiceUtil.mVideoDB.getSyncTime(curPlayingId);
        if(DEBUG) Log.d(TAG, "getSyncTime() - mSubTitleSyncInterval : " + mSubTitleSyncInterval);
    }

    /**
     * Saves the current offset for the current video so getSyncTime restores it on the next play.
     */
    public void updateSyncTime() {
        VideoServiceUtil.mVideoDB.updateSyncTime(VideoServiceUtil.getCurPlayingId(), mSubTitleSyncInterval);
    }

    /**
     * Opens the chosen file natively, lists the language of each track, selects the track whose
     * language matches the stored name (or track 0) and loads the sync offset. Every failure
     * releases the handle and returns false.
     */
    public boolean initSubTitle() {
        if (mSubtTitleFile == null) {
            Log.d(TAG, "initSubtitle() - mSubtTitleFile NULL");
            return false;
        }

        if(DEBUG) Log.d(TAG, "initSubtitle() - mSubtTitleFile : " + mSubtTitleFile);
        // The path goes to native code as bytes in the platform default charset together with its
        // length; a handle of 0 or less means the open failed.
        mSubTitleHandle = Native.ARCSubtitleInit(mSubtTitleFile.getBytes(), mSubtTitleFile.getBytes().length);
        if (mSubTitleHandle <=0) {
            Log.d(TAG, "initSubtitle() - create mSubTitleHandle fail");
            return false;
        }

        long CfgType = 0;
        long CfgValue;
        // The same config type is passed again by createLanguagePopup when the user changes
        // language.
        CfgType = 1111L;

        // A file with no tracks is closed at once, since there is nothing to show.
        int lTrackNum = Native.ARCSubtitleGetTrackNumber(mSubTitleHandle);
        if (lTrackNum <= 0) {
                if(DEBUG) Log.d(TAG, "initSubtitle() - trackNum : " + lTrackNum);
                Native.ARCSubtitleUnInit(mSubTitleHandle);
                mSubTitleHandle = 0;
                return false;
        }

        long lTrackIndex;
        String default_lang = "";
        long id = VideoServiceUtil.getCurPlayingId();
        // The stored name is one of the uppercase constants; a missing database entry falls back
        // to ENGLISH.
        if (VideoServiceUtil.mVideoDB != null) default_lang = VideoServiceUtil.mVideoDB.getSubTitleLanguage(id);
        if (default_lang == null) default_lang ="ENGLISH";
        if(DEBUG) Log.d(TAG, "initSubtitle() - default_lang : " + default_lang);

        ArrayList<Long> subTitleLangArray = new ArrayList<Long>();

        int i;
        // Each track's native language id is collected in track order so list index and track
        // index match.
        for (i=0; i<lTrackNum; i++) {
            lTrackIndex = i;
            subTitleLangArray.add(Native.ARCSubtitleGetTrackInfo_Language(mSubTitleHandle, lTrackIndex));
            if(DEBUG) Log.d(TAG, "initSubtitle() - subTitleLangArray : " + subTitleLangArray.get(i));
        }

        if(subTitleLangArray.size() == 0) {
            Log.d(TAG, "initSubtitle() - The language array is null.");
            Native.ARCSubtitleUnInit(mSubTitleHandle);
            mSubTitleHandle = 0;
            return false;
        }

        long selected_langID = 0;
        int selected_lang_trackIndex = 0;

        // The first track whose name matches wins; until then track 0 is kept. With tracks [26895,
        // 5575] and stored ENGLISH, i=0 picks track 0 and i=1 matches and picks track 1 with id
        // 5575.
        for (i=0; i<lTrackNum; i++) {
            String lang = getCurrentSetLanguage(subTitleLangArray.get(i).longValue());
            if(DEBUG) Log.d(TAG, "initSubtitle() - lang : " + lang);
            if (default_lang.equals(lang)) {
                selected_langID = subTitleLangArray.get(i).longValue();
                selected_lang_trackIndex = i;
                break;
            } else {
                selected_langID = subTitleLangArray.get(0).longValue();
                selected_lang_trackIndex = 0;
            }
        }

        if(DEBUG) Log.d(TAG, "initSubtitle() - selected_langID : " + selected_langID + " selected_lang_trackIndex: " + selected_lang_trackIndex);
        mSubTitleLanguage = selected_langID;
        CfgValue = selected_langID;
        // A return of -1 from the config call counts as failure; any nonzero return from the track
        // selection below counts as failure.
        int ret = Native.ARCSubtitleSetConfig(mSubTitleHandle, CfgType, CfgValue);
        if (ret == -1) {
            Log.d(TAG, "initSubtitle() - ARCSubtitleSetConfig fail");
            Native.ARCSubtitleUnInit(mSubTitleHandle);
            mSubTitleHandle = 0;
            return false;
        }

        ret = Native.ARCSubtitleSelectTrack(mSubTitleHandle, selected_lang_trackIndex, 0, CfgValue);
        if (ret != 0) {
            Log.d(TAG, "initSubtitle() - ARCSubtitleSelectTrack fail");
            Native.ARCSubtitleUnInit(mSubTitleHandle);
            mSubTitleHandle = 0;
            return false;
        }

        // The old list is cleared and then replaced by the new one, so the language popup only
        // offers this file's tracks.
        if (mSubTitleLangArr != null) {
            mSubTitleLangArr.clear();
        } else {
            mSubTitleLangArr = new ArrayList<Long>();
        }

        mSubTitleLangArr = subTitleLangArray;

        // The offset is loaded only after the track is set, and only when the database is
        // available.
        if (VideoServiceUtil.mVideoDB != null) getSyncTime();
        return true;
    }

    /**
     * True when a file or directory exists at the given path.
     */
    private static boolean existFile(String subTitleFileName) {
        boolean bFlag = false;

        File file = new File(subTitleFileName);
        if (file.exists()) {
            bFlag = true;
        }
        return bFlag;
    }

    /**
     * Pauses only if something is playing and records that fact in mWasPlaying.
     */
    private void pauseByDialog() {
        if(DEBUG) Log.d(TAG, "pauseByDialog()");
        if (VideoServiceUtil.sService != null) {
            try {
                if (VideoServiceUtil.sService.isPlaying()) {
                    VideoServiceUtil.sService.pause();
                    mWasPlaying = true;
                }
            } catch(RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "RemoteException occured  1 :" + e.toString());
            }
        }
    }

    /**
     * Restarts playback only if pauseByDialog paused it, and clears the flag first so later calls
     * do nothing.
     */
    private void resumeByDialog() {
        if(DEBUG) Log.d(TAG, "resumeByDialog()");
        if (VideoServiceUtil.sService != null) {
            try {
                if (mWasPlaying == true) {
                    mWasPlaying = false;
                    VideoServiceUtil.sService.play();
                }
            } catch(RemoteException e) {
                e.printStackTrace();
                Log.e(TAG, "RemoteException occured  1 :" + e.toString());
            }
        }
    }

    /**
     * Builds and shows the main settings list from the current state and pauses playback. Each row
     * either toggles display, opens a sub-popup that reopens this dialog after a choice, or hands
     * over to the sync buttons.
     */
    public void createSubTitleSettingPopup(Context context) {
        if(DEBUG) Log.d(TAG, "createSubTitleSettingPopup()");

        pauseByDialog();
        // Later popups and adapter views use this context, replacing the one given to
        // createInstance.
        mContext = context;
        // Rebuilds the row list so the values shown reflect the latest color, size, offset and
        // language.
        updateAdapter();

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        
        dialog.setTitle(R.string.menu_setting);
        dialog.setAdapter(mAdapter, null);
        VideoServiceUtil.mSubTitleDialog = dialog.create();

        // The list view is taken from the created dialog so a click listener can get the row view
        // and its checkbox.
        ListView dialogList = VideoServiceUtil.mSubTitleDialog.getListView();

        VideoServiceUtil.mSubTitleDialog.show();

        // The index follows the row order from updateAdapter; the language row exists only when
        // the file has more than one track.
        dialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> view, View v, int index, long id) {
                switch (index) {
                    case ACTIVATION:
                    // The checkbox inside the clicked row view is flipped directly, together with
                    // mSubTitleActivation.
                    CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);                    
                        if (checkbox != null) {
                            if(checkbox.isChecked()) {
                                checkbox.setChecked(false);
                                mSubTitleActivation = false;
                                if(DEBUG) Log.d(TAG, "checkSubTitleSettingPopup() - nCheckedID : " + mSubTitleActivation);
                            } else {
                                checkbox.setChecked(true);
                                mSubTitleActivation = true;
                                if(DEBUG) Log.d(TAG, "checkSubTitleSettingPopup() - nCheckedID : " + mSubTitleActivation);
                                // Restarting is needed because the poller stopped rescheduling
                                // itself when activation went off.
                                startSubTitleProccessor();
                            }
                        }
                        // This row closes the dialog and resumes playback itself, then returns to
                        // skip the shared dismiss below.
                        VideoServiceUtil.mSubTitleDialog.dismiss();
                        VideoServiceUtil.mSubTitleDialog = null;
                        resumeByDialog();
                        return;

                    case COLOR:
                        createColorPopup();
                        break;

                    case SIZE:
                        createSizePopup();
                        break;

                    case SYNC:
                        // Playback resumes before the sync buttons appear, so the offset can be
                        // adjusted while the video plays.
                        resumeByDialog();
                        VideoSubTitleSyncCtrl syncView = VideoServiceUtil.mVideoCtrlUtil.getSubTitleSyncView();
                        if (syncView != null) {
                            syncView.showSyncBtn();
                        }
                        break;

                    case LANGUAGE:
                        createLanguagePopup();
                        break;

                    default:
                        break;
                }
                // Color, size and language leave playback paused, since their popups reopen this
                // dialog after a choice.
                VideoServiceUtil.mSubTitleDialog.dismiss();
                VideoServiceUtil.mSubTitleDialog = null;
            }
        });

        // Back closes the dialog and resumes playback; Power also reports a setting change first.
        // Only ACTION_UP acts, and every key is consumed.
        VideoServiceUtil.mSubTitleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                VideoServiceUtil.mSubTitleDialog.dismiss();
                                VideoServiceUtil.mSubTitleDialog = null;
                                resumeByDialog();
                            }
                            break;
                        }
                    case KeyEvent.KEYCODE_POWER:
                        {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                VideoServiceUtil.notifySettingChanged(0,0);
                                VideoServiceUtil.mSubTitleDialog.dismiss();
                                VideoServiceUtil.mSubTitleDialog = null;
                                resumeByDialog();
                            }
                            break;
                        }
                }
                return true;
            }
        });
    }

    /**
     * Single-choice popup for subtitle size; a choice updates mSubTitleSize, asks the view to
     * refresh its properties and returns to the main dialog.
     */
    private void createSizePopup() {
        AlertDialog.Builder Popup = new AlertDialog.Builder(mContext);
        int nSelectedID = 0;

        Popup.setTitle(R.string.list_by_size);
        Popup.setOnKeyListener(mKeyListener);

        // Maps the stored size to the checked item; any value outside 0..2 leaves item 0 checked.
        switch (mSubTitleSize) {
            case 0:
                nSelectedID = 0;
                break;
            case 1:
                nSelectedID = 1;
                break;
            case 2:
                nSelectedID = 2;
                break;
            default:
                break;
        }

        // The popup is held on VideoServiceUtil.mSubTitleSubDialog, which the click handler
        // dismisses before reopening the main dialog.
        Popup.setSingleChoiceItems(R.array.subtitle_setting_size, nSelectedID, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if(DEBUG) Log.d(TAG, "checkSubTitleSettingPopup() - setSubTitleSize() 0");
                        mSubTitleSize = 0;
                        break;

                    case 1:
                        if(DEBUG) Log.d(TAG, "checkSubTitleSettingPopup() - setSubTitleSize() 1");
                        mSubTitleSize = 1;
                        break;

                    case 2:
                        if(DEBUG) Log.d(TAG, "checkSubTitleSettingPopup() - setSubTitleSize() 2");
                        mSubTitleSize = 2;
                        break;

                    default:
                        break;
                }

                // The view is told to reload its display properties right after the new value is
                // stored.
                VideoSubTitleView subTitelView = VideoServiceUtil.mVideoCtrlUtil.getSubTitleView();
                if (subTitelView != null) subTitelView.updateSubTitleProperty();
                VideoServiceUtil.mSubTitleSubDialog.dismiss();
                VideoServiceUtil.mSubTitleSubDialog = null;

                createSubTitleSettingPopup(mContext);
            }
        });

        VideoServiceUtil.mSubTitleSubDialog = Popup.create();
        VideoServiceUtil.mSubTitleSubDialog.show();
    }

    /**
     * Same flow as createSizePopup for the five color choices, checking item 0 for any stored
     * value outside 0..4.
     */
    private void createColorPopup() {
        AlertDialog.Builder Popup = new AlertDialog.Builder(mContext);
        int nSelectedID = 0;

        Popup.setTitle(R.string.video_subtitle_color);
        Popup.setOnKeyListener(mKeyListener);

        switch (mSubTitleColor) {
            case 0:
                nSelectedID = 0;
                break;
            case 1:
                nSelectedID = 1;
                break;
            case 2:
                nSelectedID = 2;
                break;
            case 3:
                nSelectedID = 3;
                break;
            case 4:
                nSelectedID = 4;
                break;
            default:
                break;
        }

        Popup.setSingleChoiceItems(R.array.subtitle_setting_color, nSelectedID, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if(DEBUG) Log.d(TAG, "createColorPopup() - setSubTitleColor() 0");
                        mSubTitleColor = 0;
                        break;

                    case 1:
                        if(DEBUG) Log.d(TAG, "createColorPopup() - setSubTitleColor() 1");
                        mSubTitleColor = 1;
                        break;

                    case 2:
                        if(DEBUG) Log.d(TAG, "createColorPopup() - setSubTitleColor() 2");
                        mSubTitleColor = 2;
                        break;

                    case 3:
                        if(DEBUG) Log.d(TAG, "createColorPopup() - setSubTitleColor() 3");
                        mSubTitleColor = 3;
                        break;

                    case 4:
                        if(DEBUG) Log.d(TAG, "createColorPopup() - setSubTitleColor() 4");
                        mSubTitleColor = 4;
                        break;

                    default:
                        break;
                }

                VideoSubTitleView subTitelView = VideoServiceUtil.mVideoCtrlUtil.getSubTitleView();
                if (subTitelView != null) subTitelView.updateSubTitleProperty();
                VideoServiceUtil.mSubTitleSubDialog.dismiss();
                VideoServiceUtil.mSubTitleSubDialog = null;

                createSubTitleSettingPopup(mContext);
            }
        });

        VideoServiceUtil.mSubTitleSubDialog = Popup.create();
        VideoServiceUtil.mSubTitleSubDialog.show();
    }

    /**
     * Lists one label per track from mSubTitleLangArr and checks the entry whose id equals
     * mSubTitleLanguage; if none matches, the first entry is checked.
     */
    private void createLanguagePopup() {
        String[] lang;
        int nSelectedID = 0;
        int i = 0;
        int totalLang = mSubTitleLangArr.size();

        lang = new String[totalLang];

        for (i=0; i<totalLang; i++) {
            lang[i] = getLanguageString(mSubTitleLangArr.get(i).longValue());
            if (mSubTitleLanguage == mSubTitleLangArr.get(i).longValue()) nSelectedID = i;
        }

        AlertDialog.Builder Popup = new AlertDialog.Builder(mContext);

        Popup.setTitle(R.string.video_subtitle_language);
        Popup.setOnKeyListener(mKeyListener);
        Popup.setSingleChoiceItems(lang, nSelectedID, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The clicked position is both the list index of the language id and the native
                // track index passed to ARCSubtitleSelectTrack.
                long lLanguage = mSubTitleLangArr.get(which);
                if(DEBUG) Log.d(TAG, "createLanguagePopup() - lLanguage :" + lLanguage + " which: " + which);

                // The choice is saved to the database before the native switch, so it is kept even
                // if the calls below fail.
                setSubTitleDefaultLanguage(lLanguage);

                int ret = Native.ARCSubtitleSetConfig(mSubTitleHandle, 1111, lLanguage);
                // On either failure the handle is released and set to 0 and the popup stays open;
                // only success closes it and reopens the main dialog.
                if (ret == -1) {
                    Log.e(TAG, "createLanguagePopup() - ARCSubtitleSetConfig fail");
                    Native.ARCSubtitleUnInit(mSubTitleHandle);
                    mSubTitleHandle = 0;
                } else if (Native.ARCSubtitleSelectTrack(mSubTitleHandle, which, 0, lLanguage) != 0) {
                    Log.e(TAG, "createLanguagePopup() - ARCSubtitleSelectTrack fail");
                    Native.ARCSubtitleUnInit(mSubTitleHandle);
                    mSubTitleHandle = 0;
                } else {
                    VideoServiceUtil.mSubTitleSubDialog.dismiss();
                    VideoServiceUtil.mSubTitleSubDialog = null;
                    createSubTitleSettingPopup(mContext);
                }
            }
        });

        VideoServiceUtil.mSubTitleSubDialog = Popup.create();
        VideoServiceUtil.mSubTitleSubDialog.show();
    }

    /**
     * Builds the rows in the order of the row constants; only the first row shows a checkbox, and
     * the language row is added only when there is more than one track.
     */
    private void updateAdapter() {
        ArrayList<SubTitleItem> arrayList = new ArrayList<SubTitleItem>();
        arrayList.add(new SubTitleItem(true, mContext.getString(R.string.video_subtitle_activation), getActivationString(mSubTitleActivation)));
        arrayList.add(new SubTitleItem(false, mContext.getString(R.string.video_subtitle_color), getColorString(mSubTitleColor)));
        arrayList.add(new SubTitleItem(false, mContext.getString(R.string.list_by_size), getSizeString(mSubTitleSize)));
        arrayList.add(new SubTitleItem(false, mContext.getString(R.string.video_subtitle_sync), getSyncString(mSubTitleSyncInterval)));
        if (mSubTitleLangArr != null) {
            if (mSubTitleLangArr.size() > 1) {
                arrayList.add(new SubTitleItem(false, mContext.getString(R.string.video_subtitle_language), getLanguageString(mSubTitleLanguage)));
            }
        }
        mAdapter = new SubTitleListAdapter(mContext, arrayList);
    }

    /**
     * Maps a native language id to its localized label; ids outside the eight known ones show the
     * unknown title.
     */
    public String getLanguageString(long Language) {
        if (Language == 5575L) {          //English
            return mContext.getString(R.string.video_subtitle_lang_eng);
        }
        else if (Language == 26895L) {    //Chinese
            return mContext.getString(R.string.video_subtitle_lang_ch);
        }
        else if (Language == 10766L) {    //Japanese
            return mContext.getString(R.string.video_subtitle_lang_jp);
        }
        else if (Language == 6725L) {     //French
            return mContext.getString(R.string.video_subtitle_lang_fr);
        }
        else if (Language == 11762L) {    //Korean
            return mContext.getString(R.string.video_subtitle_lang_kr);
        }
        else if (Language == 7346L) {     //German
            return mContext.getString(R.string.video_subtitle_lang_de);
        }
        else if (Language == 19969L) {   //Spanish
            return mContext.getString(R.string.video_subtitle_lang_es);
        }
        else if (Language == 9857L) {   //Italian
            return mContext.getString(R.string.video_subtitle_lang_it);
        }

        return mContext.getString(R.string.title_unknown);
    }

    /**
     * Maps the same ids as getLanguageString to the uppercase names stored in the database; any
     * other id gives UNKNOWN, which matches no stored choice in initSubTitle.
     */
    public String getCurrentSetLanguage(long lang) {
        if (lang == 5575L) {
            return ENGLISH;
        } else if (lang == 26895L) {
            return CHINESE;
        } else if (lang == 10766L) {
            return JAPANESE;
        } else if (lang == 6725L) {
            return FRENCH;
        } else if (lang == 11762L) {
            return KOREAN;
        } else if (lang == 7346L) {
            return GERMAN;
        } else if (lang == 19969L) {
            return SPANISH;
        } else if (lang == 9857L) {
            return ITALIAN;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Label for the activation row from its on and off strings.
     */
    private String getActivationString(boolean activation) {
        return  activation ? mContext.getString(R.string.on) : mContext.getString(R.string.off);
    }

    /**
     * Formats mSubTitleSyncInterval, not the parameter, as seconds: 2500 becomes 2.5 followed by
     * the seconds suffix string.
     */
    private String getSyncString(long value) {
        float value1 = (float)mSubTitleSyncInterval/1000;
        String syncString = value1 + mContext.getString(R.string.video_subtitle_sync_sec);
        return syncString;
    }

    /**
     * Label for the color index; 0 and values outside 1..4 give white.
     */
    private String getColorString(int value) {
        switch (value) {
            case 1:
                return mContext.getString(R.string.video_subtitle_color_black);
            case 2:
                return mContext.getString(R.string.video_subtitle_color_blue);
            case 3:
                return mContext.getString(R.string.video_subtitle_color_red);
            case 4:
                return mContext.getString(R.string.video_subtitle_color_green);
            case 0:
            default:
                return mContext.getString(R.string.video_subtitle_color_white);
        }
    }

    /**
     * Label for the size index: 0 is large, 2 is small, and 1 or any other value is medium.
     */
    private String getSizeString(int value) {
        switch (value) {
            case 0:
                return mContext.getString(R.string.video_subtitle_size_large);

            case 2:
                return mContext.getString(R.string.video_subtitle_size_small);

            case 1:
            default:
                return mContext.getString(R.string.video_subtitle_size_medium);
        }
    }

    private void updateTvOutSubTitle(String subTitle) {
    }

    public void enableTvOutSubTile(boolean on) {
    }

    /**
     * One settings row: its title, the value shown beside it, and whether the row shows the
     * activation checkbox.
     */
    class SubTitleItem {
        private String mSettingItem;
        private String mSettingValue;
        private boolean mCheckBoxEnable;

        public SubTitleItem(boolean bCheckBox, String item, String value) {
            this.mSettingItem = item;
            this.mSettingValue = value;
            this.mCheckBoxEnable = bCheckBox;
        }

        public String getItem() { 
            return this.mSettingItem; 
        }
        
        public String getValue() {
            return this.mSettingValue;
        }
        public boolean getCheckBoxState() { 
            return this.mCheckBoxEnable; 
        }
    }

    /**
     * Adapter for the settings list that inflates its own row layout and fills title, value and
     * checkbox for each SubTitleItem.
     */
    private class SubTitleListAdapter extends ArrayAdapter<SubTitleItem> {
        public SubTitleListAdapter(Context context, ArrayList<SubTitleItem> lists) {
            // Layout id 0 is passed because getView below inflates the row layout itself and never
            // uses the default one.
            super(context, 0, lists);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            CheckBox check;

            // A recycled row view is reused as is; only a missing one is inflated.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.videoplayer_subtitle_row, null);
            }
            SubTitleItem item = getItem(position);

            TextView settingItem = (TextView) v.findViewById(R.id.item);
            TextView settingValue = (TextView) v.findViewById(R.id.value);
            check = (CheckBox) v.findViewById(R.id.checkbox);

            if (item.getItem() != null) {
                settingItem.setText(item.getItem());
            }

            if (item.getValue() != null) {
                settingValue.setText(item.getValue());
            }

            // The checkbox state comes from mSubTitleActivation at draw time, not from the item,
            // so it always shows the current setting.
            if(item.getCheckBoxState() == true) {
                check.setVisibility(View.VISIBLE);
                if (mSubTitleActivation == true ) {
                    check.setChecked(true);
                } else {
                    check.setChecked(false);
                }                
            } else {
                check.setVisibility(View.GONE);
            }

            return v;
        }
    }
}
