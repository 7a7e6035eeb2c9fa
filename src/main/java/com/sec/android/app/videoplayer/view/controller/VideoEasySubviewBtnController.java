/*
 * Easy-mode version of the subview button controller. It builds the parent's view, positions its
 * buttons for the current orientation and starts with everything hidden. It adds a volume button
 * whose drawable shows whether the current volume is zero; tapping it either calls volumeSame when
 * all sound is off or runs the title controller's volume popup steps. After the parent updates its
 * buttons, the overrides hide rewind, fast-forward, fit-to-source and display-change. show, hide
 * and forceHide only delegate to the parent.
 */
package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailSubWindow;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;

public class VideoEasySubviewBtnController extends VideoSubviewBtnController {

	private static final String TAG = "VideoEasySubviewBtnController";

	private Context mContext = null;
	private ImageButton mVolumeBtn;

	public VideoEasySubviewBtnController(Context context) {
		super(context);
		// mRoot refers to this controller until makeControllerView replaces it with the
		// parent-built view.
		mRoot = this;
		mContext = context;
	}

	@Override
	protected View makeControllerView() {
		// changeControllerLayout looks up views by id, so it has to run after the parent has built
		// them; hiding comes last so the controller starts invisible.
		mRoot = super.makeControllerView();
		changeControllerLayout();
		setInvisibleAllViews();

		return mRoot;
	}

	@Override
	protected void initControllerView(View v) {
		super.initControllerView(v);

		// The layout may lack the volume button; its listener, drawable and description are set
		// only when it is found.
		mVolumeBtn = (ImageButton) v.findViewById(R.id.easy_volume_btn);
		if(mVolumeBtn != null) {
			mVolumeBtn.setOnTouchListener(mVolumeBtnTouchListener);
			// A volume of 0 shows the mute drawable, and any other value shows the volume
			// drawable.
			if(VideoAudioUtil.getInstance().getCurrentVolume() == 0) {
				mVolumeBtn.setBackgroundResource(R.drawable.subview_btn_easy_mute);
			} else {
				mVolumeBtn.setBackgroundResource(R.drawable.subview_btn_easy_volume);
			}
			mVolumeBtn.setFocusable(true);
			mVolumeBtn.setContentDescription  (mContext.getResources().getString(R.string.hover_volume));
		}
	}

	@Override
	public void setVisibleAllViews() {
		// When the MoviePlayer has a cocktail sub window, its decor view is shown along with the
		// controller.
		if (SlookCocktailSubWindow.getSubWindow((MoviePlayer) mContext) != null) {
			SlookCocktailSubWindow.getSubWindow((MoviePlayer) mContext).getDecorView().setVisibility(
					View.VISIBLE);
		}
		mRoot.setVisibility(View.VISIBLE);

		mRoot.findViewById(R.id.subview_controller_layout).setVisibility(View.VISIBLE);

        mRoot.findViewById(R.id.subview_ctrl_button).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.subview_videoplayer_btn_pause).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.subview_ctrl_progressbar).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.subview_ctrl_progress).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.subview_videocontroller_progress).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.subview_ctrl_playtime_text).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.subview_time_current).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.subview_time_total).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.subview_ctrl_progress_divider).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.easy_volume_btn).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.display_change_button).setVisibility(View.VISIBLE);

        // These updates run after everything is made visible and hide some of it again. For
        // example, display_change_button, shown just above, is set to GONE by
        // updateBtnControllerBtns, and the volume button is hidden in gallery secure-lock mode.
        updateGallerySecureLockBtn();
        updatePausePlayBtn();
		updateBtnControllerBtns();
	}

	public void changeControllerLayout(){
		RelativeLayout.LayoutParams button_layout =
						(RelativeLayout.LayoutParams)mRoot.findViewById(R.id.button_layout).getLayoutParams();
		RelativeLayout.LayoutParams subview_ctrl_button =
						(RelativeLayout.LayoutParams)mRoot.findViewById(R.id.subview_ctrl_button).getLayoutParams();
        RelativeLayout.LayoutParams subview_videoplayer_btn_pause =
                                        (RelativeLayout.LayoutParams)mRoot.findViewById(R.id.subview_videoplayer_btn_pause).getLayoutParams();
        RelativeLayout.LayoutParams easy_volume_btn =
						(RelativeLayout.LayoutParams)mRoot.findViewById(R.id.easy_volume_btn).getLayoutParams();
        RelativeLayout.LayoutParams display_change_button =
						(RelativeLayout.LayoutParams)mRoot.findViewById(R.id.display_change_button).getLayoutParams();

		// Landscape fixes widths and lays the volume and display-change buttons out left to right.
		// Portrait fixes heights, stacks those buttons top to bottom and removes the controller's
		// padding.
		if (VUtils.isLandscape(mContext)) {
			button_layout.width = (int)getResources().getDimension(R.dimen.subview_easymode_button_layout_size);
			subview_ctrl_button.width = (int)getResources().getDimension(R.dimen.subview_easymode_ctrl_button_layout_size);

			subview_ctrl_button.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			easy_volume_btn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			display_change_button.addRule(RelativeLayout.RIGHT_OF, R.id.easy_volume_btn);
		}
		else {
			button_layout.height = (int)getResources().getDimension(R.dimen.subview_easymode_button_layout_size);
			subview_ctrl_button.height = (int)getResources().getDimension(R.dimen.subview_easymode_ctrl_button_layout_size);

			subview_ctrl_button.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mRoot.findViewById(R.id.subview_controller_layout).setPadding(0, 0, 0, 0);

			easy_volume_btn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			display_change_button.addRule(RelativeLayout.BELOW, R.id.easy_volume_btn);
		}
		// -1 is RelativeLayout.TRUE, which turns centering on for the pause and display-change
		// buttons in both orientations.
		subview_videoplayer_btn_pause.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		display_change_button.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		mRoot.findViewById(R.id.button_layout).setLayoutParams(button_layout);
		mRoot.findViewById(R.id.subview_ctrl_button).setLayoutParams(subview_ctrl_button);
        mRoot.findViewById(R.id.subview_videoplayer_btn_pause).setLayoutParams(subview_videoplayer_btn_pause);
		mRoot.findViewById(R.id.easy_volume_btn).setLayoutParams(easy_volume_btn);
		mRoot.findViewById(R.id.display_change_button).setLayoutParams(display_change_button);
	}

	@Override
	public void updateGallerySecureLockBtn() {
		// The delete and volume buttons are mutually exclusive: only the delete button shows for
		// gallery secure-lock playback, and only the volume button otherwise.
		if(VideoSchemeType.getInstance().isFromGallerySecureLock()) {
			mRoot.findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.easy_volume_btn).setVisibility(View.GONE);
		} else {
			mRoot.findViewById(R.id.delete_btn).setVisibility(View.GONE);
			mRoot.findViewById(R.id.easy_volume_btn).setVisibility(View.VISIBLE);
		}
	}

	private View.OnTouchListener mVolumeBtnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Works only after mRoot and the main video view are set. Down and outside touches
			// just show the controller, and it returns false, so the view's own touch handling
			// still runs.
			if(mRoot != null && mMainVideoView != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				    mMainVideoView.showController(3000);
					break;
				case MotionEvent.ACTION_UP:
					// Treat as a click only when released inside the button and within 500 ms
					if (0 <= event.getX() && v.getWidth() >= event.getX() &&
							0 <= event.getY() && v.getHeight() >= event.getY() &&
							(event.getEventTime() - event.getDownTime()) < 500) {
						v.playSoundEffect(SoundEffectConstants.CLICK);

						mMainVideoView.showController(3000);

						// Does nothing more if the volume control is already showing. If all sound
						// is off, it calls volumeSame; otherwise it runs the title controller's
						// popup steps, when there is a title controller.
						if(mMainVideoView.isVolumeCtrlShowing() == false) {
							if(VideoAudioUtil.isAllSoundOff(mContext)) {
								VideoAudioUtil.getInstance().volumeSame();
							} else {
								VideoTitleController titleController = mMainVideoView.getTitleController();
								if (titleController != null){
									titleController.showPopupVolbar(false);
									titleController.setVolumeSeekbarLevel();
									titleController.hideVolumeBarPopup();
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_OUTSIDE:
					mMainVideoView.showController(3000);
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

	@Override
	public void updatePausePlayBtn(){
		super.updatePausePlayBtn();

		// Rewind and fast-forward are hidden after every parent update, so they never appear in
		// easy mode whatever the parent sets.
		mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setVisibility(View.GONE);
		mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setVisibility(View.GONE);;
	}

	@Override
	public void setPauseBtn(){
		super.setPauseBtn();
		mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setVisibility(View.GONE);
		mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setVisibility(View.GONE);
	}

	@Override
	public void updateBtnControllerBtns(){
		super.updateBtnControllerBtns();

		// Fit-to-source and display-change are hidden after the parent's update, so
		// setVisibleAllViews cannot leave them showing.
		mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.GONE);
		mRoot.findViewById(R.id.display_change_button).setVisibility(View.GONE);
	}

	@Override
	public void setVolumeBtn() {
		// For example, volume 5 gives the volume drawable and the hover_volume text followed by "
		// 5", while volume 0 gives the mute drawable and the hover_mute text. mVolumeBtn must have
		// been found in initControllerView.
		VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
		int vol = audioUtil.getCurrentVolume();

		if(vol == 0) {
			mVolumeBtn.setBackgroundResource(R.drawable.subview_btn_easy_mute);
		} else {
			mVolumeBtn.setBackgroundResource(R.drawable.subview_btn_easy_volume);
		}
		if(vol == 0) {
			mVolumeBtn.setContentDescription(mContext.getResources().getString(R.string.hover_mute));
		} else {
			mVolumeBtn.setContentDescription(mContext.getResources().getString(R.string.hover_volume) + " " + vol);
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void forceHide() {
		super.forceHide();
	}

}
