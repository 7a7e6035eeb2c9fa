/*
 * Shows the screen-mode dialog, which has a colour-tone seek bar and an outdoor-visibility
 * checkbox. Every change is applied to the display and saved at once, as a live preview. On open,
 * showPopup calls initialize to load the saved values into both the working fields and the m*Temp*
 * copies. OK copies the working values into the temps. Cancel, Back, Escape, Power, Home and
 * external dismiss all write the temps back, so the previewed settings are rolled back. Playback
 * is paused while the dialog is open and resumed in the dismiss listener.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.AnimatedCheckBox;

public class VideoScreenModePopup implements SeekBar.OnSeekBarChangeListener, AnimatedCheckBox.OnCheckedChanagedListener, IVideoPopup {
    private static final String TAG = "VideoScreenModePopup";
    private static final int ID = -1;

    /**
     * Display mode codes. The colour-tone code must stay in 1..3 here, because ttsStringList and
     * progressValueList are indexed by code - 1.
     */
    public static final int DNIe_UI_MODE = 0;
    public static final int DNIe_VIDEO_MODE = 1;
    public static final int DNIe_VIDEO_WARM_MODE = 2;
    public static final int DNIe_VIDEO_COLD_MODE = 3;

    /**
     * Indexed by colour-tone code - 1: code 1 is normal, 2 is warm, 3 is cold.
     */
    private static int[] ttsStringList = {
            R.string.normal, R.string.warm, R.string.cold
    };
    /**
     * Seek bar position for each code, indexed by code - 1: video mode 1 sits at 10 (middle), warm
     * 2 at 0, cold 3 at 20.
     */
    private static int[] progressValueList = {
            10, 0, 20
    };

    private IVideoApp mApp = null;
    private Context mContext = null;
    private VideoServiceUtil mServiceUtil = null;
    private SharedPreference mSPM = null;

    private AlertDialog mScreenModepopup = null;
    private OnOutdoorSelectedListener mOnOutdoorSelectedListener = null;

    /**
     * The working value is what is currently shown; the temp value is the one committed when the
     * dialog opened, or at the last OK.
     */
    private boolean mOutdoorVisibility = false;
    private boolean mTempOutdoorvisibility = false;

    private RelativeLayout rySelect = null;
    private AnimatedCheckBox mCheckBoxSelect = null;
    private int mColortone = -1;
    private int mTempColortone = -1;
    private SeekBar mSeekBar = null;
    /**
     * Seek bar range 0..20, matching the three snap points in progressValueList.
     */
    private int mMax = 20;
    private OnColortoneSelectedListener mOnColortoneSelectedListener = null;

    /**
     * Rolls back any unconfirmed preview. After OK the temps already equal the working values, so
     * nothing is reverted. It then resumes playback and drops the dialog reference.
     */
    private final transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mTempOutdoorvisibility != mOutdoorVisibility) {
                revertOutdoorVisibility();
            }

            if (mTempColortone != mColortone) {
                revertColortone();
            }

            if (mServiceUtil != null) {
                mServiceUtil.resumeBy(TAG);
            }
            if (mScreenModepopup != null) {
                mScreenModepopup = null;
            }
        }
    };

    /**
     * Only stores dependencies. showPopup must be called to load preferences and show the dialog.
     */
    public VideoScreenModePopup(IVideoApp app) {
        mContext = app.getAppContext();
        mApp = app;
        mServiceUtil = mApp.getUtil().getServiceUtil();
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public boolean isShowing() {
        return mScreenModepopup != null && mScreenModepopup.isShowing();
    }

    @Override
    public void dismiss() {
        // Only acts while the dialog is showing. The explicit reverts restore the committed tone
        // and outdoor setting even when the dismiss listener finds nothing to undo.
        if ((mScreenModepopup != null) && (mScreenModepopup.isShowing())) {
            mScreenModepopup.dismiss();

            revertColortone();
            revertOutdoorVisibility();
        }
    }

    @Override
    public void cancel() {
        if (mScreenModepopup != null) {
            mScreenModepopup.cancel();
        }
    }

    /**
     * Must run before any set or revert method, since they all write through mSPM. Defaults are
     * outdoor off and video mode (1).
     */
    private void initialize() {
        LogS.d(TAG, "initialize()");

        mSPM = SharedPreference.getInstance(mContext);
        mOutdoorVisibility = mSPM.loadBooleanKey("outdoorvisibility", false);
        mTempOutdoorvisibility = mOutdoorVisibility;

        mColortone = mSPM.loadIntKey("colortone", DNIe_VIDEO_MODE);
        mTempColortone = mColortone;
    }

    public void showPopup() {
        LogS.d(TAG, "showPopup");

        initialize();

        mServiceUtil.pauseBy(TAG);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.screen_mode, null);
        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);
        popup.setTitle(R.string.screenmode);

        popup.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                LogS.d(TAG, "setPositiveButton");
                // Making the temps equal to the working values first is what stops the dismiss
                // listener from reverting the confirmed choice.
                mTempOutdoorvisibility = mOutdoorVisibility;
                mTempColortone = mColortone;

                setColortone();
                setOutdoorVisibility();

                if (mScreenModepopup != null) {
                    mScreenModepopup.dismiss();
                    mScreenModepopup = null;
                }
            }
        });

        popup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                LogS.d(TAG, "setNegativeButton");

                // Writes the committed temps back to preferences and hardware, discarding whatever
                // was previewed.
                revertColortone();
                revertOutdoorVisibility();

                if (mScreenModepopup != null) {
                    mScreenModepopup.dismiss();
                    mScreenModepopup = null;
                }
            }
        });

        mSeekBar = (SeekBar)layout.findViewById(R.id.seekbar);
        mSeekBar.setVisibility(View.VISIBLE);
        mSeekBar.setMax(mMax);
        mSeekBar.setOnSeekBarChangeListener(this);

        // The saved colour tone must be 1..3 for these lookups. For example, a tone of 3 (cold)
        // places the thumb at progressValueList[2] = 20.
        mSeekBar.setProgress(progressValueList[mColortone - 1]);
        mSeekBar.setContentDescription(mContext.getText(ttsStringList[mColortone - 1]));

        rySelect = (RelativeLayout)layout.findViewById(R.id.outdoor_check_layout);
        mCheckBoxSelect = (AnimatedCheckBox)layout.findViewById(R.id.outdoor_checkbox);

        mCheckBoxSelect.setFocusable(false);
        mCheckBoxSelect.setFocusableInTouchMode(false);
        rySelect.setClickable(true);
        rySelect.setFocusable(true);

        // The checkbox is synced before this class is registered as its listener (see the call at
        // 340), so this initial toggle does not run onCheckedChanged or save anything.
        if (mOutdoorVisibility) {
            mCheckBoxSelect.toggle();
        }

        rySelect.setOnClickListener(mrySelectListener);
        mCheckBoxSelect.setOnCheckedChangeListener(this);

        popup.setView(layout);
        mScreenModepopup = popup.create();
        mScreenModepopup.show();
        // The key and dismiss listeners are attached after show; both close paths depend on them
        // for reverting and resuming.
        mScreenModepopup.setOnKeyListener(mKeyListener);
        mScreenModepopup.setOnDismissListener(dismissListener);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogS.d(TAG, "onStartTrackingTouch");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogS.d(TAG, "onProgressChanged : progress = " + progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        LogS.d(TAG, "onStopTrackingTouch : progress = " + progress);

        // Snaps a drag to one of three tones using progress / 5. Progress 0-4 gives 0 (warm), 5-14
        // gives 1 or 2 (video), 15-20 gives 3 or 4 (cold). For example, 13 / 5 = 2 gives video
        // mode, and the thumb is then moved to 10.
        switch (progress / 5) {
            case 1:
            case 2:
                mColortone = DNIe_VIDEO_MODE;
                break;
            case 3:
            case 4:
                mColortone = DNIe_VIDEO_COLD_MODE;
                break;
            case 0:
                mColortone = DNIe_VIDEO_WARM_MODE;
                break;
            default:
                break;
        }

        // Moves the thumb to the chosen tone's fixed position and updates its spoken description.
        // The new tone is then applied and saved right away as a preview.
        mSeekBar.setProgress(progressValueList[mColortone - 1]);
        mSeekBar.setContentDescription(mContext.getText(ttsStringList[mColortone - 1]));

        setColortone();
    }

    /**
     * Restores the committed tone in three places: preferences, the working field and the hardware
     * display mode. It then notifies the listener if one is set.
     */
    private void revertColortone() {
        mSPM.saveState("colortone", mTempColortone);
        mColortone = mTempColortone;
        SecHWInterfaceWrapper.setmDNIeUIMode(mColortone);
        if (mOnColortoneSelectedListener != null) {
            mOnColortoneSelectedListener.onSelected(mColortone);
        }
    }

    /**
     * Applies the working tone without touching mTempColortone, so a later revert can still undo
     * it.
     */
    private void setColortone() {
        mSPM.saveState("colortone", mColortone);
        SecHWInterfaceWrapper.setmDNIeUIMode(mColortone);
        if (mOnColortoneSelectedListener != null) {
            mOnColortoneSelectedListener.onSelected(mColortone);
        }
    }

    public void setOnColortoneSelectedListener(OnColortoneSelectedListener toneListener) {
        mOnColortoneSelectedListener = toneListener;
    }

    private View.OnClickListener mrySelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking anywhere on the row flips the checkbox and the working flag together, then
            // previews the new setting.
            if (mCheckBoxSelect.isChecked()) {
                mOutdoorVisibility = false;
                mCheckBoxSelect.setChecked(false);
            } else {
                mOutdoorVisibility = true;
                mCheckBoxSelect.setChecked(true);
            }
            setOutdoorVisibility();
        }
    };

    /**
     * Same pattern as revertColortone, but for the outdoor flag.
     */
    private void revertOutdoorVisibility() {
        mSPM.saveState("outdoorvisibility", mTempOutdoorvisibility);
        mOutdoorVisibility = mTempOutdoorvisibility;
        SecHWInterfaceWrapper.setmDNIeOutDoor(mOutdoorVisibility);
        if (mOnOutdoorSelectedListener != null) {
            mOnOutdoorSelectedListener.onSelected(mOutdoorVisibility);
        }
    }

    private void setOutdoorVisibility() {
        mSPM.saveState("outdoorvisibility", mOutdoorVisibility);
        SecHWInterfaceWrapper.setmDNIeOutDoor(mOutdoorVisibility);
        if (mOnOutdoorSelectedListener != null) {
            mOnOutdoorSelectedListener.onSelected(mOutdoorVisibility);
        }
    }

    public void setOnOutdoorSelectedListener(OnOutdoorSelectedListener outListener) {
        mOnOutdoorSelectedListener = outListener;
    }

    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        // Applies the checkbox state directly, so a change made on the checkbox itself also
        // previews immediately.
        if (isChecked) {
            mOutdoorVisibility = true;
        } else {
            mOutdoorVisibility = false;
        }
        setOutdoorVisibility();
    }

    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
            // Navigation and select keys return false so the dialog still handles them, and any
            // key not listed below also falls through. Power, Home, Escape and Back are consumed
            // here.
            boolean hook = true;
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP)
                    || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                    || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    || (keyCode == KeyEvent.KEYCODE_SPACE)
                    || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                hook = false;
            } else if ((keyCode == KeyEvent.KEYCODE_POWER || keyCode == KeyEvent.KEYCODE_MOVE_HOME)) {
                // Acts only on ACTION_UP, and only when the event flags lack FLAG_CANCELED. It
                // reverts the preview, closes the dialog and sets the main video view's lock status.
                if (event.getAction() == KeyEvent.ACTION_UP && (event.getFlags() & KeyEvent.FLAG_CANCELED) == 0) {
                    revertColortone();
                    revertOutdoorVisibility();

                    if (mScreenModepopup != null) {
                        mScreenModepopup.dismiss();
                    }

                    if (mApp != null) {
                        mApp.getMainVideoView().changeLockStatus(true);
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                // Here the revert runs on both key-down and key-up, but the dialog is closed only
                // on ACTION_UP.
                revertColortone();
                revertOutdoorVisibility();
                if (event.getAction() == KeyEvent.ACTION_UP && mScreenModepopup != null) {
                    mScreenModepopup.dismiss();
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                revertColortone();
                revertOutdoorVisibility();
                if (event.getAction() == KeyEvent.ACTION_UP && mScreenModepopup != null) {
                    mScreenModepopup.dismiss();
                }
            } else {
                hook = false;
            }
            return hook;
        };
    };

    /**
     * Called with the new outdoor flag each time it is applied or reverted.
     */
    public interface OnOutdoorSelectedListener {
        void onSelected(boolean selected);
    }

    public interface OnColortoneSelectedListener {
        void onSelected(int tone);
    }
}
