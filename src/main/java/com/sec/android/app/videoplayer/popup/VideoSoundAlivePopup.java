/*
 * Shows a single-choice dialog for the SoundAlive audio effect and reports each pick to an
 * OnSelectedListener right away, so the effect can be heard while the dialog is open. Stored mode
 * codes 10 to 14 are mapped to string resources, and the offered list depends on the current audio
 * output. mAliveArray holds that list for the click handler and is recycled when the dialog
 * closes. Cancel, Back and power send the mode read at open time back through the listener, while
 * Done, or a pick on PATEK models, keeps the new choice. Playback is paused while the dialog is
 * open for wired or multi-speaker output.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoSoundAlivePopup implements IVideoPopup {
    private static final String TAG = "VideoSoundAlivePopup";
    private static final int ID = 2;
    /**
     * Each constant is a string resource id, used both as a list item and as the switch key that
     * turns a clicked row back into a mode code.
     */
    public static final int SOUNDALIVE_VIDEO_NORMAL = R.string.normal;
    public static final int SOUNDALIVE_VIDEO_VOICE = R.string.voice;
    public static final int SOUNDALIVE_VIDEO_MUSIC = R.string.music;
    public static final int SOUNDALIVE_VIDEO_VIRT71 = R.string.surround;
    public static final int SOUNDALIVE_VIDEO_AUTO = R.string.auto;

    /**
     * Mode code of the current choice, -1 until the dialog is first shown; mSoundAliveTemp keeps
     * the code read at open time for the revert.
     */
    private int mSoundAlive = -1;
    private int mSoundAliveTemp = -1;
    private AlertDialog mDialog = null;
    private Context mContext = null;
    private OnSelectedListener mOnSelectedListener = null;
    /**
     * Resource ids of the rows on show; the click handler reads it, so it has to stay valid until
     * the dialog closes, when it is recycled.
     */
    private TypedArray mAliveArray = null;

    public VideoSoundAlivePopup(Context context) {
        super();
        mContext = context;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * cancel() reaches only the dismiss listener, like dismiss(); neither path calls
     * revertSoundEffect, so the last pick stays.
     */
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    @Override
    public int getID() {
        return ID;
    }

    public boolean isShowing() {
        return (mDialog != null ? mDialog.isShowing() : false);
    }

    public void showPopup() {
        // Pauses under this class's tag; the dismiss listener resumes under the same tag but
        // checks the output condition again at that time.
        if (VideoAudioUtil.getInstance().isWiredConnected() || Feature.MULTI_SPEAKER) {
            VideoServiceUtil.getInstance().pauseBy("VideoSoundAlivePopup");
        }

        // Both fields start from the stored mode; only mSoundAlive follows later picks.
        mSoundAliveTemp = mSoundAlive = VideoSettingInfo.get(mContext).getSAEffectMode();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(mContext.getText(R.string.sound_alive));
        dialogBuilder.setOnKeyListener(mKeyListener);
        dialogBuilder.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        revertSoundEffect();
                        dialog.dismiss();
                    }
                });

        if (!Feature.MODEL_PATEK) {
            dialogBuilder.setPositiveButton(mContext.getString(R.string.done),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                        }
                    });
        }

        int selectSoundAlive = R.string.normal;
        // Codes outside 10..14, such as -1 or 15, select Normal.
        switch (mSoundAlive) {
            case 10:
                selectSoundAlive = R.string.normal;
                break;
            case 11:
                selectSoundAlive = R.string.voice;
                break;
            case 12:
                selectSoundAlive = R.string.music;
                break;
            case 13:
                selectSoundAlive = R.string.surround;
                break;
            case 14:
                selectSoundAlive = R.string.auto;
                break;
            default:
                selectSoundAlive = R.string.normal;
                break;
        }

        int listSelection = -1;
        int soundAliveArray = 0;
        VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();

        if (mAliveArray != null) {
            mAliveArray.recycle();
            mAliveArray = null;
        }

        // Bluetooth, HDMI, a speaker dock or a running presentation service get the reduced list,
        // with Normal forced as the selection.
        if (audioUtil.isAudioPathBT() || audioUtil.isHDMIConnected()
                || audioUtil.isExtraSpeakerDockOn() || VUtils.getInstance().isPresentationServiceRunning(mContext)) {
            selectSoundAlive = R.string.normal;
            soundAliveArray = R.array.sound_alive_array_etc;
            mAliveArray =   mContext.getResources().obtainTypedArray(R.array.sound_alive_array_etc);
        } else if (audioUtil.isWiredConnected() || Feature.MULTI_SPEAKER) {
            if (Feature.MODEL_T) {
                soundAliveArray = R.array.sound_alive_array_all_tmodel;
                mAliveArray = mContext.getResources().obtainTypedArray(R.array.sound_alive_array_all_tmodel);
            } else {
                soundAliveArray = R.array.sound_alive_array_all;
                mAliveArray = mContext.getResources().obtainTypedArray(R.array.sound_alive_array_all);
            }
        } else {
            // Built-in speaker: only normal or voice can stay selected
            if (selectSoundAlive != R.string.normal &&
                selectSoundAlive != R.string.voice) {
                selectSoundAlive = R.string.normal;
            }
            soundAliveArray = R.array.sound_alive_array_monospk;
            mAliveArray = mContext.getResources().obtainTypedArray(R.array.sound_alive_array_monospk);
        }

        // Finds the row whose resource id equals the selection; the last match wins, and with no
        // match listSelection stays -1, so no row is checked.
        for (int i = 0; i < mAliveArray.length(); i++) {
            if (mAliveArray.getResourceId(i, -1) == selectSoundAlive) {
                listSelection = i;
            }
        }
        dialogBuilder.setSingleChoiceItems(
                soundAliveArray,
                listSelection,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Maps the clicked row back to its mode code, with unknown ids becoming
                        // 10, and reports it before any Done. PATEK models have no Done button, so
                        // there the pick itself closes the dialog.
                        final int mResId = mAliveArray.getResourceId(whichButton, -1);
                        switch (mResId) {
                            case SOUNDALIVE_VIDEO_NORMAL:
                                mSoundAlive = 10;
                                break;
                            case SOUNDALIVE_VIDEO_VOICE:
                                mSoundAlive = 11;
                                break;
                            case SOUNDALIVE_VIDEO_MUSIC:
                                mSoundAlive = 12;
                                break;
                            case SOUNDALIVE_VIDEO_VIRT71:
                                mSoundAlive = 13;
                                break;
                            case SOUNDALIVE_VIDEO_AUTO:
                                mSoundAlive = 14;
                                break;
                           default:
                                mSoundAlive = 10;
                                break;
                        }

                        if (mOnSelectedListener != null ) {
                            mOnSelectedListener.onSelected(mSoundAlive);
                        }
                        if (Feature.MODEL_PATEK) {
                            dialog.dismiss();
                        }
                    }
                });

        // An outside touch cancels the dialog, which reaches only the dismiss listener and keeps
        // the current pick.
        mDialog = dialogBuilder.create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
    }

    /**
     * Runs however the dialog closes: resumes playback if the wired or multi-speaker condition
     * holds now, recycles the row array and clears mDialog, so isShowing reports false.
     */
    private final transient DialogInterface.OnDismissListener dismissListener =
        new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface arg0) {
                if (VideoAudioUtil.getInstance().isWiredConnected() || Feature.MULTI_SPEAKER) {
                    VideoServiceUtil.getInstance().resumeBy("VideoSoundAlivePopup");
                }
                if (mAliveArray != null) {
                    mAliveArray.recycle();
                    mAliveArray = null;
                }
                if ( mDialog != null) {
                    mDialog = null;
                }
            }
        };

    public void setOnSelectedListener(OnSelectedListener l) {
        mOnSelectedListener = l;
    }

    /**
     * Sends the mode read at open time back through the listener; with no listener set it does
     * nothing.
     */
    private void revertSoundEffect() {
        if (mOnSelectedListener != null) {
            mOnSelectedListener.onSelected(mSoundAliveTemp);
        }
    }

    /**
     * Directional, select and volume keys return false so the list and the volume handling still
     * get them; all other keys are consumed.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean ret = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                    ret = false;
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    ret = false;
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // On release, Back or Escape restores the original effect and then closes.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        revertSoundEffect();
                        dialog.dismiss();
                    }
                    break;
                case KeyEvent.KEYCODE_POWER:
                    // A power release that was not cancelled reverts and closes; a press under 500
                    // ms, e.g. 200 ms, also broadcasts a local lock request, while a 700 ms hold
                    // only closes.
                    if ( (event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        revertSoundEffect();
                        dialog.dismiss();

                        final int longPressTime = 500; // 500ms
                        long eventTime = event.getEventTime();
                        long downTime = event.getDownTime();
                        if (eventTime - downTime < longPressTime) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                        }
                    }
                    break;
                default:
                    break;
            }
            return ret;
        }
    };

    /**
     * Receives a mode code from 10 to 14 on each pick, or the code read at open time on revert.
     */
    public interface OnSelectedListener {
        public void onSelected(int soundAlive);
    }

}
