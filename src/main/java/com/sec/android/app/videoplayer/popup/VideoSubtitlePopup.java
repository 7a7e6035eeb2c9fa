/*
 * Runs the subtitle settings dialogs for video playback, editing the live state held in
 * SubtitleUtil. The constructor first copies the current settings into snapshot fields, then opens
 * one of three dialogs: an invalid-file notice when a file is loaded but has no tracks, the main
 * menu when tracks exist, or the file chooser. Each sub-dialog writes its choice straight into
 * SubtitleUtil, and refreshSubtitleMenu then redraws the rows and the preview. Save keeps the live
 * values and retakes the snapshot; Cancel, Back and dismiss restore it through
 * revertSubtitleSettings. Playback is paused with pauseBy(TAG) while the menu or chooser is up and
 * resumed with resumeBy(TAG) on each way out. The file search and the font load run on AsyncTasks
 * behind a VideoStateView spinner, and their onPostExecute opens the matching dialog.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.SubtitleUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.AnimatedCheckBox;
import com.sec.android.app.videoplayer.view.VideoStateView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as popup number 4 for the app and as the listener for the on/off checkbox in the menu's
 * header row.
 */
public class VideoSubtitlePopup implements IVideoPopup, AnimatedCheckBox.OnCheckedChanagedListener {
    private static final String TAG = "VideoSubtitlePopup";

    private static final int ID = 4;

    private static final int VIDEO_SUBTITLE_MENU_ACTIVATION = 0;
    /**
     * Key passed to SubtitleUtil.getColorValue to get the text colour label for the menu row; the
     * background row uses the key below.
     */
    public static final int VIDEO_SUBTITLE_MENU_FONT_COLOUR = 5;
    private static final int VIDEO_SUBTITLE_MENU_BACKGROUND_COLOUR = 7;

    /**
     * Keys of each row map in mSubtitleList; MENU_VALUE is shown only for rows that getView does
     * not fill from live SubtitleUtil values, namely sync and select subtitle.
     */
    private static final String MENU_TITLE = "MENU_TITLE";
    private static final String MENU_VALUE = "MENU_VALUE";

    /**
     * Positions in R.array.subtitle_setting_sub_size; createSubtitleSizePopup maps them to text
     * sizes 28, 22 and 18.
     */
    private static final int TEXT_LARGE = 0;
    private static final int TEXT_MEDEUM = 1;
    private static final int TEXT_SMALL = 2;

    /**
     * Row data for the main menu, cleared and refilled by initSubtitleMenu and read by
     * SubtitleMenuListAdapter, which holds the same list instance.
     */
    private ArrayList<HashMap<String, String>> mSubtitleList = new ArrayList<HashMap<String, String>>();

    private Context mContext = null;
    private IVideoApp mApp = null;
    private SubtitleUtil mSubtitleUtil = null;
    /**
     * Created on the first Sync click and reused after that; dismiss hides it and sets the field
     * back to null.
     */
    private VideoSubtitleSyncPopup mSubtitleSyncPopup = null;
    private VideoServiceUtil mServiceUtil = null;
    private VideoSchemeType mSchemeType = null;

    /**
     * Snapshot fields from here to mSubtitleBGColor are filled by initSubtitleValues and written
     * back by revertSubtitleSettings when the user backs out.
     */
    private boolean mSubtitleActive = true;
    private int mSubtitleSyncTime = 0;
    private String mSubtitleFilePath = null;
    /**
     * One flag per subtitle track, true where that track was selected when the snapshot was taken;
     * its length equals the track count at that time.
     */
    private boolean[] mSubtitleLangArray = null;

    private String mSubtitleFont = null;
    private int mSubtitleFontColor = 0;
    private int mSubtitleFontSize = 0;
    private int mSubtitleBGColor = 0;

    /**
     * Built on the worker thread by makeSubtitleFilesList and read on the UI thread by the
     * chooser; the chooser's dismiss listener clears it unless a retry is pending.
     */
    private ArrayList<File> mSubFilesList;
    /**
     * Held in a field so the filter can pass itself to listFiles on subdirectories, which makes
     * the search recursive.
     */
    private FilenameFilter mFileFilter;
    /**
     * Set while the font list is loading or shown, so a second tap on Font does not start a second
     * load.
     */
    private boolean mShowingSubtitleFontPopup = false;
    /**
     * True while the chooser is being reopened after a file with no tracks; it stops the dismiss
     * listener from clearing mSubFilesList.
     */
    private boolean mInvaildSubtitle = false;

    private AlertDialog mSubtitleLangDialog = null;
    private AlertDialog mSubtitleFontDialog = null;
    /**
     * Kept after it closes; the sub-popup key listener checks isShowing on it to tell whether Back
     * came from the chooser.
     */
    private AlertDialog mSelectSubtitleDialog = null;
    private AlertDialog mSubtitleMenuDialog = null;
    /**
     * The one sub-dialog currently open; each sub-dialog's dismiss listener sets this back to
     * null, and dismiss() uses it both to close the dialog and to decide whether to revert.
     */
    private AlertDialog mSubDialogs = null;

    private Toast mToastSelectAtLeastOne = null;

    /**
     * Path shown as the current subtitle; the chooser compares picks against it so re-picking the
     * same file does not reload it, and the adapter uses it to mark the radio button.
     */
    private String mSubtitleFile = null;
    private View mSubtitleView = null;
    private VideoStateView mSubtitleStateView = null;
    private VideoStateView mFontStateView = null;
    private SubtitleMenuListAdapter mSubtitleMenuAdapter = null;

    /**
     * The snapshot is taken before any dialog opens, so a later revert has values to restore even
     * when the first dialog is the chooser.
     */
    public VideoSubtitlePopup(IVideoApp app) {
        LogS.d(TAG, "VideoSubtitlePopup");
        mContext = app.getAppContext();
        mApp = app;
        mSubtitleUtil = mApp.getUtil().getSubtitleUtil();
        mServiceUtil = mApp.getUtil().getServiceUtil();
        mSchemeType = mApp.getUtil().getSchemeType();

        initSubtitleValues();

        // Case choice: a loaded file with 0 tracks leads to the invalid notice, a loaded file with
        // tracks leads to the menu, and no file leads to the chooser.
        if(mSubtitleUtil.getHasSubtitleFile()) {
            if(mSubtitleUtil.getSubtitleCount() == 0) {
                createShowInvalidSubtitle();
            } else {
                createSubtitleMenu();
            }
        } else {
            createSelectSubtitlePopup();
        }
    }

    /**
     * Closes whatever is open; revert and resume run only if a sub-dialog, the sync popup or the
     * main menu was part of this session.
     */
    public void dismiss() {
        if(mSubDialogs != null) {
            mSubDialogs.dismiss();
        }
        if(mSubtitleMenuDialog != null) {
            mSubtitleMenuDialog.dismiss();
        }

        // This check runs right after the dismiss calls; if nothing was open, settings and the
        // pause state are left as they are.
        if(mSubDialogs != null || (mSubtitleSyncPopup != null && mSubtitleSyncPopup.isShowSyncPopup())
                || mSubtitleMenuDialog != null) {
            if(mSubtitleSyncPopup != null && mSubtitleSyncPopup.isShowSyncPopup()) {
                mSubtitleSyncPopup.hide();
            }
            // Reverts before the fields are nulled and before playback resumes, so playback
            // continues with the restored settings.
            revertSubtitleSettings();
            mSubDialogs = null;
            mSubtitleSyncPopup = null;
            mSubtitleMenuDialog = null;
            if (mServiceUtil != null) {
                mServiceUtil.resumeBy(TAG);
            }
        }
    }

    /**
     * Cancels open dialogs without reverting or resuming here; any such work is left to the
     * dialogs' own listeners.
     */
    public void cancel() {
        if(mSubDialogs != null) {
            mSubDialogs.cancel();
        }
        if(mSubtitleMenuDialog != null) {
            mSubtitleMenuDialog.cancel();
        }
    }

    public int getID() {
        return ID;
    }

    /**
     * Builds and shows the main menu: setting rows from initSubtitleMenu under a header row with
     * the on/off checkbox, plus a preview text styled from the live settings. Each row either
     * opens a sub-dialog over the menu or hands off to the sync popup or the chooser.
     */
    public void createSubtitleMenu() {
        LogS.d(TAG, "createSubtitleMenu");
        initSubtitleMenu();
        mSubtitleMenuAdapter = new SubtitleMenuListAdapter(mContext, mSubtitleList,
                R.layout.videoplayer_subtitle_submenu_list, new String[] {MENU_TITLE,MENU_VALUE}, new int[] {R.id.Details_ID,R.id.Details_Value});

        AlertDialog.Builder popupMenu = new AlertDialog.Builder(mContext);
        popupMenu.setTitle(mContext.getString(R.string.menu_Subtitle));
        LayoutInflater inflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mSubtitleView = inflate.inflate(R.layout.videoplayer_subtitle_menu, null);
        ListView subtitleMenuList = (ListView)mSubtitleView.findViewById(R.id.subtitle_menu_list);
        View subtitleOnOff = inflate.inflate(R.layout.videoplayer_subtitle_menu_list, null);

        // The header takes list position 0, so the click handler treats 0 as the on/off toggle and
        // reads setting rows through getItemAtPosition, which accounts for the header.
        subtitleMenuList.addHeaderView(subtitleOnOff, null, true);
        subtitleMenuList.setAdapter(mSubtitleMenuAdapter);

        popupMenu.setView(mSubtitleView);

        // Must come after mSubtitleView is inflated, because initSubtitlePreview finds the preview
        // TextView inside it.
        initSubtitlePreview();

        popupMenu.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel restores the snapshot and then resumes playback.
                revertSubtitleSettings();
                if (mServiceUtil != null) {
                    mServiceUtil.resumeBy(TAG);
                }
                dialog.dismiss();
            }
        });
        popupMenu.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mServiceUtil != null) {
                    mServiceUtil.resumeBy(TAG);
                }
                dialog.dismiss();
                // Save keeps the live values and retakes the snapshot, so a later revert in this
                // popup's lifetime will not undo what was just saved.
                initSubtitleValues();
            }
        });

        mSubtitleMenuDialog = popupMenu.create();
        // show can fail when the host window is no longer valid; both failures are only logged,
        // and the code below still pauses playback and wires the listeners.
        try {
            mSubtitleMenuDialog.setCanceledOnTouchOutside(false);
            mSubtitleMenuDialog.show();
        } catch (NullPointerException e1) {
            Log.d(TAG,"Subtitle Menu Dialog :: NullPointerException");
        } catch (WindowManager.BadTokenException e1) {
            Log.d(TAG,"Subtitle Menu Dialog :: BadTokenException");
        }

        // Pairs with resumeBy(TAG) in Save, Cancel, dismiss and the chooser's exits.
        mServiceUtil.pauseBy(TAG);

        AnimatedCheckBox cb = (AnimatedCheckBox) subtitleOnOff.findViewById(R.id.cbSubtitle);
        // The initial state is set before the listener is attached; setFocusable(false) leaves
        // clicks to the list row, which toggles the box itself below.
        cb.setChecked(mSubtitleUtil.getSubtitleActive());
        cb.setOnCheckedChangeListener(this);
        cb.setFocusable(false);

        subtitleMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                LogS.d(TAG, "onItemClick() position : " + position);
                // Header row: flips the checkbox and the live active flag together, so the view
                // and SubtitleUtil stay in step.
                if(position == 0) {
                    AnimatedCheckBox cb = (AnimatedCheckBox) view.findViewById(R.id.cbSubtitle);
                    if(cb.isChecked()) {
                        cb.setChecked(false);
                        mSubtitleUtil.setSubtitleActive(false);
                    }
                    else {
                        cb.setChecked(true);
                        mSubtitleUtil.setSubtitleActive(true);
                    }

                } else {
                    if (adapterview != null) {
                        Map<String, String>  item = (Map<String, String>)adapterview.getItemAtPosition(position);
                        if (item != null) {
                            String clickItem = item.get(MENU_TITLE);
                            LogS.d(TAG, "onItemClick() item : " + clickItem);

                            // Rows are matched by their title string, not by position, because the
                            // Select subtitle row is left out for PCloud and AllShare lists and
                            // that shifts the later positions.
                            if(clickItem.equals(mContext.getString(R.string.sync))) {
                                clickSync();
                            } else if(clickItem.equals(mContext.getString(R.string.select_subtitle))) {
                                createSelectSubtitlePopup();
                            } else if(clickItem.equals(mContext.getString(R.string.language))) {
                                // The five settings rows return early so the main menu stays open
                                // under their sub-dialog and can be refreshed when it closes.
                                createSubtitleLanguagePopup();
                                return;
                            } else if(clickItem.equals(mContext.getString(R.string.font))) {
                                createSubtitleFontPopup();
                                return;
                            } else if(clickItem.equals(mContext.getString(R.string.subtitle_fontcolor))) {
                                createSubtitleTextColorPopup();
                                return;
                            } else if(clickItem.equals(mContext.getString(R.string.font_size))) {
                                createSubtitleSizePopup();
                                return;
                            } else if(clickItem.equals(mContext.getString(R.string.subtitle_backgroundcolor))) {
                                createSubtitleBackgroundColorPopup();
                                return;
                            }

                            // Only Sync and Select subtitle reach here; the menu closes without
                            // reverting, and the sync popup or the chooser takes over.
                            if(mSubtitleMenuDialog != null) {
                                mSubtitleMenuDialog.dismiss();
                            }
                        }
                    }
                }
            }
        });

        // Back, Escape, Power and Home on the main menu go through mKeyListener, which calls
        // dismiss() and so reverts.
        mSubtitleMenuDialog.setOnKeyListener(mKeyListener);

        // Clears the view references so createSubtitleFontPopup and initSubtitlePreview do nothing
        // once the menu is gone, and hides the font spinner if it is still showing.
        mSubtitleMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
             @Override
            public void onDismiss(DialogInterface arg0) {
                mSubtitleView = null;
                if (mFontStateView != null) {
                    mFontStateView.setVisibility(View.GONE);
                    mFontStateView = null;
                }
                mSubtitleMenuDialog = null;
            }
        });

    }

    /**
     * Copies the live settings into the snapshot fields. Language flags follow two rules: in
     * multi-select mode all start false and the selected indices are set true; otherwise only
     * getSubtitleLanguageIndex is set. Example with 3 tracks: single mode with index 1 gives
     * [false,true,false]; multi mode with selected {0,2} gives [true,false,true].
     */
    private void initSubtitleValues() {
        LogS.d(TAG, "initSubtitleValues()");
        if (mSubtitleUtil == null) {
            Log.e(TAG,"initSubtitleValues() - mSubtitleUtil is null");
        } else {
            mSubtitleFilePath = mSubtitleUtil.getSubtitleFilePath ();
            mSubtitleSyncTime = mSubtitleUtil.getSyncTime();
            mSubtitleActive = mSubtitleUtil.getSubtitleActive();

            int length = mSubtitleUtil.getSubtitleCount();
            // With 0 tracks this is an empty array, and both loops below do nothing.
            mSubtitleLangArray = new boolean[length];

            for( int i=0 ; i < length ; i++ ) {
                if(mSubtitleUtil.getIsMultiSubtitle() == true) {
                    mSubtitleLangArray[i] = false;
                } else if(i == mSubtitleUtil.getSubtitleLanguageIndex()) {
                    mSubtitleLangArray[i] = true;
                }
            }
            if(mSubtitleUtil.getIsMultiSubtitle() && mSubtitleUtil.getSelectedSubtitleIndex() != null) {
                for( int i=0; i < mSubtitleUtil.getSelectedSubtitleIndex().length; i++ )
                    mSubtitleLangArray[mSubtitleUtil.getSelectedSubtitleIndex()[i]] = true;
            }

            mSubtitleFont = mSubtitleUtil.getSelectedFont();
            mSubtitleFontColor = mSubtitleUtil.getTextColor();
            mSubtitleFontSize = mSubtitleUtil.getTextSize();
            mSubtitleBGColor = mSubtitleUtil.getBackgroundColor();
            LogS.d(TAG, "initSubtitleValues() - mSubtitleFilePath = " +mSubtitleFilePath
                        + " mSubtitleSyncTime = " + mSubtitleSyncTime + " mSubtitleActive = " + mSubtitleActive
                        + " mSubtitleFont = " + mSubtitleFont + " mSubtitleFontColor = " + mSubtitleFontColor
                        + " mSubtitleFontSize = " + mSubtitleFontSize + " mSubtitleBGColor = " + mSubtitleBGColor);
        }
    }

    /**
     * Puts back the snapshot taken by initSubtitleValues. The track source is handled first: a
     * snapshot file that no longer exists resets subtitles; an existing one has its language
     * choice reapplied and is reloaded if another file was picked meanwhile; with no snapshot
     * file, inband or none is restored. Sync, activation, font, colours and size are then written
     * back one by one, each only if it now differs.
     */
    private void revertSubtitleSettings() {
        LogS.d(TAG, "revertSubtitleSettings()");
        if (mSubtitleUtil == null || mServiceUtil == null) {
            Log.e(TAG,"revertSubtitleSettings() - mSubtitleUtil or mServiceUtil is null");
        } else {
            // The file recorded in the snapshot was removed from storage, so there is nothing to
            // return to and subtitles are reset and stopped.
            if (mSubtitleFilePath != null && !mSubtitleFilePath.isEmpty() &&
                    !existFile(mSubtitleFilePath)) {
                mServiceUtil.resetSubtitle();
                mSubtitleUtil.stopSubtitle(false);
            } else {
                if(mSubtitleFilePath != null && !mSubtitleFilePath.isEmpty()) {
                    try {
                        // The language choice is pushed into SubtitleUtil before any reload, so
                        // the reloaded file or the service track selection uses the snapshot
                        // choice.
                        setSelectSubtitleLang(mSubtitleLangArray);

                        if(!mSubtitleFilePath.equals(mSubtitleUtil.getSubtitleFilePath())) {
                            // because exist mSubtitleFilePath, It always check Outband subtitle.
                            LogS.d(TAG, "revertSubtitleSettings : revert Subtitle");
                            mSubtitleUtil.setSubtitleFile(mSubtitleFilePath);
                            mSubtitleUtil.selectOutbandSubtitle();
                            mSubtitleUtil.startSubtitle();
                        } else {
                            // Same file as the snapshot: only the service's track selection is
                            // reapplied.
                            mServiceUtil.initSelectSubtitleTrack();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG,"revertSubtitleSettings() - iputFilePath has an exception.");
                    }
                } else {
                    if (mSubtitleUtil.getSubtitleType() == 0) { // INBAND
                        // No file in the snapshot but one is now set, so an external file was
                        // picked during the session; it is stopped and playback goes back to
                        // inband tracks.
                        if(mSubtitleUtil.getSubtitleFilePath() != null && !(mSubtitleUtil.getSubtitleFilePath().isEmpty())) {
                            LogS.d(TAG, "revertSubtitleSettings : revert to INBAND");
                            mSubtitleUtil.stopSubtitle(false);
                            setSelectSubtitleLang(mSubtitleLangArray);
                            mServiceUtil.setInbandSubtitle();
                    }
                        else {
                            setSelectSubtitleLang(mSubtitleLangArray);
                            mServiceUtil.initSelectSubtitleTrack();
                        }
                    } else {
                        mServiceUtil.resetSubtitle();
                        mSubtitleUtil.stopSubtitle(false);
                    }
                }
            }

            // Only changed values are written back, so unchanged settings are not set again.
            if(mSubtitleUtil.getSyncTime() != mSubtitleSyncTime) {
                LogS.d(TAG, "revertSubtitleSettings : revert synctime");
                mSubtitleUtil.setSyncTime(mSubtitleSyncTime);
                mSubtitleUtil.setSubtitleSyncTime();
            }

            if (mSubtitleUtil.getSubtitleActive() != mSubtitleActive) {
                LogS.d(TAG, "revertSubtitleSettings : revert activation");
                mSubtitleUtil.setSubtitleActive(mSubtitleActive);
            }
            if (!mSubtitleUtil.getSelectedFont().equals(mSubtitleFont)) {
                LogS.d(TAG, "revertSubtitleSettings : revert font");
                mSubtitleUtil.setFont(mSubtitleFont);
            }
            if (mSubtitleUtil.getTextColor() != mSubtitleFontColor) {
                LogS.d(TAG, "revertSubtitleSettings : revert font color");
                mSubtitleUtil.setTextColor(mSubtitleFontColor);
            }
            if (mSubtitleUtil.getTextSize() != mSubtitleFontSize) {
                LogS.d(TAG, "revertSubtitleSettings : revert font size");
                mSubtitleUtil.setTextSize(mSubtitleFontSize);
            }
            if (mSubtitleUtil.getBackgroundColor() != mSubtitleBGColor) {
                LogS.d(TAG, "revertSubtitleSettings : revert font background color");
                mSubtitleUtil.setBackgroundColor(mSubtitleBGColor);
            }
        }
    }

    /**
     * Styles the preview text in the main menu with the live colour, size, background and font;
     * does nothing once the menu view is gone.
     */
    private void initSubtitlePreview() {
        LogS.d(TAG, "initSubtitlePreview(). FontName : " + mSubtitleUtil.getFontName() + " , FontPackageName : "+ mSubtitleUtil.getFontPackageName());
        if (mSubtitleView != null && mSubtitleUtil != null) {
            TextView subtitlePreview = (TextView)mSubtitleView.findViewById(R.id.subtitle_preview);
            if (subtitlePreview != null) {
                subtitlePreview.setTextColor(mSubtitleUtil.getTextColor());
                subtitlePreview.setTextSize(mSubtitleUtil.getTextSize());
                subtitlePreview.setBackgroundColor(mSubtitleUtil.getBackgroundColor());

                mSubtitleUtil.setFont(mSubtitleUtil.getFontName(), mSubtitleUtil.getFontPackageName(), subtitlePreview);
            }
        }
    }

    /**
     * Called by each sub-dialog after it changes a setting; notifyDataSetChanged makes getView
     * read the live values again, and the preview is restyled.
     */
    private void refreshSubtitleMenu(){
        LogS.d(TAG, "refreshSubtitleMenu()");
        if (mSubtitleMenuAdapter != null) {
            mSubtitleMenuAdapter.notifyDataSetChanged();
        }
        initSubtitlePreview();
    }

    /**
     * Rebuilds the rows in a fixed order: sync, select subtitle (not for PCloud or AllShare
     * lists), language, font, text colour, size, background. Only the first two get a MENU_VALUE;
     * the others are filled live in getView.
     */
    private void initSubtitleMenu() {
        LogS.d(TAG, "initSubtitleMenu()");
        mSubtitleList.clear();
        HashMap<String,String> map = new HashMap<String,String>();
        map.put(MENU_TITLE, mContext.getString(R.string.sync));
        // The sync time is in milliseconds and is shown in seconds with one decimal, formatted in
        // the default locale; 1500 becomes "1.5" followed by the seconds label.
        String time = String.format("%.1f", (double)mSubtitleUtil.getSyncTime() * 0.001);
        map.put(MENU_VALUE, time + ' ' + mContext.getString(R.string.sec));
        mSubtitleList.add(map);
        if (!mSchemeType.isPCloud() && !mSchemeType.isAllShareList()) {// pcloud will not add select subtitle menu.
            map = new HashMap<String,String>();
            map.put(MENU_TITLE, mContext.getString(R.string.select_subtitle));
            mSubtitleFile = mSubtitleUtil.getSubtitleFilePath();
            // With no file path, type 0 (inband) shows the closed-caption label and stores it in
            // mSubtitleFile so the chooser's inband row matches it as current; other types show
            // the empty label.
            if (mSubtitleFile == null || mSubtitleFile.equals("")) {
                if(mSubtitleUtil.getSubtitleType() == 0) {
                    mSubtitleFile = mContext.getString(R.string.menu_closedcaption);
                    map.put(MENU_VALUE, mSubtitleFile);
                } else {
                    map.put(MENU_VALUE, mContext.getString(R.string.subtitle_Empty));
                }
            } else {
                map.put(MENU_VALUE, mSubtitleFile);
            }
            mSubtitleList.add(map);
        }
        map = new HashMap<String,String>();
        map.put(MENU_TITLE, mContext.getString(R.string.language));
        mSubtitleList.add(map);
        map = new HashMap<String,String>();
        map.put(MENU_TITLE, mContext.getString(R.string.font));
        mSubtitleList.add(map);
        map = new HashMap<String,String>();
        map.put(MENU_TITLE, mContext.getString(R.string.subtitle_fontcolor));
        mSubtitleList.add(map);
        map = new HashMap<String,String>();
        map.put(MENU_TITLE, mContext.getString(R.string.font_size));
        mSubtitleList.add(map);
        map = new HashMap<String,String>();
        map.put(MENU_TITLE, mContext.getString(R.string.subtitle_backgroundcolor));
        mSubtitleList.add(map);
    }

    /**
     * Playback resumes while the sync popup is up; the main menu is closed by the click handler
     * after this returns.
     */
    private void clickSync() {
        mServiceUtil.resumeBy(TAG);
        createSubtitleSyncPopup();
    }

    /**
     * The first call creates the popup; later calls show the kept instance again until dismiss
     * clears it.
     */
    private void createSubtitleSyncPopup() {
        if (mSubtitleSyncPopup == null) {
            mSubtitleSyncPopup = new VideoSubtitleSyncPopup(mContext);
        }else {
            mSubtitleSyncPopup.show();
        }
    }

    /**
     * Maps the current size to a preselected row: 28 to large, 22 to medium, 18 to small, and any
     * other size to medium. Picking a row applies the size at once and refreshes the menu; Cancel
     * changes nothing.
     */
    private void createSubtitleSizePopup() {
        int mSelectedIndex = 0;
        int textSize = mSubtitleUtil.getTextSize();
        if(textSize == 28) {
            mSelectedIndex = TEXT_LARGE;
        } else if (textSize == 22) {
            mSelectedIndex = TEXT_MEDEUM;
        } else if (textSize == 18) {
            mSelectedIndex = TEXT_SMALL;
        } else {
            mSelectedIndex = TEXT_MEDEUM;
        }

        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);

        popup.setTitle(mContext.getText(R.string.font_size));
        popup.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The which index matches the TEXT_ constants, so 0 sets 28, 1 sets 22 and 2 sets 18.
        popup.setSingleChoiceItems(R.array.subtitle_setting_sub_size, mSelectedIndex, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch(which){
                case TEXT_LARGE:
                    mSubtitleUtil.setTextSize(28);
                    break;
                case TEXT_MEDEUM:
                    mSubtitleUtil.setTextSize(22);
                    break;
                case TEXT_SMALL:
                    mSubtitleUtil.setTextSize(18);
                    break;
                }
                refreshSubtitleMenu();
            }
        });
        AlertDialog subtitleSizeDialog = popup.create();
        subtitleSizeDialog.setCanceledOnTouchOutside(false);
        subtitleSizeDialog.show();
        subtitleSizeDialog.setOnKeyListener(mSubPopupKeyListener);
        // Same wiring as the other sub-dialogs: sub-popup keys, clear mSubDialogs on dismiss, and
        // register the dialog as mSubDialogs once it is shown.
        subtitleSizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if(mSubDialogs != null) {
                    mSubDialogs = null;
                }
            }
        });
        // Registered so dismiss() can close this dialog and treat the session as needing a revert.
        mSubDialogs = subtitleSizeDialog;
    }

    /**
     * Preselects the current text colour: black 0, blue 1, 0xFF008000 2, white 3; any other colour
     * leaves row 0 preselected. The row picked is applied at once and the menu refreshed.
     */
    private void createSubtitleTextColorPopup() {
        int mSelectedIndex = 0;
        int color = mSubtitleUtil.getTextColor();
        if (color == Color.BLACK) {
            mSelectedIndex = 0;
        } else if (color == Color.BLUE) {
            mSelectedIndex = 1;
        } else if (color == 0xFF008000) {
            mSelectedIndex = 2;
        } else if (color == Color.WHITE) {
            mSelectedIndex = 3;
        }

        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);

        popup.setTitle(mContext.getText(R.string.subtitle_fontcolor));
        popup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The row order here must match the switch below and the checks above, since the index is
        // the only link to the colour.
        popup.setSingleChoiceItems(R.array.subtitle_color, mSelectedIndex, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch(which) {
                case 0:
                    mSubtitleUtil.setTextColor(Color.BLACK);
                    break;
                case 1:
                    mSubtitleUtil.setTextColor(Color.BLUE);
                    break;
                case 2:
                    mSubtitleUtil.setTextColor(0xFF008000);
                    break;
                case 3:
                    mSubtitleUtil.setTextColor(Color.WHITE);
                    break;
                }
                refreshSubtitleMenu();
            }
        });
        AlertDialog subtitleTextColorDialog = popup.create();
        subtitleTextColorDialog.setCanceledOnTouchOutside(false);
        subtitleTextColorDialog.show();
        subtitleTextColorDialog.setOnKeyListener(mSubPopupKeyListener);
        subtitleTextColorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (mSubDialogs != null) {
                    mSubDialogs = null;
                }
            }
        });
        mSubDialogs = subtitleTextColorDialog;
    }

    /**
     * Starts the font list load only while the main menu view exists and no load or list is
     * already open; a spinner is added once to the menu view and reused on later calls.
     */
    private void createSubtitleFontPopup() {
        if (mSubtitleView != null) {
            if(mShowingSubtitleFontPopup == true){
                Log.d(TAG, "createSubtitleFontPopup() :: mShowingSubtitleFontPopup is true");
            } else {
                mShowingSubtitleFontPopup = true;
                if (mFontStateView == null) {
                    mFontStateView = new VideoStateView(mContext);
                    mFontStateView.addViewTo(mSubtitleView);
                }
                mFontStateView.setVisibility(View.VISIBLE);
                // The load runs off the UI thread; MakeFontListTask then opens the list only if
                // the main menu is still showing.
                new MakeFontListTask().execute();
            }
        }
    }

    /**
     * Runs on the AsyncTask's worker thread; it always returns true, so the task's result carries
     * no failure.
     */
    private boolean makeFontList() {
        Log.d(TAG, "makeFontList()");
        mSubtitleUtil.initFontList();
        return true;
    }

    /**
     * Shows the fonts from SubtitleUtil with the current one checked. A tap applies that font,
     * closes the list and refreshes the menu; a null list clears the busy flag and shows nothing.
     * The busy flag is cleared on every way out: tap, Cancel and dismiss.
     */
    private void callSubtitleFontPopup() {
        int selected = mSubtitleUtil.getSelectedFontIndex();
        LogS.d(TAG, "callSubtitleFontPopup() :: selected = " + selected);
        String[] fonts = mSubtitleUtil.getFontList();
        if(fonts == null) {
            mShowingSubtitleFontPopup = false;
            return;
        }

        // Copied into an ArrayList because SubtitleFontAdapter takes an ArrayList.
        ArrayList<String> fontArrayList = new ArrayList<String>();
        fontArrayList.addAll(Arrays.asList(fonts));

        SubtitleFontAdapter subtitleFontAdapter = new SubtitleFontAdapter(mContext,
                                                                                                R.layout.videoplayer_subtitle_font_list,
                                                                                            fontArrayList);
        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);

        popup.setTitle(mContext.getText(R.string.font));

        LayoutInflater inflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fontView = inflate.inflate(R.layout.videoplayer_subtitle_font_listview, null);
        ListView fontListView = (ListView)fontView.findViewById(R.id.font_listview);
        fontListView.setAdapter(subtitleFontAdapter);

        // Marks the current font's index as the checked row.
        fontListView.setItemChecked(selected, true);

        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                if (adapterview != null) {
                    String subtitleFont  = (String) adapterview.getItemAtPosition(position);
                    LogS.d(TAG, "callSubtitleFontPopup() :: onItemClick = " + subtitleFont);
                    mSubtitleUtil.setFont(subtitleFont);
                }
                if (mSubtitleFontDialog != null) {
                    mShowingSubtitleFontPopup = false;
                    mSubtitleFontDialog.dismiss();
                }
                refreshSubtitleMenu();
            }
        });

        popup.setView(fontView);

        popup.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mShowingSubtitleFontPopup = false;
                dialog.dismiss();
            }
        });

        // Kept in a field so the item click handler, which is built before the dialog, can close
        // it.
        mSubtitleFontDialog = popup.create();
        mSubtitleFontDialog.setCanceledOnTouchOutside(false);
        mSubtitleFontDialog.show();
        mSubtitleFontDialog.setOnKeyListener(mSubPopupKeyListener);
        mSubtitleFontDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0)
            {
                mShowingSubtitleFontPopup = false;
                if (mSubDialogs != null) {
                    mSubDialogs = null;
                }

            }
        });
        mSubDialogs = mSubtitleFontDialog;
    }

    /**
     * Preselects the current background: black 0, white 1, transparent 2; any other colour leaves
     * row 0 preselected. A pick is applied at once and the menu refreshed.
     */
    private void createSubtitleBackgroundColorPopup() {

        int mSelectedIndex = 0;
        int color = mSubtitleUtil.getBackgroundColor();

        if (color == Color.BLACK) {
            mSelectedIndex = 0;
        } else if (color == Color.WHITE) {
            mSelectedIndex = 1;
        } else if (color == Color.TRANSPARENT) {
            mSelectedIndex = 2;
        }

        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);

        popup.setTitle(mContext.getText(R.string.subtitle_backgroundcolor));
        popup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        popup.setSingleChoiceItems(R.array.subtitle_background_color, mSelectedIndex, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch(which){
                case 0:
                    mSubtitleUtil.setBackgroundColor(Color.BLACK);
                    break;
                case 1:
                    mSubtitleUtil.setBackgroundColor(Color.WHITE);
                    break;
                case 2:
                    mSubtitleUtil.setBackgroundColor(Color.TRANSPARENT);
                    break;
                }
                refreshSubtitleMenu();
            }
        });
        AlertDialog subtitleBackgroundColorDialog = popup.create();
        subtitleBackgroundColorDialog.setCanceledOnTouchOutside(false);
        subtitleBackgroundColorDialog.show();
        subtitleBackgroundColorDialog.setOnKeyListener(mSubPopupKeyListener);
        subtitleBackgroundColorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (mSubDialogs != null) {
                    mSubDialogs = null;
                }
            }
        });
        mSubDialogs = subtitleBackgroundColorDialog;
    }

    /**
     * Multi-choice list of subtitle tracks, with initial checks set by the same rule as
     * initSubtitleValues. Each toggle updates the local flags and enables OK only while at least
     * one row is checked; OK writes the choice through setSelectSubtitleLang; Cancel drops it.
     */
    private void createSubtitleLanguagePopup() {
        if (mSubtitleUtil == null) {
            Log.e(TAG,"craeteSubtitleLanguagePopup() - mSubtitleUtil is null");
        } else {
            // Built once per dialog so checkSubtitleLangDialogDoneBtn can show the same toast each
            // time the last check is removed.
            mToastSelectAtLeastOne = Toast.makeText(mContext, R.string.select_at_least_one, Toast.LENGTH_SHORT);
            AlertDialog.Builder popup = new AlertDialog.Builder(mContext);
            popup.setTitle(mContext.getText(R.string.language));
            int length = mSubtitleUtil.getSubtitleCount();
            LogS.d(TAG, "createSubtitleLanguagePopup. LanguageArray.size() : " + length);

            boolean[] tempSelectIndex = null;
            if(length>0){
                tempSelectIndex = new boolean[length];
            }
            // Stays null with 0 tracks; final so the listeners below can write to it.
            final boolean[] select_index = tempSelectIndex;

            // At least one slot, so a file with 0 tracks still shows a single row.
            String[] la = new String[(length == 0) ? 1: length];
            for(int i = 0; i < length; i++) {
                String LanguageType = mSubtitleUtil.getSubtitleLanguage(i);
                // Keeps only the text after the last underscore; "a_b_English" is listed as
                // "English".
                la[i] = getLanguageTitle(LanguageType);

                LogS.d(TAG, "createSubtitleLanguagePopup.  array[" + i + "] LanguageType : " + LanguageType);
                if(mSubtitleUtil.getIsMultiSubtitle() == true) {
                    select_index[i] = false;
                } else if(i == mSubtitleUtil.getSubtitleLanguageIndex()) {
                    select_index[i] = true;
                }
            }
            if(mSubtitleUtil.getIsMultiSubtitle() && mSubtitleUtil.getSelectedSubtitleIndex() != null) {
                for( int i=0; i < mSubtitleUtil.getSelectedSubtitleIndex().length; i++ )
                    select_index[mSubtitleUtil.getSelectedSubtitleIndex()[i]] = true;
            }

            // With 0 tracks the single row is labelled unknown and the language index is set to 0.
            if( length == 0 ) {
                la[0] = mContext.getString(R.string.title_unknown);
                mSubtitleUtil.setSubtitleLanguageIndex(0);
            }

            popup.setMultiChoiceItems(la, select_index, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which,
                        boolean isChecked) {
                    // With 0 tracks there are no flags, so toggling the unknown row only changes
                    // the OK button state.
                    if(select_index!=null){
                        select_index[which]=isChecked;
                    }
                    checkSubtitleLangDialogDoneBtn();
                }
            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        // Applies the flags the user set, then refreshes the menu so the Language
                        // row shows the new choice.
                        setSelectSubtitleLang(select_index);
                        refreshSubtitleMenu();
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.cancel, null);

            mSubtitleLangDialog = popup.create();
            mSubtitleLangDialog.setCanceledOnTouchOutside(false);
            mSubtitleLangDialog.show();
            mSubtitleLangDialog.setOnKeyListener(mSubPopupKeyListener);
            mSubtitleLangDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (mSubDialogs != null) {
                        mSubDialogs = null;
                    }
                }
            });
            mSubDialogs = mSubtitleLangDialog;
        }
    }
    /**
     * Writes a flag array into SubtitleUtil: counts the true entries, sets multi mode when there
     * are more than one, fills the selected-index array with track indices in ascending order, and
     * in single mode also sets the language index. Example: [true,false,true] gives count 2, multi
     * on, indices {0,2}; [false,true] gives count 1, multi off, indices {1}, language index 1. A
     * null array changes nothing.
     */
    private void setSelectSubtitleLang(boolean[] langArray) {
        LogS.d(TAG, "setSelectSubtitleLang()");
        if(langArray != null) {
            mSubtitleUtil.resetSelectSubtitle();
            for (int i = 0; i < langArray.length; i++) {
                if(langArray[i] == true) {
                    mSubtitleUtil.increaseSelectSubtitle();
                }
                // This is re-evaluated on each pass, so the last pass, made with the full count,
                // sets the final mode.
                if(mSubtitleUtil.getMultiSelectSubtitle() > 1) {
                    mSubtitleUtil.setIsMultiSubtitle(true);
                } else {
                    mSubtitleUtil.setIsMultiSubtitle(false);
                }
            }
            int k=0;
            // The index array is sized to the final count, so k never runs past its end; with all
            // flags false it is empty and the language index stays as it was.
            mSubtitleUtil.createSelectedSubtitleIndexArray(mSubtitleUtil.getMultiSelectSubtitle());
            for (int i = 0; i < langArray.length; i++) {
                if(langArray[i] == true) {
                     mSubtitleUtil.setSelectedSubtitleIndex(k,i);
                    LogS.d(TAG, "mSubtitleUtil.setSelectedSubtitleIndex["+k+"]: "+i);
                    k++;
                }
            }

            if(mSubtitleUtil.getMultiSelectSubtitle() == 1) {
                for (int i = 0; i < langArray.length; i++) {
                    if(langArray[i] == true) {
                        mSubtitleUtil.setSubtitleLanguageIndex(i);
                    }
                }
            }
        }
    }

    /**
     * Pauses playback and tells the user the loaded file gave no tracks; both OK and a cancel lead
     * on to the chooser.
     */
    private void createShowInvalidSubtitle() {
        LogS.d(TAG, "createSubtitleInvalid()");
        mServiceUtil.pauseBy(TAG);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(R.string.menu_Subtitle);
        dialog.setMessage(R.string.change_subtitle_file);

        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                createSelectSubtitlePopup();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                createSelectSubtitlePopup();
            }
        });


        dialog.create().show();
    }

    /**
     * Shows the chooser from mSubFilesList. A pick different from the current one switches to
     * inband or loads the file as an outband subtitle. If the loaded file then has no tracks, the
     * chooser reopens with a toast; otherwise the menu opens when a file is loaded, or playback
     * resumes.
     */
    private void callSelectSubtitlePopup() {
        LogS.d(TAG, "callSelectSubtitlePopup()");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.select_subtitle);
        if(mSubFilesList != null) {
            if(mSubFilesList.isEmpty()) {
                // An empty search shows one placeholder row whose path is the empty label; picking
                // it is excluded from the invalid-file retry below.
                mSubFilesList.add(new File(mContext.getResources().getString(R.string.subtitle_Empty)));
            }

            builder.setAdapter(new SelectSubtitleAdapter(mContext, mSubFilesList), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    File selectedFile = null;
                    if (mSubFilesList!= null && !mSubFilesList.isEmpty()) {
                        selectedFile = mSubFilesList.get(which);
                    }
                    // Re-picking the current entry skips the reload and falls through to the menu
                    // or resume step.
                    if (selectedFile != null && !(selectedFile.getPath()).equals(mSubtitleFile)) {
                        if(selectedFile.getPath().equals(mContext.getString(R.string.menu_closedcaption))) {
                            LogS.d(TAG, "callSelectSubtitlePopup : onClick INBAND Subtitle");
                            mSubtitleUtil.stopSubtitle(false);
                            mServiceUtil.setInbandSubtitle();
                    } else if (existFile(selectedFile.getPath())) {
                        try {
                            // Languages are reset before loading so the new file's selection
                            // starts fresh.
                            mSubtitleUtil.resetSubtitleLang();
                                mSubtitleFile = selectedFile.getPath();
                            mSubtitleUtil.setSubtitleFile(mSubtitleFile);
                            mSubtitleUtil.selectOutbandSubtitle();
                            mSubtitleUtil.startSubtitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG,"callSelectSubtitlePopup() - iputFilePath has an exception.");
                        }
                        }
                    }

                    // Example: a chosen .srt with no usable tracks leaves the count at 0, so the
                    // flag is set and the chooser is rebuilt from the same list.
                    if(mSubtitleUtil.getSubtitleCount() == 0 && selectedFile != null && !(selectedFile.getPath()).equals(
                            mContext.getString(R.string.subtitle_Empty))) {
                        mInvaildSubtitle = true;
                        // The flag is set first so this dialog's dismiss listener keeps
                        // mSubFilesList for the new chooser.
                        callSelectSubtitlePopup();
                        Toast.makeText(mContext, R.string.invalid_subtitle_file, Toast.LENGTH_LONG).show();
                    } else {
                        mInvaildSubtitle = false;
                        if(mSubtitleUtil.getHasSubtitleFile()) {
                            createSubtitleMenu();
                        } else {
                            mServiceUtil.resumeBy(TAG);
                        }
                    }
                }
            });
        }

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                mInvaildSubtitle = false;
                dialog.dismiss();
                // Cancel opens the menu only when a loaded file has tracks; otherwise it just
                // resumes playback.
                if(mSubtitleUtil.getHasSubtitleFile() && mSubtitleUtil.getSubtitleCount() > 0) {
                    createSubtitleMenu();
                } else {
                    mServiceUtil.resumeBy(TAG);
                }
            }
        });

        builder.setOnKeyListener(mSubPopupKeyListener);

        mSelectSubtitleDialog = builder.create();
        mSelectSubtitleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // The list is dropped on close unless a retry is pending; the next chooser opening
                // runs a fresh search.
                if (mInvaildSubtitle == false) {
                    if(mSubFilesList != null) {
                        mSubFilesList.clear();
                        mSubFilesList = null;
                    }
                    if(mSubDialogs != null) {
                        mSubDialogs = null;
                    }
                }
            }
        });
        // mSubDialogs is set only when show succeeds, so a failed show leaves no stale dialog for
        // dismiss() to act on.
        try {
            mSelectSubtitleDialog.show();
            mSubDialogs  = mSelectSubtitleDialog;
        } catch (NullPointerException e1) {
            Log.d(TAG,"Subtitle Dialog :: NullPointerException");
        } catch (WindowManager.BadTokenException e1) {
            Log.d(TAG,"Subtitle Dialog :: BadTokenException");
        }
    }

    /**
     * Checks only that the path exists on disk.
     */
    private static boolean existFile(String subTitleFileName) {
        File file = new File(subTitleFileName);
        return file.exists();
    }

    /**
     * Pauses playback, shows a spinner over the main video view (added once, reused later) and
     * searches storage on a worker thread; MakeSubtitleListTask opens the chooser when the search
     * is done.
     */
    private void createSelectSubtitlePopup() {
        mServiceUtil.pauseBy(TAG);
        if (mSubtitleStateView == null) {
            mSubtitleStateView = new VideoStateView(mContext);
            mSubtitleStateView.addViewTo(mApp.getMainVideoView());
        }

        mSubtitleStateView.setVisibility(View.VISIBLE);
        new MakeSubtitleListTask().execute();
    }

    /**
     * Runs on the AsyncTask thread and fills mSubFilesList by walking each mounted volume whose
     * subsystem is "fuse" or "sd". An inband entry is appended for type 0, and the current file is
     * moved to the top when there is more than one entry. Returns false only when there are
     * several entries and no current path at all.
     */
    private boolean makeSubtitleFilesList() {
        mSubFilesList = new ArrayList<File>();
        mFileFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean retVal = false;
                try {
                    // For a directory, the filter calls listFiles on it with itself; files are
                    // collected as a side effect and the returned arrays are ignored.
                    if(new File(dir, name).isDirectory()) {
                        new File(dir, name).listFiles(mFileFilter);
                    } else {
                        // The match ignores case, so "Movie.SRT" counts.
                        if(name.toLowerCase().endsWith(".smi") ||
                                name.toLowerCase().endsWith(".srt") ||
                                name.toLowerCase().endsWith(".sub")) {
                            mSubFilesList.add(new File(dir + "/" + name));
                        }
                    }
                    retVal = true;
                } catch ( StackOverflowError e) {
                    Log.d(TAG, "makeSubtitleFilesList :: StackOverflowError ex");
                    retVal = false;
                }
                return retVal;
            }
        };

        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        StorageVolume[] storageVolumes = storageManager.getVolumeList();
        for (int i = 0; i < storageVolumes.length; i++) {
            StorageVolume storageVolume = storageVolumes[i];
            String subsystem = storageVolume.getSubSystem();
            if (subsystem != null && (subsystem.equals("fuse") || subsystem.equals("sd"))) {
                String storagePath = storageVolume.getPath();
                String mountState = storageManager.getVolumeState(storagePath);
                // Volumes that are not mounted are skipped, so they add no entries.
                if (mountState.equals(Environment.MEDIA_MOUNTED)) {
                    File file = new File(storagePath);
                    file.listFiles(mFileFilter);
                }
            }
        }

        if(mSubtitleUtil.getSubtitleType() == 0) { //Subtitle Type Inband
            LogS.d(TAG, "makeSubtitleFilesList()-INBAND subtitle");
            // The inband entry is a File whose path is the closed-caption label; the chooser and
            // the adapter recognise it by comparing that path.
            mSubFilesList.add(new File(mContext.getString(R.string.menu_closedcaption)));
        }

        LogS.d(TAG, "makeSubtitleFilesList()-searched counts are :" + mSubFilesList.size());
        // Reordering only matters with two or more entries; a single entry is already first.
        if(mSubFilesList.size() > 1) {
            String fileName = mSubtitleUtil.getSubtitleFilePath();
            if (fileName == null || fileName.equals("")) {
                if(mSubtitleUtil.getSubtitleType() == 0) {
                    fileName = mContext.getString(R.string.menu_closedcaption);
                }
            }

            if (fileName == null) {
                return false;
            }

            // Move the current subtitle to the top of the list
            int index = mSubFilesList.indexOf(new File(fileName));
            // File equality compares path strings, so the current subtitle is found only if its
            // stored path matches exactly; -1 leaves the order unchanged. The adapter marks only
            // row 0 as current.
            if (index != -1) {
                File itemToMove = mSubFilesList.get(index);
                mSubFilesList.remove(index);
                mSubFilesList.add(0, itemToMove);
            }
        }
        return true;
    }

    /**
     * Enables OK while the language list has at least one checked row; otherwise it disables OK
     * and shows the select-at-least-one toast.
     */
    void checkSubtitleLangDialogDoneBtn() {
        if(mSubtitleLangDialog != null) {
            if( mSubtitleLangDialog.getListView().getCheckedItemCount() > 0 ) {
                mSubtitleLangDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            } else {
                mSubtitleLangDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                if(mToastSelectAtLeastOne != null) {
                    mToastSelectAtLeastOne.show();
                }
            }
        }
    }
    /**
     * Splitting on "_" and taking the last part returns the whole string when there is no
     * underscore.
     */
    private String getLanguageTitle(String LanguageType) {
        String temp[] = LanguageType.split("_");
        return temp[temp.length-1];
    }

    /**
     * Joins the short titles of all tracks with ", "; three tracks give "A, B, C" and zero tracks
     * give an empty string.
     */
    public String getSubtitleMenuString() {
        StringBuilder retValue = new StringBuilder();
        int subtitle_cnt = mSubtitleUtil.getSubtitleCount();
        LogS.d(TAG, "getSubtitleMenuString()-subtitle_cnt : " + subtitle_cnt);
        for( int i = 0; i < subtitle_cnt; i++ ) {
            retValue.append(getLanguageTitle(mSubtitleUtil.getSubtitleLanguage(i)));
            if( subtitle_cnt > 1 && i < subtitle_cnt-1 ) {
                retValue.append(", ");
            }
        }
        LogS.d(TAG, "getSubtitleMenuString()-return string : " + retValue.toString());
        return retValue.toString();
    }

    /**
     * Joins the full language names of the selected tracks in the order held in the selected-index
     * array; it relies on that array having at least getMultiSelectSubtitle entries.
     */
    public String getMultiSelectedSubtitleLanguage() {
        StringBuilder retValue = new StringBuilder();
        int subtitle_cnt = mSubtitleUtil.getMultiSelectSubtitle();
        LogS.d(TAG, "mSubtitleUtil.getMultiSelectSubtitle() - selected subtitle_cnt : " + subtitle_cnt);
        for( int i = 0; i < subtitle_cnt; i++ ) {
            retValue.append(mSubtitleUtil.getSubtitleLanguage(mSubtitleUtil.getSelectedSubtitleIndex()[i]));
            if( subtitle_cnt > 1 && i < subtitle_cnt-1 ) {
                retValue.append(", ");
            }
        }
        LogS.d(TAG, "getMultiSelectedSubtitleLanguage()-return string : " + retValue.toString());
        return retValue.toString();
    }

    /**
     * The checkbox drives the live active flag; Cancel or dismiss restores the snapshot value.
     */
    @Override
    public void onCheckedChanged(View buttonView, boolean isChecked) {
        if (isChecked) {
            mSubtitleUtil.setSubtitleActive(true);
        } else {
            mSubtitleUtil.setSubtitleActive(false);
        }
    }

    /**
     * Main menu keys. Back or Escape on key-up runs dismiss() and so reverts; Power or Home also
     * locks the main video view. Arrow keys, Enter and Space return false so the list can handle
     * them; all other keys, and key-down of the handled ones, are consumed.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean ret = true;
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                break;
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MOVE_HOME:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    mApp.getMainVideoView().changeLockStatus(true);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SPACE:
                ret = false;
                break;
            default:
                break;
            }
            return ret;
        }
    };

    /**
     * Sub-dialog keys. Back on key-up closes the dialog, and when it came from the chooser it also
     * opens the menu (if a file with tracks is loaded) or resumes playback. Power or Home on
     * key-up closes everything through dismiss() and locks the view. Navigation keys, including
     * DPAD center, go to the dialog's list.
     */
    private DialogInterface.OnKeyListener mSubPopupKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean ret = true ;
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(mSelectSubtitleDialog != null && mSelectSubtitleDialog.isShowing()) {
                        if(mSubtitleUtil.getHasSubtitleFile() && mSubtitleUtil.getSubtitleCount() > 0) {
                            createSubtitleMenu();
                        } else {
                            mServiceUtil.resumeBy(TAG);
                        }
                    }
                    // Cleared before the close so the chooser's dismiss listener drops the file
                    // list.
                    mInvaildSubtitle = false;
                    dialog.dismiss();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
                ret = false;
                break;
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MOVE_HOME:
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    mInvaildSubtitle = false;
                    dismiss();
                    mApp.getMainVideoView().changeLockStatus(true);
                }
                break;
            default:
                break;
            }
            return ret;
        }
    };

    /**
     * Binds the main menu rows. Language, font, colours and size are read live from SubtitleUtil
     * on each bind, so notifyDataSetChanged shows changes without rebuilding mSubtitleList; other
     * rows show their stored MENU_VALUE.
     */
    private class SubtitleMenuListAdapter extends SimpleAdapter {
        public SubtitleMenuListAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource, String[] key, int[] values ) {
            super(context, data, resource, key, values);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row view is reused as is; a new one is inflated only when none is passed
            // in.
            if(view == null) {
                LayoutInflater viewInflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = viewInflate.inflate(R.layout.videoplayer_subtitle_submenu_list, null);
            }

            if(getCount() == 0) {
                LogS.d(TAG, "SubtitleMenuListAdapter : getView() - getCount() is 0");
            } else {
                Map<String, String>  item = (Map<String, String>)getItem(position);
                if(item == null) {
                    LogS.d(TAG, "SubtitleMenuListAdapter : getView() - item is null");
                } else {
                    TextView menuName =(TextView)view.findViewById(R.id.Details_ID);
                    TextView menuValue =(TextView)view.findViewById(R.id.Details_Value);
                    menuName.setText(item.get(MENU_TITLE));
                    // In multi mode the row lists all selected languages; otherwise it shows the
                    // language at the current index.
                    if( item.get(MENU_TITLE).equals(mContext.getString(R.string.language)) ) {
                        if(mSubtitleUtil.getIsMultiSubtitle()) {
                            menuValue.setText(getMultiSelectedSubtitleLanguage());
                        } else {
                            menuValue.setText(mSubtitleUtil.getSubtitleLanguage(mSubtitleUtil.getSubtitleLanguageIndex()));
                        }
                    } else if( item.get(MENU_TITLE).equals(mContext.getString(R.string.font)) ) {
                        menuValue.setText(mSubtitleUtil.getSelectedFont());
                    } else if( item.get(MENU_TITLE).equals(mContext.getString(R.string.subtitle_fontcolor)) ) {
                        menuValue.setText(mSubtitleUtil.getColorValue(VIDEO_SUBTITLE_MENU_FONT_COLOUR));
                    } else if( item.get(MENU_TITLE).equals(mContext.getString(R.string.font_size)) ) {
                        menuValue.setText(mSubtitleUtil.getTextSizeValue());
                    } else if( item.get(MENU_TITLE).equals(mContext.getString(R.string.subtitle_backgroundcolor)) ) {
                        menuValue.setText(mSubtitleUtil.getColorValue(VIDEO_SUBTITLE_MENU_BACKGROUND_COLOUR));
                    } else {
                        menuValue.setText(item.get(MENU_VALUE));
                    }
                }
            }
            return view;
        }
    }

    /**
     * Chooser rows showing file name, parent path and a radio mark. The path is cut after its last
     * '/', so "/storage/x/a.srt" shows "/storage/x/"; a path whose only slash is at the start is
     * shown whole. The inband row hides its path line.
     */
    private class SelectSubtitleAdapter extends ArrayAdapter<File> {
        public SelectSubtitleAdapter(Context context, ArrayList<File> subtitleList) {
            super(context, 0, subtitleList);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView subtitleName;
            TextView subtitlePath;
            ImageView checkImage;

            if(view == null) {
                LayoutInflater viewInflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = viewInflate.inflate(R.layout.videoplayer_select_subtitle_row, null);
            }

            if(getCount() == 0) {
                return view;
            }

            subtitleName = (TextView)view.findViewById(R.id.subtitle_name);
            subtitlePath = (TextView)view.findViewById(R.id.subtitle_path);
            checkImage = (ImageView)view.findViewById(R.id.selected_subtitle_check);

            String path = ((File) getItem(position)).getPath();
            int pos = path.lastIndexOf('/');
            if(pos > 0) {
                path = path.substring(0, pos + 1);
            }

            subtitleName.setText(((File) getItem(position)).getName());
            subtitlePath.setText(path);
            if(((File) getItem(position)).getPath().equals(mContext.getString(R.string.menu_closedcaption))) {
                subtitlePath.setVisibility(View.GONE);
            } else {
                subtitlePath.setVisibility(View.VISIBLE);
            }
            // The radio is on only at row 0, which depends on makeSubtitleFilesList having moved
            // the current file to the top.
            if(position == 0 && ((File)getItem(position)).getPath().equals(mSubtitleFile)) {
                checkImage.setImageResource(R.drawable.tw_btn_radio_on_holo_light);
            } else {
                checkImage.setImageResource(R.drawable.tw_btn_radio_off_holo_light);
            }
            return view;
        }
    }

    /**
     * Font rows, each drawn in the font it names through SubtitleUtil.setFont.
     */
    private class SubtitleFontAdapter extends ArrayAdapter<String> {
        public SubtitleFontAdapter(Context context, int resourceId, ArrayList<String> items) {
            super(context, resourceId, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView fontTv;
            if(view == null) {
                LayoutInflater viewInflate = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = viewInflate.inflate(R.layout.videoplayer_subtitle_font_list, null);
            }

            if(getCount() == 0) {
                LogS.d(TAG, "SubtitleFontAdapter : getView() - getCount() is 0");
            } else {
                String item = (String) getItem(position);
                fontTv = (TextView)view.findViewById(R.id.font_list);
                mSubtitleUtil.setFont(item, fontTv);
                fontTv.setText(item);
            }
            return view;
        }
    }

    /**
     * Hides the spinner and opens the chooser whether the search returned true or false.
     */
    private class MakeSubtitleListTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {
            return makeSubtitleFilesList() ? true :false;
        }

        @Override
        protected void onPostExecute(Boolean i) {
            if (mSubtitleStateView != null) {
                mSubtitleStateView.setVisibility(View.GONE);
            }
            callSelectSubtitlePopup();
        }
    }

    /**
     * Opens the font list only if the main menu is still showing; if the menu closed during the
     * load, no list appears.
     */
    private class MakeFontListTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {
            return makeFontList() ? true :false;
        }

        @Override
        protected void onPostExecute(Boolean i) {
            if (mFontStateView != null) {
                mFontStateView.setVisibility(View.GONE);
            }
            if (mSubtitleMenuDialog != null && mSubtitleMenuDialog.isShowing()) {
                callSubtitleFontPopup();
            } else {
                mShowingSubtitleFontPopup = false;
            }
        }
    }
}
