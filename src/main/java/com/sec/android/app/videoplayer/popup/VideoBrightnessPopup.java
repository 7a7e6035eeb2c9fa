/*
 * Shows a modal dialog for adjusting screen brightness while video playback is paused, and lets
 * the user back out to the values saved when the dialog was built. show() pauses the video
 * service, builds the view through setDialogBuilderExtra, registers three Settings.System
 * observers and a local receiver, then displays the dialog; the dismiss listener resumes playback
 * and unregisters both. Two seek bars drive the same brightness: mBrightProgressBar spans the full
 * range from VideoBrightnessUtil, mBrightProgressBarAuto spans that range divided by 20. The
 * checkbox, its touchable label and the observers keep checked state and bar visibility in step.
 * Cancel, back, escape, power, low battery and the negative button all end in revertBrightness.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.TalkBackUtils;
import com.sec.android.app.videoplayer.util.VideoBrightnessUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoBrightnessPopup implements IVideoPopup {

    private static final String TAG = "VideoBrightnessDialog";
    /**
     * Constant identifier returned by getID(); every instance reports 0.
     */
    private static final int ID = 0;
    private AlertDialog mDialog;
    private Window mWindow;
    private SeekBar mBrightProgressBar;
    private CheckBox mAutoCheckbox; //auto checkBox
    private SeekBar mBrightProgressBarAuto;
    /**
     * Shared by every listener below; when it is null, setDialogBuilderExtra attaches no content
     * view and no buttons, so the dialog shows only its title.
     */
    private VideoBrightnessUtil mBrightUtil = null;
    private Context mContext;
    private ContentObserver mObserverBrightnessMode = null;
    private ContentObserver mObserverBrightness = null;
    private ContentObserver mObserverAutoBrightness = null;
    private LocalBroadcastManager mLocalBroadcastManager = null;
    private BroadcastReceiver mLocalReceiver = null;
    /**
     * Guards registerLocalReceiver so a second show() before a dismiss does not register the
     * receiver twice.
     */
    private boolean bLocalReceiverRegistered = false;

    private RelativeLayout mAutoBrightnessLayout = null;
    private RelativeLayout mBrightnessLevelLayout = null;

    private TextView mAutoBrightnessText = null;

    View mRoot = null;
    TextView mBrightnessText = null;
    TextView mAutoValText = null;

    /**
     * The context must be a MoviePlayer, otherwise the cast throws ClassCastException; its window
     * is kept so the checkbox listener can reset window brightness when auto mode is turned off.
     */
    public VideoBrightnessPopup(Context context, VideoBrightnessUtil bUtil) {
        mContext = context;
        mWindow = ((MoviePlayer) context).getWindow();
        this.mBrightUtil = bUtil;
    }

    public void show() {
        LogS.d(TAG, "show()!");
        // Pause and the matching resumeBy in the dismiss listener use the same tag, so each shown
        // dialog should end in exactly one dismissal to balance the pair.
        VideoServiceUtil.getInstance().pauseBy("VideoBrightnessDialog");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setOnKeyListener(mKeyListener);
        dialogBuilder.setTitle(R.string.bright);

        // Must run before registerContentObserver, because the observer callbacks dereference
        // mAutoCheckbox and both seek bars, which are only assigned while the view is built.
        setDialogBuilderExtra(dialogBuilder);
        registerContentObserver();
        registerLocalReceiver();
        mDialog = dialogBuilder.create();
        // A touch outside cancels the dialog, which runs cancelListener and so reverts brightness
        // before the dismiss listener cleans up.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(dismissListener);
        mDialog.setOnCancelListener(cancelListener);
        mDialog.show();
    }

    @Override
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            revertBrightness();
        }
    }

    @Override
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public boolean isShowing() {
        // mDialog is nulled in the dismiss listener, so after any dismissal this reports false
        // until show() builds a new dialog.
        return mDialog != null ? mDialog.isShowing() : false;
    }

    /**
     * Runs for every way the dialog closes, including the Done button, so it is the single place
     * that resumes playback and releases the observers and receiver; nulling the fields lets the
     * next show() register fresh ones.
     */
    private final transient DialogInterface.OnDismissListener dismissListener =
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogS.d(TAG, "onDismiss E");
                    VideoServiceUtil.getInstance().resumeBy("VideoBrightnessDialog");
                    unregisterContentObserver();
                    unregisterLocalReceiver();
                    if (mDialog != null) {
                        mDialog = null;
                    }
                }
            };

    /**
     * Reached for touch-outside and cancel(); back and escape do not reach it because the key
     * listener consumes them first.
     */
    private final transient DialogInterface.OnCancelListener cancelListener =
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LogS.d(TAG, "onCancel E");
                    revertBrightness();
                }
            };

    /**
     * Returns false only for Enter, D-pad and Space so the dialog can still move focus and drive
     * the seek bars from keys; returnvalue starts true, so every other key, including the default
     * case, is consumed and the dialog's built-in back handling never runs.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean returnvalue = true;

            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_SPACE:
                    returnvalue = false;
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Acting on ACTION_UP only keeps the down and up events of one press from
                    // reverting and dismissing twice.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        revertBrightness();
                        dialog.dismiss();
                    }
                    break;
                case KeyEvent.KEYCODE_POWER:
                    // A power key event whose flags include FLAG_CANCELED is ignored.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            revertBrightness();
                            dialog.dismiss();
                            // A short press sends the lock broadcast after dismissing; for example
                            // down at 1000 ms and up at 1300 ms gives 300, under 500, so it is
                            // sent, while a 700 ms hold only dismisses.
                            if (event.getEventTime() - event.getDownTime() < 500) {
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            return returnvalue;
        }
    };

    /**
     * The receiver is registered with LocalBroadcastManager, so it only hears broadcasts sent
     * inside this process; the critical low battery action goes through dismiss(), which reverts
     * brightness as well as closing.
     */
    private void registerLocalReceiver() {
        if (mContext != null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            if (!bLocalReceiverRegistered) {
                bLocalReceiverRegistered = true;
                IntentFilter Localfilter = new IntentFilter();
                Localfilter.addAction("videoplayer.critical.low.batt");
                mLocalReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            String action = intent.getAction();
                            if ("videoplayer.critical.low.batt".equals(action)) {
                                dismiss();
                            }
                        }
                    }
                };
                mLocalBroadcastManager.registerReceiver(mLocalReceiver, Localfilter);
            }
        }
    }

    /**
     * When the flag is false the manager is not touched; mLocalReceiver is always cleared so the
     * next registration builds a new receiver.
     */
    private void unregisterLocalReceiver() {
        if (bLocalReceiverRegistered) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
            bLocalReceiverRegistered = false;
        }
        mLocalReceiver = null;
    }

    /**
     * Each observer is created and registered only when its field is null, so repeated calls
     * before unregisterContentObserver do not register duplicates; new Handler() binds to the
     * calling thread's looper, so onChange runs on the thread that called show().
     */
    private void registerContentObserver() {
        LogS.d(TAG, "registerContentObserver E");
        if (mObserverBrightnessMode == null) {
            mObserverBrightnessMode = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mBrightUtil == null) {
                        return;
                    }
                    // setChecked fires the checkbox listener only when the state actually changes;
                    // the explicit visibility calls after it then fix the final bar layout
                    // regardless of what toggleBrightProgressBar did inside that listener.
                    if (mBrightUtil.isAutoBrightness()) {
                        mAutoCheckbox.setChecked(true);
                        setBrightProgressBarEnable(false);
                        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL) {
                            mBrightProgressBar.setVisibility(View.GONE);
                            mBrightProgressBarAuto.setVisibility(View.VISIBLE);
                            mAutoBrightnessText.setText(R.string.brightness_text_check);
                        }
                    } else {
                        mAutoCheckbox.setChecked(false);
                        setBrightProgressBarEnable(true);
                        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL) {
                            mBrightProgressBar.setVisibility(View.VISIBLE);
                            mBrightProgressBarAuto.setVisibility(View.GONE);
                            mAutoBrightnessText.setText(R.string.brightness_text_uncheck);
                        }
                    }
                }
            };
            // Observe the brightness mode
            ContentResolver cr = mContext.getContentResolver();
            Uri tmp = Settings.System
                    .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
            cr.registerContentObserver(tmp, false,
                    mObserverBrightnessMode);
            LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode is now registered");
        } else {
            LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode already exists");
        }

        if (mObserverBrightness == null) {
            mObserverBrightness = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mBrightUtil == null) {
                        return;
                    }
                    // setProgress from code reports fromUser as false, so the seek bar listener
                    // does not write the value back to the setting and no update loop forms; the
                    // comparison skips redundant updates.
                    if (mBrightProgressBar.getProgress() !=
                            mBrightUtil.getSystemBrightnessLevel()) {
                        mBrightProgressBar.setProgress(mBrightUtil.getSystemBrightnessLevel());
                    }
                }
            };
            // Observe the brightness
            ContentResolver cr = mContext.getContentResolver();
            Uri tmp = Settings.System
                    .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            cr.registerContentObserver(tmp, false,
                    mObserverBrightness);
            LogS.d(TAG, "registerContentObserver - mObserverBrightness is now registered");
        } else {
            LogS.d(TAG, "registerContentObserver - mObserverBrightness already exists");
        }
        if (mObserverAutoBrightness == null) {
            mObserverAutoBrightness = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    // Unlike the other two observers, this one checks every view it touches for
                    // null before using it.
                    if (mBrightUtil != null && mBrightProgressBarAuto != null && mAutoValText != null) {
                        // The auto bar works in steps of 20 system units; for example a system
                        // level of 200 shows as progress 10, and 219 also maps to 10 by integer
                        // division.
                        if (mBrightProgressBarAuto.getProgress() !=
                                (mBrightUtil.getSystemBrightnessLevel() / 20)) {
                            mBrightProgressBarAuto.setProgress(mBrightUtil.getSystemBrightnessLevel() / 20);
                        }
                        mAutoValText.setText(mBrightUtil.brightnessValueLocale());
                    }
                }
            };
            // Observe the auto brightness detail level
            ContentResolver cr = mContext.getContentResolver();
            // Listens to the settings key named auto_brightness_detail; any change re-syncs the
            // coarse bar and the level text.
            Uri tmp = Settings.System.getUriFor("auto_brightness_detail");
            cr.registerContentObserver(tmp, false, mObserverAutoBrightness);
            LogS.d(TAG, "registerContentObserver - mObserverAutoBrightness is now registered");
        } else {
            LogS.d(TAG, "registerContentObserver - mObserverAutoBrightness already exists");
        }

    }

    /**
     * Fields are nulled after unregistering so registerContentObserver creates new observers on
     * the next show().
     */
    private void unregisterContentObserver() {
        LogS.d(TAG, "unregisterContentObserver E");
        ContentResolver cr = mContext.getContentResolver();
        if (cr != null && mObserverBrightnessMode != null) {
            cr.unregisterContentObserver(mObserverBrightnessMode);
            mObserverBrightnessMode = null;
            LogS.d(TAG, "unregisterContentObserver - mObserverBrightnessMode is now unregistered");
        }
        if (cr != null && mObserverBrightness != null) {
            cr.unregisterContentObserver(mObserverBrightness);
            mObserverBrightness = null;
            LogS.d(TAG, "unregisterContentObserver - mObserverBrightness is now unregistered");
        }
        if (cr != null && mObserverAutoBrightness != null) {
            cr.unregisterContentObserver(mObserverAutoBrightness);
            mObserverAutoBrightness = null;
            LogS.d(TAG, "unregisterContentObserver - mObserverAutoBrightness is now unregistered");
        }
    }

    private void setDialogBuilderExtra(AlertDialog.Builder dialogBuilder) {
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the root is later attached with dialogBuilder.setView, which
        // only happens when mBrightUtil is not null.
        mRoot = inflater.inflate(R.layout.videoplayer_brightness_dialog, null);

        mAutoBrightnessLayout = (RelativeLayout) mRoot.findViewById(R.id.ctrl_checkbox);
        mBrightnessLevelLayout = (RelativeLayout) mRoot.findViewById(R.id.brightness_level);
        mAutoBrightnessText = (TextView) mRoot.findViewById(R.id.brightness_text);
        mAutoBrightnessText.setGravity(Gravity.LEFT);
        mBrightnessText = (TextView) mRoot.findViewById(R.id.auto_brightness_text);
        mAutoValText = (TextView) mRoot.findViewById(R.id.auto_brightness_text_level);
        mBrightProgressBar = (SeekBar) mRoot.findViewById(R.id.videocontroller_progress);
        if (mBrightProgressBar != null) {
            mBrightProgressBar.setContentDescription(mContext.getResources().getString(R.string.bright));
            // When TalkBack is on and the full bar gains accessibility focus, an announcement with
            // its position as a percent is sent, and the original event is retyped to
            // TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED; selected events are retyped the same way.
            mBrightProgressBar.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                    super.onPopulateAccessibilityEvent(host, event);
                    if (TalkBackUtils.isTalkBackEnabled(mContext)) {
                        int eventType = event.getEventType();
                        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                            AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                            if (am != null) {
                                AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);

                                final StringBuilder sb = new StringBuilder();
                                // The percent is progress over max times 100, truncated; for
                                // example progress 128 with max 255 gives 50.19, announced as 50.
                                sb.append(mContext.getResources().getString(R.string.tts_videoprogress_seek_control)).append(' ')
                                        .append(String.format(mContext.getResources().getString(R.string.tts_videoprogress_percent), (int) (((float) mBrightProgressBar.getProgress() / mBrightProgressBar.getMax()) * 100))).append(' ')
                                        .append(mContext.getResources().getString(R.string.tts_videoprogress_swipe));

                                e.getText().add(sb);
                                event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                                am.sendAccessibilityEvent(e);
                            }
                        } else if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                            event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                        }
                    }
                }
            });
        }
        mBrightProgressBarAuto = (SeekBar) mRoot.findViewById(R.id.videocontroller_progress_auto);
        // SeekBar.setMode is looked up and invoked by reflection on the coarse bar, passing the
        // value 4 unchanged.
        if (mBrightProgressBarAuto != null) MethodReflector.invoke(mBrightProgressBarAuto, MethodReflector.getMethod(SeekBar.class, "setMode", int.class), 4);
        mAutoCheckbox = (CheckBox) mRoot.findViewById(R.id.auto_brightness_checkbox);
        // Focusable for keys but not in touch mode, so D-pad navigation can land on the checkbox
        // while touches do not move focus to it.
        mAutoCheckbox.setFocusable(true);
        mAutoCheckbox.setClickable(true);
        mAutoCheckbox.setFocusableInTouchMode(false);

        // The detail level row exists only when the auto brightness detail feature is on; without
        // it the level text is still updated but never shown.
        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL) {
            mBrightnessLevelLayout.setVisibility(View.VISIBLE);
        } else {
            mBrightnessLevelLayout.setVisibility(View.GONE);
        }

        if (mBrightUtil != null) {
            // Without auto brightness support the checkbox, its label and its row are hidden, but
            // the listeners below are still attached.
            if (!mBrightUtil.isAutoBrightnessSupported()) {
                mAutoCheckbox.setVisibility(View.GONE);
                mBrightnessText.setVisibility(View.GONE);
                mAutoBrightnessLayout.setVisibility(View.GONE);
            }
            if (mBrightProgressBar != null && mBrightProgressBarAuto != null) {
                // Values are saved before any control can change them, so revertBrightness later
                // has the starting state to return to; this only happens when both bars exist.
                mBrightUtil.savePrevSystemBrightnessValuesInLocal(mContext);
                if (mBrightUtil.isAutoBrightness()) {
                    mAutoCheckbox.setChecked(true);
                    setBrightProgressBarEnable(false);
                    if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL) {
                        mBrightProgressBar.setVisibility(View.GONE);
                        mBrightProgressBarAuto.setVisibility(View.VISIBLE);
                        mAutoBrightnessText.setText(R.string.brightness_text_check);
                    }
                } else {
                    mAutoCheckbox.setChecked(false);
                    setBrightProgressBarEnable(true);
                    if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL) {
                        mBrightProgressBar.setVisibility(View.VISIBLE);
                        mBrightProgressBarAuto.setVisibility(View.GONE);
                        mAutoBrightnessText.setText(R.string.brightness_text_uncheck);
                    }
                }
                // The touch listener returns true whenever the checkbox exists, so the label's own
                // click handling never runs for touches; the click listener below is reached
                // through other paths such as performClick from keys or accessibility.
                mBrightnessText.setOnTouchListener(mTouchListener);

                mBrightnessText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On a folder device with two displays and the folder closed, auto mode
                        // can only be turned off, never on.
                        if (mAutoCheckbox.isChecked()) {
                            mAutoCheckbox.setChecked(false);
                        } else if (Feature.IS_FOLDER_TYPE && Feature.IS_DUAL_LCD) {
                            if (VUtils.isFolderClose(mContext)) {
                                mAutoCheckbox.setChecked(false);
                            } else {
                                mAutoCheckbox.setChecked(true);
                            }
                        } else {
                            mAutoCheckbox.setChecked(true);
                        }
                    }
                });

                mBrightnessText.setText(R.string.auto_brightness_check);
                setAutoBrightnessDetailLevelText();
                setAutoBrightnessContentDescription();
                // Calling setChecked again with the same state inside its own listener returns
                // without firing again, so there is no recursion.
                mAutoCheckbox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                    boolean isChecked) {
                                LogS.d(TAG, "setNormalDialog() - isChecked:" + isChecked);
                                if (mAutoCheckbox != null) {
                                    mAutoCheckbox.setChecked(isChecked);
                                }

                                setBrightProgressBarEnable(!isChecked);
                                // Flips visibility based on the bar currently shown rather than on
                                // isChecked, so it relies on the layout already matching the old
                                // checked state.
                                toggleBrightProgressBar();

                                if (!isChecked) {
                                    // Turning auto off clears the window-level brightness first,
                                    // so the system value written next is what the screen shows.
                                    VideoBrightnessUtil.resetWindowBrightness(mWindow);
                                }
                                if (mBrightUtil != null && mBrightProgressBar != null && mBrightProgressBarAuto != null) {
                                    // The setting is written before the bars are rebuilt, so max
                                    // and progress reflect the new mode; for example a range of
                                    // 255 gives the coarse bar a max of 12.
                                    mBrightUtil.setAutoBrightness(isChecked);

                                    mBrightProgressBar.setMax(mBrightUtil.getBrightnessRange());
                                    mBrightProgressBar.setProgress(mBrightUtil.getSystemBrightnessLevel());

                                    mBrightProgressBarAuto.setMax(mBrightUtil.getBrightnessRange() / 20);
                                    mBrightProgressBarAuto.setProgress(mBrightUtil.getSystemBrightnessLevel() / 20);
                                }

                                setAutoBrightnessDetailLevelText();
                                setAutoBrightnessContentDescription();
                            }
                        });
                if (mBrightProgressBar != null) {
                    // Max is set before progress because SeekBar clamps progress to the current
                    // max; with the default max of 100, a level of 200 set first would end up at
                    // 100.
                    mBrightProgressBar.setMax(mBrightUtil.getBrightnessRange());
                    mBrightProgressBar.setProgress(mBrightUtil.getSystemBrightnessLevel());
                    mBrightProgressBar.setOnSeekBarChangeListener(mbrightnessChangeListener);
                }
                if (mBrightProgressBarAuto != null) {
                    mBrightProgressBarAuto.setMax(mBrightUtil.getBrightnessRange() / 20);
                    mBrightProgressBarAuto.setProgress(mBrightUtil.getSystemBrightnessLevel() / 20);
                    mBrightProgressBarAuto.setOnSeekBarChangeListener(mbrightnessAutoChangeListener);
                }
            }
            // A closed folder overrides the state chosen above: the checkbox is disabled and
            // unchecked, and if it was checked, its listener writes auto mode off; the full bar is
            // forced visible.
            if (Feature.IS_FOLDER_TYPE && Feature.IS_DUAL_LCD) {
                if (VUtils.isFolderClose(mContext)) {
                    mAutoCheckbox.setEnabled(false);
                    mAutoCheckbox.setChecked(false);
                    setBrightProgressBarEnable(true);
                    mBrightProgressBar.setVisibility(View.VISIBLE);
                    mBrightProgressBarAuto.setVisibility(View.GONE);
                }
            }

            dialogBuilder.setView(mRoot);
            // The empty handler still closes the dialog, because AlertDialog dismisses after a
            // button click; the dismiss listener then resumes playback and no revert happens, so
            // the adjusted brightness is kept.
            dialogBuilder.setPositiveButton(R.string.done,
                    new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Button clicks dismiss rather than cancel, so cancelListener does not run here and
            // the revert must be called explicitly.
            dialogBuilder.setNegativeButton(android.R.string.cancel, new android.
                    content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    revertBrightness();
                }
            });
        }
    }

    /**
     * Every path that discards the user's changes ends here; with no util it does nothing.
     */
    private void revertBrightness() {
        if (mBrightUtil != null) {
            mBrightUtil.revertBrightness(mContext);
        }
    }

    private SeekBar.OnSeekBarChangeListener mbrightnessChangeListener =
            new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                    // Only user drags write brightness; programmatic updates from the observers
                    // and the checkbox listener are ignored here.
                    if (fromUser) {
                        Log.d(TAG, "onProgressChanged - brightness : " + progress);
                        mBrightUtil.setBrightness(progress);
                        setAutoBrightnessDetailLevelText();
                        setAutoBrightnessContentDescription();
                    }
                }

                public void onStartTrackingTouch(SeekBar seek) {
                }

                public void onStopTrackingTouch(SeekBar seek) {
                    Log.d(TAG, "onStopTrackingTouch");
                    // In auto mode with the detail feature, the released position is replaced by
                    // the value the util reports for the auto detail level, and the bar snaps to
                    // it.
                    if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && mBrightUtil != null && mBrightUtil.isAutoBrightness()) {
                        int saveVal = mBrightUtil.getAutoBrightDetailLevelInSystemValue();
                        mBrightUtil.setBrightness(saveVal);
                        mBrightProgressBar.setProgress(saveVal);
                        setAutoBrightnessDetailLevelText();
                        setAutoBrightnessContentDescription();
                    }

                    if (mBrightUtil != null) {
                        // The instance-level window reset runs on every release of the full bar,
                        // in both modes.
                        mBrightUtil.resetWindowBrightness();
                    }
                }
            };

    private SeekBar.OnSeekBarChangeListener mbrightnessAutoChangeListener =
            new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                    if (fromUser) {
                        LogS.d(TAG, "onProgressChanged - brightness : " + progress);
                        // Coarse progress is scaled back up by 20; for example progress 7 writes
                        // 140.
                        mBrightUtil.setBrightness(progress * 20);
                        setAutoBrightnessDetailLevelText();
                        setAutoBrightnessContentDescription();
                    }
                }

                public void onStartTrackingTouch(SeekBar seek) {
                }

                public void onStopTrackingTouch(SeekBar seek) {
                    if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && mBrightUtil != null && mBrightUtil.isAutoBrightness()) {
                        int saveVal = mBrightUtil.getAutoBrightDetailLevelInSystemValue();
                        mBrightUtil.setBrightness(saveVal);
                        // The snapped system value is scaled down for display; for example 143
                        // shows as 7.
                        mBrightProgressBarAuto.setProgress(saveVal / 20);
                        setAutoBrightnessDetailLevelText();
                        setAutoBrightnessContentDescription();
                    }
                }
            };

    /**
     * Called after every brightness or mode change so the shown level follows the util's formatted
     * value.
     */
    private void setAutoBrightnessDetailLevelText() {
        if (mBrightUtil != null && mAutoValText != null) {
            mAutoValText.setText(mBrightUtil.brightnessValueLocale());
        }
    }

    private void setAutoBrightnessContentDescription() {
        if (mBrightUtil != null && mBrightProgressBarAuto != null) {
            // Rebuilt together with the level text so spoken feedback matches what is shown on the
            // coarse bar.
            String s = String.format(mContext.getResources()
                    .getString(R.string.tts_brightness_seek_control), mBrightUtil.brightnessValueLocale());
            mBrightProgressBarAuto.setContentDescription("" + s);
        }
    }

    /**
     * With the detail feature, the full bar is hidden rather than disabled in auto mode, so it
     * always stays enabled; for example enable false still yields true.
     */
    private void setBrightProgressBarEnable(boolean enable) {
        boolean val = enable;
        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL) {
            val = true;
        }

        if (mBrightProgressBar != null) {
            mBrightProgressBar.setEnabled(val);
        }
    }

    /**
     * Without the detail feature this always takes the else branch, showing the full bar and the
     * unchecked text whatever the checkbox state.
     */
    private void toggleBrightProgressBar() {
        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && mBrightProgressBar.getVisibility() == View.VISIBLE) {
            mBrightProgressBar.setVisibility(View.GONE);
            mBrightProgressBarAuto.setVisibility(View.VISIBLE);
            mAutoBrightnessText.setText(R.string.brightness_text_check);
        } else {
            mBrightProgressBar.setVisibility(View.VISIBLE);
            mBrightProgressBarAuto.setVisibility(View.GONE);
            mAutoBrightnessText.setText(R.string.brightness_text_uncheck);
        }
    }

    /**
     * Drives the checkbox pressed state by hand and toggles it on release, because a drag across
     * the checkbox would otherwise not register as a click.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            if (mAutoCheckbox != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mAutoCheckbox.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mBrightnessText.playSoundEffect(SoundEffectConstants.CLICK);
                        mAutoCheckbox.setPressed(false);
                        // Since OnClickListener doesn't catch the event while checkbox-drag, the following operation will be done on ACTION_UP.
                        if ((0 > event.getX() || v.getWidth() < event.getX() || 0 > event.getY() || v.getHeight() < event.getY())) {
                            // Canceling the drag event.
                        } else {
                            // Same toggle rules as the label's click listener, including the
                            // closed-folder case that only allows unchecking.
                            if (mAutoCheckbox.isChecked()) {
                                mAutoCheckbox.setChecked(false);
                            } else if (Feature.IS_FOLDER_TYPE && Feature.IS_DUAL_LCD) {
                                if (VUtils.isFolderClose(mContext)) {
                                    mAutoCheckbox.setChecked(false);
                                } else {
                                    mAutoCheckbox.setChecked(true);
                                }
                            } else {
                                mAutoCheckbox.setChecked(true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Pressed feedback follows the finger, turning off while it is outside the
                        // label and back on when it returns.
                        if ((0 > event.getX() || v.getWidth() < event.getX() || 0 > event.getY() || v.getHeight() < event.getY())) {
                            mAutoCheckbox.setPressed(false);
                        } else {
                            mAutoCheckbox.setPressed(true);
                        }
                        break;
                    default:
                        break;
                }
                // Events are consumed only when the checkbox exists; otherwise false lets the
                // label handle them normally.
                ret = true;
            }
            return ret;
        }
    };

    /**
     * Public hook for folder state changes: on folder devices with two displays the checkbox is
     * enabled only while open, and the full bar is shown and enabled either way; the checked state
     * itself is left unchanged.
     */
    public void onSensorChanged() {
        LogS.d(TAG, "onSensorChanged  ");
        if (Feature.IS_FOLDER_TYPE && Feature.IS_DUAL_LCD) {
            if (VUtils.isFolderClose(mContext)) {
                mAutoCheckbox.setEnabled(false);
            } else {
                mAutoCheckbox.setEnabled(true);
            }
            setBrightProgressBarEnable(true);
            mBrightProgressBar.setVisibility(View.VISIBLE);
            mBrightProgressBarAuto.setVisibility(View.GONE);
        }
    }
}
