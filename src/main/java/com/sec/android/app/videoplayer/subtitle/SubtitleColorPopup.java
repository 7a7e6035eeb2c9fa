/*
 * Shows a dialog for picking the color and opacity of one subtitle element (font, caption window
 * or font background, chosen by the type passed in) and writes the choices through
 * SubtitlePrefMgr. A color comes from a grid of preset chips, a reset chip or a touch palette
 * whose pointer position is also saved; opacity comes from a 0–100 seek bar with plus and minus
 * buttons that repeat while held. While the dialog is open, each color change is written to
 * preferences at once and the parent SubtitleSettingPopup is asked to refresh its menu and
 * preview. Cancel, back and outside touches write back the color captured when the dialog opened,
 * and opacity is stored only on Save. The parent's "sub popup showing" flag is set when the dialog
 * is built and cleared in hide().
 */
package com.sec.android.app.videoplayer.subtitle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

/**
 * Listens to its own opacity seek bar. One instance serves one element type, and show() can
 * rebuild the dialog after hide() has cleared it.
 */
public class SubtitleColorPopup implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = SubtitleColorPopup.class.getSimpleName();

    /**
     * Type codes that decide which SubtitlePrefMgr getters and setters every switch below uses.
     * Any other value falls to default branches that return fixed defaults and write nothing.
     */
    public static final int FONT_COLOR = 0;
    public static final int CAPTION_WINDOW_COLOR = 1;
    public static final int FONT_BACKGROUND_COLOR = 2;

    /**
     * Message codes for mHandler. sendMessage removes a pending message of the same code first, so
     * each code has at most one queued repeat.
     */
    private static final int LONGPLUSMSG = 1;
    private static final int LONGMINUSMSG = 2;
    /**
     * Milliseconds before the first auto-repeat of a held plus/minus button, and between later
     * repeats.
     */
    public static final int LONG_PRESS_DELEY = 500;
    /**
     * Modes for getColorPosition: PRESET_COLOR reads the stored color, RESET_COLOR uses the type's
     * default color.
     */
    private static final int PRESET_COLOR = 1;
    private static final int RESET_COLOR = 2;
  
    private Context mContext = null;
    private AlertDialog mSubtitleColorAndOpacityPopup = null;
    private SubtitlePrefMgr mSubtitlePrefMgr = null;
    private SubtitleSettingPopup mParentDialog = null;
    private SeekBar mSeekBar = null;
    private TextView mSubtitleOpacityText = null;
    /**
     * Seek bar progress recorded after each programmatic change (initial load and the plus/minus
     * steps).
     */
    public int mCurPosition = 0;
    private ColorsGridAdapter mColorGridAdapter;
    private SubtitleColorPaletteView mCPView = null;
    private int mType = FONT_COLOR;
    /**
     * Working color shown in the live preview; it is written to preferences on every change, and
     * Save writes it once more together with the pointer position.
     */
    private int mColor = 0;
    /**
     * Working opacity; it reaches preferences only through the Save button.
     */
    private int mOpacity = 0;
    /**
     * Index of the highlighted chip. -1 means the stored or default color is 0, which getView
     * highlights on the second-to-last chip.
     */
    private int mSelectedItem = PRESET_COLOR;
    /**
     * Color read when the dialog was built, written back by every cancel path.
     */
    private int mRestoreColor = 0;
    /**
     * Last custom color picked; it holds DEFAULT_SELECTED_CUSTOM_COLOR until a custom color is
     * chosen and after hide().
     */
    private int mSelectedCustomColor=-2;
    /**
     * When true, the custom chip is painted with mSelectedCustomColor and the palette pointer is
     * shown.
     */
    private boolean mCheckCustomColor=false;
    private final static int DEFAULT_SELECTED_CUSTOM_COLOR = -2;
    /**
     * Color used for chip 0 and as the font default; see setWhite.
     */
    private int mWhite = -1;
    /**
     * Palette pointer position in the current orientation's coordinates, handed to the palette
     * view when the dialog is built.
     */
    private int mPointerX = 0;
    private int mPointerY = 0;


    /**
     * Order matters: mWhite is set before anything reads the default color, and
     * initPositionsFromPref fills mPointerX/Y before createPopup hands them to the palette view.
     * The cast throws ClassCastException if the parent is not a SubtitleSettingPopup.
     */
    public SubtitleColorPopup(Context context, Dialog parentPopup, int type) {
        mContext = context;
        mParentDialog = (SubtitleSettingPopup) parentPopup;
        mSubtitlePrefMgr = SubtitlePrefMgr.getInstance();
        mType = type;

        mWhite = setWhite();

        initPositionsFromPref();

        createPopup();
    }
    
    /**
     * Keeps the resource color only when it is one of the two constants that getColorPosition maps
     * to chip 0. Any other value becomes -1, so the font default always maps back to chip 0.
     */
    private int setWhite(){
        int color = mContext.getResources().getColor(R.color.white);
        switch(color)
        {
            case -1:
            case -657931:
                break;

            default:
                color = -1;
                break;
        }
       return color; 
    }

    /**
     * Reads the stored color and opacity, inflates the layout, wires the palette, seek bar,
     * buttons and grid, then creates and shows the dialog.
     */
    private void createPopup() {

        LogS.d(TAG, "createPopup E");

        // Lets the parent show only one sub popup at a time. A second request returns before any
        // views or listeners are built.
        if (mParentDialog.isShowingSubtitleSubPopup()) {
            LogS.d(TAG, "createPopup() - isShowingSubtitleSubPopup() is true");
            return;
        }
        mParentDialog.setShowingSubtitleSubPopup(true);

        // Chip highlight from the stored color: 8 for any color outside the preset list, -1 for
        // color 0.
        mSelectedItem = getColorPosition(PRESET_COLOR);

        mOpacity = getOpacity();
        mColor = getColor();
        // Snapshot taken before any preview write, so cancelling can undo the changes written to
        // preferences while the dialog is open.
        mRestoreColor = mColor;

            View subtitleColorAndOpacity = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.videoplayer_subtitle_color_and_opacity,
                            null);

            TextView colorTextView = (TextView) subtitleColorAndOpacity
                    .findViewById(R.id.opacity_text_view);

            // At large font scales the opacity label wraps its content and takes extra padding
            // from dimension resources.
            if (mContext.getResources().getConfiguration().fontScale >= 1.42f) {
                ViewGroup.LayoutParams params = colorTextView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                colorTextView.setLayoutParams(params);
                int paddingTop = mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.vsm_huge_opacity_padding_top);
                int paddingBottom = mContext
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.vsm_huge_opacity_padding_bottom);
                int paddingLeft = mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.vsm_huge_opacity_padding_left);
                int paddingRight = mContext.getResources()
                        .getDimensionPixelSize(
                                R.dimen.vsm_huge_opacity_padding_right);

                colorTextView.setPadding(paddingLeft, paddingTop, paddingRight,
                        paddingBottom);
            }

            AlertDialog.Builder popup = new AlertDialog.Builder(mContext);

            // Any type other than font or caption window gets the background title.
            if (mType == FONT_COLOR) {
                popup.setTitle(R.string.font);
            } else if (mType == CAPTION_WINDOW_COLOR) {
                popup.setTitle(R.string.caption_window);
            } else {
                popup.setTitle(R.string.subtitle_backgroundcolor);
            }

        mCPView = (SubtitleColorPaletteView) subtitleColorAndOpacity.findViewById(R.id.color_palette_view);

        // Restores the pointer saved by an earlier Save, already scaled for the current
        // orientation by initPositionsFromPref.
        mCPView.setPointerPos(mPointerX, mPointerY);

        mCPView.setOnTouchListener(mTouchListener);
            // A stored color outside the preset list marks the custom chip as selected and fills
            // it with that color.
            if (isCustomColor(mColor)) {
                mSelectedCustomColor = mColor;
                mCheckCustomColor = true;
            }
            // Save stores opacity and color for the current type, plus the pointer position when
            // the color is custom, then refreshes the parent and closes.
            popup.setPositiveButton(R.string.save,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setOpacity(mOpacity);
                            setColor(mColor, true);
                            mParentDialog.refreshSubtitleMenu();
                            hide();
                        }
                    });

        // Cancel writes the snapshot color back. Opacity needs no undo because it was never
        // written.
        popup.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	restoreSubPopupPreview();
                        hide();
                    }
                });
 
        mSeekBar = (SeekBar) subtitleColorAndOpacity.findViewById(R.id.seekbar);
            mSeekBar.setVisibility(View.VISIBLE);
            // Progress runs 0–100 and is used directly as the stored opacity value.
            mSeekBar.setMax(100);
            mSeekBar.setOnSeekBarChangeListener(this);

        mSubtitleOpacityText = (TextView) subtitleColorAndOpacity.findViewById(R.id.opacitytext);		

            // On tablets, both the color and opacity labels use a bold light typeface.
            if (Feature.IS_TABLET) {
                TextView mColourText = (TextView) subtitleColorAndOpacity
                        .findViewById(R.id.color_text_view);

                mColourText.setTypeface(Typeface.create(
                        "sec-roboto-light", Typeface.BOLD));

                TextView mOpacityText = (TextView) subtitleColorAndOpacity
                        .findViewById(R.id.opacity_text_view);

                mOpacityText.setTypeface(Typeface.create(
                        "sec-roboto-light", Typeface.BOLD));
            }

		// Must run after mSeekBar and mSubtitleOpacityText are assigned, because it uses both.
		setOpacityProgress();

		mPlusButton = subtitleColorAndOpacity.findViewById(R.id.plus);
		if (mPlusButton != null) {
			mPlusButton.setContentDescription(mContext.getResources().getString(R.string.tts_opacity_plus_button));
			mPlusButton.setFocusable(true);
			// The empty click handler makes the view clickable. The actual steps come from the
			// touch and key listeners below.
			mPlusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// DOWN schedules the first repeat. UP cancels it and adds one step, so a press held
			// 1.7 s steps at 0.5, 1.0 and 1.5 s plus once on release, four in all. Returning false
			// leaves normal touch handling in place.
			mPlusButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						sendMessage(LONGPLUSMSG, LONG_PRESS_DELEY);
						break;
					case MotionEvent.ACTION_UP:
						removeMessage(LONGPLUSMSG);
						clickPlusBtn();
						break;
					case MotionEvent.ACTION_CANCEL:
						removeMessage(LONGPLUSMSG);
						break;
					}
					return false;
				}
			});
			// Enter or D-pad center adds one step on key down. The inner switch falls through to
			// the outer default, which only breaks, and the key is never consumed.
			mPlusButton.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							clickPlusBtn();
							break;
						default:
							break;
						}
					default:
						break;
					}
					return false;
				}
			});
		}

		// Mirrors the plus button, but each step lowers the progress by one. The seek bar keeps
		// progress at 0 or above.
		mMinusButton = subtitleColorAndOpacity.findViewById(R.id.minus);
		if (mMinusButton != null) {
			mMinusButton.setContentDescription(mContext.getResources().getString(R.string.tts_opacity_minus_button));
			mMinusButton.setFocusable(true);
			mMinusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			mMinusButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						sendMessage(LONGMINUSMSG, LONG_PRESS_DELEY);
						break;
					case MotionEvent.ACTION_UP:
						removeMessage(LONGMINUSMSG);
						clickMinusBtn();
						break;
					case MotionEvent.ACTION_CANCEL:
						removeMessage(LONGMINUSMSG);
						break;
					}
					return false;
				}
			});
			mMinusButton.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							clickMinusBtn();
							break;
						default:
							break;
						}
					default:
						break;
					}
					return false;
				}
			});
		}

        // The grid lists the eight presets, the custom chip at index 8 and the reset chip at index
        // 9.
        GridView gridView = (GridView) subtitleColorAndOpacity.findViewById(R.id.grid_view);
        mColorGridAdapter = new ColorsGridAdapter(mContext);
        gridView.setAdapter(mColorGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // Reset: for font, getDefaultColor returns mWhite, which maps to chip 0 and back
                // to mWhite with opacity 100. For the other types the default 0 maps to -1, then
                // back to color 0 with opacity 0. The custom color is dropped and the palette
                // redrawn.
                if (position == mColorGridAdapter.getCount() - 1) { // reset button
                    mSelectedItem = getColorPosition(RESET_COLOR);
                    mSeekBar.setProgress(getDefaultOpacity());
                    updateOpacity(getDefaultOpacity());
                    mCheckCustomColor = false;

                    mColor = getColorFromPosition(mSelectedItem);
                    mSelectedCustomColor = mColor;

                    mColorGridAdapter.notifyDataSetChanged();
                    mCPView.invalidate();

                    updateSubpopupPreview();
                } else {
                    // Chips 0–7 give fixed colors. Chip 8 gives the remembered custom color, or
                    // the type default if none was picked.
                    mSelectedItem = position;
                    mColor = getColorFromPosition(mSelectedItem);

                    mColorGridAdapter.notifyDataSetChanged();

                    updateSubpopupPreview();
                }
            }
        });

        popup.setView(subtitleColorAndOpacity);
        
        // Outside touches cancel the dialog. The key, cancel and dismiss listeners are attached
        // right after show().
        mSubtitleColorAndOpacityPopup = popup.create();
        mSubtitleColorAndOpacityPopup.setCanceledOnTouchOutside(true);
        mSubtitleColorAndOpacityPopup.show();
        mSubtitleColorAndOpacityPopup.setOnKeyListener(mKeyListener);
        // Back is consumed by mKeyListener, so this path mainly runs after an outside touch. It
        // restores the snapshot color before the dismiss listener hides the dialog.
        mSubtitleColorAndOpacityPopup
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        restoreSubPopupPreview();
                    }
                });
        // Every close ends in hide(). When hide() already ran, mSubtitleColorAndOpacityPopup is
        // null, so this second call only resets the fields and the parent flag.
        mSubtitleColorAndOpacityPopup
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hide();
                    }
                });
    }

    /**
     * False for the eight preset constants, the second chip-0 constant and 0; true for every other
     * value, which then counts as a palette color.
     */
    private boolean isCustomColor(int color) {
        switch (color) {
        case -657931:
        case -1:
        case -16777216:
        case -65536:
        case -16729344:
        case -16776961:
        case -256:
        case -65281:
        case -16711681:
        case 0:
            return false;
        default:
            return true;
        }
    }

    /**
     * False once hide() has cleared the dialog reference.
     */
    public boolean isShow() {
    	 if (mSubtitleColorAndOpacityPopup != null) {
    		 return mSubtitleColorAndOpacityPopup.isShowing();
    	 }
       return false;
    }

    /**
     * Clears the reference after dismissing, so later calls skip the dismiss. It resets the
     * custom-color state and releases the parent's sub popup flag.
     */
    public void hide() {

        if (mSubtitleColorAndOpacityPopup != null) {
            mSubtitleColorAndOpacityPopup.dismiss();
            mSubtitleColorAndOpacityPopup = null;
        }
        mSelectedCustomColor = DEFAULT_SELECTED_CUSTOM_COLOR;
        mCheckCustomColor = false;
        mParentDialog.setShowingSubtitleSubPopup(false);

    }
    
    /**
     * Reloads the pointer position before rebuilding, so a reopened dialog starts from what was
     * last saved.
     */
    public void show() {
        initPositionsFromPref();
        createPopup();
    }

    /**
     * Unknown types get 100.
     */
    private int getOpacity() {

        int value = 100;

        switch (mType) {
        case FONT_COLOR:
            value = mSubtitlePrefMgr.getFontOpacity();
            break;
        case CAPTION_WINDOW_COLOR:
            value = mSubtitlePrefMgr.getCaptionWinOpacity();
            break;
        case FONT_BACKGROUND_COLOR:
            value = mSubtitlePrefMgr.getFontBGOpacity();
            break;
        default:
            break;
        }
        return value;
    }

    /**
     * Reset opacity: 100 for font, 0 for caption window and font background, 100 for unknown
     * types.
     */
    private int getDefaultOpacity() {
        int value = 100;
        switch (mType) {
        case FONT_COLOR:
            value = 100;
            break;
        case CAPTION_WINDOW_COLOR:
            value = 0;
            break;
        case FONT_BACKGROUND_COLOR:
            value = 0;
            break;
        default:
            break;
        }
        return value;
    }

    private void setOpacity(int val) {

        switch (mType) {
        case FONT_COLOR:
            mSubtitlePrefMgr.setFontOpacity(val);
            break;
        case CAPTION_WINDOW_COLOR:
            mSubtitlePrefMgr.setCaptionWinOpacity(val);
            break;
        case FONT_BACKGROUND_COLOR:
            mSubtitlePrefMgr.setFontBGOpacity(val);
            break;
        default:
            break;
        }
    }

    /**
     * Unknown types get the initial constant, which getColorPosition maps to chip 1.
     */
    private int getColor() {
        int color = -16777216;

        switch (mType) {
        case FONT_COLOR:
            color = mSubtitlePrefMgr.getFontColor();
            break;
        case CAPTION_WINDOW_COLOR:
            color = mSubtitlePrefMgr.getCaptionWinColor();
            break;
        case FONT_BACKGROUND_COLOR:
            color = mSubtitlePrefMgr.getFontBGColor();
            break;
        default:
            break;
        }
        return color;
    }

    /**
     * Default color per type: mWhite for font and 0 for the other two. The reset path and chip 8
     * rely on this.
     */
    private int getDefaultColor() {
    	
        int color = -16777216;

        switch (mType) {
        case FONT_COLOR:
            color = mWhite;
            break;
        case CAPTION_WINDOW_COLOR:
            color = 0;
            break;
        case FONT_BACKGROUND_COLOR:
            color = 0;
            break;
        default:
            break;
        }
        return color;
    }

    /**
     * Maps a color to its chip index: the two constants setWhite accepts go to 0, the next seven
     * constants to 1–7 in the order of the colors array, 0 to -1, and any other value to 8, the
     * custom chip.
     */
    private int getColorPosition(int mode) {

        int color;
        int pos;
        if (mode == PRESET_COLOR) {
            color = getColor();
        } else {
            color = getDefaultColor();
        }
        switch (color) {
        case -657931:
        case -1:
            pos = 0;
            break;
        case -16777216:
            pos = 1;
            break;
        case -65536:
            pos = 2;
            break;
        case -16729344:
            pos = 3;
            break;
        case -16776961:
            pos = 4;
            break;
        case -256:
            pos = 5;
            break;
        case -65281:
            pos = 6;
            break;
        case -16711681:
            pos = 7;
            break;
        case 0:
            pos = -1;
            break;
        default:
            pos = 8; // custom color
            break;
        }

        return pos;
    }

    /**
     * Writes the color for the current type. The preview paths pass false, so only Save also
     * stores the palette pointer.
     */
    private void setColor(int val, boolean isSaveInForDualView) {
        switch (mType) {
        case FONT_COLOR:
            mSubtitlePrefMgr.setFontColor(val);
            break;
        case CAPTION_WINDOW_COLOR:
            mSubtitlePrefMgr.setCaptionWinColor(val);
            break;
        case FONT_BACKGROUND_COLOR:
            mSubtitlePrefMgr.setFontBGColor(val);
            break;
        default:
            break;
        }
        // save the color pointer position in preference
        if (isSaveInForDualView && isCustomColor(val)) {
            // Pointer positions are stored in portrait coordinates, so in landscape x is scaled
            // down. With portX 600 and landX 900, a pointer at x 300 is saved as 200, while y is
            // saved unchanged.
            int x = mCPView.getPointerX();
            int y = mCPView.getPointerY();
            int landX, portX;
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landX = mContext
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.vsm_preview_image_subpopup_landscape_width)
                        - mContext
                                .getResources()
                                .getDimensionPixelSize(
                                        R.dimen.vscao_item_margin_land) * 2;
                portX = mContext
                        .getResources()
                        .getDimensionPixelSize(
                                R.dimen.vsm_preview_image_subpopup_width)
                        - mContext.getResources().getDimensionPixelSize(
                                R.dimen.vscao_item_margin) * 2;
                x = mCPView.getPointerX() * portX / landX;
            }

            savePositionInPref(x, y);
        }
    }

    /**
     * Pointer storage per type; unknown types store nothing.
     */
    private void savePositionInPref(int x, int y) {
        switch (mType) {
        case FONT_COLOR:
            mSubtitlePrefMgr.saveFontColorPosition(x, y);
            break;
        case CAPTION_WINDOW_COLOR:
            mSubtitlePrefMgr.saveCaptionWindowColorPosition(x, y);
            break;
        case FONT_BACKGROUND_COLOR:
            mSubtitlePrefMgr.saveFontBackgroundColorPosition(x, y);
            break;
        default:
            break;
        }
    }
    
    /**
     * Each getter gets the current field as its fallback, so a missing preference keeps the
     * existing value, which starts at 0.
     */
    private void initPositionsFromPref() {

        switch (mType) {
        case FONT_COLOR:
            mPointerX = mSubtitlePrefMgr.getFontColorXPosition(mPointerX);
            mPointerY = mSubtitlePrefMgr.getFontColorYPosition(mPointerY);
            break;
        case CAPTION_WINDOW_COLOR:
            mPointerX = mSubtitlePrefMgr.getCaptionWindowColorXPosition(mPointerX);
            mPointerY = mSubtitlePrefMgr.getCaptionWindowColorYPosition(mPointerY);
            break;
        case FONT_BACKGROUND_COLOR:
            mPointerX = mSubtitlePrefMgr.getFontBackgroundXPosition(mPointerX);
            mPointerY = mSubtitlePrefMgr.getFontBackgroundYPosition(mPointerY);
            break;
        default:
            break;
        }
        int landX, portX;
        // Inverse of the scaling in setColor: a stored portrait x of 200 becomes 300 in landscape
        // when portX is 600 and landX is 900. Both widths subtract twice the item margin for their
        // orientation.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landX = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.vsm_preview_image_subpopup_landscape_width)
                    - mContext
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.vscao_item_margin_land) * 2;
            portX = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.vsm_preview_image_subpopup_width)
                    - mContext.getResources().getDimensionPixelSize(
                            R.dimen.vscao_item_margin) * 2;
            mPointerX = mPointerX * landX / portX;
        }
    }

    /**
     * Called after an orientation change while the dialog is showing. It rescales the pointer x
     * from the other orientation's width, using full preview widths without margins, and keeps y.
     */
    public void onRotate() {

        if (mSubtitleColorAndOpacityPopup != null
                && mSubtitleColorAndOpacityPopup.isShowing() && mCPView != null) {
            int landX, portX;
            landX = mContext
                    .getResources()
                    .getDimensionPixelSize(
                            R.dimen.vsm_preview_image_subpopup_landscape_width);
            portX = mContext.getResources().getDimensionPixelSize(
                    R.dimen.vsm_preview_image_subpopup_width);

            // The configuration already reports the new orientation, so landscape scales up by
            // landX/portX and portrait scales down by portX/landX.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPointerX = mCPView.getPointerX() * landX / portX;
                mPointerY = mCPView.getPointerY();
            }

            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mPointerX = mCPView.getPointerX() * portX / landX;
                mPointerY = mCPView.getPointerY();
            }

            mCPView.setPointerPos(mPointerX, mPointerY);
        }
    }

    /**
     * Shows the stored opacity, not the working value, so it reflects the last saved state.
     */
    public void setOpacityProgress() {
        mSeekBar.setProgress(getOpacity());
        mCurPosition = mSeekBar.getProgress();

        mSubtitleOpacityText
                .setText(String.format("%d", getOpacity()) + " "
                        + mContext.getString(R.string.percent));

    }

    /**
     * Only user drags change mOpacity. Programmatic changes from plus/minus and reset only relabel
     * here, and those callers update mOpacity themselves.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

        if (fromUser) {
            updateOpacity(progress);
        }

        mSubtitleOpacityText.setText(String.format("%d", progress) + " "
                + mContext.getString(R.string.percent));
    }

    /**
     * Whenever the values differ, mOpacity ends up equal to progress.
     */
    private void updateOpacity(int progress) {
        if (mOpacity < progress) {
            mOpacity = progress;
        } else if (mOpacity > progress) {
            mOpacity = progress;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Reads progress back after setting it, so the value beyond 100 clamped by the seek bar is
     * what reaches mOpacity.
     */
    private void clickPlusBtn() {
        mSeekBar.setProgress(mSeekBar.getProgress() + 1);
        mCurPosition = mSeekBar.getProgress();
        updateOpacity(mCurPosition);
    }

    /**
     * Same as clickPlusBtn, but one step down; the seek bar holds progress at 0 or above.
     */
    private void clickMinusBtn() {
        mSeekBar.setProgress(mSeekBar.getProgress() - 1);
        mCurPosition = mSeekBar.getProgress();

        updateOpacity(mCurPosition);

    }

    /**
     * Changes only the type code. Views already built keep their title and values until the dialog
     * is rebuilt.
     */
    public void setType(int type) {
        this.mType = type;

    }

    /**
     * Back or Escape, on release, restores the snapshot color and closes. Every key not listed in
     * a returning case is consumed by the final return true.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    restoreSubPopupPreview();
                    hide();
                }

                break;
            
            // An uncancelled release of Power or Move Home closes this dialog and the parent.
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MOVE_HOME:
                if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                    hide();
                    if (mParentDialog != null) {
                        mParentDialog.dismiss();
                    }
                    // A press shorter than 500 ms also sends the "videoplayer.set.lock" local
                    // broadcast.
                    if (event.getEventTime() - event.getDownTime() < 500) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Not consumed here, so the dialog handles these keys itself
                return false;
                
            default:
                break;
            }
            
            return true;
        }
    };

    /**
     * Maps touches on the palette view to an entry of the shared color table. Each touch writes
     * that color to preferences and updates the preview at once.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        // The color table and hue length are read once, when this listener field is initialized
        // with the popup.
        SubtitleColorUtil ct = SubtitleColorUtil.getInstance();
        int[][] colorTable = ct.getColorTable();
        int len = ct.getHueLength();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Touches outside the view are consumed without any change. Inside the view, x is
                // clamped to the palette's horizontal margins.
                if (x < 0 || x > v.getWidth()) {
                    return true;
                }
                
                if (x < mCPView.getMarginX()) {
                    x = mCPView.getMarginX();
                } else if (x > mCPView.getWidth() - mCPView.getMarginX()) {
                    x = mCPView.getWidth() - mCPView.getMarginX();
                }
                // Scales x into a table column: with width 300 and a hue length of 12, x 150 gives
                // column 6.
                int itemX = len * x / v.getWidth();

                if (y < 0 || y > v.getHeight()) {
                    return true;
                }

                if (y < mCPView.getMarginY()) {
                    y = mCPView.getMarginY();
                } else if (y > mCPView.getHeight() - mCPView.getMarginY()) {
                    y = mCPView.getHeight() - mCPView.getMarginY();
                }

                int itemY = len * y / v.getHeight();

                // While a drag is in progress, parents may not intercept the touch stream; the
                // hold is released on UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v.getParent() != null) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v.getParent() != null) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                // Guards the table bounds, because clamping to the margins alone does not keep the
                // index below len.
                if (itemX < 0) {
                    itemX = 0;
                }

                if (itemX >= len) {
                    itemX = len - 1;
                }

                if (itemY < 0) {
                    itemY = 0;
                }

                if (itemY >= len) {
                    itemY = len - 1;
                }
                
                // Index 8, the custom chip, becomes the highlighted one.
                mSelectedItem = mColorGridAdapter.colors.length - 2;
                mCPView.setPointerPos(x, y);
                mCPView.invalidate();
                
                // The table is indexed column first, then row.
                updateColor(colorTable[itemX][itemY]);
                updateSubpopupPreview();

                break;
            }
            return true;
        }
    };

    /**
     * Replaces any pending message with the same code before queueing it, so held buttons never
     * stack repeats.
     */
    private void sendMessage(int msg, long delayMillis) {
		removeMessage(msg);
		Message m = mHandler.obtainMessage(msg);
		mHandler.sendMessageDelayed(m,delayMillis);
	}
	
	private void removeMessage(int msg) {
		mHandler.removeMessages(msg);
	}

    private View mPlusButton;
    private View mMinusButton;
	/**
	 * Each repeat takes one step and queues the next, so stepping continues every LONG_PRESS_DELEY
	 * ms until removeMessage runs on release or cancel.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LONGPLUSMSG:
				clickPlusBtn();
				SubtitleColorPopup.this.sendMessage(LONGPLUSMSG,LONG_PRESS_DELEY);
				break;
			case LONGMINUSMSG:
				clickMinusBtn();
				SubtitleColorPopup.this.sendMessage(LONGMINUSMSG,LONG_PRESS_DELEY);
				break;
			}
		}
	};
   
	/**
	 * Writes mColor to preferences without the pointer, so the parent's preview, which it
	 * reinitializes here, shows the working color.
	 */
	public void updateSubpopupPreview() {
		setColor(mColor, false);
		mParentDialog.refreshSubtitleMenu();
        mParentDialog.initSubtitlePreview();
	}

	/**
	 * Writes mRestoreColor back and refreshes the parent in the same way as updateSubpopupPreview.
	 */
	public void restoreSubPopupPreview() {
		setColor(mRestoreColor, false);
        mParentDialog.refreshSubtitleMenu();
        mParentDialog.initSubtitlePreview();
	}

    /**
     * Records a palette color as the working and custom color, then redraws the chips so the
     * custom chip shows it.
     */
    private void updateColor(int color) {
        mSelectedCustomColor = color;
        mColor = color;
        mCheckCustomColor = true;
        mColorGridAdapter.notifyDataSetChanged();
    }
  
    /**
     * Inverse of getColorPosition for chips 0–7 and for -1. Any other position returns mColor
     * unchanged.
     */
    private int getColorFromPosition(int pos) {
        int color = mColor;
        switch (pos) {
        case 0:
            color = mWhite;
            break;
        case 1:
            color = -16777216;
            break;
        case 2:
            color = -65536;
            break;
        case 3:
            color = -16729344;
            break;
        case 4:
            color = -16776961;
            break;
        case 5:
            color = -256;
            break;
        case 6:
            color = -65281;
            break;
        case 7:
            color = -16711681;
            break;
        // Without a real custom pick, or when the pick equals the type default, chip 8 falls back
        // to the default color; otherwise it re-shows the pointer.
        case 8:
            if (mSelectedCustomColor == DEFAULT_SELECTED_CUSTOM_COLOR
                    || mSelectedCustomColor == getDefaultColor()) {
                color = getDefaultColor();
            } else {
                color = mSelectedCustomColor;
                mCheckCustomColor = true;
                mCPView.setPointerVisible(true);
                mCPView.invalidate();
            }

            break;
        case -1:
            color = 0;
            break;
        default:
            break;
        }
        return color;
     }
     
    /**
     * Binds the ten chips. mSelectedItem and the custom-color fields of the popup decide the
     * highlight and the custom chip's fill.
     */
    private class ColorsGridAdapter extends BaseAdapter {
        /**
         * Order must match the indices used by getColorPosition and getColorFromPosition:
         * second-to-last is custom, last is reset.
         */
        public Integer[] colors = { R.drawable.video_colors_01,
                R.drawable.video_colors_02, R.drawable.video_colors_03,
                R.drawable.video_colors_04, R.drawable.video_colors_05,
                R.drawable.video_colors_06, R.drawable.video_colors_07,
                R.drawable.video_colors_08, R.drawable.video_colors_09,
                R.drawable.video_colorchip_none };

        /**
         * Accessibility labels, indexed in parallel with colors.
         */
        public int[] contentDescriptions = { R.string.white_color,
                R.string.black_color, R.string.red_color, R.string.green_color,
                R.string.blue_color, R.string.yellow_color,
                R.string.magenta_color, R.string.cyan_color,
                R.string.custom_color, R.string.none };

        /**
         * Stores the context in the popup's own mContext field.
         */
        public ColorsGridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new cell is inflated on each call.
            View view = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.videoplayer_subtitle_color_preset, null);

            ImageView uncheck = (ImageView) view
                    .findViewById(R.id.not_selected_color_border);
            ImageView check = (ImageView) view
                    .findViewById(R.id.selected_color_border);
            ImageView chip = (ImageView) view
                    .findViewById(R.id.not_selected_color);

            // Highlights the chip at mSelectedItem. A value of -1 highlights the second-to-last
            // chip.
            if ((position == mSelectedItem)
                    || (mSelectedItem == -1 && position == mColorGridAdapter
                            .getCount() - 2)) {
                uncheck.setVisibility(View.GONE);
                check.setVisibility(View.VISIBLE);
            } else {
                uncheck.setVisibility(View.VISIBLE);
                check.setVisibility(View.GONE);
            }

            chip.setContentDescription(mContext.getResources().getString(
                    contentDescriptions[position]));
            // The custom chip shows the picked color and toggles the palette pointer's visibility
            // as a side effect of binding.
            if (position != colors.length - 2) { // not custom color
                chip.setBackgroundResource(colors[position]);
            } else {
                if (mCheckCustomColor) {
                    chip.setBackgroundColor(mSelectedCustomColor);
                    mCPView.setPointerVisible(true);
                } else {
                    chip.setBackgroundResource(colors[position]);
                    mCPView.setPointerVisible(false);
                }
            }

            return view;
        }
    }
}
