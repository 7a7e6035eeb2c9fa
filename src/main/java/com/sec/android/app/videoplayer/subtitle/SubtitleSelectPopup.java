/*
 * Lets the user pick the subtitle source for the playing video: a file found on storage, the
 * inband closed captions, or none. createSelectSubtitlePopup pauses playback, shows a progress
 * view and starts a FileSearch, which walks mounted storage volumes on a thread pool and collects
 * files with subtitle extensions into a shared Vector. When the pool reports that all tasks are
 * done, afterSearch copies the results into mSubFilesList, adds pseudo-entries and reorders them,
 * and a Handler message builds the dialog on the Handler's thread. The click handler and the row
 * adapter share mSelectedFile, mSubtitleFile and mInvaildSubtitle, so a selection, a failed load
 * and the check marks stay consistent. The cancel, back and successful-selection paths resume
 * playback through resumeBy(TAG).
 */
package com.sec.android.app.videoplayer.subtitle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.subtitle.threadpool.AutoShutdownThreadPool;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.TrackInfoUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.VideoStateView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SubtitleSelectPopup {

    private static final String TAG = "VideoSubtitlePopup";
    /**
     * Directories are matched against these three paths with equalsIgnoreCase in FileFilter, so
     * only the exact folder is skipped, which also stops the scan from descending into it.
     */
    private static final String SKIP_FOLDER_FOR_SMPTE = Environment.getExternalStorageDirectory() + "/Android/data"; //SMPTE
    private static final String SKIP_FOLDER_FOR_FILSSHARE = Environment.getExternalStorageDirectory() + "/data/data/com.samsung.android.app.FileShareServer";
    private static final String SKIP_FOLDER_FOR_SMPTE_SDCARD = Path.EXTERNAL_ROOT_PATH + "/Android/data"; //SMPTE
    private Context mContext = null;
    private SubtitleUtil mSubtitleUtil = null;
    private VideoServiceUtil mServiceUtil = null;
    /**
     * Set when a chosen file turned out unusable and the picker is shown again. While it is true,
     * onDismiss keeps mSubFilesList and mDialog, and the adapter shows no check mark except the
     * off row's.
     */
    private boolean mInvaildSubtitle = false;
    private AlertDialog mDialog = null;
    private SubtitleSettingPopup mSubtitleSetting = null;
    private String mSubtitleFile = null;
    private VideoStateView mSubtitleStateView = null;
    private FileSearch mFS;
    private File mSelectedFile = null;
    private VideoDB mVideoDB = null;
    private ArrayList<File> mSubFilesList;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs this popup.
     * done() posts here so that the keep-screen-on flag is cleared and the dialog is built on that
     * thread, not on a pool thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearKeepScreenOn();
            callSelectSubtitlePopup();
        }
    };
    private DialogInterface.OnKeyListener mSubPopupKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = true;
            // Navigation and confirm keys return false so the dialog's list still moves focus and
            // selects rows.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_SPACE:
                    result = false;
                    break;
                case KeyEvent.KEYCODE_BACK:
                case 111: // 111 : keyboard ESC
                    // BACK and ESC are consumed on both down and up, but act only on ACTION_UP, so
                    // one press resumes and dismisses only once. dialog.dismiss() is used here, so
                    // the onDismiss listener below clears mDialog because the flag was just reset.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mServiceUtil.resumeBy(TAG);
                        mInvaildSubtitle = false;
                        dialog.dismiss();
                    }
                    result = true;
                    break;
                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_MOVE_HOME:
                    // A key the system marked as canceled is ignored. A press shorter than 500 ms,
                    // for example down at 1000 and up at 1300 (300 ms), also sends the local
                    // "videoplayer.set.lock" broadcast.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            mInvaildSubtitle = false;
                            dismiss();
                            if ((event.getEventTime() - event.getDownTime()) < 500L) {
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                            }
                        }
                    }
                    result = true;
                    break;
                default:
                    break;
            }
            return result;
        }
    };

    /**
     * The mSubtitleFile initialised here is the value a selection is compared with. For inband
     * captions it is the closedcaption label, the same string used as the path of the
     * closedcaption pseudo-entry in afterSearch, so the same-entry check in onClick can match it.
     */
    public SubtitleSelectPopup(Context context) {
        LogS.d(TAG, "VideoSubtitlePopup - VideoSelectSubtitlePopup E");
        mContext = context;
        mSubtitleUtil = SubtitleUtil.getInstance();
        mServiceUtil = VideoServiceUtil.getInstance();
        mVideoDB = VideoDB.createInstance(mContext);
        // subtitle type 0 : inband
        if (mSubtitleUtil.getSubtitleType() == 0) {
            mSubtitleFile = getStr(R.string.closedcaption);
        } else {
            mSubtitleFile = mSubtitleUtil.getSubtitleFilePath();
        }
    }

    /**
     * Playback is resumed only if a dialog was held. The searcher is reset in every case, which
     * stops a running scan and clears keep-screen-on even when no dialog was shown yet.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            if (mServiceUtil != null) {
                mServiceUtil.resumeBy(TAG);
            }
        }
        resetFileSearcher();
    }

    public boolean isShowing() {
        boolean showing = false;
        if (mDialog != null) {
            showing = mDialog.isShowing();
        }
        return showing;
    }

    /**
     * Runs when a scan has finished. If afterSearch returned early, mSubFilesList is null and the
     * dialog has only its title and the two buttons.
     */
    private void callSelectSubtitlePopup() {
        LogS.d(TAG, "callSelectSubtitlePopup()");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.select_subtitle);
        if (mSubFilesList != null) {
            // A list that is empty gets a placeholder row whose path is the subtitle_Empty label.
            // The adapter hides its check mark, and the click handler treats it as a non-file
            // entry.
            if (mSubFilesList.isEmpty()) {
                mSubFilesList.add(new File(getStr(R.string.subtitle_Empty)));
            }
            builder.setAdapter(new SelectSubtitleAdapter(mContext, mSubFilesList), new DialogInterface.OnClickListener() {
                // Each entry is a File whose path is either a real file path or one of the label
                // strings (closedcaption, autoplayeoff, subtitle_Empty), so every decision here is
                // a getPath string comparison.
                public void onClick(DialogInterface dialog, int which) {
                    LogS.d(TAG, "callSelectSubtitlePopup. onClick");
                    if (mSubFilesList != null && !mSubFilesList.isEmpty()) {
                        mSelectedFile = mSubFilesList.get(which);
                    }
                    if (mSelectedFile != null) {
                        // The off row only clears the saved activation. Picking the current file
                        // again just saves activation as true, without restarting the subtitle.
                        if (mSelectedFile.getPath().equals(getStr(R.string.autoplayeoff))) {
                            mSubtitleUtil.saveSubtitleActivation(false);
                        } else if (!mSelectedFile.getPath().equals(mSubtitleFile)) {
                            LogS.d(TAG, "callSelectSubtitlePopup. file is different");
                            if (mSelectedFile.getPath().equals(getStr(R.string.closedcaption))) {
                                LogS.d(TAG, "callSelectSubtitlePopup : onClick INBAND Subtitle");
                                mSubtitleUtil.stopSubtitle();
                                mServiceUtil.setInbandSubtitle();
                            } else if (existFile(mSelectedFile.getPath())) {
                                try {
                                    mSubtitleUtil.resetSubtitleLang();
                                    mSubtitleFile = mSelectedFile.getPath();
                                    mSubtitleUtil.setSubtitleFile(mSubtitleFile);
                                    mSubtitleUtil.selectOutbandSubtitle();
                                    mSubtitleUtil.startSubtitle();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "callSelectSubtitlePopup() - iputFilePath has an exception.");
                                }
                            }
                            mSubtitleUtil.saveSubtitleActivation(true);
                        } else {
                            mSubtitleUtil.saveSubtitleActivation(true);
                        }
                    }
                    // file type 105 with subtitle type 1 (outband)
                    if (mSubtitleUtil.getSubtitleFileType() == 105
                            && mSubtitleUtil.getSubtitleType() == 1) {
                        if (mSelectedFile.getPath().equals(getStr(R.string.autoplayeoff))) {
                            mInvaildSubtitle = false;
                            mServiceUtil.resumeBy(TAG);
                        } else {
                            // Playback is resumed only when the player reports back through this
                            // listener. Codes 901 and 902 (logged as unsupported or timed out)
                            // clear the file, set the invalid flag and start a full rescan. Code
                            // 802 (logged as a metadata update) refreshes and resumes.
                            mSubtitleUtil.setOnSubtitleInfoListener(new SubtitleUtil.OnSubtitleInfoListener() {
                                public void oSubtitleInfo(int what) {
                                    switch (what) {
                                        case 901:
                                        case 902:
                                            LogS.d(TAG, "setOnSubtitleInfoListener. MEDIA_INFO_UNSUPPORTED_SUBTITLE E or "
                                                    + "MEDIA_INFO_SUBTITLE_TIMED_OUT E");
                                            mSelectedFile = null;
                                            mInvaildSubtitle = true;
                                            mSubtitleUtil.setSubtitleFile(null);
                                            createSelectSubtitlePopup();
                                            Toast.makeText(mContext, R.string.invalid_subtitle_file, Toast.LENGTH_LONG).show();
                                            break;
                                        case 802:
                                            LogS.d(TAG, "setOnSubtitleInfoListener. MEDIA_INFO_METADATA_UPDATE E");
                                            mSubtitleUtil.updateSubtitle(null, null);
                                            mInvaildSubtitle = false;
                                            mServiceUtil.resumeBy(TAG);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    } else if (mSubtitleUtil.getSubtitleCount() == 0 && mSelectedFile != null
                            && !mSelectedFile.getPath().equals(getStr(R.string.subtitle_Empty))
                            && !mSelectedFile.getPath().equals(getStr(R.string.autoplayeoff))) {
                        mSelectedFile = null;
                        mInvaildSubtitle = true;
                        mSubtitleUtil.setSubtitleFile(null);
                        callSelectSubtitlePopup();
                        Toast.makeText(mContext, R.string.invalid_subtitle_file, Toast.LENGTH_LONG).show();
                    } else {
                        mInvaildSubtitle = false;
                        // This is the success path, also taken for the off, inband and placeholder
                        // rows.
                        mServiceUtil.setSubtitleTrackChangedOnPresentationMode(true);
                        mServiceUtil.resumeBy(TAG);
                    }
                }
            });
        }

        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                TrackInfoUtil trackInfo = TrackInfoUtil.getInstance();
                // text track type 4 : WebVTT
                if (trackInfo != null && trackInfo.getTextTrackType() == 4) {
                    Toast.makeText(mContext, R.string.IDS_VPL_GO_TO_WEBVTT_SETTINGS, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("android.settings.CAPTIONING_SETTINGS");
                    intent.setClassName("com.android.settings", "com.android.settings.Settings$CaptioningSettingsActivity");
                    mContext.startActivity(intent);
                } else {
                    // Playback is not resumed here; createSubtitleSettingPopup pauses under the
                    // same TAG for the settings dialog.
                    createSubtitleSettingPopup();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mInvaildSubtitle = false;
                dialog.dismiss();
                mServiceUtil.resumeBy(TAG);
            }
        });
        builder.setOnKeyListener(mSubPopupKeyListener);
        mDialog = builder.create();
        // A touch outside the dialog cancels it, which runs the onCancel listener and resumes
        // playback.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // While a retry is pending, the list and dialog reference must survive, because
                // the retry dialog reuses the same mSubFilesList and has already replaced mDialog.
                if (!mInvaildSubtitle) {
                    if (mSubFilesList != null) {
                        mSubFilesList.clear();
                        mSubFilesList = null;
                    }
                    if (mDialog != null) {
                        mDialog = null;
                    }
                }
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (mServiceUtil != null) {
                    mServiceUtil.resumeBy(TAG);
                }
            }
        });

        // The window attributes object is a WindowManager.LayoutParams. It is read as a
        // ViewGroup.LayoutParams to set WRAP_CONTENT for both sizes, then cast back and written to
        // the window.
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) mDialog.getWindow()
                .getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);

        // show() can throw BadTokenException when the activity's window is no longer valid. This
        // happens when the scan finishes after the activity has gone, so both failures are only
        // logged.
        try {
            mDialog.show();
        } catch (NullPointerException e) {
            Log.d(TAG, "Subtitle Dialog :: NullPointerException");
        } catch (WindowManager.BadTokenException e) {
            Log.d(TAG, "Subtitle Dialog :: BadTokenException");
        }
    }

    private static boolean existFile(String subTitleFileName) {
        File file = new File(subTitleFileName);
        return file.exists();
    }

    /**
     * The context must be a MoviePlayer Activity, because of the casts here and in the
     * keep-screen-on methods. Playback is resumed and then paused under TAG, the state view is
     * created once and reused, and any earlier scan is stopped before a new FileSearch starts.
     */
    public void createSelectSubtitlePopup() {
        if (mServiceUtil != null) {
            mServiceUtil.resumeBy(TAG);
            mServiceUtil.pauseBy(TAG);
        }
        if (mSubtitleStateView == null) {
            mSubtitleStateView = new VideoStateView(mContext, null, android.R.attr.progressBarStyleLarge);
            mSubtitleStateView.addViewTo(((MoviePlayer) mContext).mMainVideoView);
        }
        mSubtitleStateView.setVisibility(View.VISIBLE);

        resetFileSearcher();
        mFS = new FileSearch();
        mFS.searchSubtitles();
        // Keep-screen-on stays set for the whole scan. The Handler message or dismiss() clears it.
        setKeepScreenOn();
    }

    private void resetFileSearcher() {
        if (mFS != null) {
            mFS.finish();
            mFS = null;
        }
        clearKeepScreenOn();
    }

    private synchronized void setKeepScreenOn() {
        if (mContext != null) {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private synchronized void clearKeepScreenOn() {
        if (mContext != null) {
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns an empty string without a context, so label comparisons then match only empty paths.
     */
    private String getStr(final int id) {
        return mContext != null ? mContext.getString(id) : "";
    }

    public void createSubtitleSettingPopup() {
        LogS.d(TAG, "createSubtitleSettingPopup");

        if (mContext == null) {
            LogS.e(TAG, "createSubtitleSettingPopup. mContext is NULL");
        } else {
            // The preference manager gets the context before the settings popup is built. The
            // popup is then registered with the service util and with MoviePlayer so that they can
            // reach it.
            SubtitlePrefMgr sufp = SubtitlePrefMgr.getInstance();
            sufp.setCtx(mContext);
            mSubtitleSetting = new SubtitleSettingPopup(mContext, R.style.DialogActivity);
            mSubtitleSetting.show();
            if (mServiceUtil != null) {
                mServiceUtil.mAlertDialog = mSubtitleSetting;
                mServiceUtil.pauseBy(TAG);
            }
            ((MoviePlayer) mContext).setSubtitleSetting(mSubtitleSetting);
        }
    }

    /**
     * The resource id passed to the superclass is 0 because getView inflates its own row layout.
     * mSubtitleActive is read once, when the dialog is built.
     */
    private class SelectSubtitleAdapter extends ArrayAdapter<File> {
        private boolean mSubtitleActive = false;

        public SelectSubtitleAdapter(Context context, ArrayList<File> subtitleList) {
            super(context, 0, subtitleList);
            mSubtitleActive = mSubtitleUtil.getSubtitleActive();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.videoplayer_select_subtitle_row, null);
            }
            if (getCount() != 0) {
                TextView subtitleName = (TextView) view.findViewById(R.id.subtitle_name);
                TextView subtitlePath = (TextView) view.findViewById(R.id.subtitle_path);
                CheckedTextView checkImage = (CheckedTextView) view.findViewById(R.id.selected_subtitle_check);
                subtitlePath.setVisibility(View.GONE);

                // The path is trimmed to its directory with a trailing slash. For example,
                // "/storage/emulated/0/Movies/a.srt" gives "/storage/emulated/0/Movies/". Label
                // entries have no slash after position 0, so they stay unchanged, and they do not
                // show a path line anyway.
                String path = getItem(position).getPath();
                int pos = path.lastIndexOf('/');
                if (pos > 0) {
                    path = path.substring(0, pos + 1);
                }
                String name = getItem(position).getName();
                subtitleName.setText(name);
                if (!name.equals(getStr(R.string.subtitle_Empty))
                        && !name.equals(getStr(R.string.closedcaption))
                        && !name.equals(getStr(R.string.autoplayeoff))) {
                    subtitlePath.setVisibility(View.VISIBLE);
                    subtitlePath.setText(path);
                }
                // afterSearch moves the current subtitle to index 0, so only position 0 is
                // compared with mSubtitleFile. A later pick is matched through mSelectedFile
                // instead.
                if (mSubtitleActive && !mInvaildSubtitle) {
                    if (position == 0 && getItem(position).getPath().equals(mSubtitleFile)) {
                        checkImage.setChecked(true);
                    } else if (mSelectedFile != null && getItem(position).getPath().equals(mSelectedFile.getPath())) {
                        checkImage.setChecked(true);
                    } else {
                        checkImage.setChecked(false);
                    }

                } else {
                    // When subtitles are inactive or a retry is pending, only the off row can be
                    // checked, and it too is left unchecked during a retry.
                    if (getItem(position).getPath().equals(getStr(R.string.autoplayeoff))) {
                        if (mInvaildSubtitle) {
                            checkImage.setChecked(false);
                        } else {
                            checkImage.setChecked(true);
                        }
                    } else {
                        checkImage.setChecked(false);
                    }
                }
                if (name.equals(getStr(R.string.subtitle_Empty))) {
                    checkImage.setVisibility(View.INVISIBLE);
                }
                // A single row can only be the off entry when no files and no inband track were
                // found. It is then disabled and labelled with the video-off text instead of a
                // path.
                if (getCount() == 1) {
                    if (name.equals(getStr(R.string.autoplayeoff))) {
                        viewGroup.setEnabled(false);
                        subtitleName.setEnabled(false);
                        checkImage.setEnabled(false);
                        subtitlePath.setVisibility(View.VISIBLE);
                        subtitlePath.setText(getStr(R.string.subtitle_video_off));
                    }
                } else {
                    if (name.equals(getStr(R.string.autoplayeoff))) {
                        LinearLayout subtitlenamelayout = (LinearLayout) view.findViewById(R.id.subtitle_name_layout);
                        subtitlenamelayout.setMinimumHeight(mContext.getResources().getDimensionPixelSize(
                                R.dimen.setcomm_dialog_layout_1line_height));
                    }
                }
            }
            return view;
        }
    }

    /**
     * Receives done() from the pool once all queued tasks have finished. Results are collected in
     * mVectorList, a Vector, because several pool threads add to it at the same time.
     */
    class FileSearch implements AutoShutdownThreadPool.OnAllTaskDoneListener {
        private final ExecutorService mThreadPool;
        private Vector<File> mVectorList = new Vector<File>();

        public FileSearch() {
            // For example, 4 processors give 5 threads.
            int threads = Runtime.getRuntime().availableProcessors() + 1;

            Log.d("FileSearch", "Threads :" + threads);

            this.mThreadPool = this.newFixedThreadPool(threads);
        }

        private ExecutorService newFixedThreadPool(int nThreads) {
            // Equal core and maximum sizes, a zero keep-alive and an unbounded queue make a
            // fixed-size pool. Extra tasks wait in the queue.
            AutoShutdownThreadPool threadPool = new AutoShutdownThreadPool(nThreads, nThreads,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            threadPool.setAllTaskDoneListener(this);
            return threadPool;
        }

        public void searchSubtitles() {
            StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);

            StorageVolume[] storageVolumes = storageManager.getVolumeList();

            // Only mounted volumes whose subsystem (read by reflection) is fuse, sd or usb are
            // scanned. Any other volume, or a null subsystem, queues SearchTask(null), which
            // returns at once.
            for (int i = 0; i < storageVolumes.length; i++) {
                StorageVolume storageVolume = storageVolumes[i];
                String subsystem = (String) MethodReflector.invoke(storageVolume, MethodReflector.getMethod(StorageVolume.class, "getSubSystem"));
                if (subsystem != null
                        && (subsystem.equals("fuse") || subsystem.equals("sd") || subsystem
                                .equals("usb"))) {
                    String storagePath = storageVolume.getPath();
                    if (storageManager.getVolumeState(storagePath).equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(storagePath);
                        Log.d("FileSearch", "root : " + file.toString());

                        // A root whose path contains "ext" is walked recursively inside one task.
                        // Other roots fan out, with one task per directory.
                        if (file.toString().contains("ext")) {
                            searchFilesOnSingle(file);
                        } else {
                            searchFiles(file);
                        }
                    }
                } else {
                    searchFiles(null);
                }
            }

        }

        public void finish() {
            if (this.mThreadPool != null) {
                // shutdownNow drops queued tasks and interrupts running ones. It is called from
                // dismiss and reset paths as well as from done().
                this.mThreadPool.shutdownNow();
            }
        }

        private void searchFiles(File file) {
            this.mThreadPool.execute(new SearchTask(file));
        }

        private void searchFilesOnSingle(File file) {
            this.mThreadPool.execute(new SearchOnSingleThreadTask(file));
        }

        @Override
        public void done() {

            // The results are built before the view is hidden and the pool is finished. The
            // Handler message is sent even when afterSearch returned early, so a dialog is still
            // shown.
            this.afterSearch();

            if (mSubtitleStateView != null) {
                mSubtitleStateView.post(new Runnable() {
                    @Override
                    public void run() {
                        mSubtitleStateView.setVisibility(View.GONE);
                    }
                });
            }

            this.finish();
            mHandler.sendMessage(mHandler.obtainMessage());
        }

        private void afterSearch() {
            try {
                // Results are used only while the Activity is resumed. The finally block clears
                // and nulls the Vector on both paths, and tasks still running check for null
                // before adding, so late results are dropped.
                if ((mContext instanceof Activity) && ((Activity) mContext).isResumed() && mVectorList != null) {
                    mSubFilesList = new ArrayList<File>(mVectorList);
                } else {
                    return;
                }
            } finally {
                if (this.mVectorList != null) {
                    this.mVectorList.clear();
                    this.mVectorList = null;
                }
            }

            TrackInfoUtil trackInfo = TrackInfoUtil.getInstance();
            if (trackInfo.getInbandTextTracks() != null) {
                LogS.d("FileSearch", "afterSearch()-INBAND subtitle");
                try {
                    mSubFilesList.add(new File(getStr(R.string.closedcaption)));
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                    Log.d("FileSearch", "afterSearch :: OutOfMemoryError ex");
                }
            }
            // When the list has more than one entry, entries whose path starts with the video's
            // directory (case-insensitively, so subfolders also match) are moved to the front. For
            // the list [A (match), B, C (match)], A goes to 0 and then C goes to 0, giving [C, A,
            // B].
            if (mSubFilesList.size() > 1) {
                String filePath = mVideoDB.getFilePath(VideoFileInfo.getInstance(mContext).getVideoUri());
                if (filePath != null) {
                    String displayName = filePath.substring(0, filePath.lastIndexOf('/') + 1);
                    for (int i = 0; i < mSubFilesList.size(); i++) {
                        File itemMove = mSubFilesList.get(i);
                        if (itemMove.getPath().toLowerCase().startsWith(displayName.toLowerCase())) {
                            mSubFilesList.remove(i);
                            mSubFilesList.add(0, itemMove);
                        }
                    }
                } else {
                    LogS.e("FileSearch", "afterSearch() - filePath is NULL");
                }
            }
            // The off entry is appended after the folder reordering so that it stays last, unless
            // it is the current selection.
            mSubFilesList.add(new File(getStr(R.string.autoplayeoff)));

            LogS.d("FileSearch", "afterSearch()-searched counts are :" + mSubFilesList.size());
            if (mSubFilesList.size() > 1) {
                String fileName = mSubtitleUtil.getSubtitleFilePath();
                // With no file path, the inband type maps to the closedcaption label, matching the
                // pseudo-entry added above.
                if ((fileName == null || fileName.isEmpty())
                        && mSubtitleUtil.getSubtitleType() == 0) {
                    fileName = getStr(R.string.closedcaption);
                }
                if (fileName != null) {
                    // File.equals compares path names, so this finds the entry whose path equals
                    // the current subtitle path. Moving it to index 0 is what the adapter's
                    // position-0 check relies on.
                    int index = mSubFilesList.indexOf(new File(fileName));
                    if (index != -1) {
                        File itemToMove = mSubFilesList.get(index);
                        mSubFilesList.remove(index);
                        mSubFilesList.add(0, itemToMove);
                    }
                }
            }
        }

        class FileFilter implements FilenameFilter {
            @Override
            public boolean accept(File dir, String filename) {
                // Names ending in .smi, .srt, .xml, .sub or .vtt, in any case, are accepted. Other
                // names are accepted only when they are directories that are not skip folders and
                // not hidden. A path containing "/." is hidden unless it lies under
                // Path.SUBTITLE_PATH, so "/storage/emulated/0/.thumbnails" is rejected.
                boolean ret = false;
                String lowerName = filename.toLowerCase();

                if (!(lowerName.endsWith(".smi") || lowerName.endsWith(".srt") || lowerName.endsWith(".xml")
                        || lowerName.endsWith(".sub") || lowerName.endsWith(".vtt"))) {
                    File f = new File(dir.getAbsolutePath() + "/" + filename);
                    if (f.isDirectory()) {
                        String path = f.getAbsolutePath();
                        if (path.equalsIgnoreCase(SKIP_FOLDER_FOR_SMPTE)
                                || path.equalsIgnoreCase(SKIP_FOLDER_FOR_FILSSHARE)
                                || path.equalsIgnoreCase(SKIP_FOLDER_FOR_SMPTE_SDCARD)
                                || (path.contains("/.") && !path.startsWith(Path.SUBTITLE_PATH))) {
                            ret = false;
                        } else {
                            ret = true;
                        }
                    }
                } else {
                    ret = true;
                }
                return ret;
            }
        }

        /**
         * Walks the whole tree depth-first inside one pool thread. The filter is reused across
         * calls because it holds no state.
         */
        class SearchOnSingleThreadTask implements Runnable {
            final File mFile;
            final FileFilter mFileFilter = new FileFilter();

            public SearchOnSingleThreadTask(File file) {
                this.mFile = file;
            }

            public void run() {
                this.search(mFile);
            }

            public void search(File root) {
                File[] result = root.listFiles(mFileFilter);

                if (result == null || result.length == 0) {
                    return;
                }

                int fSize = result.length;
                for (int i = 0; i < fSize; i++) {
                    File f = result[i];
                    if (f.isDirectory()) {
                        // Regular files reaching this point have already passed the extension test
                        // in the filter.
                        this.search(f);
                    } else {
                        if (FileSearch.this.mVectorList != null) {
                            mVectorList.add(f);
                        }
                    }
                }
            }
        }

        class SearchTask implements Runnable {
            final File mFile;

            public SearchTask(File file) {
                this.mFile = file;
            }

            public void run() {
                // Volumes that are skipped arrive with a null root and end here.
                if (this.mFile == null) {
                    return;
                }

                File[] result = mFile.listFiles(new FileFilter());

                if (result == null || result.length == 0) {
                    return;
                }

                int fSize = result.length;
                for (int i = 0; i < fSize; i++) {
                    File f = result[i];
                    if (f.isDirectory()) {
                        // Each subdirectory becomes a new pool task, so a wide tree spreads across
                        // the threads. done() follows only after these tasks have also finished.
                        FileSearch.this.searchFiles(f);
                    } else {
                        if (FileSearch.this.mVectorList != null) {
                            mVectorList.add(f);
                        }
                    }
                }
            }
        }
    }
}
