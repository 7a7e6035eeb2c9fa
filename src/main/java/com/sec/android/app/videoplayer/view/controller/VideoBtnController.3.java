package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HoverPopupWindow;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.popup.VideoProgressPreviewPopup;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.BitmapAtTime;
import com.sec.android.app.videoplayer.util.BitmapAtTimeMsg;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.widget.VideoProgressBarScrubbing;

public class VideoBtnController extends RelativeLayout implements View.OnLongClickListener {

	private VideoProgressBarScrubbing mVideoProgressBarScrubbing;
	private boolean mbProgressDragStatus;
	private int mMeasuredVideoWidth = 0;
	private int mMeasuredVideoHeight = 0;
	private int mLeftPadding = 0;
	private int mRightPadding = 0;
	private int mTopPadding = 0;
	private int mBottomPadding = 0;
	private int mTimetextHeight = 0;
	private int mArrowHeight = 0;
	private long mDuration = 0;
	private long mHoverDuration = 0;
	private int mScrubbingSpeed = 1;

	private SeekBar mProgressBar = null;
	public MotionEvent mMotionEvent = null;
	private Context mContext = null;
	private SchemeType mSchemeType = null;
	private VideoServiceUtil mServiceUtil = null;
	private MainVideoView mMainVideoView = null;
    private VideoProgressPreviewPopup mVTPP = null;
	protected View mRoot = null;
	private View mProgressContent = null;
	private ImageView mProgressPreviewImage = null;
	private TextView mProgressPreviewShowTime = null;
	public TextView mCurrentTime = null;
	private HoverPopupWindow mHoverPopupWindowProgress = null;

	private boolean mCtrlLayoutState = false;
	private boolean mHoverEventStart = false;


	/**
	 * Hover listener for the progress bar that drives the air-view preview, either through the
	 * dual-view popup or through the bar's own hover popup filled with a thumbnail.
	 */
	private SeekBar.OnSeekBarHoverListener mProgressOnSeekHoverListener = new SeekBar.OnSeekBarHoverListener() {

		int mPositionStatus;
		Message msg;
		long position;
		int preProgress;

        public void onStartTrackingHover(SeekBar seekBar, int progress) {

			LogS.d("VideoBtnController", "SeekHoverListener onStartTrackingHover");

		if (Feature.SUPPORT_AIR_DUAL_VIEW) {
			mVTPP = VideoProgressPreviewPopup.getInstance();
		}

		// The -1 values are markers: onHoverChanged recomputes the thumbnail size while both sizes
		// are negative, and isUpdateNeeded always lets through a preProgress below zero, so each
		// hover session starts fresh.
		mMeasuredVideoWidth = -1;
		mMeasuredVideoHeight = -1;
		preProgress = -1;

			if (isProgressZoomPossible() && mCtrlLayoutState) {
                mHoverDuration = mServiceUtil.getDuration();
				if (mHoverDuration != -1) {
					if (VUtils.getInstance().isEnableAirViewSettings(mContext, mMotionEvent)) {
                        mHoverEventStart = true;

						if (Feature.SUPPORT_AIR_DUAL_VIEW) {
							Rect mHoverRect = new Rect();
							View v = (View) getParent().getParent();
							v.getGlobalVisibleRect(mHoverRect);

							// progress position which was set by air view.
							int progress_position = (int) (mServiceUtil.getDuration() * (long) progress / 100000L);

							Rect seekBarRect = new Rect();
							seekBar.getGlobalVisibleRect(seekBarRect);

							// position of x axis.
							int x_position = (int) (((long) (seekBarRect.width() - (seekBar.getPaddingLeft() + seekBar
									.getPaddingRight())) * (long) progress) / 100000L);

							if (mVTPP != null) {
								mVTPP.setCurrentPosition(progress_position);
								mVTPP.setParam(mContext, 0, seekBarRect, VideoFileInfo.getInstance(mContext).getVideoUri(),
										mSchemeType);
								mVTPP.setHoverEventStart(mHoverEventStart);
								mVTPP.init();
								mVTPP.getVideoViewSize();
								mVTPP.setRawX(x_position, seekBar.getPaddingLeft(), mPositionStatus, progress);
								mVTPP.setRootWidth(mRoot.getWidth());
								mVTPP.setDialogPosition();
								mVTPP.sendDelayedShowMessage();
							}
						} else {
							LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							mProgressBar.setHoverPopupType(3);
							mProgressContent = inflate.inflate(R.layout.videoplayer_progress_preview_content, null);

							mProgressPreviewShowTime = new TextView(mContext);
							mProgressPreviewShowTime = (TextView) mProgressContent.findViewById(R.id.progressBar_preview_show_time);

							mProgressPreviewImage = new ImageView(mContext);
							mProgressPreviewImage = (ImageView) mProgressContent.findViewById(R.id.progressBar_preview_seeked_bitmap);

							mHoverPopupWindowProgress = mProgressBar.getHoverPopupWindow();
							if (mHoverPopupWindowProgress != null) {
								mHoverPopupWindowProgress.setContent(mProgressContent);
							}
						}
					}
				}
			}
		}

        @Override
        public void onHoverChanged(SeekBar seekBar, int progress, boolean fromUser) {
			LogS.d("VideoBtnController", "SeekHoverListener onHoverChanged.");
            if (isProgressZoomPossible() && mCtrlLayoutState) {
                mHoverDuration = mServiceUtil.getDuration();
                if (mHoverDuration != -1) {
                    if (VUtils.getInstance().isEnableAirViewSettings(mContext, mMotionEvent)) {
                        // Hover changes can arrive without a start callback, so the popup is set
                        // up here on first use. The flag is set only once air view is confirmed
                        // enabled.
                        if (!mHoverEventStart) {
                            LogS.d("VideoBtnController", "SeekHoverListener onHoverChanged - call onStartTrackingHover");
                            onStartTrackingHover(seekBar, progress);
                        }

                        position = (mHoverDuration * (long) progress / 100000L);

                        keepShowingController(3000);

                        if (Feature.SUPPORT_AIR_DUAL_VIEW && mVTPP != null) {
                            mVTPP.setCurrentPosition((int) position);
                        }

                        // Moves below the threshold only refresh the position, not the popup
                        // placement or thumbnail.
                        if (!isUpdateNeeded(preProgress, progress)) {
                            LogS.d("VideoBtnController", "returned");
                        } else if (Feature.SUPPORT_AIR_DUAL_VIEW) {
                            preProgress = progress;
                            Rect seekBarRect = new Rect();
                            seekBar.getGlobalVisibleRect(seekBarRect);

                            int x_position = (int) (((long) (seekBarRect.width() - (seekBar.getPaddingLeft() + seekBar
                                    .getPaddingRight())) * (long) progress) / 100000L);

                            Log.d("VideoBtnController", "onHoverChanged. progress: " + progress);

                            if (mVTPP != null) {
                                mVTPP.setRawX(x_position, seekBar.getPaddingLeft(), mPositionStatus, progress);
                                mVTPP.setRootWidth(mRoot.getWidth());
                                mVTPP.setDialogPosition();
                                mVTPP.setCurrentPosition((int) position);
                                mVTPP.sendDelayedMoveMessage();
                                mVTPP.sendDelayedStartMessage(900);
                            }
                        } else {
                            // The thumbnail size is measured once per hover session, then reused
                            // until onStartTrackingHover resets it.
                            if (mMeasuredVideoWidth < 0 && mMeasuredVideoHeight < 0) {
                                int videoWidth = mServiceUtil.getVideoWidth();
                                int videoHeight = mServiceUtil.getVideoHeight();
                                float thumb_width = getResources().getDimension(R.dimen.vbc_thumb_image_width_for_narrow_video);
                                float thumb_height = getResources().getDimension(R.dimen.vbc_thumb_image_height_for_wide_video);

                                if (videoWidth != 0 || videoHeight != 0) {
                                    // Wide video keeps the fixed thumbnail height and scales the
                                    // width; otherwise the width is kept and the height scaled.
                                    // Example: 1920x1080 at a height of 90 gives a width of 160.
                                    if (videoWidth > videoHeight) {
                                        thumb_width = videoWidth * thumb_height / videoHeight;
                                    } else {
                                        thumb_height = videoHeight * thumb_width / videoWidth;
                                    }

                                    mMeasuredVideoWidth = (int) thumb_width;
                                    mMeasuredVideoHeight = (int) thumb_height;
                                    LogS.d("VideoBtnController", "onHoverChanged videowidth : " + videoWidth + " videoheight : " + videoHeight);
                                    LogS.d("VideoBtnController", "onHoverChanged mMeasuredW: " + mMeasuredVideoWidth
                                            + "mMeasuredH: " + mMeasuredVideoHeight);

                                    // The popup must fit the paddings, the thumbnail, the time
                                    // text and the arrow.
                                    int width = mLeftPadding + mRightPadding + mMeasuredVideoWidth;
                                    int height = mTopPadding + mBottomPadding + mMeasuredVideoHeight + mTimetextHeight
                                            + mArrowHeight;

                                    mHoverPopupWindowProgress = mProgressBar.getHoverPopupWindow();
                                    if (mHoverPopupWindowProgress != null) {
                                        mHoverPopupWindowProgress.setContent(mProgressContent,
                                                new ViewGroup.LayoutParams(width, height));
                                    }
                                }
                            }

                            // A frame is requested only once a positive thumbnail size is known.
                            if (mMeasuredVideoWidth > 0 && mMeasuredVideoHeight > 0) {
                                preProgress = (int) position;
                                msg = new Message();
                                msg.what = 0;
                                msg.arg1 = (int) position;
                                msg.arg2 = (int) progress;
                                // android.resource URIs are passed with the context and URI; all
                                // other sources use the current playing path.
                                if (mContext != null && "android.resource".equals(VideoFileInfo.getInstance(mContext)
                                        .getVideoUri().getScheme())) {
                                    msg.obj = new BitmapAtTimeMsg(mContext, VideoFileInfo.getInstance(mContext)
                                            .getVideoUri(), mMeasuredVideoWidth, mMeasuredVideoHeight);
                                } else {
                                    msg.obj = new BitmapAtTimeMsg(VideoFileInfo.getInstance(mContext)
                                            .getCurPlayingPath(), mMeasuredVideoWidth, mMeasuredVideoHeight);
                                }

                                if (isProgressZoomPossible()) {
                                    // At most one frame request (what 0) waits at a time, so a
                                    // fast hover drops requests instead of queueing stale frames.
                                    if (!BitmapAtTime.mBackHandler.hasMessages(msg.what)) {
                                        BitmapAtTime.mBackHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onStopTrackingHover(SeekBar seekBar) {
			LogS.d("VideoBtnController", "SeekHoverListener onStopTrackingHover");
			// Clearing the flag makes the next hover change run onStartTrackingHover again.
			mHoverEventStart = false;

            if (mVTPP != null) {
                mVTPP.setHoverEventStart(mHoverEventStart);
            }


			if (mCtrlLayoutState) {
				keepShowingController(3000);
			}

			if (Feature.SUPPORT_AIR_DUAL_VIEW) {
				if (mVTPP != null) {
					mVTPP.removeDelayedMessage();
				}
			} else {
				// Drops any pending frame request so no thumbnail arrives after the hover has
				// ended.
				if (BitmapAtTime.mBackHandler.hasMessages(0)) {
					BitmapAtTime.mBackHandler.removeMessages(0);
				}
			}
		}

		// Skips preview updates while the hover stays close to the last handled value.
		private boolean isUpdateNeeded(int preProgress, int progress) {
			final Configuration config = VideoBtnController.this.getResources().getConfiguration();
			boolean ret = true;
			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (preProgress < 0 || abs(preProgress - progress) >= 4000) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				if (preProgress < 0 || progress == 0 || abs(preProgress - progress) >= 2000) {
					ret = true;
				} else {
					ret = false;
				}
			}

			return ret;
		}

		private int abs(int a) {
			if (a < 0)
				return -a;
			return a;
		}
	};

	private View.OnLongClickListener mProgressBarLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			if (!VUtils.getInstance().isDLNAmode()
					&& VideoFileInfo.getInstance(mContext).getPauseEnable()
					&& VUtils.getInstance().isMultiWindow()) {
			}
			// Returning false leaves the long click unconsumed.
			return false;
		}
	};


	/**
	 * Drag listener: seeks while dragging where the source allows it, and makes the final seek on
	 * release.
	 */
	private SeekBar.OnSeekBarChangeListener mProgressBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		long position = -1;
		long prev_position = -1;
		boolean IsFirstTouchOnProgressbar = true;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
			// Only user drags move playback, and only while pausing is enabled.
			if (fromuser && VideoFileInfo.getInstance(mContext).getPauseEnable()) {
				progress = mVideoProgressBarScrubbing.reprocessProgress(progress);
				// The scrubbing-adjusted value is written back so the thumb matches the position
				// actually used.
				mProgressBar.setProgress(progress);
				position = (mDuration * (long) progress / 100000L);
				keepShowingController(3000);

				// Repeated callbacks for the same position cause no seek or text update.
				if (prev_position != position) {
					prev_position = position;

					// The first change after a touch starts only updates the time text.
					// onStartTrackingTouch sets this flag again.
					if (IsFirstTouchOnProgressbar) {
						IsFirstTouchOnProgressbar = false;
					} else {
						if (!VUtils.getInstance().isDLNAmode()) {
							// These streaming sources are not seeked during the drag; they get
							// their single seek in onStopTrackingTouch.
							if (mSchemeType != null && mSchemeType.isStreamingType()) {
								if (!mSchemeType.isRtsp() && !mSchemeType.isBrowser() && !(mSchemeType.isAllShareList())
										&& !(mSchemeType.isSLink())) {
									mServiceUtil.seekTo((int) position);
								} else {
									Log.d("VideoBtnController", "onProgressChanged - streaming - S K I P");
								}
							} else {
								mServiceUtil.seekTo((int) position, 0);
							}
						}

						// The visual seek preview on the presentation display is skipped for DRM,
						// KDrm and 1088p-equivalent playback.
						if (VUtils.getInstance().isPresentationServiceRunning(mContext)
								&& !(VideoFileInfo.getInstance(mContext).isDRMFile())
								&& !mServiceUtil.isKDrmPlayingNow()
								&& !mServiceUtil.is1088pEquivalent()) {
							LogS.d("VideoBtnController", "updateVideoVisualSeek");
							mMainVideoView.updateVideoVisualSeek((int) position);
						}
					}

					if (mCurrentTime != null) {
						mCurrentTime.setText(stringForTime((int) position, false));
						mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext,
								stringForTime((int) position, false)));
					}

					if (mSchemeType != null && mSchemeType.isFromHelpClip()) {
						if (mMainVideoView != null) {
							mMainVideoView.setHelpClip4SeekMode((int) position);
						}
					}
				}
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogS.d("VideoBtnController", "onStopTrackingTouch");

			// With pausing disabled, a drag only resets the bar to 0.
			if (!VideoFileInfo.getInstance(mContext).getPauseEnable()) {
				setProgress(0);
			} else {
				if (VUtils.getInstance().isPresentationServiceRunning(mContext)
						&& !(VideoFileInfo.getInstance(mContext).isDRMFile())
						&& !mServiceUtil.isKDrmPlayingNow()
						&& !mServiceUtil.is1088pEquivalent()) {
					mMainVideoView.DismissVideoVisualSeek();
					mMainVideoView.showTVOutView();
				}

				mbProgressDragStatus = false;

				// && binds tighter than ||, so DLNA mode takes this branch whatever the scheme is.
				if (mSchemeType != null
						&& mSchemeType.isStreamingType()
						&& !(mSchemeType.isAllShareList())
						|| VUtils.getInstance().isDLNAmode()) {
					// position is the last value from onProgressChanged; it keeps its previous
					// value, or -1 if none was ever computed, when no change came during this
					// drag.
					mServiceUtil.seekTo((int) position);
				} else {
					LogS.d("VideoBtnController", "onStopTrackingTouch local play. mScrubbingSpeed = " + mScrubbingSpeed);
					// Local playback seeks 1 ms past the position, with the mode chosen by the
					// scrubbing speed.
					if (mScrubbingSpeed == 1) {
						mServiceUtil.seekTo(((int) position + 1), 4);
					} else {
						mServiceUtil.seekTo(((int) position + 1), 1);
					}
				}

				setProgress();
				startUpdateProgress();
				keepShowingController(3000);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			LogS.d("VideoBtnController", "onStartTrackingTouch");
			if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
				resetHoldLongSeek();

				seekBar.invalidate();
				mbProgressDragStatus = true;

				// The duration is read once per drag; onProgressChanged uses it to turn progress
				// into milliseconds.
				mDuration = mServiceUtil.getDuration();

				IsFirstTouchOnProgressbar = true;

				// 3600000 ms (one hour) keeps the controller up for the whole drag; the release
				// sets it back to 3000.
				keepShowingController(3600000);

				// Periodic updates would move the thumb under the finger, so they pause until
				// onStopTrackingTouch restarts them.
				stopUpdateProgress();

				if (VUtils.getInstance().isPresentationServiceRunning(mContext)
						&& !(VideoFileInfo.getInstance(mContext).isDRMFile())
						&& !mServiceUtil.isKDrmPlayingNow()
						&& !mServiceUtil.is1088pEquivalent()) {
					mMainVideoView.hideTVOutView();
					LogS.d("VideoBtnController", "setVideoVisualSeek");
					mMainVideoView.setVideoVisualSeek(mServiceUtil.getCurrentPosition(), VideoFileInfo.getInstance(mContext).getVideoUri());
				}
			}
		}
	};
}
