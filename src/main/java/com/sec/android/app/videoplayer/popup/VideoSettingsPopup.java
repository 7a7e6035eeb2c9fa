/*
 * Builds and runs the player's settings dialog. It is a list of menu rows whose membership comes
 * from a per-menu visibility map, and each row is either a checkbox bound to VideoSettingInfo or
 * an entry that opens a secondary popup. updateSettingPopup recomputes visibility from playback
 * and device state. showPopup pauses playback, rebuilds two position-matched lists (row text maps
 * and menu ids) and shows an AlertDialog, and row clicks route through showPopup(int, View) into
 * openPopup. The dismiss listener undoes the pause and drops the dialog and both lists, and
 * openPopup casts the Context to MoviePlayer, so the context must be that activity.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.subtitle.SubtitleSettingPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.tagbuddy.VideoTagBuddyInfo;
import com.sec.android.app.videoplayer.tagbuddy.VideoTagBuddySetting;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.TrackInfoUtil;
import com.sec.android.app.videoplayer.util.VideoBrightnessUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoSettingsPopup {
    private static final String TAG = "VideoSettingsPopup";

    /**
     * Keys of each row map in mUIInfoList; the adapter reads both keys itself in getView rather
     * than relying on SimpleAdapter's binding.
     */
    private static final String TITLE = "MENU_TITLE";
    private static final String VALUE = "MENU_VALUE";
    private Context mContext = null;
    private VideoBrightnessUtil mBrightUtil = null;
    private VideoServiceUtil mServiceUtil = null; // video plugged/unplugged, pause/resume

    private AlertDialog mDialog = null;

    /**
     * Set by setDismiss4UnpluggedHeadset and read then reset by the dismiss listener, which uses
     * it to choose between removing the pause and resuming playback.
     */
    private boolean mIsHeadsetUnplugged = false;

    private ArrayList<HashMap<String, String>> mUIInfoList = null; // HashMap.Key: TITLE , VALUE
    /**
     * Parallel to mUIInfoList: index i in both lists describes the same row, so getView and click
     * handling find the menu id by list position alone.
     */
    private ArrayList<Integer> mAvailableList = null; // It provide available List of popup Application
    private SharedPreference mPrefMgr;
    private SubtitleSettingPopup mSubtitleSetting;
    /**
     * Keyed by menu id; each init method adds its row only when its entry is true, and
     * SparseBooleanArray.get returns false for a key that was never put, so such an id reads as
     * hidden.
     */
    private SparseBooleanArray mVisibleMap = null;

    /**
     * Ids 0 through MENU_MAX - 1 are the ones the visibility loops cover; MENU_RESOLUTION lies
     * outside that range and is never counted, and id 8 has no constant but is still set by
     * setAllVisible.
     */
    public static final int MENU_BRIGHTNESS = 0;
    public static final int MENU_PLAY_SPEED_MODE = 1;
    public static final int MENU_SOUND_ALIVE = 2;
    public static final int MENU_AUDIO_TRACK = 3;
    public static final int MENU_CONTEXTUAL = 4;
    public static final int MENU_VIDEO_CAPTURE = 5;
    public static final int MENU_MINI_CONTROLLER = 6;
    public static final int MENU_SUBTITLE = 7;
    public static final int MENU_PREMIUM_MODE = 9;
    public static final int MENU_MAX = 10;
    public static final int MENU_RESOLUTION = 100;

    /**
     * Receives mPopup after every openPopup call; for checkbox menus, subtitles and contextual
     * tags mPopup was cleared by dismissSubPopup, so the listener gets null.
     */
    private OnPopupCreatedListener mOnPopupCreatedListener = null;
    /**
     * The secondary popup currently tracked; only brightness, audio track and SoundAlive assign
     * it, and dismissSubPopup dismisses and clears it before any new menu opens.
     */
    private IVideoPopup mPopup = null;
    private VideoSoundAlivePopup mVideoSoundAlivePopup = null;
    public VideoTagBuddySetting mTagBuddySettingDialog = null;
    public VideoBrightnessPopup mVideoBrightnessPopup = null;
    private VideoSettingInfo mSettingInfo = null;


    public interface OnPopupCreatedListener {
        void onPopupCreated(IVideoPopup popup);
    }

    /**
     * Fills each row itself, choosing between a checkbox and a text value by the menu id stored at
     * the same position in mAvailableList.
     */
    private class SettingMenuListAdapter extends SimpleAdapter {

        public SettingMenuListAdapter(Context context, ArrayList<HashMap<String, String>> data,
                                      int resource, String[] key, int[] values) {
            super(context, data, resource, key, values);
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Rows are recycled, so every optional widget is hidden and the checkbox listener
            // replaced below before the row is configured for its current menu.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.settings_popup_row, null);
            }

            if (getCount() == 0) {
                LogS.d(TAG, "SettingMenuListAdapter : getView() - getCount() is 0");
                return view;

            }

            Map<String, String> item = (Map<String, String>) getItem(position);

            if (item == null) {
                LogS.d(TAG, "SettingMenuListAdapter : getView() - item is null");
                return view;
            }

            if (mPrefMgr == null) {
                mPrefMgr = SharedPreference.getInstance(mContext);
            }
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.get(TITLE));
            title.setSelected(true);

            // Hiding all value widgets first keeps a recycled row that showed a checkbox from
            // still showing it when it now shows text, and the reverse.
            view.findViewById(R.id.value).setVisibility(View.GONE);
            view.findViewById(R.id.text_value).setVisibility(View.GONE);
            view.findViewById(R.id.checkbox_value).setVisibility(View.GONE);
            view.findViewById(R.id.switch_layout).setVisibility(View.GONE);
            view.findViewById(R.id.switch_value).setVisibility(View.GONE);

            // Making the switch and checkbox non-focusable, and the checkbox non-clickable, sends
            // taps and key focus to the list row; the row click then toggles the checkbox through
            // openPopup, and its listener writes the setting.
            Switch switchValue = (Switch)view.findViewById(R.id.switch_value);
            switchValue.setFocusable(false);
            switchValue.setFocusableInTouchMode(false);

            final CheckBox checkboxValue = (CheckBox) view.findViewById(R.id.checkbox_value);
            checkboxValue.setOnTouchListener(null);
            checkboxValue.setClickable(false);
            checkboxValue.setFocusable(false);
            checkboxValue.setFocusableInTouchMode(false);

            if (mAvailableList != null) {
                int menu = mAvailableList.get(position);
                switch (menu) {
                    case MENU_PLAY_SPEED_MODE:
                        view.findViewById(R.id.checkbox_value).setVisibility(View.VISIBLE);
                        // The listener is replaced before setChecked because on a recycled row
                        // setChecked fires it if the state changes; the callback that fires then
                        // belongs to this menu and writes back the value just read instead of
                        // changing another menu's setting.
                        checkboxValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                                mSettingInfo.setPlaySpeedVisibility(isChecked ? VideoSettingInfo.ON : VideoSettingInfo.OFF);
                            }
                        });
                        checkboxValue.setChecked(mSettingInfo.getPlaySpeedVisibility() == VideoSettingInfo.ON);
                        break;
                    case MENU_MINI_CONTROLLER:
                        view.findViewById(R.id.checkbox_value).setVisibility(View.VISIBLE);
                        checkboxValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                                // Turning the mini controller on while its mode is 0 in portrait
                                // shows a toast saying it applies to landscape; the mode is still
                                // set to 1 below.
                                if (isChecked) {
                                    if (mSettingInfo.getMiniCtrlMode() == 0 && !VUtils.isLandscape(mContext)) {
                                        VUtils.getInstance().showToast(R.string.mini_controller_will_be_applied_to_landscape_mode);
                                    }
                                }

                                mSettingInfo.setMiniCtrlMode(isChecked ? 1 : 0);
                            }
                        });
                        checkboxValue.setChecked(mSettingInfo.getMiniCtrlMode() == 1);
                        break;
                    case MENU_VIDEO_CAPTURE:
                        view.findViewById(R.id.checkbox_value).setVisibility(View.VISIBLE);
                        checkboxValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                                mSettingInfo.setCaptureVisibility(isChecked ? VideoSettingInfo.ON : VideoSettingInfo.OFF);
                            }
                        });
                        checkboxValue.setChecked(mSettingInfo.getCaptureVisibility() == VideoSettingInfo.ON);
                        break;
                    case MENU_PREMIUM_MODE:
                        view.findViewById(R.id.checkbox_value).setVisibility(View.VISIBLE);
                        checkboxValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                                // Checked stores premium mode 0 and unchecked stores 2; the row
                                // reads as checked only for 0, so any other stored value shows
                                // unchecked.
                                mSettingInfo.setPremiumMode(isChecked ? 0 : 2);
                            }
                        });
                        checkboxValue.setChecked(mSettingInfo.getPremiumMode() == 0);
                        break;
                    // Brightness, SoundAlive, audio track, subtitle and contextual rows show the
                    // VALUE text prepared by their init method.
                    default:
                        view.findViewById(R.id.value).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.text_value).setVisibility(View.VISIBLE);
                        TextView value = (TextView) view.findViewById(R.id.text_value);
                        value.setText(item.get(VALUE));
                        break;
                }
            }
            return view;
        }
    }

    /**
     * Creates the map once with every id visible; the constructor calls this, so mVisibleMap stays
     * non-null for the object's life and later readers skip null checks.
     */
    private void initVisbleMap() {
        if (mVisibleMap == null) {
            mVisibleMap = new SparseBooleanArray();
            setAllVisible();
        }
    }

    public void setAllVisible() {
        for (int i = 0; i < MENU_MAX; i++) {
            mVisibleMap.put(i, true);
        }
    }

    /**
     * Each id is re-evaluated through checkNSetMenuVisibility; ids for which
     * checkSettingMenuVisibile returns -1 (8 and MENU_PREMIUM_MODE) keep their earlier value, so
     * premium mode stays visible unless setMenuVisibility changed it. Returns true when at least
     * one id is visible.
     */
    public boolean updateSettingPopup() {
        for (int i = 0; i < MENU_MAX; i++) {
            checkNSetMenuVisibility(i);
        }

        int count = MenuVisibilityCount();
        return count > 0;
    }

    /*
     * returns ON : 1, OFF : 0, else : -1 depending on the current settings
     */
    private int checkSettingMenuVisibile(int nSetMenu) {
        // Both start as visible, so a menu handled in the switch without changing on, such as mini
        // controller or subtitle, is reported as 1.
        boolean on = true;
        int currentSetting = 1;
        SchemeType schemeType = VideoSchemeType.getInstance();
        VideoFileInfo fileInfo = VideoFileInfo.getInstance(mContext);

        switch (nSetMenu) {
            case MENU_BRIGHTNESS:
                on = !VUtils.getInstance().isCriticalLowBatteryStatus();
                break;

            case MENU_PLAY_SPEED_MODE:
                on = !VUtils.getInstance().blockPlaySpeed();
                break;

            case MENU_AUDIO_TRACK:
                // Audio track needs all of these: not preview mode, not a USB file, a database id
                // of at least 1, not a cloud file, not cloud content when SKT_CLOUD is set, and
                // more than a single audio track.
                on = !schemeType.isPreviewMode() && !schemeType.isFileUSB() && fileInfo.getVideoDbId() >= 1
                        && !fileInfo.isCloudFile()
                        && (!Feature.SKT_CLOUD
                                || !VideoSKTCloudUtil.getInstance(mContext).isCloudContent(fileInfo.getVideoUri()))
                        && !VUtils.getInstance().isSingleAudioTrack();
                break;

            case MENU_SOUND_ALIVE:
                // SoundAlive Menu
                on = true;
                // With SOUNDALIVE_FX_SEC set the menu always stays visible; otherwise it is hidden
                // for multi-channel or no-audio content and for video-only clips.
                if (!Feature.SOUNDALIVE_FX_SEC) {
                    on = !(VUtils.getInstance().isMultiOrNoAudioChannel() || VideoFileInfo.getInstance(mContext).isVideoOnlyClip());
                }
                break;

            case MENU_MINI_CONTROLLER:
            case MENU_SUBTITLE:
                break;

            case MENU_VIDEO_CAPTURE:
                if (Feature.VIDEO_CAPTURE) {
                    on = VUtils.getInstance().canCaptureVideoFrame();
                } else {
                    on = false;
                }
                break;

            case MENU_CONTEXTUAL:
                if (schemeType.isSLink()) {
                    on = false;
                }
                break;

            // Ids with no case here, including 8 and MENU_PREMIUM_MODE, return -1 so callers leave
            // their stored visibility unchanged.
            default:
                currentSetting = -1;
                break;
        }

        // Only ids handled by the switch have their result turned into 1 or 0 from on.
        if (currentSetting != -1) {
            currentSetting = on ? 1 : 0;
        }

        return currentSetting;
    }

    public void checkNSetMenuVisibility(int nSetMenu) {
        if (mVisibleMap != null) {
            int currentSetting = checkSettingMenuVisibile(nSetMenu);
            if (currentSetting != -1) {
                mVisibleMap.put(nSetMenu, currentSetting == 1);
            }
        }
    }

    public void setMenuVisibility(int nSetMenu, boolean on) {
        if (mVisibleMap != null) {
            mVisibleMap.put(nSetMenu, on);
        }
    }

    /**
     * Counts true entries for ids 0 through MENU_MAX - 1; it reads mVisibleMap without a null
     * check, relying on the constructor having created it.
     */
    public int MenuVisibilityCount() {
        int count = 0;
        for (int i = 0; i < MENU_MAX; i++) {
            if (mVisibleMap.get(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rebuilds both lists in this call order: mini controller, brightness, capture, play speed,
     * SoundAlive, premium, audio track, contextual, subtitles. Each init method appends to both
     * lists together, so the on-screen row order follows these calls, not the menu id values.
     */
    private void initMenuData() {

        if (mUIInfoList == null) {
            mUIInfoList = new ArrayList<HashMap<String, String>>();
        } else {
            mUIInfoList.clear();
        }

        if (mAvailableList == null) {
            mAvailableList = new ArrayList<Integer>();
        } else {
            mAvailableList.clear();
        }

        // The mini controller row needs no multi-window, no SUPPORT_L_SCREEN_CONCEPT, no
        // second-screen mode and PHONE_MINI_CTRL_ENABLE, and is still skipped if its visibility
        // entry is false.
        if(!VUtils.getInstance().isMultiWindow() && !Feature.SUPPORT_L_SCREEN_CONCEPT) {

            if(!VUtils.getInstance().is2ndScreenMode()) {

                if(Feature.PHONE_MINI_CTRL_ENABLE) {
                    initMiniController();
                }
            }
        }

        if(Feature.BRIGHTENESS_SETTINGS_ENABLE) {
            initBrightness();
        }
        if(Feature.VIDEO_CAPTURE) {
            initVideoCapture();
        }

        initPlaySpeedMode();

        if (!Feature.MODEL_T) {
            initSoundAlive();
        }

        // Premium mode needs an AMOLED device outside multi-window and is excluded on the
        // MODEL_CHAGALL and MODEL_KLIMT builds.
        if (Feature.AMOLED_DEVICE && !VUtils.getInstance().isMultiWindow() &&  !Feature.MODEL_CHAGALL && !Feature.MODEL_KLIMT) {
            initPremiumMode();
        }

        initMultiTrack();
        initContextualTag();

        initSubtitles();
    }

    public void showPopup() {
        // Pauses playback under this class's TAG; the dismiss listener later resumes or removes
        // that same pause, so each show must be paired with a dismissal.
        mServiceUtil.pauseBy(TAG);

        // The lists are rebuilt on every show because the dismiss listener sets both to null.
        initMenuData();
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.setcomm_layout_dialog_listview_padding);
        int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.setcomm_layout_paddingBottom);
        int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.setcomm_layout_dialog_listview_margin_top);

        SimpleAdapter menuAdapter = new SettingMenuListAdapter(
                mContext,
                mUIInfoList,
                R.layout.settings_popup_row,
                new String[]{TITLE, VALUE},
                new int[]{R.id.title, R.id.value});

        ListView menuListView = new ListView(mContext);
        menuListView.setAdapter(menuAdapter);
        menuListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        menuListView.setPadding(padding, paddingTop, padding, paddingBottom);
        // The click passes the row position, which showPopup(int, View) turns into a menu id
        // through mAvailableList.
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogS.d(TAG, "SettingMenuListAdapter : onClick");
                showPopup(position, view);
            }

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.settings));
        builder.setView(menuListView);
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // A dialog is built only when mDialog is null; dismissal nulls it through the listener, so
        // the next show creates a fresh dialog around the list built above. A call while a dialog
        // still exists shows that dialog again, and the new builder is not used.
        if (mDialog == null) {
            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setOnKeyListener(mKeyListener);
            mDialog.setOnDismissListener(dismissListener);
        }
        mDialog.show();
    }

    /**
     * Reports the main dialog's state whenever it exists; the sub popup is consulted only when
     * there is no main dialog.
     */
    public boolean isPopupShowing () {
        if (mDialog != null) {
            return mDialog.isShowing();
        }

        if (mPopup != null) {
            return  mPopup.isShowing();
        }
        return false;
    }

    public boolean isSubPopupShowing() {
        if (mPopup != null) {
            return mPopup.isShowing();
        }

        return false;
    }

    /**
     * The menu id is read before any dismissal because the dismiss listener nulls mAvailableList.
     * Checkbox menus keep the settings dialog open so the toggle is visible; every other menu
     * dismisses it before its own popup opens.
     */
    private void showPopup(int position, View view) {
        if (mAvailableList != null) {
            int menu = mAvailableList.get(position);

            switch (menu) {
                case MENU_PLAY_SPEED_MODE:
                case MENU_VIDEO_CAPTURE:
                case MENU_MINI_CONTROLLER:
                case MENU_PREMIUM_MODE: {
                    break;
                }
                default:
                    mDialog.dismiss();
                    break;
            }

            openPopup(menu, view);
        }
    }

    /**
     * Closes any open sub popup first, so at most one is tracked in mPopup at a time.
     */
    private void openPopup(int menu, View view) {
        dismissSubPopup();
        MoviePlayer mainActivity = (MoviePlayer)mContext;
        switch (menu) {
            case MENU_BRIGHTNESS:
                // The brightness helper and popup are created once and reused across openings
                // until removeAllPopup discards the popup.
                if (mBrightUtil == null) {
                    mBrightUtil = new VideoBrightnessUtil(mContext);
                }
                if(mVideoBrightnessPopup == null) {
                    mVideoBrightnessPopup = new VideoBrightnessPopup(mContext,mBrightUtil);
                }
                mVideoBrightnessPopup.show();
                mPopup = mVideoBrightnessPopup;
                break;

            case MENU_AUDIO_TRACK:
                mPopup = new VideoMultiTrackPopup(mContext);
                break;

            case MENU_PLAY_SPEED_MODE:
            case MENU_VIDEO_CAPTURE:
            case MENU_MINI_CONTROLLER:
            case MENU_PREMIUM_MODE: {
                // Toggling fires the checkbox listener that getView installed, which writes the
                // setting; the null check covers calls made without a row view.
                if (view != null) {
                    CheckBox checbox = (CheckBox) view.findViewById(R.id.checkbox_value);
                    checbox.toggle();
                }
                break;
            }

            case MENU_SOUND_ALIVE:
                LogS.d(TAG, "openPopup. MENU_SOUND_ALIVE. MULTI_SPEAKER : " + Feature.MULTI_SPEAKER);

                VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "SALV"); // SoundAlive
                if (mVideoSoundAlivePopup == null) {
                    mVideoSoundAlivePopup = new VideoSoundAlivePopup(mContext);
                }
                // The listener is reset on each opening; the chosen id becomes the SoundAlive
                // effect mode that initSoundAlive reads to label the row on the next show.
                mVideoSoundAlivePopup.setOnSelectedListener(new VideoSoundAlivePopup.OnSelectedListener() {
                    @Override
                    public void onSelected(int id) {
                        mSettingInfo.setSAEffectMode(id);
                    }
                });
                mVideoSoundAlivePopup.showPopup();
                mPopup = mVideoSoundAlivePopup;
                break;

            case MENU_SUBTITLE:
                if (mainActivity != null && mainActivity.mMainVideoView != null) {
                    mainActivity.mMainVideoView.hideController();
                }
                TrackInfoUtil trackUtil = TrackInfoUtil.getInstance();

                // For text track type 4 the user is sent to the system captioning settings with a
                // toast instead of the player's own subtitle popup.
                if (trackUtil != null && trackUtil.getTextTrackType() == 4) {
                    Toast.makeText(mContext, R.string.IDS_VPL_GO_TO_WEBVTT_SETTINGS, Toast.LENGTH_SHORT).show();
                    Intent captioningIntent = new Intent(
                            "android.settings.CAPTIONING_SETTINGS");
                    captioningIntent.setClassName("com.android.settings",
                            "com.android.settings.Settings$CaptioningSettingsActivity");
                    mContext.startActivity(captioningIntent);
                } else {
                    // A new subtitle popup is built each time and registered both as the service
                    // helper's alert dialog and with the activity.
                    mSubtitleSetting = new SubtitleSettingPopup(mContext, R.style.DialogActivity);
                    mSubtitleSetting.show();
                    mServiceUtil.mAlertDialog = mSubtitleSetting;
                    if (mainActivity != null) {
                        mainActivity.setSubtitleSetting(mSubtitleSetting);
                    }
                }
                break;
            case MENU_CONTEXTUAL:
                // Needs TAG_BUDDY_INFO and a main video view; the controller is hidden before the
                // tag buddy dialog opens.
                if (Feature.TAG_BUDDY_INFO && mainActivity.mMainVideoView != null) {
                    mainActivity.mMainVideoView.hideController();
                    VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "TBDY");
                    callContextualTitle();
                }
                break;
            default:
                break;
        }

        if (mOnPopupCreatedListener != null) {
            mOnPopupCreatedListener.onPopupCreated(mPopup);
        }

    }

    /**
     * Closes only the main settings dialog; sub popups and cached popups are left as they are.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * The tag buddy dialog is dismissed but kept, so callContextualTitle can reuse it.
     */
    private void dismissSubPopup() {

        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }

        if (Feature.TAG_BUDDY_INFO) {
            if (mTagBuddySettingDialog != null) {
                mTagBuddySettingDialog.dismiss();
            }
        }

    }

    /**
     * Beyond dismissSubPopup, this also drops the cached SoundAlive, tag buddy and brightness
     * popups, so the next opening of each constructs a new one.
     */
    public void removeAllPopup() {
        dismissSubPopup();

        if(mVideoSoundAlivePopup != null) {
            mVideoSoundAlivePopup.dismiss();
            mVideoSoundAlivePopup = null;
        }

        if (Feature.TAG_BUDDY_INFO) {
            if(mTagBuddySettingDialog != null) {
                mTagBuddySettingDialog.dismiss();
                mTagBuddySettingDialog= null;
            }
        }

        if(mVideoBrightnessPopup != null) {
            mVideoBrightnessPopup.dismiss();
            mVideoBrightnessPopup = null;
        }

    }

    public VideoSettingsPopup(Context context) {
        mContext = context;
        mServiceUtil = VideoServiceUtil.getInstance();
        mSettingInfo = VideoSettingInfo.get(mContext);
        // Must run here: initBrightness and the other init methods and MenuVisibilityCount read
        // mVisibleMap without null checks.
        initVisbleMap();
    }

    private void initBrightness() {
        if(mVisibleMap.get(MENU_BRIGHTNESS)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TITLE, mContext.getResources().getString(R.string.bright));

            if (mBrightUtil == null) {
                mBrightUtil = new VideoBrightnessUtil(mContext);
            }
            String brightnessValue = "";

            // Auto brightness shows the auto-on string instead of a number.
            if(mBrightUtil.isAutoBrightness()) {
                brightnessValue = mContext.getResources().getString(R.string.autoon);
            } else {
                int brightLevel = mBrightUtil.getSystemBrightnessLevel();
                int brightRange = mBrightUtil.getBrightnessRange();
                // Float division keeps the fraction before scaling: level 128 with range 255 gives
                // 0.50196 * 100 = 50.196, which the int cast truncates to "50"; integer division
                // would have given 0.
                brightLevel = (int) (((float) brightLevel / (float) brightRange) * 100);
                brightnessValue = String.format("%d", brightLevel);
            }

            map.put(VALUE, brightnessValue);
            mUIInfoList.add(map);
            mAvailableList.add(MENU_BRIGHTNESS);
        }
    }

    private void initVideoCapture() {
        if(mVisibleMap.get(MENU_VIDEO_CAPTURE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TITLE, mContext.getResources().getString(R.string.videocapturetitle));
            mUIInfoList.add(map);
            mAvailableList.add(MENU_VIDEO_CAPTURE);
        }
    }
    private void initMiniController() {
        if(mVisibleMap.get(MENU_MINI_CONTROLLER)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TITLE, mContext.getResources().getString(R.string.menu_miniController));

            mUIInfoList.add(map);
            mAvailableList.add(MENU_MINI_CONTROLLER);
        }
    }

    private void initPremiumMode() {
        if(mVisibleMap.get(MENU_PREMIUM_MODE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TITLE, mContext.getResources().getString(R.string.tts_premium_movie));

            mUIInfoList.add(map);
            mAvailableList.add(MENU_PREMIUM_MODE);
        }
    }

    private void initPlaySpeedMode() {
        if(mVisibleMap.get(MENU_PLAY_SPEED_MODE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TITLE, mContext.getResources().getString(R.string.playspeed));

            mUIInfoList.add(map);
            mAvailableList.add(MENU_PLAY_SPEED_MODE);
        }
    }

    private void initSoundAlive() {
        if(mVisibleMap.get(MENU_SOUND_ALIVE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TITLE, mContext.getResources().getString(R.string.sound_alive));

            // Modes 11 to 14 select the voice, music, surround and auto labels; any other value
            // keeps the normal label.
            int soundAlive = mSettingInfo.getSAEffectMode();

            String strId = mContext.getResources().getString(R.string.normal);
            switch (soundAlive) {
                case 11:
                    strId = mContext.getResources().getString(R.string.voice);
                    break;
                case 12:
                    strId = mContext.getResources().getString(R.string.music);
                    break;
                case 13:
                    strId = mContext.getResources().getString(R.string.surround);
                    break;
                case 14:
                    strId = mContext.getResources().getString(R.string.auto);
                    break;
            }
            map.put(VALUE, strId);

            mUIInfoList.add(map);
            mAvailableList.add(MENU_SOUND_ALIVE);
        }
    }

    private void initSubtitles() {
        if(mVisibleMap.get(MENU_SUBTITLE)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TITLE, mContext.getResources().getString(R.string.menu_Subtitle));

            String strSubtitle = "";

            // The row shows the on or off label from whether subtitles are currently active.
            if(SubtitleUtil.getInstance().getSubtitleActive()) {
                strSubtitle = mContext.getResources().getString(R.string.autoplayeon);
            } else {
                strSubtitle = mContext.getResources().getString(R.string.autoplayeoff);
            }
            map.put(VALUE, strSubtitle);

            mUIInfoList.add(map);
            mAvailableList.add(MENU_SUBTITLE);
        }
    }

    private void initMultiTrack() {
        if(mVisibleMap.get(MENU_AUDIO_TRACK)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(TITLE, mContext.getResources().getString(R.string.menu_audio));
            // Shows the audio track count, which is "-1" when no track information is available.
            map.put(VALUE, String.valueOf(getAudioTrackCount()));

            mUIInfoList.add(map);
            mAvailableList.add(MENU_AUDIO_TRACK);
        }
    }

    private void initContextualTag() {
        // With TAG_BUDDY_INFO off, or for streaming scheme types, no contextual row is added
        // whatever its visibility entry says.
        if (Feature.TAG_BUDDY_INFO) {
            // return if not local output type
            if (VideoSchemeType.getInstance().isStreamingType()) {
                return;
            }

            boolean isTagBuddyVisible = VideoTagBuddyInfo.get(mContext).getTagBuddyShowStatus();
            LogS.d(TAG, "initContextualTag. isTagBuddyVisible : " + isTagBuddyVisible);

            if (mVisibleMap.get(MENU_CONTEXTUAL)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(TITLE, mContext.getResources().getString(R.string.tag_buddy));

                String strContextual = "";
                if (VideoTagBuddyInfo.get(mContext).getTagBuddyShowStatus()) {
                    strContextual = mContext.getResources().getString(R.string.autoplayeon);
                } else {
                    strContextual = mContext.getResources().getString(R.string.autoplayeoff);
                }

                map.put(VALUE, strContextual);
                mUIInfoList.add(map);
                mAvailableList.add(MENU_CONTEXTUAL);
            }
        }
    }
    /**
     * The tag buddy dialog is created once and reused; initDatas runs before every show so it
     * reflects current state, and the dialog is registered as the service helper's alert dialog.
     */
    public void callContextualTitle() {
        if (Feature.TAG_BUDDY_INFO) {
            if (mTagBuddySettingDialog == null) {
                mTagBuddySettingDialog = new VideoTagBuddySetting(mContext,
                        R.style.DialogActivity);
            }

            if (mTagBuddySettingDialog != null) {
                mTagBuddySettingDialog.initDatas();
                mTagBuddySettingDialog.show();
                mServiceUtil.mAlertDialog = mTagBuddySettingDialog;
            }
        }
    }

    /**
     * Undoes the pause set by showPopup: after a headset unplug only the pause entry is removed so
     * playback stays paused, otherwise playback resumes. The flag is reset so the next dismissal
     * resumes normally, and the dialog and both lists are dropped for showPopup to rebuild.
     */
    private final transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mServiceUtil != null) {
                if (mIsHeadsetUnplugged) {
                    mServiceUtil.removePauseSet(TAG);
                } else {
                    mServiceUtil.resumeBy(TAG);
                }
                mIsHeadsetUnplugged = false;

            }

            if (mDialog != null) {
                mDialog = null;
            }

            if (mUIInfoList != null) {
                mUIInfoList.clear();
                mUIInfoList = null;
            }
            if (mAvailableList != null) {
                mAvailableList.clear();
                mAvailableList = null;
            }
        }
    };

    /**
     * Returns true, consuming the key, except for the navigation and select keys, which return
     * false so the list can move focus and activate rows. Back and escape dismiss only on key up,
     * while their key down is still consumed.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean consumed = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_SPACE:
                    consumed = false;
                    break;
                case KeyEvent.KEYCODE_POWER:
                    // The dialog closes only on an uncanceled key up. For example, down at 1000 ms
                    // and up at 1300 ms gives 300 < 500, so the lock broadcast is sent; a 700 ms
                    // hold only dismisses.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();

                        // a short press of the power key requests the player lock
                        if (event.getEventTime() - event.getDownTime() < 500) {
                            Intent lockIntent = new Intent("videoplayer.set.lock");

                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(lockIntent);
                        }
                    }
                    break;
                default:
                    break;
            }

            return consumed;
        }
    };

    /**
     * Returns -1 when the track helper or its audio track list is null, otherwise the list size.
     */
    private int getAudioTrackCount() {
        int count = -1;

        TrackInfoUtil utils = TrackInfoUtil.getInstance();
        TrackInfoUtil.Tracks audioTracks = null;
        if(utils != null) {
            audioTracks = utils.getAudioTracks();
        }

        if (audioTracks != null) {
            count = audioTracks.size();
        }

        return count;
    }

    public void setOnPopupCreatedListener(OnPopupCreatedListener listener) {
        mOnPopupCreatedListener = listener;
    }

    public void onOrientationChanged() {
        // Forwards only while the tag buddy dialog exists and is showing.
        if (Feature.TAG_BUDDY_INFO && mTagBuddySettingDialog != null && mTagBuddySettingDialog.isShowing()) {
            mTagBuddySettingDialog.onOrientationChanged();
        }
    }

    /**
     * Call before dismissing the dialog so its dismiss listener keeps playback paused instead of
     * resuming.
     */
    public void setDismiss4UnpluggedHeadset() {
        mIsHeadsetUnplugged = true;
    }

    public void onSensorChanged() {
        // Forwards only on folder-type dual-LCD devices, and only while the brightness popup is
        // showing.
        if (Feature.IS_FOLDER_TYPE && Feature.IS_DUAL_LCD) {
            if (mVideoBrightnessPopup != null && mVideoBrightnessPopup.isShowing()) {
                mVideoBrightnessPopup.onSensorChanged();
            }
        }
    }
}
