/*
 * Draws the subtitle overlay for the mini video player: a text box anchored to the bottom of its
 * parent, built once in the constructor from an inflated layout. The surrounding player pushes
 * each caption through updateSubTitle. It applies user style through updateSubtitleSettings and
 * updateSubtitleSize. It calls updateLayout when the button controller appears or hides. Colour,
 * opacity, typeface and alignment come from the SubtitleUtil and SubtitlePrefMgr singletons at the
 * moment each update method runs, so changed preferences show only after the next call.
 */
package com.sec.android.app.videoplayer.miniapp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.subtitle.SubtitleColorUtil;
import com.sec.android.app.videoplayer.subtitle.SubtitlePrefMgr;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;

public class MiniVideoSubtitleView extends RelativeLayout {
    private static final String TAG = "MiniVideoSubtitleView";
    private Context mContext = null;
    private View mSubtitleView = null;
    private RelativeLayout mSubtitleLayout = null;
    public TextView mSubtitleText = null;
    public static final int TEXT_SIZE_RATIO_MULTIPLIER = 18;
    private MiniVideoPlayerService mService;

    public MiniVideoSubtitleView(Context context, MiniVideoPlayerService service) {
        super(context);
        mContext = context;
        mService = service;
        initView();
    }

    /**
     * Clears any children and adds the inflated subtitle view. It then installs RelativeLayout
     * parameters (full width, wrap height, bottom-aligned), which updateLayout later casts back
     * and edits.
     */
    private void initView() {
        removeAllViews();
        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View view = makeView();
        addView(view);
        setLayoutParams(params);
    }

    /**
     * Inflates the layout without a root, caches the inner layout and text view in fields, and
     * returns the whole inflated tree. setVisibility and every update method depend on these
     * fields, so this must run before any of them, as the constructor ensures.
     */
    private View makeView() {
        mSubtitleView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.videoplayer_subtitle_layout, null);
        mSubtitleLayout = (RelativeLayout) mSubtitleView.findViewById(R.id.subtitle_layout);
        if (Feature.MODEL_TAB_S) {
            RelativeLayout.LayoutParams lSubtitle = (RelativeLayout.LayoutParams) mSubtitleView
                    .findViewById(R.id.subtitle_layout).getLayoutParams();
            // On the Tab S model the caption sits above the progress bar: bottom margin = progress
            // bar height + mini layout bottom margin + 5 extra pixels, each dimension truncated to
            // int before adding.
            lSubtitle.bottomMargin = (int) getResources()
                    .getDimension(R.dimen.video_widget_progressbar_height)
                    + (int) getResources()
                    .getDimension(R.dimen.mini_video_layout_bottom_margin) + 5;

            mSubtitleLayout.setLayoutParams(lSubtitle);
        }
        mSubtitleText = (TextView) mSubtitleView.findViewById(R.id.subtitle_textview);
        // Starts at the smallest popup font size in dip until updateSubtitleSize sets the user's
        // choice.
        mSubtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                mContext.getResources().getInteger(R.integer.popup_player_subtitle_font_size_min));
        return mSubtitleView;
    }

    /**
     * Shows a caption with padding and a font-background highlight. A null or empty string hides
     * the text but keeps its space, since INVISIBLE is used rather than GONE.
     */
    public void updateSubTitle(String text) {
        Log.d(TAG, "updateSubTitle");
        if (text != null && !text.isEmpty()){
            int text_padding = (int) getResources().getDimension(R.dimen.vsl_subtitle_text_padding);
            mSubtitleText.setPadding(text_padding, text_padding, text_padding, text_padding);
            int color = SubtitleUtil.getInstance().getFontBGColor();
            Spannable textSpan = new SpannableString(text);
            color = SubtitleColorUtil.applyOpacity(color,
                    SubtitleUtil.getInstance().getFontBGOpacity());
            // The span covers every character from 0 to the text length, so the font-background
            // colour with its opacity sits behind the glyphs only. The caption-window colour set
            // in updateSubtitleSettings fills the whole TextView behind it.
            textSpan.setSpan(new BackgroundColorSpan(color), 0,
                    text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSubtitleText.setText(textSpan);
            mSubtitleText.setVisibility(View.VISIBLE);
        } else {
            mSubtitleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the resource delta to the requested size before applying it in dip. If the delta were
     * 2, a requested 20 would become 22 dip. Does nothing before the text view exists.
     */
    public void updateSubtitleSize(int size) {
        if (mSubtitleText != null) {
            int textSizeDelta = mContext.getResources().getInteger(R.integer.subtitle_font_size_delta);
            mSubtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size + textSizeDelta);
        }
    }

    /**
     * Mirrors the visibility onto the inner subtitle layout as well as this container, so hiding
     * this view also hides the inflated layout directly.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        mSubtitleLayout.setVisibility(visibility);
    }

    /**
     * Reapplies every style preference in a fixed order: caption-window background with its
     * opacity, font colour with font opacity, edge style, typeface, then horizontal alignment. The
     * font colour is read from SubtitlePrefMgr, while the other values come from SubtitleUtil.
     */
    public void updateSubtitleSettings() {
        if (mSubtitleText == null) {
            Log.w(TAG, "updateSubtitleSettings : mSubtitleText is null");
            return;
        }

        SubtitleUtil subtitleUtil = SubtitleUtil.getInstance();
        int color = subtitleUtil.getCaptionWinColor();
        color = SubtitleColorUtil.applyOpacity(color, subtitleUtil.getCaptionWinOpacity());
        mSubtitleText.setBackgroundColor(color);

        color = SubtitlePrefMgr.getInstance().getFontColor();
        color = SubtitleColorUtil.applyOpacity(color, subtitleUtil.getFontOpacity());
        mSubtitleText.setTextColor(color);

        SubtitlePrefMgr.getInstance().setFontEdge(mSubtitleText);

        Typeface typeface = subtitleUtil.getSelectedTypeface();
        mSubtitleText.setTypeface(typeface);

        updateSubTitleAlignment(subtitleUtil.getTextAlignment());
    }

    public void updateSubTitleAlignment(int value) {
        // Keeps the vertical gravity bits and clears only the horizontal ones, so each branch can
        // OR in a single horizontal value. A value other than 30, 31 or 32 leaves no horizontal
        // bits and the parent rules untouched.
        int horizontalAlign = mSubtitleText.getGravity() & ~Gravity.HORIZONTAL_GRAVITY_MASK;

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams)mSubtitleText.getLayoutParams();

        // 30: left, 31: center, 32: right
        if (value == 30) {
            horizontalAlign = horizontalAlign | Gravity.LEFT;
            // Gravity places the text inside the TextView, and the parent rules move the TextView
            // itself. Each branch sets both and removes the opposite rule so that left and right
            // alignment never hold at once.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (value == 31) {
            horizontalAlign = horizontalAlign | Gravity.CENTER_HORIZONTAL;
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (value == 32) {
            horizontalAlign = horizontalAlign | Gravity.RIGHT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        mSubtitleText.setGravity(horizontalAlign);
        mSubtitleText.setLayoutParams(layoutParams);
        mSubtitleText.refreshDrawableState();
    }

    /**
     * Lifts the caption above the on-screen controls. The bottom margin is 0 unless the service's
     * button controller is visible. When it is visible, a fully transparent caption window
     * (opacity 0) uses the no-background margin, and any other opacity uses the background margin.
     */
    public void updateLayout() {
        int bottomMargin = 0;

        if (mService != null && mService.getBtnController() != null &&
                mService.getBtnController().getVisibility() == View.VISIBLE) {
            if (SubtitleUtil.getInstance().getCaptionWinOpacity() == 0) {
                bottomMargin = (int) mContext.getResources()
                        .getDimension(R.dimen.vcv_popup_player_subtitle_visible_ctrl_no_bg_bottom_margin);

            } else {
                bottomMargin = (int) mContext.getResources()
                        .getDimension(R.dimen.vcv_popup_player_subtitle_visible_ctrl_bg_bottom_margin);
            }
        }

        // The cast relies on initView having installed RelativeLayout parameters. setLayoutParams
        // is called again so the new margin triggers a layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.setMargins(0, 0, 0, bottomMargin);
        setLayoutParams(params);
        LogS.i(TAG, "shiftLayout() updated bottomMargin:" + bottomMargin);
    }

}
