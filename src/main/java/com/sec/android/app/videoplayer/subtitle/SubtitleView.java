/*
 * Shows subtitle text over the video player and places it relative to the video surface, the
 * playback controller and the screen. showSubtitleText is the entry point for text. Plain
 * subtitles are coloured from the user settings in SubtitleUtil. For SMPTE-style files outside
 * custom mode, head and paragraph markup is parsed with SmpteParser into TextView styles and
 * spans. Each text update posts a handler message, and the handler re-runs setLayout only when the
 * line count changed. setLayout asks getSetLayoutMode for a mode, then writes margins and a
 * parent-alignment rule; touch gestures and preference callbacks feed the same layout and style
 * paths. The hosting context must be a MoviePlayer, since several methods cast it.
 */
package com.sec.android.app.videoplayer.subtitle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.subtitle.ttml.SmpteConverter;
import com.sec.android.app.videoplayer.subtitle.ttml.SmpteParser;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoSurface;

/**
 * Wraps one inflated layout that holds the subtitle TextView, and registers itself as the receiver
 * of subtitle preference changes.
 */
public class SubtitleView extends RelativeLayout implements SubtitlePrefMgr.OnSubtitlePrefChangeListener
{
    private static final String TAG = SubtitleView.class.getSimpleName();

    private Context mContext = null;
    private View mSubtitleView = null;

    private SubtitleUtil   mSubtitleUtil = null;
    private TextView       mSubtitleText = null;

    /**
     * Begin time of the last SMPTE paragraph row seen; it persists across calls so a new cue can
     * be matched against the previous one.
     */
    private String         mBeginTimeSmpte   = "nostring";
    /**
     * Last SMPTE paragraph string shown; an identical string on the next call skips re-parsing and
     * re-spanning.
     */
    private String         mCheckSameString = "nostring";
    /**
     * Parser for the most recent head markup; it is kept until a new non-null head string replaces
     * it.
     */
    private SmpteParser    mHeadParser       = null;
    private RelativeLayout mSubtitleLayout;

    /**
     * Set when a row's begin time equals the previous one, so that row is stacked under the
     * earlier text instead of replacing it.
     */
    private boolean mIsSameBeginTime       = false;
    /**
     * Clamped top and bottom, in parent coordinates, produced by layoutMove while dragging;
     * floating mode uses mFloatTop as its top margin.
     */
    private int     mFloatTop;
    private int     mFloatBottom;

    /**
     * True once a long-press drag has moved the view; while set, getSetLayoutMode picks floating
     * mode unless a presentation display is connected.
     */
    private boolean isFloatTouchMoved  = false;
    private boolean isFloatLongPressed = false;
    /**
     * Touch coordinates at ACTION_DOWN; each move is measured against mFloatSelY.
     */
    private int     mFloatSelX;
    private int     mFloatSelY;
    /**
     * Indices into mRect and into the local rect array in setLayout: slot 0 holds the top margin,
     * slot 1 the bottom margin.
     */
    private final int TOP    = 0;
    private final int BOTTOM = 1;
    private int[] mRect = new int[] {-1, -1};
    /**
     * Layout modes chosen by getSetLayoutMode and switched on in setLayout; -1 in mLayoutMode
     * means no layout has been applied yet.
     */
    private final int LAYOUT_DEFAULT_MODE             = 1;
    private final int LAYOUT_FULL_SCREEN_MODE          = 2;
    private final int LAYOUT_TV_OUT_MODE              = 3;
    private final int LAYOUT_FLOATING_MODE            = 4;
    private final int LAYOUT_CONTROLLER_MODE          = 5;
    private final int LAYOUT_PLAYERLIST_MODE          = 6;

    /**
     * Message code for the deferred layout check run by mHandler.
     */
    private final int HANDLE_UPDATE_LAYOUT            = 100;

    private int mLayoutMode = -1;
    /**
     * Line count seen at the last layout check; starting at -1 makes the first check relayout even
     * for zero lines.
     */
    private int mSubtitleTextLine = -1;
    /**
     * Last surface height used by getSurfaceHeight, reused when the surface reports no height; -1
     * means none saved.
     */
    private int mSavedSurfaceHeight = -1;


    /**
     * Every constructor ends in initView, so the view is inflated, positioned and registered
     * however it is created.
     */
    public SubtitleView(Context context)
    {
        super(context);
        initView();
    }

    public SubtitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public SubtitleView(Context context, AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * mSubtitleUtil must be set before initSubtitleView, because initTextView reads colours, sizes
     * and fonts from it.
     */
    private void initView()
    {
        mContext = getContext();
        mSubtitleUtil = SubtitleUtil.getInstance();
        initSubtitleView(mContext);
        setLayoutDefaultPosition();
        SubtitlePrefMgr.getInstance().setSubtitlePrefDataChangedListener(this);
    }

    /**
     * Replaces any previous child with a newly inflated subtitle layout, so calling it again
     * rebuilds the TextView with the current settings.
     */
    public void initSubtitleView(Context context)
    {
        removeAllViews();
        final View view = makeView(context);
        addView(view);
    }

    /**
     * A null context falls back to the context saved in initView.
     */
    private View makeView(Context context)
    {
        context = (context == null) ? mContext : context;

        initTextView(context);

        return mSubtitleView;
    }

    /**
     * Inflates the layout and applies the saved padding, colour with opacity, size, alignment,
     * edge and typeface to the new TextView.
     */
    public void initTextView(Context context)
    {
        // Inflated without a parent, so the layout params of the root come from addView in
        // initSubtitleView.
        mSubtitleView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_subtitle_layout, null);
        mSubtitleText = (TextView)mSubtitleView.findViewById(R.id.subtitle_textview);
        mSubtitleLayout = (RelativeLayout)mSubtitleView.findViewById(R.id.subtitle_layout);

        if (mSubtitleText != null) {
            int text_padding = (int) getResources().getDimension(R.dimen.vsl_subtitle_text_padding);
            mSubtitleText.setPadding(text_padding, text_padding, text_padding, text_padding);
            int tColor   = mSubtitleUtil.getFontColor();
            int tOpacity = mSubtitleUtil.getFontOpacity();
            int fontSize = mSubtitleUtil.getFontSize();
            // The resource delta is added to the user font size in updateFontSize unless a
            // presentation display is connected.
            int delta = mContext.getResources().getInteger(R.integer.subtitle_font_size_delta);

            mSubtitleText.setTextColor(SubtitleColorUtil.applyOpacity(tColor, tOpacity));
            updateFontSize(fontSize, delta);
            updateSubTitleAlignment(mSubtitleUtil.getTextAlignment());
            updateFontEdge(mSubtitleUtil.getFontEdge());
            updateFont();

            // The text is made focusable only while TalkBack is on.
            if (VUtils.getInstance().isTalkBackOn(mContext)) {
                mSubtitleText.setFocusable(true);
            }
        }

        // The floating touch handler goes on the TextView, so drags start only on the text area.
        if (mSubtitleText != null) {
            mSubtitleText.setOnTouchListener(onFloatingTouchListener);
        }
    }

    /**
     * Turns long press, double tap and single tap on the subtitle text into drag mode, a reset to
     * the default position, or a toggle of the player controls.
     */
    @SuppressLint("ResourceAsColor")
    final GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener()
    {
        // Long press arms dragging and shows an opaque background as feedback, except in easy
        // mode, where dragging never starts.
        @Override
        public void onLongPress(MotionEvent e) {
            if (VUtils.isEasyMode(mContext) == false) {
                isFloatLongPressed = true;
                setBackgroundColor(getResources().getColor(R.color.opaque_black));
            }
        }

        // Double tap clears the floating position through setLayoutDefaultPosition and hides the
        // controller.
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            setLayoutDefaultPosition(); //restore position to Default
            ((MoviePlayer)getContext()).mMainVideoView.hideController();
            return true;
        }

        // Single tap toggles the player controls; the resulting layout change is picked up by the
        // next setLayout.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            ((MoviePlayer)getContext()).mMainVideoView.toggleControlsVisiblity();
            return true;
        }
    });

    /**
     * Moves the subtitle vertically after a long press; horizontal movement is ignored because
     * only y is used.
     */
    private OnTouchListener onFloatingTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent gestureEvent) {
            // A plain move inside the view's bounds with no long press is consumed here without
            // reaching the gesture detector. Every other event, including moves outside the
            // bounds, goes through the detector first.
            if ((gestureEvent.getAction() != MotionEvent.ACTION_MOVE) || (isFloatLongPressed) || 0f > gestureEvent.getX() || v.getWidth() < gestureEvent.getX() || 0f > gestureEvent.getY() || v.getHeight() < gestureEvent.getY()) {
                // Events the detector claims, such as a confirmed tap, stop here; the switch below
                // sees only the rest.
                if (gestureDetector.onTouchEvent(gestureEvent)) {
                    LogS.d(TAG, "gestureDector return true");
                    return true;
                } else {
                    int x = (int)gestureEvent.getX();
                    int y = (int)gestureEvent.getY();

                    switch (gestureEvent.getAction()) {
                    // Records the down point so later moves are measured relative to where the
                    // finger landed.
                    case MotionEvent.ACTION_DOWN:
                        mFloatSelX = x;
                        mFloatSelY = y;
                        break;

                    // Moves only count while long-pressed. Example: down at y=40 and a move at
                    // y=70 give a delta of 30, so top and bottom both shift by 30 pixels.
                    case MotionEvent.ACTION_MOVE:
                        if (isFloatLongPressed) {
                            isFloatTouchMoved = true;
                            y = y - mFloatSelY;
                            layoutMove(getTop() + y, getBottom() + y);
                            // isFloatTouchMoved is already true here, so setLayout picks floating
                            // mode and applies mFloatTop as the top margin.
                            setLayout(true);
                        }
                        break;

                    // On release the layout is applied again only if a drag happened; long press
                    // and the feedback background are cleared either way.
                    case MotionEvent.ACTION_UP:
                        if (isFloatTouchMoved) {
                            setLayout();
                        }
                        isFloatLongPressed = false;
                        setBackgroundColor(0); //TRANSPARENT
                        break;

                    // A cancelled gesture drops drag mode but keeps any position already reached.
                    case MotionEvent.ACTION_CANCEL:
                        isFloatLongPressed = false;
                        setBackgroundColor(0); //TRANSPARENT
                        break;

                    default:
                        break;
                    }
                    return true;
                }
            } else {
                return true;
            }
        }
    };

    /**
     * Lays the view out with left and right at 0 and the stored mFloatTop and mFloatBottom; the
     * four arguments are not read.
     */
    public void layoutChange(int left, int top, int right, int bottom) {
        //move only top, bottom
        super.layout(0, mFloatTop, 0, mFloatBottom);
    }

    /**
     * Stores the requested edges, clamps them to the window's decor view, then applies them
     * through layoutChange.
     */
    private void layoutMove(int top, int bottom) {
        mFloatTop = top;
        mFloatBottom = bottom;

        View view = ((MoviePlayer) mContext).getWindow().getDecorView();
        int deviceHeight = view.getHeight();

        // Top is kept between 0 and the decor height minus the view height. Example: decor 1920
        // and view 200 bound the top to 0..1720.
        if (mFloatTop <= 0) {
            mFloatTop = 0;
        }
        if (mFloatTop >= deviceHeight - getHeight()) {
            mFloatTop = deviceHeight - getHeight();
        }

        // Bottom is kept between the view height and the decor height, so the view never extends
        // past either screen edge.
        if (mFloatBottom <= getHeight()) {
            mFloatBottom = getHeight();
        }
        if (mFloatBottom >= deviceHeight) {
            mFloatBottom = deviceHeight;
        }

        // layoutChange reads the clamped fields, not these raw arguments.
        layoutChange(0, top, 0, bottom);
    }

    /**
     * Leaves floating mode and forgets the saved surface height, so the next surface measurement
     * is taken fresh before layout.
     */
    public void setLayoutDefaultPosition() {
        LogS.v(TAG, "setLayoutDefaultPosition : E ");
        isFloatTouchMoved = false;
        mSavedSurfaceHeight = -1;
        setLayout(true);
    }

    public void setLayout() {
        setLayout(false);
    }

    public boolean isFloatLongPress() {
        return isFloatLongPressed;
    }

    /**
     * Recomputes the mode and writes the matching alignment rule and margins into the view's
     * RelativeLayout params.
     */
    public void setLayout(boolean isForce) {
        final int[] rect = new int[] {0, 0};
        int addRules = -1;

        int layoutMode = getSetLayoutMode();
        LogS.v(TAG, "setLayout : E mode:" + layoutMode);

        switch (layoutMode) {
        // Default mode places the text just under the video in the lower dark band, measured from
        // the top of the screen.
        case LAYOUT_DEFAULT_MODE:
            addRules = RelativeLayout.ALIGN_PARENT_TOP;
            int surfaceHeight = getSurfaceHeight();
            int[] wh = VUtils.getInstance().getScreenWidthHeight(getContext());

            int deviceHeight = wh[1];
            // Example: screen height 1920 and surface height 1080 give a dark band of 420 and a
            // top margin of 1500.
            int darkAreaHeight = (deviceHeight - surfaceHeight) / 2;
            rect[1] = 0;
            rect[0] = surfaceHeight + darkAreaHeight;

            // When the text is at least as tall as the band (200 px of text needs a band taller
            // than 200), it is bottom-aligned with no margins instead.
            if (getHeight() >= darkAreaHeight) {
                layoutMode = LAYOUT_FULL_SCREEN_MODE;
                addRules = RelativeLayout.ALIGN_PARENT_BOTTOM;
                rect[1] = 0;
                rect[0] = 0;
                LogS.d(TAG, "setLayout : textHeight is bigger than darkAreaHeight, change to full screen mode");
            }
            break;

        case LAYOUT_FULL_SCREEN_MODE:
            addRules = RelativeLayout.ALIGN_PARENT_BOTTOM;
            rect[1] = 0;
            break;

        // With a presentation display connected, the text sits 24 px above the bottom.
        case LAYOUT_TV_OUT_MODE:
            addRules = RelativeLayout.ALIGN_PARENT_BOTTOM;
            rect[1] = 24;
            break;

        // Floating mode uses the dragged top from layoutMove as the top margin.
        case LAYOUT_FLOATING_MODE:
            addRules = RelativeLayout.ALIGN_PARENT_TOP;
            rect[0] = mFloatTop;
            rect[1] = 0;
            break;

        // Controller mode lifts the text above the controller by its height from
        // getControllerHeight.
        case LAYOUT_CONTROLLER_MODE:
            addRules = RelativeLayout.ALIGN_PARENT_BOTTOM;
            rect[1] = getControllerHeight();
            break;

        // When the player list is showing, the list's bottom margin is added on top of the
        // controller height.
        case LAYOUT_PLAYERLIST_MODE:
            addRules = RelativeLayout.ALIGN_PARENT_BOTTOM;
            rect[1] = getControllerHeight() + getResources().getDimensionPixelSize(R.dimen.vcv_controller_layout_marginBottom_on_VideoList);
            break;
        }

        // If no case matched, no rule is set; a stack trace is logged and the current params stay
        // unchanged.
        if (addRules == -1) {
            LogS.stackTrace();
        } else {
            mRect[TOP] = rect[0];
            mRect[BOTTOM] = rect[1];
            // The mode is stored last, after both margins, so it only ever describes a layout that
            // was applied.
            mLayoutMode = layoutMode; //must be updated finally

            // Without params yet (before attachment), new full-width, wrap-height params are
            // created. Otherwise the old centre, top and bottom rules are removed so only one
            // alignment rule is active.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
                                                      RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            lp.addRule(addRules);
            lp.setMargins(0, rect[0], 0, rect[1]);
            setLayoutParams(lp);

            Log.i(TAG, "setLayout Updated : TOP:" + mRect[TOP] + " / BOTTOM:" + mRect[BOTTOM] + " / Rule:" + addRules);
        }
    }

    /**
     * Surface height used for default-mode placement: the live value if above 1, otherwise the
     * saved value, otherwise a resource default. It is then scaled to the screen width.
     */
    private int getSurfaceHeight() {
        int currentSurfaceHeight = -1;
        if (VideoSurface.getSurfaceHeight() > 1) {
            currentSurfaceHeight = VideoSurface.getSurfaceHeight();
        }

        if (currentSurfaceHeight == -1) {
            if (mSavedSurfaceHeight != -1) {
                currentSurfaceHeight = mSavedSurfaceHeight;
            } else {
                currentSurfaceHeight = (int) getResources().getDimension(R.dimen.default_surface_height_for_subtitle);
            }
        }

        int[] WH = VUtils.getInstance().getScreenWidthHeight(getContext());
        int currentDeviceWidth = WH[0];
        // A surface wider than the screen is scaled down to its fitted height. Example: width 2160
        // and height 1215 on a 1080-wide screen give 1215*1080/2160 = 607.
        if (VideoSurface.getSurfaceWidth() > currentDeviceWidth) {
            currentSurfaceHeight = (currentSurfaceHeight * currentDeviceWidth) /VideoSurface.getSurfaceWidth();
        }

        // The fitted value is saved, so a later call with no live surface height reuses it. That
        // reused value is scaled again if the surface width still exceeds the screen width.
        mSavedSurfaceHeight = currentSurfaceHeight;
        return currentSurfaceHeight;
    }

    /**
     * Space reserved below the text when controls are showing, in pixels from dimension resources.
     */
    private int getControllerHeight() {
        MainVideoView mainView = ((MoviePlayer) getContext()).mMainVideoView;
        // With the additional control row showing, the reserved height is: the subview height in
        // 2nd-screen mode, easy-mode controller plus rotate row in easy mode, or top layout plus
        // its bottom margin otherwise.
        if (mainView != null && mainView.isAdditionalControlButtonShowing()) {
            return VUtils.getInstance().is2ndScreenMode() ?
                   (int) getResources().getDimension(R.dimen.subview_additionalview_height) :
                   VUtils.isEasyMode(getContext()) ?
                   (int) getResources().getDimension(R.dimen.vcv_videoplayer_easymode_height) +
                   (int) getResources().getDimension(R.dimen.vt_rotate_ctrl_layout_height) :
                   (int) getResources().getDimension(R.dimen.vcv_top_layout_height) +
                   (int) getResources().getDimension(R.dimen.vcv_top_Layout_marginBottom);
        } else {
            // Otherwise it is 0 in 2nd-screen mode, the easy-mode controller height in easy mode,
            // or the controller layout plus its bottom margin.
            return VUtils.getInstance().is2ndScreenMode() ?
                   0 :
                   VUtils.isEasyMode(getContext()) ?
                   (int) getResources().getDimension(R.dimen.vcv_videoplayer_easymode_height) :
                   (int) getResources().getDimension(R.dimen.vcv_controller_layout_height) +
                   (int) getResources().getDimension(R.dimen.vcv_controller_layout_marginBottom);
        }
    }

    /**
     * True when the text should hug the bottom instead of the band below the video. That holds in
     * landscape, for screen modes 1 and 2, for a surface taller than wide, or in multi-window when
     * not a scale window.
     */
    private boolean isSetLayoutFullScreenCase() {
        int screenMode = VideoSettingInfo.get(getContext()).getScreenMode();
        return VUtils.isLandscape(getContext()) || //fullscreen on landscape
               screenMode == 2 ||
               screenMode == 1 ||
               VideoSurface.getSurfaceHeight() > VideoSurface.getSurfaceWidth() ||
              (VUtils.getInstance().isMultiWindow() && !VUtils.getInstance().isScaleWindow());
    }

    /**
     * Modes are tried in priority order: presentation, dragged, player list, controller, full
     * screen, then default. The first match wins.
     */
    private int getSetLayoutMode() {
        int mode = LAYOUT_DEFAULT_MODE;

        // A presentation display overrides everything, including a dragged position.
        if (MoviePlayer.mIsConnectedPresentation) {
            mode = LAYOUT_TV_OUT_MODE;
        } else if (isFloatTouchMoved) {
            mode = LAYOUT_FLOATING_MODE;
        } else if (((MoviePlayer) getContext()).mMainVideoView != null && ((MoviePlayer) getContext()).mMainVideoView.isControlsShowing() && ((MoviePlayer) mContext).isPlayerListShowing()) {
            mode = LAYOUT_PLAYERLIST_MODE;
        } else if (((MoviePlayer) getContext()).mMainVideoView != null && ((MoviePlayer) getContext()).mMainVideoView.isControlsShowing() && isSetLayoutFullScreenCase()) {
            mode = LAYOUT_CONTROLLER_MODE;
        } else if (isSetLayoutFullScreenCase() && (!VUtils.getInstance().isScaleWindow())) {
            mode = LAYOUT_FULL_SCREEN_MODE;
        } else {
            mode = LAYOUT_DEFAULT_MODE;
        }

        return mode;
    }

    /**
     * Scales the font to the share of the screen a multi-window takes; outside multi-window
     * nothing changes.
     */
    public void updateMWFontSize(int parentWidth, int parentHeight) {
        int textSize = 0;
        if (!VUtils.getInstance().isMultiWindow()) {
            LogS.v(TAG, "updateMWFontSize() return");
            return;
        }
        float ratio = 0;
        // The ratio is measured along the screen's long side: width in landscape, height in
        // portrait.
        if (VUtils.isLandscape(mContext)) {
            ratio = (float) parentWidth / VUtils.getInstance().getScreenWidthHeight(mContext)[0]; //(partial_width / screen_width).
        } else {
            ratio = (float) parentHeight / VUtils.getInstance().getScreenWidthHeight(mContext)[1]; //(partial_height / screen_height).
        }
        // Example: a 540-wide window on a 1080-wide screen gives 0.5 * 30 = 15. The result is
        // raised to at least 15 and capped at the user font size.
        textSize = (int) (ratio * 30);
        if (textSize < 15) {
            textSize = 15;
        }
        if (textSize > mSubtitleUtil.getFontSize()) {
            textSize = mSubtitleUtil.getFontSize();
        }
        LogS.v(TAG, "updateMWFontSize() textSize = " + textSize);
        int delta = mContext.getResources().getInteger(R.integer.subtitle_font_size_delta);
        updateFontSize(textSize, delta);
    }

    /**
     * Text size in dip is the setting plus the resource delta. On a connected presentation it is
     * size + (6 + size) / 2 instead; for example, 30 becomes 30 + 18 = 48.
     */
    private void updateFontSize(final int size, final int delta) {
        int adjustedSize;

        if (MoviePlayer.mIsConnectedPresentation) {
            adjustedSize = size + ((6 + size) / 2);
        } else {
            adjustedSize = size + delta;
        }

        mSubtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, adjustedSize);
    }

    private void updateFont() {
        final Typeface typeface = mSubtitleUtil.getSelectedTypeface();
        mSubtitleText.setTypeface(typeface);
    }

    /**
     * Registers this view with the SubtitleUtil singleton so it can be reached from there.
     */
    public void setSubtitleView() {
        mSubtitleUtil.setSubtitleView(this);
    }

    /**
     * Shows the text, or hides it when both strings are null or empty, then queues a layout check
     * for the new line count.
     */
    public void showSubtitleText(String str, String headStr) {
        LogS.d(TAG, "showSubtitleText E text = " + str);

        // A head string alone counts as valid, so SMPTE styling can be applied even when the
        // paragraph string is empty.
        final boolean isValidSubtitle = ((str != null && !str.isEmpty()) || (headStr != null && !headStr.isEmpty()));
        int visibility = isValidSubtitle ? View.VISIBLE : View.INVISIBLE;

        if (isValidSubtitle) {
            // SMPTE path for file type 104 without custom mode. TextView styles are reset, head
            // styles applied, then paragraph spans rebuilt unless the string equals the last one.
            if (mSubtitleUtil.getSubtitleFileType() == 104 &&
                mSubtitleUtil.getSMPTETTCustomMode() == false) {
                initSubtitleForSmpte();
                setHeadStyleSubtitle(headStr);
                // A repeated string keeps the current spans, but head styles were still re-applied
                // above.
                if (str != null && !str.equals(mCheckSameString)) {
                    setPtagStyleSmpte(str);
                } else {
                    Log.d(TAG, "showSubtitleText smpte same text skip!");
                }
                // Updated even when the string was skipped or null, so a null string is compared
                // next time.
                mCheckSameString = str;
            } else {
                int color = 0;

                // Non-SMPTE path: the caption window colour with its opacity fills the whole
                // TextView background.
                color = SubtitleUtil.getInstance().getCaptionWinColor();
                color = SubtitleColorUtil.applyOpacity(color, SubtitleUtil.getInstance().getCaptionWinOpacity());
                mSubtitleText.setBackgroundColor(color);

                // The font background colour goes into a span over the whole string, so it covers
                // only the text area inside the window colour; null text becomes an empty string.
                color = SubtitleUtil.getInstance().getFontBGColor();
                Spannable textSpan = new SpannableString(str != null ? str : "");
                color = SubtitleColorUtil.applyOpacity(color, mSubtitleUtil.getFontBGOpacity());
                textSpan.setSpan(new BackgroundColorSpan(color), 0, textSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSubtitleText.setText(textSpan);
            }
        }

        // Both the container and the TextView follow the visibility, so an empty cue hides the
        // window background too.
        mSubtitleLayout.setVisibility(visibility);
        mSubtitleText.setVisibility(visibility);
        // Removing a pending message first merges rapid updates into one layout check after the
        // text is set.
        mHandler.removeMessages(HANDLE_UPDATE_LAYOUT);
        mHandler.sendEmptyMessage(HANDLE_UPDATE_LAYOUT);
    }

    /**
     * Returns the TextView to a neutral SMPTE base: effects cleared through reflection,
     * transparent background, white text, default typeface.
     */
    public void initSubtitleForSmpte() {
        Log.d(TAG, "initSubtitleForSmpte");

        MethodReflector.invoke(mSubtitleText, MethodReflector.getMethod(TextView.class, "clearAllTextEffect"));
        mSubtitleText.setBackgroundColor(0x00000000); //back color all clear
        mSubtitleText.setTextColor(0xFFFFFFFF);   //white color
        mSubtitleText.setTypeface(Typeface.DEFAULT);       //typeface default
    }

    /**
     * A non-null head replaces the stored parser; a null head keeps the previous one, so its
     * styles carry over to later cues.
     */
    private void setHeadStyleSubtitle(String headStr) {
        Log.d(TAG, "setHeadStyleSubtitle");
        if (headStr != null) {
            mHeadParser = null;
            mHeadParser = new SmpteParser();
            mHeadParser.parseTag(headStr);
        }

        // Style 0 of the head is applied as the base style for the whole TextView.
        if (mHeadParser != null) {
            setStyleSmpte(0);
        }
    }

    /**
     * Applies one head style to the whole TextView. A property is set only when its getter does
     * not return the value it is tested against, so absent properties keep the previous value.
     */
    private void setStyleSmpte(int idx) {
        Log.d(TAG, "setStyleSmpte mHeadParser.getStyleFontSize(): " + mHeadParser.getStyleFontSize(idx));
        // The font size is set with the TextView's default unit, not the dip unit used by
        // updateFontSize.
        if (mHeadParser.getStyleFontSize(idx) != -9999990) {
            mSubtitleText.setTextSize(mHeadParser.getStyleFontSize(idx));
        }

        Log.d(TAG, "setStyleSmpte mHeadParser.getStyleTextBackgroundColor(): " + mHeadParser.getStyleTextBackgroundColor(idx));
        if (mHeadParser.getStyleTextBackgroundColor(idx) != -999999) {
            mSubtitleText.setBackgroundColor(mHeadParser.getStyleTextBackgroundColor(idx));
        }

        Log.d(TAG, "setStyleSmpte mHeadParser.getStyleTextColor(): " + mHeadParser.getStyleTextColor(idx));
        if (mHeadParser.getStyleTextColor(idx) != -999999) {
            mSubtitleText.setTextColor(mHeadParser.getStyleTextColor(idx));
        }

        Log.d(TAG, "setStyleSmpte mHeadParser.getStyleOpacity(): " + mHeadParser.getStyleOpacity(idx));
        // Background and text colours are set a second time with the style opacity applied,
        // replacing the plain colours set above.
        if (mHeadParser.getStyleTextBackgroundColor(idx) != -999999) {
            int color = SubtitleColorUtil.applyOpacity(mHeadParser.getStyleTextBackgroundColor(idx), (int) mHeadParser.getStyleOpacity(idx) );
            mSubtitleText.setBackgroundColor(color);
        }
        if (mHeadParser.getStyleTextColor(idx) != -999999) {
            int color = SubtitleColorUtil.applyOpacity(mHeadParser.getStyleTextColor(idx), (int) mHeadParser.getStyleOpacity(idx));
            mSubtitleText.setTextColor(color);
        }

        // Known family names map to the platform typefaces. An unknown name or null leaves the
        // typeface as it is, which after initSubtitleForSmpte is the default.
        final String tempFontFamily = mHeadParser.getFontFamily(idx);

        Log.d(TAG, "setStyleSmpte mHeadParser.getFontFamily(): " + mHeadParser.getFontFamily(idx));

        if (tempFontFamily != null) {
            if (tempFontFamily.equalsIgnoreCase("monospace")) {
                mSubtitleText.setTypeface(Typeface.MONOSPACE);
            } else if (tempFontFamily.equalsIgnoreCase("proportionalSansSerif")) {
                mSubtitleText.setTypeface(Typeface.SANS_SERIF);
            } else if (tempFontFamily.equalsIgnoreCase("monospaceSerif")) {
                mSubtitleText.setTypeface(Typeface.MONOSPACE);
            } else if (tempFontFamily.equalsIgnoreCase("undefined")) {
                mSubtitleText.setTypeface(Typeface.DEFAULT);
            } else if (tempFontFamily.equalsIgnoreCase("SansSerif")) {
                mSubtitleText.setTypeface(Typeface.SANS_SERIF);
            } else if (tempFontFamily.equalsIgnoreCase("monospaceSansSerif")) {
                mSubtitleText.setTypeface(Typeface.MONOSPACE);
            } else if (tempFontFamily.equalsIgnoreCase("proportionalSerif")) {
                mSubtitleText.setTypeface(Typeface.SERIF);
            }
        }
    }

    /**
     * Rebuilds the TextView text from one paragraph string. Each parsed row becomes a run of text
     * with span styles, and rows sharing a begin time are stacked under the earlier text.
     */
    private void setPtagStyleSmpte(String strSmpte) {
        SmpteParser p_parser = new SmpteParser();
        p_parser.parseTag(strSmpte);
        p_parser.printAllNode(false);

        // The text shown before this call is copied so it can be kept when the new cue shares its
        // begin time.
        SpannableStringBuilder beforeSpanText = new SpannableStringBuilder();
        beforeSpanText.append(mSubtitleText.getText());
        SpannableStringBuilder spanText = new SpannableStringBuilder();

        // Cleared per call; it is set when a row's begin time matches the previous row or the last
        // row of the previous call.
        mIsSameBeginTime = false;

        for (int i = 0; i < p_parser.getParsedArray().size(); i++)
        {
            String[] tempParsedArray = (String[]) p_parser.getParsedArray().get(i);

            //compare beginTime
            if (tempParsedArray[3] != null) { //beginTime
                // The stored begin time survives between calls, so the first row can match the
                // previous cue and stack under it.
                if (mBeginTimeSmpte.equals(tempParsedArray[3])) {
                    mIsSameBeginTime = true; // for multi line display
                }
                mBeginTimeSmpte = tempParsedArray[3];
            }

            //compare the style of this p member with the default style. If they are different, set the style. [1] == ID, [2] == Style
            String tempStyle = tempParsedArray[2];
            // A row's style is looked up only when it differs from the head's first style name,
            // which was already applied in setHeadStyleSubtitle.
            if (tempStyle != null && mHeadParser != null && mHeadParser.getParsedArray() != null)  {
                if (!tempStyle.equals(((String[]) mHeadParser.getParsedArray().get(0))[1])) {
                    // Every later head entry with the same name resets the TextView and applies
                    // that style to the whole view, not just this row; the last match wins.
                    for (int k = 1; k < mHeadParser.getParsedArray().size(); k++) {
                        if (((String[]) mHeadParser.getParsedArray().get(k))[1].equals(tempStyle)) {
                            initSubtitleForSmpte();
                            setStyleSmpte(k);
                        }
                    }
                }
            }

            String tempText = tempParsedArray[0]; //text
            // append multi line display
            if (mIsSameBeginTime) {
                // For the first paragraph the previously shown text is prepended; each stacked
                // paragraph is preceded by CRLF, so all cues stay visible.
                if (i == 0) {
                    spanText.append(beforeSpanText);
                }
                spanText.append("\r\n");
                mIsSameBeginTime = false;
            }

            int beginIndex = spanText.length();
            // Text is appended only when there is text and isContainString is true; otherwise
            // begin equals end and the spans below cover nothing. A row left after a closing span
            // has no text.
            if (tempText != null && SmpteConverter.getInstance().isContainString(tempText)) {
                tempText = tempText.trim();
                spanText.append(tempText);
            }
            int endIndex = spanText.length();

            // Size, background, colour and opacity come from fixed slots of the parsed row. Each
            // span covers only this row's appended text.
            final String tempSize = tempParsedArray[13]; //text font size
            if (tempSize != null) {
                spanText.setSpan(new AbsoluteSizeSpan(SmpteConverter.getInstance().stringToInt(tempSize)), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            final String tempBackground = tempParsedArray[6]; //text background color
            if (tempBackground != null) {
                spanText.setSpan(new BackgroundColorSpan(SmpteConverter.getInstance().stringToColor(tempBackground)), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            final String tempTextColor = tempParsedArray[7]; //text color
            if (tempTextColor != null) {
                spanText.setSpan(new ForegroundColorSpan(SmpteConverter.getInstance().stringToColor(tempTextColor)), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Opacity is read as a fraction and scaled to a percentage, for example "0.5" gives
            // 50. A second span with that opacity is added over the same range.
            final String tempOpacity = tempParsedArray[17]; //text opacity
            if (tempOpacity != null) {
                if (tempBackground != null) {
                    int color = SubtitleColorUtil.applyOpacity(SmpteConverter.getInstance().stringToColor(tempBackground), (int)(SmpteConverter.getInstance().stringToFloat(tempOpacity) * 100));
                    spanText.setSpan(new BackgroundColorSpan(color), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (tempTextColor != null) {
                    int color = SubtitleColorUtil.applyOpacity(SmpteConverter.getInstance().stringToColor(tempTextColor), (int)(SmpteConverter.getInstance().stringToFloat(tempOpacity) * 100));
                    spanText.setSpan(new ForegroundColorSpan(color), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Replaces the whole TextView text, including any stacked earlier text copied into
        // spanText.
        mSubtitleText.setText(spanText);
    }

    /**
     * Re-applies the font background colour and opacity by rebuilding plain text from
     * SubtitleUtil. Spans from the SMPTE path are not kept; with null text the view is left
     * unchanged.
     */
    private void updateFontBGColorOpacity() {
        int color = SubtitleUtil.getInstance().getFontBGColor();

        final String text = SubtitleUtil.getInstance().getText();
        if (text != null) {
            Spannable textSpan = new SpannableString(text);
            color = SubtitleColorUtil.applyOpacity(color, mSubtitleUtil.getFontBGOpacity());
            textSpan.setSpan(new BackgroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSubtitleText.setText(textSpan);
        }
    }

    /**
     * Text colour with the saved font opacity, applied to the whole TextView.
     */
    private void updateFontColorOpacity(int color) {
        color = SubtitleColorUtil.applyOpacity(color, mSubtitleUtil.getFontOpacity());
        mSubtitleText.setTextColor(color);
    }

    /**
     * Caption window colour with its opacity, used as the TextView background behind the text
     * spans.
     */
    public void updateCaptionWinColorOpacity(int color) {
        color = SubtitleColorUtil.applyOpacity(color, mSubtitleUtil.getCaptionWinOpacity());
        mSubtitleText.setBackgroundColor(color);
    }

    /**
     * Unbinds references under the inflated layout and drops the reference; initSubtitleView must
     * run again before the layout can be shown.
     */
    public void releaseView() {
        ViewUnbindUtil.unbindReferences(mSubtitleView);
        mSubtitleView = null;
    }

    /**
     * The edge effect is applied through SubtitlePrefMgr; a missing TextView is skipped.
     */
    public void updateFontEdge(int EdgeType) {
        Log.d(TAG, "updateFontEdge() : " + EdgeType);
        if (mSubtitleText != null) {
            SubtitlePrefMgr.getInstance().setFontEdge(mSubtitleText, EdgeType, false);
        }
    }

    /**
     * Sets horizontal alignment while keeping the vertical gravity bits. The TextView must have
     * RelativeLayout params.
     */
    public void updateSubTitleAlignment(int type){
        int gravityType = (mSubtitleText.getGravity() & ~Gravity.HORIZONTAL_GRAVITY_MASK);

        final RelativeLayout.LayoutParams layoutParam =
            (RelativeLayout.LayoutParams)mSubtitleText.getLayoutParams();

        // 30, 31 and 32 select left, centre and right; any other value leaves no horizontal
        // gravity and the parent rules unchanged.
        if(type  == 30) {
            gravityType |= Gravity.LEFT;
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if(type == 31) {
            gravityType |= Gravity.CENTER_HORIZONTAL;
            layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if(type == 32) {
            gravityType |= Gravity.RIGHT;
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // The layout params are set again so the changed rules take effect, not just the gravity.
        mSubtitleText.setGravity(gravityType);
        mSubtitleText.setLayoutParams(layoutParam);
        mSubtitleText.refreshDrawableState();
    }

    /**
     * Maps each preference code to the update for that setting; paired codes share one handler,
     * and unknown codes are ignored.
     */
    @Override
    public void onSubtitlePrefDataChanged(final int selected) {
        LogS.d(TAG, "onSubtitlePrefDataChanged. selected : " + selected);

        switch (selected) {
        case 401:
            updateFontEdge(mSubtitleUtil.getFontEdge());
            break;
        case 402:
            updateSubTitleAlignment(mSubtitleUtil.getTextAlignment());
            break;
        case 403:
        case 406:
            updateFontColorOpacity(mSubtitleUtil.getFontColor());
            break;
        case 404:
        case 408:
            updateCaptionWinColorOpacity(mSubtitleUtil.getCaptionWinColor());
            break;
        case 405:
        case 407:
            updateFontBGColorOpacity();
            break;
        case 409:
            int delta = mContext.getResources().getInteger(R.integer.subtitle_font_size_delta);
            // In multi-window the size is routed through the activity so it reflects the window
            // share; otherwise the saved size plus the delta is applied directly.
            if (VUtils.getInstance().isMultiWindow()) {
                if (mContext instanceof MoviePlayer) {
                    ((MoviePlayer) mContext).updateMWFontSize();
                }
            } else {
                updateFontSize(mSubtitleUtil.getFontSize(), delta);
            }
            break;
        case 410:
            updateFont();
            break;
        default:
            break;
        }
    }

    /**
     * Runs the deferred layout check on the thread that created the view, after the text has been
     * set.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any duplicate still queued is dropped, so one check runs per burst of text updates.
            removeMessages(msg.what);

            switch (msg.what) {
            case HANDLE_UPDATE_LAYOUT:
                int textline = 0;
                if (mSubtitleText != null) {
                    textline = mSubtitleText.getLineCount();
                }
                // A relayout happens only when the line count changed, because the text height,
                // and so the fit into the dark band, can only change then.
                if (textline != mSubtitleTextLine) {
                    setLayout();
                }
                // The count is stored even when no relayout happened, so the next check compares
                // against the latest text.
                mSubtitleTextLine = textline;
                break;
            }
        }
    };
}
