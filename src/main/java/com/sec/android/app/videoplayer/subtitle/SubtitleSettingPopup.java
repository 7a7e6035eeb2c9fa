/*
 * Shows a subtitle settings dialog with three menu lists (overview, text, color and opacity), an
 * on/off switch, an SMPTE-TT custom-mode checkbox and a live preview line. The player constructor
 * sets isFromVideo, which adds sync and language rows and pauses and resumes playback through
 * VideoServiceUtil; the other constructor works on stored preferences only. Tapping a row opens an
 * AlertDialog sub-popup or a separate sync or color popup, which writes through SubtitlePrefMgr or
 * SubtitleUtil and then calls refreshSubtitleMenu to redraw list values and the preview. Shared
 * flags set the order: mActivation enables or greys the menus, mShowingSubtitleSubPopup allows one
 * sub-popup at a time, and isSubtitleSettingPopupActive stays true until exitDialog closes
 * sub-popups, saves settings and resumes playback.
 */
package com.sec.android.app.videoplayer.subtitle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.SystemProperties;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.VideoStateView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class SubtitleSettingPopup extends Dialog {
    /**
     * Keys of each row map in the three menu lists: MENU_TITLE is the shown name and the click
     * dispatch key, MENU_VALUE is a fallback value, and MENU_LABLE names the section, which
     * getValue uses to tell the two rows titled "font" apart.
     */
    private static final String MENU_LABLE = "MENU_LABLE";
    private static final String MENU_TITLE = "MENU_TITLE";
    private static final String MENU_VALUE = "MENU_VALUE";
    private static final String TAG = "VideoSubtitlePopup";
    private static final int TEXT_CENTER = 1;
    public static final int TEXT_LARGE = 2;
    private static final int TEXT_LEFT = 0;
    public static final int TEXT_MEDEUM = 1;
    private static final int TEXT_RIGHT = 2;
    public static final int TEXT_SMALL = 0;
    /**
     * Menu types passed to SubtitleTextSettingAdapter; each one selects how its getView styles a
     * row (in the font itself, at the size for that row, or with that edge).
     */
    public static final int MENU_TYPE_TEXT_FONT = 10;
    public static final int MENU_TYPE_TEXT_SIZE = 11;
    public static final int MENU_TYPE_TEXT_EDGE = 12;
    /**
     * These values match the literals 5, 7 and 8 that getValue passes to getColorValue for the
     * font, caption window and background color rows.
     */
    public static final int VIDEO_SUBTITLE_MENU_FONT_COLOUR = 5;
    public static final int VIDEO_SUBTITLE_MENU_CAPTION_WINDOW_COLOUR = 7;
    public static final int VIDEO_SUBTITLE_MENU_FONT_BACKGROUND_COLOUR = 8;
    /**
     * Row data for the overview, text and color ListViews; initSubtitleMenu clears and refills
     * them, and every row is its own HashMap, so changing one row never changes another.
     */
    private ArrayList<HashMap<String, String>> mOverviewList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> mTextList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> mColorList = new ArrayList<>();
    private Context mContext = null;
    private SubtitleSyncPopup mSubtitleSyncPopup = null;
    private SubtitleColorPopup mSubtitleColorPopup = null;
    /**
     * mSubtitleActive through mSubtitleEdge hold a copy of the settings taken by
     * initSubtitleValues, which writes them to the log.
     */
    private boolean mSubtitleActive = true;
    private int mSubtitleSyncTime = 0;
    private String mSubtitleFilePath = null;
    private boolean[] mSubtitleLangArray = null;
    private String mSubtitleFont = null;
    private int mSubtitleFontColor = 0;
    private int mSubtitleFontSize = 0;
    private int mSubtitleBGColor = 0;
    private int mSubtitleEdge = 0;
    /**
     * Guard that allows only one sub-popup at a time; each create method returns early while it is
     * true, and each sub-popup's dismiss listener clears it.
     */
    private boolean mShowingSubtitleSubPopup = false;
    /**
     * Set only by the player constructor, to this dialog; the sub-popup power-key handler also
     * dismisses it, so in the settings case only the sub-popup closes.
     */
    private SubtitleSettingPopup mParentDialog = null;
    private AlertDialog mSubtitleLangDialog = null;
    private AlertDialog mSubtitleFontDialog = null;
    private AlertDialog mSubtitleSizeDialog = null;
    private AlertDialog mSubtitleEdgeDialog = null;
    /**
     * The sub AlertDialog that is open now, so exitDialog can close it along with this dialog;
     * each sub-popup's dismiss listener sets it back to null.
     */
    private AlertDialog mSubDialogs = null;
    private Dialog mSubtitleMenuDialog = null;
    /**
     * Large progress indicator shown over subtitle_main while MakeFontListTask builds the font
     * list; onPostExecute hides it and drops the reference, so the next font popup creates a new
     * one.
     */
    private VideoStateView mFontStateView = null;
    private SubtitleMenuListAdapter mOverviewMenuAdapter = null;
    private SubtitleMenuListAdapter mTextMenuAdapter = null;
    private SubtitleMenuListAdapter mColorMenuAdapter = null;
    private Switch mButton = null;
    private RelativeLayout mBackLayout = null;
    /**
     * Decides whether the menus, labels and preview are enabled and visible; set from the switch,
     * and for SMPTE-TT files it also needs custom mode on and an active subtitle.
     */
    private boolean mActivation = false;
    private VideoServiceUtil mServiceUtil = null;
    /**
     * True only when built by the player constructor; it adds the sync and language rows, picks
     * the title, routes activation and save calls to SubtitleUtil, and lets pause and resume act.
     */
    public boolean isFromVideo = false;
    /**
     * Set by initSubtitleValues and cleared by exitDialog; the size, edge and font popups check it
     * so that none opens after this dialog has gone.
     */
    private boolean isSubtitleSettingPopupActive = false;
    private TextView titleText = null;
    public SubtitleUtil mSubtitleUtil;
    public SubtitlePrefMgr mSubtitleMgr;
    /**
     * Handles a direct tap on the SMPTE-TT checkbox: stores the custom mode, then sets mActivation
     * only if a subtitle is active and the box is checked, and refresh applies the new enabled
     * state to the menus.
     */
    private CompoundButton.OnCheckedChangeListener mCbSMPTEActivationListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.playSoundEffect(SoundEffectConstants.CLICK);
            if (isChecked) {
                mSubtitleUtil.setSMPTETTCustomMode(true);
            } else {
                mSubtitleUtil.setSMPTETTCustomMode(false);
            }
            if (mSubtitleUtil.getSubtitleActive() && isChecked) {
                mActivation = true;
            } else {
                mActivation = false;
            }
            refresh();
        }
    };

    /**
     * Handles a tap on the whole SMPTE row by toggling its checkbox; setChecked also fires
     * mCbSMPTEActivationListener at once, so the mode and mActivation are set twice to the same
     * result before this refresh runs.
     */
    private View.OnClickListener mSMPTEActivationListener = new View.OnClickListener() {
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v.findViewById(R.id.cbSmpteSubtitle);
            if (cb != null) {
                if (cb.isChecked()) {
                    cb.setChecked(false);
                    mSubtitleUtil.setSMPTETTCustomMode(false);
                } else {
                    cb.setChecked(true);
                    mSubtitleUtil.setSMPTETTCustomMode(true);
                }
                if (mSubtitleUtil.getSubtitleActive() && mSubtitleUtil.getSMPTETTCustomMode()) {
                    mActivation = true;
                } else {
                    mActivation = false;
                }
                refresh();
            }
        }
    };

    /**
     * Sends overview taps by comparing the row title with the localized strings, so these titles
     * must come from the same resources that initSubtitleMenu uses; a title that matches none does
     * nothing.
     */
    private AdapterView.OnItemClickListener overviewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            if (av == null) {
                Log.d("VideoSubtitlePopup", "onItemClick() AdapterView is null");
            } else {
                LogS.d("VideoSubtitlePopup", "onItemClick() position : " + position);
                // Every row map built by initSubtitleMenu has MENU_TITLE set, so clickItem is not
                // null for these lists.
                Map<String, String> item = (Map<String, String>) av.getItemAtPosition(position);
                if (item != null) {
                    String clickItem = item.get(MENU_TITLE);
                    LogS.d("VideoSubtitlePopup", "onItemClick() item : " + clickItem);
                    if (clickItem.equals(getStr(R.string.sync))) {
                        clickSync();
                    } else if (clickItem.equals(getStr(R.string.language))) {
                        createSubtitleLanguagePopup();
                    } else if (clickItem.equals(getStr(R.string.alignment))) {
                        createSubtitleAlignmentPopup();
                    }
                }
            }
        }
    };

    /**
     * Text section taps open the font, edge or size sub-popup; the "font" row here is a different
     * row from the "font" row in the color list, since each listener is attached to its own
     * ListView.
     */
    private AdapterView.OnItemClickListener textOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            if (av == null) {
                Log.d("VideoSubtitlePopup", "onItemClick() AdapterView is null");
            } else {
                LogS.d("VideoSubtitlePopup", "onItemClick() position : " + position);
                Map<String, String> item = (Map<String, String>) av.getItemAtPosition(position);
                if (item != null) {
                    String clickItem = item.get(MENU_TITLE);
                    LogS.d("VideoSubtitlePopup", "onItemClick() item : " + clickItem);
                    if (clickItem.equals(getStr(R.string.font))) {
                        createSubtitleFontPopup();
                    } else if (clickItem.equals(getStr(R.string.font_edge))) {
                        createSubtitleFontEdgePopup();
                    } else if (clickItem.equals(getStr(R.string.font_size))) {
                        createSubtitleSizePopup();
                    }
                }
            }
        }
    };
    /**
     * Color section taps open the color popup with a type: 0 for the font, 1 for the caption
     * window, 2 for the background behind the text.
     */
    AdapterView.OnItemClickListener colorOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            if (av == null) {
                Log.d("VideoSubtitlePopup", "onItemClick() AdapterView is null");
            } else {
                LogS.d("VideoSubtitlePopup", "onItemClick() position : " + position);
                Map<String, String> item = (Map<String, String>) av.getItemAtPosition(position);
                if (item != null) {
                    String clickItem = item.get(MENU_TITLE);
                    LogS.d("VideoSubtitlePopup", "onItemClick() item : " + clickItem);
                    if (clickItem.equals(getStr(R.string.font))) {
                        clickColorAndOpacityPopup(0);
                    } else if (clickItem.equals(getStr(R.string.caption_window))) {
                        clickColorAndOpacityPopup(1);
                    } else if (clickItem.equals(getStr(R.string.subtitle_backgroundcolor))) {
                        clickColorAndOpacityPopup(2);
                    }
                }
            }
        }
    };
    private OnDialogDisappearListener mOnDialogDisappearListener = null;
    /**
     * Key handler for this dialog; returning true consumes the key, false lets the dialog and its
     * lists handle it as usual.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean ret = true;
            switch (keyCode) {
                // KEYCODE_BACK and KEYCODE_ESCAPE act only on ACTION_UP; the DOWN event still
                // returns true, so the default back handling never cancels the dialog. The
                // disappear listener is told first, then dismiss leads to exitDialog.
                case 4:
                case 111:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mOnDialogDisappearListener != null) {
                            mOnDialogDisappearListener.onDisappear();
                        }
                        dismiss();
                        break;
                    }
                    break;
                // D-pad, space and enter return false so focus can move through the lists and rows
                // can be chosen by keyboard.
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 62:
                case 66:
                    ret = false;
                    break;
                // Volume keys are consumed when opened from the player and passed on when opened
                // from settings.
                case 24:
                case 25:
                    if (!isFromVideo) {
                        ret = false;
                        break;
                    } else {
                        ret = true;
                        break;
                    }
                // KEYCODE_POWER and code 122 act only on an UP that was not cancelled; this dialog
                // is dismissed on every such press.
                case 26:
                case 122:
                    // A short power key press also asks the player to lock
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        // A press whose down-to-up time is under 500 ms, for example 320 ms, also
                        // sends the local lock broadcast; a longer press only dismisses.
                        if (event.getEventTime() - event.getDownTime() < 500) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                            break;
                        }
                    }
                    break;
                default:
                    ret = true;
                    break;
            }
            return ret;
        }
    };
    /**
     * Shared key handler for the AlertDialog sub-popups; it matches mKeyListener, but back only
     * closes the sub-popup, volume keys fall to the default and are consumed, and power closes
     * mParentDialog too.
     */
    private DialogInterface.OnKeyListener mSubPopupKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean ret = true;
            switch (keyCode) {
                case 4:
                case 111:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        break;
                    }
                    break;
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 62:
                case 66:
                    ret = false;
                    break;
                case 26:
                case 122:
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        if (mParentDialog != null) {
                            mParentDialog.dismiss();
                        }
                        if (event.getEventTime() - event.getDownTime() < 500) {
                            LocalBroadcastManager.getInstance(mContext)
                                    .sendBroadcast(new Intent("videoplayer.set.lock"));
                            break;
                        }
                    }
                    break;
                default:
                    ret = true;
                    break;
            }
            return ret;
        }
    };

    /**
     * Settings-side constructor: isFromVideo stays false, so no sync or language rows are added
     * and pause, resume and the save path use only the stored preferences.
     */
    public SubtitleSettingPopup(Context context) {
        super(context, R.style.DialogActivity);
        this.mContext = context;
        this.isFromVideo = false;
        initUtils();
        initViews();
        initSubtitleValues();
        setShowingSubtitleSubPopup(false);
    }

    /**
     * Player-side constructor; window feature 1 is FEATURE_NO_TITLE and flag 1024 is
     * FLAG_FULLSCREEN, and requestWindowFeature must come before setContentView in initViews.
     */
    public SubtitleSettingPopup(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // Set before initViews because initSubtitleMenu and updateActionbarView read it while
        // building rows and the title.
        this.isFromVideo = true;
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().setGravity(Gravity.BOTTOM);
        initUtils();
        initViews();
        initSubtitleValues();
        // Set after setup, so only the player dialog closes itself when power is pressed in a
        // sub-popup.
        this.mParentDialog = this;
        setShowingSubtitleSubPopup(false);
    }

    /**
     * Gets the shared helper singletons and gives the preference manager this context; it must run
     * before initViews, which reads mSubtitleMgr and mSubtitleUtil right away.
     */
    private void initUtils() {
        LogS.d("VideoSubtitlePopup", "initUtils E");
        this.mSubtitleUtil = SubtitleUtil.getInstance();
        this.mServiceUtil = VideoServiceUtil.getInstance();
        this.mSubtitleMgr = SubtitlePrefMgr.getInstance();
        this.mSubtitleMgr.setCtx(this.mContext);
    }

    /**
     * Builds the whole view: the layout first so findViewById works, then listeners and the action
     * bar, which sets mActivation, then the preview, which reads it, then the row lists before the
     * adapters that show them, and last a pause request.
     */
    private void initViews() {
        int layout = R.layout.videoplayer_subtitle_menu;
        // Tablets in landscape get their own layout; onOrientationChanged calls this method again
        // so the right layout is used after rotation.
        if (VUtils.isLandscape(this.mContext) && Feature.IS_TABLET) {
            layout = R.layout.videoplayer_subtitle_menu_tablet;
        }
        setContentView(layout);
        // On phones the preview box and thumbnail are set to width -1, which is MATCH_PARENT.
        if (!Feature.IS_TABLET) {
            LinearLayout.LayoutParams LP_preview = (LinearLayout.LayoutParams) findViewById(R.id.subtitle_preview_layout).getLayoutParams();
            RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) findViewById(R.id.subtitle_thumb).getLayoutParams();
            LP_preview.width = -1;
            LP.width = -1;
            findViewById(R.id.subtitle_preview_layout).setLayoutParams(LP_preview);
            findViewById(R.id.subtitle_thumb).setLayoutParams(LP);
        }
        setDisappearListener();
        setOnKeyListener(this.mKeyListener);
        updateActionbarView();
        initSubtitlePreview();
        initSubtitleMenu();
        createSubtitleMenu();
        pause();
    }

    /**
     * Binds the activation switch, back area and title, sets the first mActivation from stored
     * activation, and attaches the switch listener; updateDialog calls it again to rebind after
     * changes.
     */
    public void updateActionbarView() {
        this.mButton = (Switch) findViewById(R.id.switch_action);
        // Loads a thumb tint from an XML color state list; if parsing fails, the trace is printed
        // and the switch keeps its default tint.
        if (!Feature.USA) {
            XmlResourceParser parser = this.mContext.getResources().getXml(R.drawable.switch_action_bar_thumb_tint_color);
            ColorStateList thumbTint = null;
            try {
                thumbTint = ColorStateList.createFromXml(this.mContext.getResources(), parser, null);
            } catch (IOException | XmlPullParserException e) {
                e.printStackTrace();
            }
            if (thumbTint != null) {
                this.mButton.setThumbTintList(thumbTint);
            }
        }
        this.mBackLayout = (RelativeLayout) findViewById(R.id.back_layout);
        String string;
        // Title: the subtitle menu string from the player, otherwise a settings string whose
        // wording depends on a branding feature flag; the back area reads it with a navigate-up
        // hint for accessibility.
        if (this.isFromVideo) {
            string = this.mContext.getResources().getString(R.string.menu_Subtitle);
        } else {
            string = this.mContext.getResources().getString(Feature.REPLACE_SEC_BRAND_AS_GALAXY_JPN ? R.string.IDS_VPL_BODY_GALAXY_SUBTITLES_HCC_GALAXY_JPN : R.string.menu_Subtitle_from_setting);
        }
        String title = string;
        String btn_str = this.mContext.getResources().getString(R.string.tts_navigate_up);
        this.mBackLayout.setContentDescription(title + ", " + btn_str);
        this.titleText = (TextView) findViewById(R.id.title);
        this.titleText.setText(title);
        if (Feature.IS_TABLET) {
            this.titleText.setTypeface(Typeface.create("roboto-regular", Typeface.NORMAL));
        }
        if (Feature.MODEL_T) {
            if (VUtils.isLandscape(this.mContext)) {
                // Unit 0 is COMPLEX_UNIT_PX, matching getDimensionPixelSize, which gives pixels.
                this.titleText.setTextSize(0, (float) getDimen(R.dimen.vsm_actionbar_title_size_land));
            } else {
                this.titleText.setTextSize(0, (float) getDimen(R.dimen.vsm_actionbar_title_size));
            }
        }
        if (this.mSubtitleMgr.getSubtitleActivation()) {
            this.mActivation = true;
        } else {
            this.mActivation = false;
        }
        // The state is set before the listener is attached, so on the first call this setChecked
        // does not run the toggle handling.
        this.mButton.setChecked(this.mActivation);
        setLableEnable(this.mActivation);
        // Switch handler: the new state is written through SubtitleUtil from the player or the
        // preference manager from settings, the SMPTE row is enabled to match, then mActivation is
        // worked out again and the preview and menus are redrawn.
        this.mButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    if (SubtitleSettingPopup.this.isFromVideo) {
                        SubtitleSettingPopup.this.mSubtitleUtil.setSamsungSubtitleActivation(true);
                    } else {
                        SubtitleSettingPopup.this.mSubtitleMgr.setActivation(true);
                    }
                    SubtitleSettingPopup.this.setCustomLabelEnable(true);
                } else {
                    if (SubtitleSettingPopup.this.isFromVideo) {
                        SubtitleSettingPopup.this.mSubtitleUtil.setSamsungSubtitleActivation(false);
                    } else {
                        SubtitleSettingPopup.this.mSubtitleMgr.setActivation(false);
                    }
                    SubtitleSettingPopup.this.setCustomLabelEnable(false);
                }
                // From the player, mActivation needs an active subtitle and, for SMPTE-TT files,
                // custom mode on.
                if (SubtitleSettingPopup.this.isFromVideo) {
                    if (SubtitleSettingPopup.this.mSubtitleUtil.getSubtitleActive() && (!SubtitleSettingPopup.this.mSubtitleUtil.isSMPTETTFileType() || SubtitleSettingPopup.this.mSubtitleUtil.getSMPTETTCustomMode())) {
                        SubtitleSettingPopup.this.mActivation = true;
                    } else {
                        SubtitleSettingPopup.this.mActivation = false;
                    }
                } else if (SubtitleSettingPopup.this.mSubtitleMgr.getSubtitleActivation()) {
                    SubtitleSettingPopup.this.mActivation = true;
                } else {
                    SubtitleSettingPopup.this.mActivation = false;
                }
                // The preview is rebuilt because a change in mActivation hides or shows it.
                SubtitleSettingPopup.this.initSubtitlePreview();
                SubtitleSettingPopup.this.refresh();
            }
        });
        // The back area acts like the back key: it tells the disappear listener, then dismiss
        // leads to exitDialog.
        this.mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (SubtitleSettingPopup.this.mOnDialogDisappearListener != null) {
                    SubtitleSettingPopup.this.mOnDialogDisappearListener.onDisappear();
                }
                SubtitleSettingPopup.this.dismiss();
            }
        });
    }

    /**
     * Draws the sample subtitle line with the stored alignment, colors, opacities, size, edge and
     * typeface; when menus are inactive it only hides the line.
     */
    public void initSubtitlePreview() {
        LogS.d("VideoSubtitlePopup", "initSubtitlePreview E");
        TextView subtitlePreview = (TextView) findViewById(R.id.subtitle_preview);
        if (subtitlePreview != null) {
            if (!this.mActivation) {
                // Visibility 4 is INVISIBLE, so the line keeps its space and the layout does not
                // jump when activation changes.
                subtitlePreview.setVisibility(4);
                return;
            }
            subtitlePreview.setVisibility(0);
            // Alignment values: 30 = left, 32 = right, anything else = center
            int textAlignment = this.mSubtitleMgr.getTextAlignment();
            // Keeps the vertical gravity bits and clears the horizontal ones, so exactly one
            // horizontal gravity is added below.
            int textGravity = subtitlePreview.getGravity() & (~Gravity.HORIZONTAL_GRAVITY_MASK);
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) subtitlePreview.getLayoutParams();
            // RelativeLayout rule 9 is ALIGN_PARENT_LEFT, 11 is ALIGN_PARENT_RIGHT and 14 is
            // CENTER_HORIZONTAL; each branch adds one and removes the other two, so a value left
            // from an earlier alignment cannot stay in effect.
            if (textAlignment == 30) {
                textGravity |= Gravity.LEFT;
                p.addRule(9);
                p.removeRule(11);
                p.removeRule(14);
            } else if (textAlignment == 32) {
                textGravity |= Gravity.RIGHT;
                p.addRule(11);
                p.removeRule(9);
                p.removeRule(14);
            } else {
                textGravity |= Gravity.CENTER_HORIZONTAL;
                p.addRule(14);
                p.removeRule(9);
                p.removeRule(11);
            }
            subtitlePreview.setLayoutParams(p);
            subtitlePreview.setGravity(textGravity);
            // Background color with its opacity, spread over the whole text; flag 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            Spannable textSpan = new SpannableString(subtitlePreview.getText());
            int color = this.mSubtitleMgr.getFontBGColor();
            color = SubtitleColorUtil.applyOpacity(color, this.mSubtitleMgr.getFontBGOpacity());
            textSpan.setSpan(new BackgroundColorSpan(color), 0, textSpan.length(), 33);
            subtitlePreview.setText(textSpan);
            subtitlePreview.setTextColor(SubtitleColorUtil.applyOpacity(
                    this.mSubtitleMgr.getFontColor(), this.mSubtitleMgr.getFontOpacity()));
            // Unit 1 is COMPLEX_UNIT_DIP, so a stored size of 22 shows as 22 dp.
            subtitlePreview.setTextSize(1, (float) this.mSubtitleMgr.getFontSize());
            subtitlePreview.setBackgroundColor(SubtitleColorUtil.applyOpacity(
                    this.mSubtitleMgr.getCaptionWinColor(), this.mSubtitleMgr.getCaptionWinOpacity()));
            subtitlePreview.setMovementMethod(ScrollingMovementMethod.getInstance());
            // false selects the preview style of the edge, against true, which the edge sub-popup
            // rows use for menu mode.
            setFontEdge(subtitlePreview, this.mSubtitleMgr.getFontEdge(), false);
            Typeface tf = this.mSubtitleMgr.getTypeface();
            if (tf != null) {
                subtitlePreview.setTypeface(tf);
            }
        }
    }

    /**
     * Fills the row lists; it clears them first, so calling it again from updateDialog does not
     * add the same rows twice.
     */
    private void initSubtitleMenu() {
        LogS.d("VideoSubtitlePopup", "initSubtitleMenu()");
        this.mOverviewList.clear();
        this.mTextList.clear();
        this.mColorList.clear();
        HashMap<String, String> map = new HashMap();
        // Sync and language rows exist only in the player, and only when at least one subtitle
        // track is loaded.
        if (this.isFromVideo && this.mSubtitleUtil != null) {
            boolean subtitle_available = this.mSubtitleUtil.getSubtitleCount() > 0;
            if (subtitle_available) {
                map.put(MENU_TITLE, getStr(R.string.sync));
                // The sync time is in milliseconds; for example 2300 becomes 2.3 through the 0.001
                // factor and "%.1f", then the sec string is added.
                String time = String.format("%.1f", Double.valueOf(((double) mSubtitleUtil.getSyncTime()) * 0.001d));
                map.put(MENU_VALUE, time + " " + getStr(R.string.sec));
                map.put(MENU_LABLE, getStr(R.string.menu_overview));
                this.mOverviewList.add(map);
                map = new HashMap();
                map.put(MENU_TITLE, getStr(R.string.language));
                map.put(MENU_LABLE, getStr(R.string.menu_overview));
                this.mOverviewList.add(map);

            }
        }
        // The alignment row is added in every case, so the overview list always has at least one
        // row, and so do the text and color lists.
        map = new HashMap();
        map.put(MENU_TITLE, getStr(R.string.alignment));
        map.put(MENU_LABLE, getStr(R.string.menu_overview));
        this.mOverviewList.add(map);
        map = new HashMap();
        map.put(MENU_TITLE, getStr(R.string.font));
        map.put(MENU_LABLE, getStr(R.string.menu_text));
        this.mTextList.add(map);
        map = new HashMap();
        map.put(MENU_TITLE, getStr(R.string.font_size));
        map.put(MENU_LABLE, getStr(R.string.menu_text));
        this.mTextList.add(map);
        map = new HashMap();
        map.put(MENU_TITLE, getStr(R.string.font_edge));
        map.put(MENU_LABLE, getStr(R.string.menu_text));
        this.mTextList.add(map);
        map = new HashMap();
        // Same title as the text-section font row; the color-and-opacity label is what makes
        // getValue show a color and opacity instead of a font name.
        map.put(MENU_TITLE, getStr(R.string.font));
        map.put(MENU_LABLE, getStr(R.string.menu_color_and_opacity));
        this.mColorList.add(map);
        map = new HashMap();
        map.put(MENU_TITLE, getStr(R.string.subtitle_backgroundcolor));
        map.put(MENU_LABLE, getStr(R.string.menu_color_and_opacity));
        this.mColorList.add(map);
        map = new HashMap();
        map.put(MENU_TITLE, getStr(R.string.caption_window));
        map.put(MENU_LABLE, getStr(R.string.menu_color_and_opacity));
        this.mColorList.add(map);
    }

    /**
     * List adapter for the three menus; it takes row values live from the settings on each getView
     * instead of from the stored map, so notifyDataSetChanged is enough to show new settings.
     */
    private class SubtitleMenuListAdapter extends SimpleAdapter {
        public SubtitleMenuListAdapter(ArrayList<HashMap<String, String>> al, String[] key, int[] values) {
            super(SubtitleSettingPopup.this.mContext, al, R.layout.videoplayer_subtitle_submenu_list, key, values);
        }

        /**
         * Reports two view types although getView inflates a new view on every call and never
         * reuses the one passed in.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Builds the value line for a row from its title; for example, a caption window row gives
         * the color name, then ", ", the opacity such as 75, and the percent string.
         */
        private String getValue(String t, Map<String, String> i) {
            String value;
            if (t.equals(getStr(R.string.language))) {
                if (mSubtitleUtil != null) {
                    // With several tracks selected the value joins their language names; otherwise
                    // it is the language of the current index.
                    if (mSubtitleUtil.getIsMultiSubtitle()) {
                        value = getMultiSelectedSubtitleLanguage();
                    } else {
                        value = mSubtitleUtil.getSubtitleLanguage(mSubtitleUtil.getSubtitleLanguageIndex());
                    }
                } else {
                    value = "";
                }
            } else if (t.equals(getStr(R.string.sync))) {
                if (mSubtitleUtil != null) {
                    value = String.format("%.1f", mSubtitleUtil.getSyncTime() * 0.001d) + " " + getStr(R.string.sec);
                } else {
                    value = String.format("%.1f", 0.1d) + " " + getStr(R.string.sec);
                }
            } else if (t.equals(getStr(R.string.alignment))) {
                value = mSubtitleMgr.getTextAlignmentValue();
            } else if (t.equals(getStr(R.string.font))) {
                // Two rows are titled "font"; the row label picks between the font name (text
                // section) and the font color and opacity (color section).
                if (i.get(MENU_LABLE).equals(getStr(R.string.menu_text))) {
                    value = mSubtitleMgr.getSelectedFont();
                } else {
                    value = mSubtitleMgr.getColorValue(5);
                    value += ", " + String.format("%d", mSubtitleMgr.getFontOpacity()) + getStr(R.string.percent);
                }
            } else if (t.equals(getStr(R.string.font_size))) {
                value = mSubtitleMgr.getTextSizeValue();
            } else if (t.equals(getStr(R.string.font_edge))) {
                value = mSubtitleMgr.getTextEdgeValue();
            } else if (t.equals(getStr(R.string.caption_window))) {
                value = mSubtitleMgr.getColorValue(7);
                value += ", " + String.format("%d", mSubtitleMgr.getCaptionWinOpacity()) + getStr(R.string.percent);
            } else if (t.equals(getStr(R.string.subtitle_backgroundcolor))) {
                value = mSubtitleMgr.getColorValue(8);
                value = value + ", " + String.format("%d", mSubtitleMgr.getFontBGOpacity()) + getStr(R.string.percent);
            } else {
                // Rows whose title matches no case show the MENU_VALUE stored in the map.
                value = i.get(MENU_VALUE);
            }
            return value;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Map<String, String> item = (Map<String, String>) getItem(position);
            // A new row view is inflated on every call, so no state is carried over from a
            // recycled view.
            view = ((LayoutInflater) SubtitleSettingPopup.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.videoplayer_subtitle_submenu_list, null);
            if (item != null && getCount() != 0) {
                String title = item.get(MENU_TITLE);
                String value = getValue(title, item);
                TextView menuName = (TextView) view.findViewById(R.id.Details_ID);
                TextView menuValue = (TextView) view.findViewById(R.id.Details_Value);
                menuName.setText(title);
                menuValue.setText(value);
                // Title and value are greyed when mActivation is false, on top of the list alpha
                // that setMenuEnable applies.
                if (!mActivation) {
                    menuName.setEnabled(false);
                    menuValue.setEnabled(false);
                } else {
                    menuName.setEnabled(true);
                    menuValue.setEnabled(true);
                }
                // On these models the row height comes from a dimension and the inner margins are
                // set to zero so both lines fit.
                if (Feature.MODEL_T || Feature.MODEL_A7) {
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_listItem);
                    LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    LP.height = getDimen(R.dimen.vssl_list_item_height);
                    layout.setLayoutParams(LP);
                    LinearLayout.LayoutParams LP1 = (LinearLayout.LayoutParams) menuName.getLayoutParams();
                    LP1.topMargin = 0;
                    menuName.setLayoutParams(LP1);
                    LinearLayout.LayoutParams LP2 = (LinearLayout.LayoutParams) menuValue.getLayoutParams();
                    LP2.bottomMargin = 0;
                    menuValue.setLayoutParams(LP2);
                }
            }
            return view;
        }
    }

    /**
     * Wires the SMPTE row and the three ListViews to their adapters and listeners, sizes the
     * lists, then applies the enabled state; it reads mActivation as updateActionbarView left it.
     */
    public void createSubtitleMenu() {
        View smpteActivation = findViewById(R.id.subtitle_smpte_activation);
        smpteActivation.setOnClickListener(this.mSMPTEActivationListener);
        CheckBox cbSMPTE = (CheckBox) findViewById(R.id.cbSmpteSubtitle);
        // The box is set before its change listener is attached, so this first setChecked does not
        // run mCbSMPTEActivationListener.
        cbSMPTE.setChecked(this.mSubtitleUtil.getSMPTETTCustomMode());
        View line = findViewById(R.id.smpteCustomLine);
        cbSMPTE.setOnCheckedChangeListener(this.mCbSMPTEActivationListener);
        // The SMPTE row and its divider line show (visibility 0) only for SMPTE-TT files and are
        // otherwise GONE (8); for such files mActivation then also needs custom mode on.
        if (this.mSubtitleUtil.isSMPTETTFileType()) {
            smpteActivation.setVisibility(0);
            line.setVisibility(0);
            // The row's enabled state follows mActivation as the switch set it, before the
            // custom-mode rule below narrows mActivation.
            setCustomLabelEnable(this.mActivation);
            if (this.mSubtitleUtil.getSubtitleActive() && this.mSubtitleUtil.getSMPTETTCustomMode()) {
                this.mActivation = true;
            } else {
                this.mActivation = false;
            }
        } else {
            smpteActivation.setVisibility(8);
            line.setVisibility(8);
        }
        ListView overviewMenuList = (ListView) findViewById(R.id.subtitle_menu_overview);
        ListView textMenuList = (ListView) findViewById(R.id.subtitle_menu_text);
        ListView colorMenuList = (ListView) findViewById(R.id.subtitle_menu_color);
        // SimpleAdapter mapping: MENU_TITLE goes to Details_ID and MENU_VALUE to Details_Value,
        // although the getView override sets both texts itself.
        String[] key = new String[]{MENU_TITLE, MENU_VALUE};
        int[] values = new int[]{R.id.Details_ID, R.id.Details_Value};
        this.mOverviewMenuAdapter = new SubtitleMenuListAdapter(this.mOverviewList, key, values);
        this.mTextMenuAdapter = new SubtitleMenuListAdapter(this.mTextList, key, values);
        this.mColorMenuAdapter = new SubtitleMenuListAdapter(this.mColorList, key, values);
        overviewMenuList.setAdapter(this.mOverviewMenuAdapter);
        textMenuList.setAdapter(this.mTextMenuAdapter);
        colorMenuList.setAdapter(this.mColorMenuAdapter);
        overviewMenuList.setOnItemClickListener(this.overviewOnItemClickListener);
        textMenuList.setOnItemClickListener(this.textOnItemClickListener);
        colorMenuList.setOnItemClickListener(this.colorOnItemClickListener);
        // ListView heights are fixed here so that each list shows all its rows inside the outer
        // layout.
        setListViewHeight(overviewMenuList);
        setListViewHeight(textMenuList);
        setListViewHeight(colorMenuList);
        setMenuEnable(this.mActivation);
    }

    /**
     * Marks this dialog active and takes a copy of the sync time, file path, selected languages
     * and text and color settings; with no preference manager it returns after setting the active
     * flag.
     */
    public void initSubtitleValues() {
        LogS.d("VideoSubtitlePopup", "initSubtitleValues()");
        this.isSubtitleSettingPopupActive = true;
        if (this.mSubtitleMgr == null) {
            Log.e("VideoSubtitlePopup", "initSubtitleValues() - mSubtitleSettingUtil is null");
            return;
        }
        if (this.isFromVideo && this.mSubtitleUtil != null) {
            this.mSubtitleSyncTime = this.mSubtitleUtil.getSyncTime();
            this.mSubtitleFilePath = this.mSubtitleUtil.getSubtitleFilePath();
            int length = this.mSubtitleUtil.getSubtitleCount();
            // One flag per track. In multi mode every flag starts false and the selected indices
            // are set below; in single mode only the flag at the current language index is true.
            this.mSubtitleLangArray = new boolean[length];
            int i = 0;
            while (i < length) {
                if (this.mSubtitleUtil.getIsMultiSubtitle()) {
                    this.mSubtitleLangArray[i] = false;
                } else if (i == this.mSubtitleUtil.getSubtitleLanguageIndex()) {
                    this.mSubtitleLangArray[i] = true;
                }
                i++;
            }
            // For example 4 tracks in multi mode with selected indices {0, 2} give flags [true,
            // false, true, false].
            if (this.mSubtitleUtil.getIsMultiSubtitle() && this.mSubtitleUtil.getSelectedSubtitleIndex() != null) {
                for (i = 0; i < this.mSubtitleUtil.getSelectedSubtitleIndex().length; i++) {
                    this.mSubtitleLangArray[this.mSubtitleUtil.getSelectedSubtitleIndex()[i]] = true;
                }
            }
        } else {
            // The settings-side dialog has no playing file, so the sync time is 0 and the path is
            // null.
            this.mSubtitleSyncTime = 0;
            this.mSubtitleFilePath = null;
        }
        this.mSubtitleActive = this.mSubtitleMgr.getSubtitleActivation();
        this.mSubtitleFont = this.mSubtitleMgr.getSelectedFont();
        this.mSubtitleFontColor = this.mSubtitleMgr.getFontColor();
        this.mSubtitleFontSize = this.mSubtitleMgr.getFontSize();
        this.mSubtitleBGColor = this.mSubtitleMgr.getCaptionWinColor();
        this.mSubtitleEdge = this.mSubtitleMgr.getFontEdge();
        LogS.d("VideoSubtitlePopup", "initSubtitleValues() - mSubtitleFilePath = " + this.mSubtitleFilePath + " , mSubtitleSyncTime = " + this.mSubtitleSyncTime + " , mSubtitleActive = " + this.mSubtitleActive + " , mSubtitleFont = " + this.mSubtitleFont + " , mSubtitleFontColor = " + this.mSubtitleFontColor + " , mSubtitleFontSize = " + this.mSubtitleFontSize + " , mSubtitleBGColor = " + this.mSubtitleBGColor + " , mSubtitleFontEdge = " + this.mSubtitleEdge);
    }

    // Sizes the list to show all its items without scrolling
    private void setListViewHeight(ListView settinglistView) {
        ListAdapter myListAdapter = settinglistView.getAdapter();
        if (myListAdapter != null) {
            // The measure spec uses mode 0, UNSPECIFIED, with the list's current width.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(settinglistView.getWidth(), 0);
            int itemCount = myListAdapter.getCount();
            // Row 0 is measured and its height is used for every row; each list built by
            // initSubtitleMenu has at least one row, so position 0 exists.
            View listItem = myListAdapter.getView(0, null, settinglistView);
            listItem.measure(desiredWidth, 0);
            ViewGroup.LayoutParams params = settinglistView.getLayoutParams();
            // Height is rows times row height plus a divider between each pair; for 3 rows of 100
            // px and 2 px dividers that is 300 + 4 = 304 px.
            params.height = (listItem.getMeasuredHeight() * itemCount) + (settinglistView.getDividerHeight() * (itemCount - 1));
            settinglistView.setLayoutParams(params);
            settinglistView.requestLayout();
        }
    }

    /**
     * Sets the content view again, so the layout for the new orientation is used, then reloads
     * values and redraws the menus.
     */
    public void onOrientationChanged() {
        initViews();
        initSubtitleValues();
        refresh();
    }

    /**
     * Only a color popup that is showing is told to rotate.
     */
    public void onRotate() {
        if (this.mSubtitleColorPopup != null && this.mSubtitleColorPopup.isShow()) {
            this.mSubtitleColorPopup.onRotate();
        }
    }

    /**
     * Runs on every dismiss and cancel: clears the active flag so a pending font task will not
     * open its popup, closes any sub-popup, saves settings through the player utility or the
     * preferences, then asks for playback to resume.
     */
    private void exitDialog() {
        LogS.d("VideoSubtitlePopup", "exitDialog E");
        this.isSubtitleSettingPopupActive = false;
        if (this.mSubDialogs != null) {
            this.mSubDialogs.dismiss();
            this.mSubDialogs = null;
        }
        if (this.mSubtitleColorPopup != null) {
            this.mSubtitleColorPopup.hide();
            this.mSubtitleColorPopup = null;
        }
        if (this.mSubtitleMenuDialog != null) {
            this.mSubtitleMenuDialog.dismiss();
            this.mSubtitleMenuDialog = null;
        }
        // From the player the save goes through SubtitleUtil; from settings, or when that utility
        // is null, through the preference manager.
        if (this.isFromVideo && this.mSubtitleUtil != null) {
            this.mSubtitleUtil.saveSubtitleSetting();
        } else {
            this.mSubtitleMgr.saveSubtitleSetting();
        }
        resume();
    }

    /**
     * Dismiss runs exitDialog; cancel first tells the disappear listener, as the back key and back
     * area do, and then runs exitDialog.
     */
    private void setDisappearListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                SubtitleSettingPopup.this.exitDialog();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (SubtitleSettingPopup.this.mOnDialogDisappearListener != null) {
                    SubtitleSettingPopup.this.mOnDialogDisappearListener.onDisappear();
                }
                SubtitleSettingPopup.this.exitDialog();
            }
        });
    }

    /**
     * The listener is told before this dialog goes away by back key, back area or cancel, but not
     * by a plain dismiss call.
     */
    public void setOnDialogDisappearListener(OnDialogDisappearListener l) {
        this.mOnDialogDisappearListener = l;
    }

    /**
     * True only when a sync popup exists and reports itself showing.
     */
    public boolean isShowingSyncPopup() {
        return this.mSubtitleSyncPopup != null && this.mSubtitleSyncPopup.isShowSyncPopup();
    }

    /**
     * Hides and drops the sync popup only when it is showing; a hidden one is kept for reuse by
     * createSubtitleSyncPopup.
     */
    public void dismissSyncPopup() {
        if (this.mSubtitleSyncPopup != null && this.mSubtitleSyncPopup.isShowSyncPopup()) {
            this.mSubtitleSyncPopup.hide();
            this.mSubtitleSyncPopup = null;
        }
    }

    /**
     * Passes to the shared preference manager, which styles the text edge; the flag chooses menu
     * or preview style.
     */
    private void setFontEdge(TextView textView, int fontedge, boolean isMenuMode) {
        SubtitlePrefMgr.getInstance().setFontEdge(textView, fontedge, isMenuMode);
    }

    public interface OnDialogDisappearListener {
        void onDisappear();
    }

    /**
     * Redraws list values and the preview after a sub-popup has changed a setting; unlike refresh,
     * it does not touch enabled states.
     */
    public void refreshSubtitleMenu() {
        LogS.d("VideoSubtitlePopup", "refreshSubtitleMenu()");
        if (this.mOverviewMenuAdapter != null) {
            this.mOverviewMenuAdapter.notifyDataSetChanged();
        }
        if (this.mTextMenuAdapter != null) {
            this.mTextMenuAdapter.notifyDataSetChanged();
        }
        if (this.mColorMenuAdapter != null) {
            this.mColorMenuAdapter.notifyDataSetChanged();
        }
        initSubtitlePreview();
    }

    /**
     * Does nothing while another sub-popup is open.
     */
    private void clickSync() {
        if (isShowingSubtitleSubPopup()) {
            LogS.d("VideoSubtitlePopup", "clickSync() - isShowingSubtitleSubPopup() is true");
            return;
        }
        // This dialog is dismissed first, so exitDialog saves settings and resumes playback before
        // the sync popup appears.
        dismiss();
        createSubtitleSyncPopup();
    }

    /**
     * A new sync popup is made with this dialog as its parent; one kept from before is shown
     * again. The sub-popup flag is cleared because the sync popup is not an AlertDialog sub-popup.
     */
    private void createSubtitleSyncPopup() {
        if (this.mSubtitleSyncPopup == null) {
            this.mSubtitleSyncPopup = new SubtitleSyncPopup(getContext(), this);
        } else {
            this.mSubtitleSyncPopup.show();
        }
        setShowingSubtitleSubPopup(false);
    }

    private void clickColorAndOpacityPopup(int type) {
        createSubtitleColorAndOpacityPopup(type);
    }

    /**
     * One color popup is made once and kept; when it is not showing it gets the new type (0 font,
     * 1 caption window, 2 background) and is shown, and a tap while it is showing changes nothing.
     */
    private void createSubtitleColorAndOpacityPopup(int type) {
        if (this.mSubtitleColorPopup == null) {
            this.mSubtitleColorPopup = new SubtitleColorPopup(getContext(), this, type);
        }
        if (!this.mSubtitleColorPopup.isShow()) {
            this.mSubtitleColorPopup.setType(type);
            this.mSubtitleColorPopup.show();
        }
    }

    /**
     * Lists the text sizes from a string array, with the stored size checked; tapping a row stores
     * its size, closes the popup and redraws the menus and preview.
     */
    private void createSubtitleSizePopup() {
        // Row 1 is checked when the stored size matches none of 18, 22 or 28.
        int selected = 1;
        if (isShowingSubtitleSubPopup()) {
            LogS.d("VideoSubtitlePopup", "createSubtitleSizePopup() - isShowingSubtitleSubPopup() is true");
            return;
        }
        if (this.isSubtitleSettingPopupActive) {
            String[] textSizeList = getContext().getResources().getStringArray(R.array.subtitle_setting_sub_size);
            ArrayList<String> textSizeArrayList = new ArrayList();
            textSizeArrayList.addAll(Arrays.asList(textSizeList));
            SubtitleTextSettingAdapter subtitleTextSettingAdapter = new SubtitleTextSettingAdapter(this.mContext, R.layout.videoplayer_subtitle_text_menu_item, textSizeArrayList, MENU_TYPE_TEXT_SIZE);
            // The flag is set before the dialog is built, so a second tap cannot open another
            // copy.
            setShowingSubtitleSubPopup(true);
            int textSize = this.mSubtitleMgr.getFontSize();
            // Stored size to row: 28 is row 2, 22 is row 1, 18 is row 0; the click handler below
            // maps rows back to the same sizes.
            if (textSize == 28) {
                selected = 2;
            } else if (textSize == 22) {
                selected = 1;
            } else if (textSize == 18) {
                selected = 0;
            }
            AlertDialog.Builder popup = new AlertDialog.Builder(this.mContext);
            popup.setTitle(this.mContext.getText(R.string.font_size));
            View textMenuListView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_subtitle_text_menu_list_view, null);
            ListView textSizeListView = (ListView) textMenuListView.findViewById(R.id.text_menu_item_view);
            textSizeListView.setAdapter(subtitleTextSettingAdapter);
            textSizeListView.setItemChecked(selected, true);
            textSizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                    if (SubtitleSettingPopup.this.mSubtitleMgr != null) {
                        // A row outside 0 to 2 leaves the size as it was; the popup still closes
                        // and the menus are redrawn.
                        switch (position) {
                            case 0:
                                SubtitleSettingPopup.this.mSubtitleMgr.setFontSize(18);
                                break;
                            case 1:
                                SubtitleSettingPopup.this.mSubtitleMgr.setFontSize(22);
                                break;
                            case 2:
                                SubtitleSettingPopup.this.mSubtitleMgr.setFontSize(28);
                                break;
                        }
                    }
                    if (SubtitleSettingPopup.this.mSubtitleSizeDialog != null) {
                        SubtitleSettingPopup.this.mSubtitleSizeDialog.dismiss();
                    }
                    SubtitleSettingPopup.this.refreshSubtitleMenu();
                }
            });
            popup.setView(textMenuListView);
            popup.setNegativeButton(getStr(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The key listener and dismiss listener are set on the created dialog; the dismiss
            // listener runs for every way it closes, including cancel and outside touch.
            this.mSubtitleSizeDialog = popup.create();
            this.mSubtitleSizeDialog.setCanceledOnTouchOutside(true);
            this.mSubtitleSizeDialog.show();
            this.mSubtitleSizeDialog.setOnKeyListener(this.mSubPopupKeyListener);
            this.mSubtitleSizeDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    // Clearing the flag here is what lets the next sub-popup open.
                    SubtitleSettingPopup.this.setShowingSubtitleSubPopup(false);
                    if (SubtitleSettingPopup.this.mSubDialogs != null) {
                        SubtitleSettingPopup.this.mSubDialogs = null;
                    }
                }
            });
            // Recorded so that exitDialog can close this popup if the parent goes away first.
            this.mSubDialogs = this.mSubtitleSizeDialog;
            return;
        }
        // Reached only after exitDialog has run; the flag is cleared so a later dialog is not
        // blocked.
        Log.w("VideoSubtitlePopup", "createSubtitleSizePopup() :: return reason isSubtitleSettingPopupActive = " + this.isSubtitleSettingPopupActive);
        setShowingSubtitleSubPopup(false);
    }

    /**
     * Single-choice list of left, center and right; unlike the size, edge and font popups, it does
     * not check isSubtitleSettingPopupActive.
     */
    private void createSubtitleAlignmentPopup() {
        if (isShowingSubtitleSubPopup()) {
            LogS.d("VideoSubtitlePopup", "createSubtitleAlignmentPopup() - isShowingSubtitleSubPopup() is true");
            return;
        }
        setShowingSubtitleSubPopup(true);
        int textAlignment = this.mSubtitleMgr.getTextAlignment();
        int selected;
        // Stored alignment to row: 30 is row 0, 32 is row 2, and any other value, 31 among them,
        // is row 1.
        if (textAlignment == 30) {
            selected = 0;
        } else if (textAlignment == 32) {
            selected = 2;
        } else {
            selected = 1;
        }
        AlertDialog.Builder popup = new AlertDialog.Builder(this.mContext);
        popup.setTitle(this.mContext.getText(R.string.alignment));
        popup.setNegativeButton(getStr(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        popup.setSingleChoiceItems(R.array.subtitle_setting_sub_alignment, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the value is stored, so its dismiss listener
                // clears the sub-popup flag; row 0 stores 30, row 1 stores 31, row 2 stores 32.
                dialog.dismiss();
                switch (which) {
                    case 0:
                        SubtitleSettingPopup.this.mSubtitleMgr.setTextAlignment(30);
                        break;
                    case 1:
                        SubtitleSettingPopup.this.mSubtitleMgr.setTextAlignment(31);
                        break;
                    case 2:
                        SubtitleSettingPopup.this.mSubtitleMgr.setTextAlignment(32);
                        break;
                }
                SubtitleSettingPopup.this.refreshSubtitleMenu();
            }
        });
        AlertDialog subtitleAlignmentDialog = popup.create();
        subtitleAlignmentDialog.setCanceledOnTouchOutside(true);
        subtitleAlignmentDialog.show();
        subtitleAlignmentDialog.setOnKeyListener(this.mSubPopupKeyListener);
        subtitleAlignmentDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                SubtitleSettingPopup.this.setShowingSubtitleSubPopup(false);
                if (SubtitleSettingPopup.this.mSubDialogs != null) {
                    SubtitleSettingPopup.this.mSubDialogs = null;
                }
            }
        });
        this.mSubDialogs = subtitleAlignmentDialog;
    }

    /**
     * Edge styles list; each row is drawn with its own edge in menu mode and the current typeface.
     */
    private void createSubtitleFontEdgePopup() {
        if (isShowingSubtitleSubPopup()) {
            LogS.d("VideoSubtitlePopup", "createSubtitleFontEdgePopup() - isShowingSubtitleSubPopup() is true");
            return;
        }
        if (this.isSubtitleSettingPopupActive) {
            String[] textEdgeList = getContext().getResources().getStringArray(R.array.subtitle_edge);
            ArrayList<String> textEdgeArrayList = new ArrayList();
            textEdgeArrayList.addAll(Arrays.asList(textEdgeList));
            SubtitleTextSettingAdapter subtitleTextSettingAdapter = new SubtitleTextSettingAdapter(this.mContext, R.layout.videoplayer_subtitle_text_menu_item, textEdgeArrayList, MENU_TYPE_TEXT_EDGE);
            setShowingSubtitleSubPopup(true);
            // The stored edge value is used straight as the row index, and a tap stores the row
            // position, so edge values match the order of the subtitle_edge array.
            int selected = this.mSubtitleMgr.getFontEdge();
            AlertDialog.Builder popup = new AlertDialog.Builder(this.mContext);
            popup.setTitle(this.mContext.getText(R.string.font_edge));
            View textMenuListView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_subtitle_text_menu_list_view, null);
            ListView textEdgeListView = (ListView) textMenuListView.findViewById(R.id.text_menu_item_view);
            textEdgeListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
            textEdgeListView.setAdapter(subtitleTextSettingAdapter);
            textEdgeListView.setItemChecked(selected, true);
            textEdgeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                    if (SubtitleSettingPopup.this.mSubtitleMgr != null) {
                        SubtitleSettingPopup.this.mSubtitleMgr.setFontEdge(position);
                    }
                    if (SubtitleSettingPopup.this.mSubtitleEdgeDialog != null) {
                        SubtitleSettingPopup.this.mSubtitleEdgeDialog.dismiss();
                    }
                    SubtitleSettingPopup.this.refreshSubtitleMenu();
                }
            });
            popup.setView(textMenuListView);
            popup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            this.mSubtitleEdgeDialog = popup.create();
            this.mSubtitleEdgeDialog.setCanceledOnTouchOutside(true);
            this.mSubtitleEdgeDialog.show();
            this.mSubtitleEdgeDialog.setOnKeyListener(this.mSubPopupKeyListener);
            this.mSubtitleEdgeDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    SubtitleSettingPopup.this.setShowingSubtitleSubPopup(false);
                    if (SubtitleSettingPopup.this.mSubDialogs != null) {
                        SubtitleSettingPopup.this.mSubDialogs = null;
                    }
                }
            });
            this.mSubDialogs = this.mSubtitleEdgeDialog;
            return;
        }
        Log.w("VideoSubtitlePopup", "createSubtitleFontEdgePopup() :: return reason isSubtitleSettingPopupActive = " + this.isSubtitleSettingPopupActive);
        setShowingSubtitleSubPopup(false);
    }

    /**
     * The font list can take time to build, so a progress indicator is shown and the list is built
     * by MakeFontListTask; its onPostExecute opens the popup. The flag is set now so taps cannot
     * start a second task.
     */
    private void createSubtitleFontPopup() {
        if (isShowingSubtitleSubPopup()) {
            Log.d("VideoSubtitlePopup", "createSubtitleFontPopup() :: isShowingSubtitleSubPopup() is true");
            return;
        }
        setShowingSubtitleSubPopup(true);
        View view = findViewById(R.id.subtitle_main);
        if (this.mFontStateView == null) {
            // Made once and added over subtitle_main; it stays until the task ends.
            this.mFontStateView = new VideoStateView(this.mContext, null, android.R.attr.progressBarStyleLarge);
            this.mFontStateView.addViewTo(view);
        }
        this.mFontStateView.setVisibility(View.VISIBLE);
        new MakeFontListTask().execute();
    }

    /**
     * Fills the preference manager's font list; it is called from doInBackground, off the UI
     * thread, and returns true in both branches.
     */
    private boolean makeFontList() {
        Log.d("VideoSubtitlePopup", "makeFontList()");
        if (this.mSubtitleMgr == null) {
            return true;
        }
        this.mSubtitleMgr.initFontList();
        return true;
    }

    /**
     * Runs on the UI thread after the font list is built; it shows the fonts, each drawn in its
     * own typeface, with the stored one checked, and a tap stores the chosen name.
     */
    private void callSubtitleFontPopup() {
        final int selected = this.mSubtitleMgr.getSelectedFontIndex();
        LogS.d("VideoSubtitlePopup", "callSubtitleFontPopup() :: selected = " + selected);
        String[] fonts = this.mSubtitleMgr.getFontList();
        // When no font list is available, or this dialog was dismissed while the task ran, the
        // flag is cleared and no popup opens.
        if (fonts == null || !this.isSubtitleSettingPopupActive) {
            LogS.d("VideoSubtitlePopup", "callSubtitleFontPopup() :: return reason isSubtitleSettingPopupActive = " + this.isSubtitleSettingPopupActive);
            setShowingSubtitleSubPopup(false);
            return;
        }
        ArrayList<String> fontArrayList = new ArrayList();
        fontArrayList.addAll(Arrays.asList(fonts));
        SubtitleTextSettingAdapter subtitleTextSettingAdapter = new SubtitleTextSettingAdapter(this.mContext, R.layout.videoplayer_subtitle_text_menu_item, fontArrayList, MENU_TYPE_TEXT_FONT);
        AlertDialog.Builder popup = new AlertDialog.Builder(this.mContext);
        popup.setTitle(this.mContext.getText(R.string.font));
        View textMenuListView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_subtitle_text_menu_list_view, null);
        ListView textFontListView = (ListView) textMenuListView.findViewById(R.id.text_menu_item_view);
        textFontListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        textFontListView.setAdapter(subtitleTextSettingAdapter);
        textFontListView.setItemChecked(selected, true);
        textFontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                if (adapterview != null) {
                    // The adapter holds font names, so the item is the shown string and is stored
                    // through setFont.
                    String subtitleFont = (String) adapterview.getItemAtPosition(position);
                    LogS.d("VideoSubtitlePopup", "callSubtitleFontPopup() :: onItemClick = " + subtitleFont);
                    SubtitleSettingPopup.this.mSubtitleMgr.setFont(subtitleFont);
                }
                if (SubtitleSettingPopup.this.mSubtitleFontDialog != null) {
                    SubtitleSettingPopup.this.mSubtitleFontDialog.dismiss();
                }
                SubtitleSettingPopup.this.refreshSubtitleMenu();
            }
        });
        popup.setView(textMenuListView);
        popup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.mSubtitleFontDialog = popup.create();
        this.mSubtitleFontDialog.setCanceledOnTouchOutside(true);
        this.mSubtitleFontDialog.show();
        this.mSubtitleFontDialog.setOnKeyListener(this.mSubPopupKeyListener);
        this.mSubtitleFontDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                SubtitleSettingPopup.this.setShowingSubtitleSubPopup(false);
                if (SubtitleSettingPopup.this.mSubDialogs != null) {
                    SubtitleSettingPopup.this.mSubDialogs = null;
                }
            }
        });
        this.mSubDialogs = this.mSubtitleFontDialog;
    }

    /**
     * Multi-choice list of loaded tracks. OK passes the checked flags to SubtitleUtil; Cancel
     * closes without a change. The dismiss listener marks the track as changed whichever way the
     * popup closes.
     */
    private void createSubtitleLanguagePopup() {
        if (this.mSubtitleMgr == null || this.mSubtitleUtil == null) {
            Log.e("VideoSubtitlePopup", "craeteSubtitleLanguagePopup() - mSubtitleSettingUtil is null");
        } else if (isShowingSubtitleSubPopup()) {
            LogS.d("VideoSubtitlePopup", "craeteSubtitleLanguagePopup() - isShowingSubtitleSubPopup() is true");
        } else {
            setShowingSubtitleSubPopup(true);
            AlertDialog.Builder popup = new AlertDialog.Builder(this.mContext);
            popup.setTitle(this.mContext.getText(R.string.language));
            int length = this.mSubtitleUtil.getSubtitleCount();
            LogS.d("VideoSubtitlePopup", "createSubtitleLanguagePopup. LanguageArray.size() : " + length);
            // With no tracks the flags array is null and the label array has one slot, filled with
            // the unknown title below.
            final boolean[] checkedItems = length > 0 ? new boolean[length] : null;
            String[] lanArray = new String[(length == 0 ? 1 : length)];
            int i = 0;
            while (true) {
                final int i2 = i;
                if (i2 >= length) {
                    break;
                }
                String LanguageType = this.mSubtitleUtil.getSubtitleLanguage(i2);
                lanArray[i2] = getLanguageTitle(LanguageType);
                LogS.d("VideoSubtitlePopup", "createSubtitleLanguagePopup.  array[" + i2 + "] LanguageType : " + LanguageType);
                // Same flag rule as initSubtitleValues: in multi mode every flag starts false and
                // the selected indices are set after the loop; in single mode only the current
                // index is checked.
                if (this.mSubtitleUtil.getIsMultiSubtitle()) {
                    checkedItems[i2] = false;
                } else if (i2 == this.mSubtitleUtil.getSubtitleLanguageIndex()) {
                    checkedItems[i2] = true;
                }
                i = i2 + 1;
            }
            if (this.mSubtitleUtil.getIsMultiSubtitle() && this.mSubtitleUtil.getSelectedSubtitleIndex() != null && checkedItems != null) {
                for (i = 0; i < this.mSubtitleUtil.getSelectedSubtitleIndex().length; i++) {
                    checkedItems[this.mSubtitleUtil.getSelectedSubtitleIndex()[i]] = true;
                }
            }
            // With no tracks the language index is set to 0 and the one label shows as unknown.
            if (length == 0) {
                lanArray[0] = getStr(R.string.title_unknown);
                this.mSubtitleUtil.setSubtitleLanguageIndex(0);
            }
            // The dialog's own clicks update checkedItems so OK sends the shown state; every
            // toggle checks again whether OK may stay enabled.
            popup.setMultiChoiceItems(lanArray, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (checkedItems != null) {
                        checkedItems[which] = isChecked;
                    }
                    SubtitleSettingPopup.this.checkSubtitleLangDialogDoneBtn();
                }
            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Called through the singleton, the same object mSubtitleUtil holds, then the
                    // language value in the overview list is redrawn.
                    SubtitleUtil.getInstance().setSelectSubtitleLang(checkedItems);
                    SubtitleSettingPopup.this.refreshSubtitleMenu();
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.cancel, null);
            this.mSubtitleLangDialog = popup.create();
            this.mSubtitleLangDialog.setCanceledOnTouchOutside(true);
            this.mSubtitleLangDialog.show();
            this.mSubtitleLangDialog.setOnKeyListener(this.mSubPopupKeyListener);
            this.mSubtitleLangDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    SubtitleSettingPopup.this.setShowingSubtitleSubPopup(false);
                    // Runs for every close of this popup, so OK, Cancel, back and outside touch
                    // all mark the subtitle track as changed.
                    SubtitleSettingPopup.this.mServiceUtil.setSubtitleTrackChangedOnPresentationMode(true);
                    if (SubtitleSettingPopup.this.mSubDialogs != null) {
                        SubtitleSettingPopup.this.mSubDialogs = null;
                    }
                }
            });
            this.mSubDialogs = this.mSubtitleLangDialog;
        }
    }

    /**
     * Keeps the text after the last underscore; for example "track_English" gives "English", and a
     * string with no underscore is returned whole.
     */
    private String getLanguageTitle(String LanguageType) {
        String[] temp = LanguageType.split("_");
        return temp[temp.length - 1];
    }

    /**
     * Enables OK (button -1 is BUTTON_POSITIVE) while at least one language is checked; when none
     * is, OK is disabled and a toast asks for at least one.
     */
    void checkSubtitleLangDialogDoneBtn() {
        if (this.mSubtitleLangDialog != null) {
            if (this.mSubtitleLangDialog.getListView().getCheckedItemCount() > 0) {
                this.mSubtitleLangDialog.getButton(-1).setEnabled(true);
            } else {
                this.mSubtitleLangDialog.getButton(-1).setEnabled(false);
                VUtils.getInstance().showToast(R.string.select_at_least_one);
            }
        }
    }

    /**
     * Joins the language names of the selected tracks with ", "; for example 2 selected indices
     * {0, 2} with languages "A", "B", "C" give "A, C", and no selection gives an empty string.
     */
    public String getMultiSelectedSubtitleLanguage() {
        if (this.mSubtitleUtil == null) {
            return "";
        }
        StringBuilder retValue = new StringBuilder();
        int subtitle_cnt = this.mSubtitleUtil.getMultiSelectSubtitle();
        LogS.d("VideoSubtitlePopup", "mSubtitleSettingUtil.getMultiSelectSubtitle() - selected subtitle_cnt : " + subtitle_cnt);
        for (int i = 0; i < subtitle_cnt; i++) {
            retValue.append(this.mSubtitleUtil.getSubtitleLanguage(this.mSubtitleUtil.getSelectedSubtitleIndex()[i]));
            // The separator goes after every name but the last, so one selected track gives no
            // comma.
            if (subtitle_cnt > 1 && i < subtitle_cnt - 1) {
                retValue.append(", ");
            }
        }
        LogS.d("VideoSubtitlePopup", "getMultiSelectedSubtitleLanguage()-return string : " + retValue.toString());
        return retValue.toString();
    }

    /**
     * Builds the font list off the UI thread, then hides the progress indicator and opens the font
     * popup on the UI thread.
     */
    private class MakeFontListTask extends AsyncTask<Void, Void, Boolean> {
        private MakeFontListTask() {
        }

        protected Boolean doInBackground(Void... arg0) {
            return SubtitleSettingPopup.this.makeFontList() ? Boolean.valueOf(true) : Boolean.valueOf(false);
        }

        /**
         * A new indicator is made on the next font request because the reference is cleared here.
         */
        protected void onPostExecute(Boolean i) {
            if (SubtitleSettingPopup.this.mFontStateView != null) {
                SubtitleSettingPopup.this.mFontStateView.setVisibility(View.GONE);
                SubtitleSettingPopup.this.mFontStateView = null;
            }
            SubtitleSettingPopup.this.callSubtitleFontPopup();
        }
    }

    /**
     * Resolves a string through the dialog's context; the click listeners compare row titles with
     * these values.
     */
    private String getStr(int id) {
        return getContext().getString(id);
    }

    /**
     * Returns a pixel size, or 0 when no context is set.
     */
    private int getDimen(int id) {
        return this.mContext != null ? this.mContext.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Section headers get accessibility text as headers, and are drawn at full alpha when active
     * or at half alpha when not; it does nothing if any of the three is missing from the layout.
     */
    private void setLableEnable(boolean act) {
        View lableOverviewView = findViewById(R.id.subtitle_lable_overview);
        View lableTextView = findViewById(R.id.subtitle_lable_text);
        View lableColorView = findViewById(R.id.subtitle_lable_color);
        if (lableOverviewView != null && lableTextView != null && lableColorView != null) {
            lableOverviewView.setContentDescription(this.mContext.getResources().getString(R.string.menu_overview_cap) + " " + this.mContext.getResources().getString(R.string.tts_header));
            lableTextView.setContentDescription(this.mContext.getResources().getString(R.string.menu_text_cap) + " " + this.mContext.getResources().getString(R.string.tts_header));
            lableColorView.setContentDescription(this.mContext.getResources().getString(R.string.menu_color_and_opacity_cap) + " " + this.mContext.getResources().getString(R.string.tts_header));
            if (act) {
                lableOverviewView.setAlpha(1.0f);
                lableTextView.setAlpha(1.0f);
                lableColorView.setAlpha(1.0f);
                return;
            }
            lableOverviewView.setAlpha(0.5f);
            lableTextView.setAlpha(0.5f);
            lableColorView.setAlpha(0.5f);
        }
    }

    /**
     * Turns the three lists on or off for taps and fades them to 0.37 alpha when off; it does
     * nothing unless all three lists are in the layout.
     */
    private void setMenuEnable(boolean act) {
        ListView overviewMenuList = (ListView) findViewById(R.id.subtitle_menu_overview);
        ListView textMenuList = (ListView) findViewById(R.id.subtitle_menu_text);
        ListView colorMenuList = (ListView) findViewById(R.id.subtitle_menu_color);
        if (overviewMenuList != null && textMenuList != null && colorMenuList != null) {
            overviewMenuList.setEnabled(act);
            textMenuList.setEnabled(act);
            colorMenuList.setEnabled(act);
            overviewMenuList.setClickable(act);
            textMenuList.setClickable(act);
            colorMenuList.setClickable(act);
            if (act) {
                overviewMenuList.setAlpha(1.0f);
                textMenuList.setAlpha(1.0f);
                colorMenuList.setAlpha(1.0f);
                return;
            }
            overviewMenuList.setAlpha(0.37f);
            textMenuList.setAlpha(0.37f);
            colorMenuList.setAlpha(0.37f);
        }
    }

    /**
     * Only for SMPTE-TT files: enables or disables the custom-mode row and its checkbox and fades
     * the row to half alpha when off.
     */
    private void setCustomLabelEnable(boolean on) {
        View smpteActivation = findViewById(R.id.subtitle_smpte_activation);
        if (this.mSubtitleUtil.isSMPTETTFileType() && smpteActivation != null) {
            CheckBox cbSMPTE = (CheckBox) findViewById(R.id.cbSmpteSubtitle);
            smpteActivation.setEnabled(on);
            smpteActivation.setClickable(on);
            cbSMPTE.setEnabled(on);
            if (on) {
                smpteActivation.setAlpha(1.0f);
            } else {
                smpteActivation.setAlpha(0.5f);
            }
        }
    }

    /**
     * Applies mActivation to labels and lists and redraws list values; call it after mActivation
     * changes.
     */
    public void refresh() {
        setLableEnable(this.mActivation);
        setMenuEnable(this.mActivation);
        if (this.mOverviewMenuAdapter != null) {
            this.mOverviewMenuAdapter.notifyDataSetChanged();
        }
        if (this.mTextMenuAdapter != null) {
            this.mTextMenuAdapter.notifyDataSetChanged();
        }
        if (this.mColorMenuAdapter != null) {
            this.mColorMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for playback to resume under this dialog's tag, and only from the player; pause uses
     * the same tag, so the two pair up.
     */
    public void resume() {
        if (this.isFromVideo && this.mServiceUtil != null) {
            this.mServiceUtil.resumeBy("VideoSubtitlePopup");
        }
    }

    public void pause() {
        if (this.isFromVideo && this.mServiceUtil != null) {
            this.mServiceUtil.pauseBy("VideoSubtitlePopup");
        }
    }

    /**
     * True while a size, edge, alignment, font or language popup is open, or a font list is being
     * built for one.
     */
    public boolean isShowingSubtitleSubPopup() {
        return this.mShowingSubtitleSubPopup;
    }

    public void setShowingSubtitleSubPopup(boolean set) {
        LogS.d("VideoSubtitlePopup", "setShowingSubtitleSubPopup = " + set);
        this.mShowingSubtitleSubPopup = set;
    }

    /**
     * Rebuilds values, preview, rows and adapters on the current layout without setting the
     * content view again, asks for pause again, and applies the enabled state.
     */
    public void updateDialog() {
        LogS.d("VideoSubtitlePopup", "updateDialog E");
        updateActionbarView();
        initSubtitleValues();
        initSubtitlePreview();
        initSubtitleMenu();
        createSubtitleMenu();
        pause();
        refresh();
    }

    /**
     * Array adapter for the size, edge and font sub-popups; each row shows its item drawn with the
     * style it stands for, chosen by mMenuType.
     */
    private class SubtitleTextSettingAdapter extends ArrayAdapter<String> {
        final int mMenuType;

        public SubtitleTextSettingAdapter(Context context, int resourceId, ArrayList<String> items, int menuType) {
            super(context, resourceId, items);
            this.mMenuType = menuType;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            Typeface tf;
            // Row views are reused when the list passes one in.
            if (view == null) {
                view = ((LayoutInflater) SubtitleSettingPopup.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_subtitle_text_menu_item, null);
            }
            if (getCount() == 0) {
                LogS.d("VideoSubtitlePopup", "SubtitleFontAdapter : getView() - getCount() is 0");
            } else {
                String item = (String) getItem(position);
                TextView textView = (TextView) view.findViewById(R.id.text_item_list);
                switch (this.mMenuType) {
                    case MENU_TYPE_TEXT_FONT:
                        mSubtitleMgr.applyFont(item, textView);
                        break;
                    case MENU_TYPE_TEXT_SIZE:
                        // Size rows are styled by position, so row 0, 1 and 2 match sizes 18, 22
                        // and 28 as the size popup maps them.
                        mSubtitleMgr.applyTextSize(position, textView);
                        break;
                    case MENU_TYPE_TEXT_EDGE:
                        // true selects the menu style of the edge, so each row shows the edge it
                        // stands for in the current typeface.
                        setFontEdge(textView, position, true);
                        tf = mSubtitleMgr.getTypeface();
                        if (tf != null) {
                            textView.setTypeface(tf);
                            break;
                        }
                        break;
                    default:
                        Log.e("VideoSubtitlePopup", "SubtitleFontAdapter - getView - Why AM I Here?");
                        LogS.stackTrace();
                        break;
                }
                // Right-to-left languages align the item text to the right
                if (SystemProperties.get("persist.sys.language").equals("iw") || SystemProperties.get("persist.sys.language").equals("ur") || SystemProperties.get("persist.sys.language").equals("ar")) {
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
                // The text is set after styling, so every row shows its item's name in its own
                // style.
                textView.setText(item);
            }
            return view;
        }
    }
}
