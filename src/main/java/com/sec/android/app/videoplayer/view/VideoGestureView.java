/*
 * Shows a volume or brightness bar over the video during a vertical drag and maps drag increments
 * onto the real level. showVolume or showBrightness reads the current level and converts it into
 * the gesture scale, 0 to mGestureRange. Each later setVolume or setBrightness call adds its
 * increment in that scale, clamps the result and converts it back to the level range, then applies
 * it and draws it. addViewTo attaches the overlay to a parent. releaseView detaches it and strips
 * it of its child views.
 */
package com.sec.android.app.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoBrightnessUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

/**
 * The overlay of a vertical drag on the video: a volume bar (music stream) or a brightness bar
 * (the window's brightness, written to the system level when the drag ends). Each setVolume or
 * setBrightness call passes the drag increment; gesture_max_range increments run through a whole
 * bar.
 */
public class VideoGestureView extends RelativeLayout {
	private final AudioManager mAudioManager;
	private final VideoBrightnessUtil mBrightnessUtil;
	private final int mGestureRange;

	private ViewGroup mParentView = null;
	private View mVolumeLayout = null;
	private SeekBar mVolumeSeekBar = null;
	private TextView mVolumeText = null;
	private View mBrightnessLayout = null;
	private SeekBar mBrightnessSeekBar = null;
	private TextView mBrightnessText = null;

	/** The bar positions in increments, kept as floats so small moves add up. */
	private float mVolumeValue = 0;
	private float mBrightnessValue = 0;

	public VideoGestureView(Context context) {
		// Only an Activity context yields a window; any other context hands null to the brightness
		// helper.
		this(context, (context instanceof Activity) ? ((Activity) context).getWindow() : null);
	}

	/**
	 * The brightness is applied to the given window.
	 */
	public VideoGestureView(Context context, Window window) {
		super(context);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mBrightnessUtil = new VideoBrightnessUtil(context, window);
		mGestureRange = context.getResources().getInteger(R.integer.gesture_max_range);

		LayoutInflater.from(context).inflate(R.layout.videoplayer_gesture_layout, this);
		mVolumeLayout = findViewById(R.id.volume_gesture_vertical);
		mVolumeSeekBar = (SeekBar) findViewById(R.id.volume_gesture_seekbar);
		mVolumeText = (TextView) findViewById(R.id.volume_gesture_text);
		mBrightnessLayout = findViewById(R.id.brightness_gesture_vertical);
		mBrightnessSeekBar = (SeekBar) findViewById(R.id.brightness_gesture_seekbar);
		mBrightnessText = (TextView) findViewById(R.id.brightness_gesture_text);

		// The bar's maximum is the stream's number of steps, so its progress equals the real
		// volume index.
		mVolumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mBrightnessSeekBar.setMax(mBrightnessUtil.getBrightnessRange());
		setVisibility(View.GONE);
	}

	public void addViewTo(View view) {
		// Does nothing for a target that is not a ViewGroup, or when the overlay is already
		// attached, so repeated calls never add it twice.
		if (!(view instanceof ViewGroup) || getParent() != null) {
			return;
		}
		mParentView = (ViewGroup) view;
		mParentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void showVolume() {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// For example, with max 15, volume 5 and a gesture range of 150, the position starts at 50
		// increments. A max of 0 leaves the position at 0 instead of dividing by zero.
		mVolumeValue = (max > 0) ? (float) volume * mGestureRange / max : 0;
		updateVolume(volume);

		// Hides the other bar so that only one bar is shown at a time.
		mBrightnessLayout.setVisibility(View.GONE);
		mVolumeLayout.setVisibility(View.VISIBLE);
		show();
	}

	public void showBrightness() {
		int range = mBrightnessUtil.getBrightnessRange();
		int level = mBrightnessUtil.getSystemBrightnessLevel();
		mBrightnessValue = (range > 0) ? (float) level * mGestureRange / range : 0;
		updateBrightness(level);

		mVolumeLayout.setVisibility(View.GONE);
		mBrightnessLayout.setVisibility(View.VISIBLE);
		show();
	}

	private void show() {
		setVisibility(View.VISIBLE);
		// Raises the overlay above sibling views that were added after it.
		bringToFront();
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setVolume(int moveVal) {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The position is clamped to 0..mGestureRange in the float scale. A drag past either end
		// stops at that end, and reversing the drag moves the bar at once instead of first working
		// off the excess.
		mVolumeValue = Math.max(0, Math.min(mGestureRange, mVolumeValue + moveVal));
		// Converts back to the stream scale with rounding. Continuing the example, 53 increments
		// give round(5.3) = 5, and the volume only steps to 6 once 55 increments give 5.5.
		int volume = Math.round(mVolumeValue * max / mGestureRange);
		// The volume is written only when the index changes, and flags 0 keeps the system volume
		// panel from showing.
		if (volume != mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
		updateVolume(volume);
	}

	/**
	 * Changes the window only; syncBrightnessWithSystemLevel writes the level to the system.
	 */
	public void setBrightness(int moveVal) {
		int range = mBrightnessUtil.getBrightnessRange();
		mBrightnessValue = Math.max(0, Math.min(mGestureRange, mBrightnessValue + moveVal));
		// The bar shows the level that the helper returns, not the level that was requested.
		int level = mBrightnessUtil.saveSystemBrightnessLevelValueinLocal(Math.round(mBrightnessValue * range / mGestureRange));
		updateBrightness(level);
	}

	public void syncBrightnessWithSystemLevel() {
		mBrightnessUtil.setSystemBrightnessLevel();
	}

	/**
	 * Marks on the volume bar the level above which the ear-shock warning applies, while the
	 * output goes to earphones; -1 clears the mark.
	 */
	public void setAudioShockWarningEnabled() {
		int value = -1;
		if (VideoAudioUtil.getInstance().isAudioShockWarningEnabled()) {
			// The method is looked up and called by reflection with a null receiver, so it is
			// called as a static method. If the call yields null, the mark stays cleared.
			// Otherwise the mark goes one step below the limit index; for example, a limit of 10
			// marks level 9.
			Object limitIndex = MethodReflector.invoke(null, MethodReflector.getMethod(AudioManager.class, "getEarProtectLimitIndex"));
			if (limitIndex != null) {
				value = (Integer) limitIndex - 1;
			}
		}
		// Also called by reflection. Passing -1 when the warning is off clears any earlier mark on
		// each call.
		MethodReflector.invoke(mVolumeSeekBar, MethodReflector.getMethod(SeekBar.class, "setOverlapPointForDualColor", int.class), value);
		mVolumeSeekBar.invalidate();
	}

	public void releaseView() {
		if (mParentView != null) {
			// Detaches first, then unbinds. Unbinding also removes this layout's children, so the
			// bars and texts are gone afterwards.
			mParentView.removeView(this);
			mParentView = null;
		}
		ViewUnbindUtil.unbindReferences(this);
	}

	private void updateVolume(int volume) {
		mVolumeSeekBar.setProgress(volume);
		mVolumeText.setText(String.valueOf(volume));
	}

	private void updateBrightness(int level) {
		mBrightnessSeekBar.setProgress(level);
		mBrightnessText.setText(String.valueOf(level));
	}
}
