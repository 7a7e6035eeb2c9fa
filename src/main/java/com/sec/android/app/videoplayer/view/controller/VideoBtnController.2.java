package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.popup.VideoBackDRMWarningPopup;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;

// Fields and the touch, key and hover listeners that drive rewind and fast-forward long seek
// on the video controller.
public class VideoBtnController extends RelativeLayout implements View.OnLongClickListener{
	private long mDownKeyPressTime = 0;
	private SeekBar mProgressBar = null;
	public MotionEvent mMotionEvent = null;
	
	private Context mContext = null;
	private SchemeType mSchemeType = null;
	private VideoServiceUtil mServiceUtil = null;
	private VideoDRMUtil mDrmUtil = null;
	private MainVideoView mMainVideoView = null;
	private VideoBackDRMWarningPopup mVideoBackDRMWarningPopup = null;
	protected View mRoot = null;

	private boolean mHoldLongSeekSpeed = false;


	
	private OnTouchListener mRewTouchListener = new OnTouchListener() {
		private boolean isOutside = false;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mRoot == null) {
				return false;
			}

			long pressTime = event.getEventTime() - event.getDownTime();
			boolean bDLNA = VUtils.getInstance().isDLNAmode();
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogS.d("VideoBtnController", "mRewTouchListener. ACTION_DOWN");
				isOutside = false;
				if(blockSpeedSeek()) {
					LogS.d("VideoBtnController", "mRewTouchListener. skip longseek");
					// a press held longer than 500 ms is handled by the handler message
					mHandler.sendMessageDelayed(mHandler.obtainMessage(30, 9, 0), 500L);
					// While the button is held the controller stays up for 3600000 ms (one hour).
					// Release shortens this back to 3000 ms.
					keepShowingController(3600000);
				} else {
					mServiceUtil.controlRequest(7);
				}
				break;
			case MotionEvent.ACTION_UP:
				LogS.d("VideoBtnController", "mRewTouchListener. ACTION_UP");			
				if(blockSpeedSeek()){
					// A tap counts only when it is released inside the button bounds within 500
					// ms. Removing message 30 cancels the delayed long-press message posted on
					// down, so it never fires after a tap.
					if(0 <= event.getX() && v.getWidth() >= event.getX() && 0 <= event.getY() && v.getHeight() >= event.getY() && (pressTime < 500L)){ 
						 mHandler.removeMessages(30);
						 if(!mSchemeType.isPreviewMode()){
							if (bDLNA) {
								mServiceUtil.controlRequest(9);
							} else {
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(5);
							}
						 }
					}
				} else {
				if(0 <= event.getX() && v.getWidth() >= event.getX() && 0 <= event.getY() && v.getHeight() >= event.getY()) {
					if(pressTime < 500L) {
						// A short press while the long-seek speed is held releases the hold
						// instead of doing a one-click seek.
						if(mHoldLongSeekSpeed) {
							resetHoldLongSeek();
						} else {
							// A rewind tap on a DivX rental file within the first 3000 ms stops
							// seeking and opens the warning popup instead. The break leaves the
							// switch before keepShowingController(3000) runs.
							if(mServiceUtil != null && mDrmUtil != null && mDrmUtil.isDivXRentalFile() && (mServiceUtil.getCurrentPosition() <= 3000)) {
								/* stop seeking and show drm warning popup */
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								
								if(mVideoBackDRMWarningPopup != null) {
									mVideoBackDRMWarningPopup.dismiss();
									mVideoBackDRMWarningPopup = null;
								}
								// Any earlier popup is dismissed first, so only one warning popup
								// is referenced at a time.
								mVideoBackDRMWarningPopup = new VideoBackDRMWarningPopup(mContext, 3);
								break;
							} else {
								/* One click seek */
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(5);
							}
						}
					} else {
						 if(mServiceUtil.isPauseBy("rewSeek")) {
							/* return play */
							mServiceUtil.controlRequest(11);
							mServiceUtil.resumeBy("rewSeek");
						} else {
							/* keep rw speed */
							mHoldLongSeekSpeed = true;
							mServiceUtil.controlRequest(15);
						}
					}
				}
				}
				keepShowingController(3000);
				break;
			case MotionEvent.ACTION_MOVE:
				// isOutside makes the leave request fire once per gesture. It is cleared again on
				// the next ACTION_DOWN.
				if(!isOutside && (0 > event.getX() || v.getWidth() < event.getX() || 0 > event.getY() || v.getHeight() < event.getY())) {
					/* moved outside the button */
					mServiceUtil.controlRequest(10);
					isOutside = true;
					if(mServiceUtil.isPauseBy("rewSeek")) {
						mServiceUtil.resumeBy("rewSeek");
					}
				}
				break;
			default:
				break;
			}

			// Returning false lets the view's own touch handling, including long click, still run.
			return false;
		}
	};
	
	private OnKeyListener mRewKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (mRoot == null) {
				return false;
			}

			boolean bDLNA = VUtils.getInstance().isDLNAmode();
			boolean retVal = false;
			switch(keyCode)	{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// mDownKeyPressTime is shared by both key listeners and 0 means no press is in
					// progress. Key repeat sends further ACTION_DOWN events, so only the first one
					// records the time and the press length is measured from the initial down.
					if(mDownKeyPressTime == 0) {
						mDownKeyPressTime = SystemClock.uptimeMillis();
						v.setTag(mDownKeyPressTime);
					}
					
					if(blockSpeedSeek()) {
						LogS.d("VideoBtnController", "mRewKeyListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(30, 9, 0), 500L);
					} else {
						mServiceUtil.controlRequest(7);
					}
					break;
				case KeyEvent.ACTION_UP:
					// The press length is taken from the timestamp stored in the view tag at the
					// first ACTION_DOWN. For example, a down at 10000 ms and an up at 10400 ms
					// gives 400 ms, which counts as a short press.
					long pressTime = SystemClock.uptimeMillis() - (Long)v.getTag();
					// Reset so the next press records a fresh start time.
					mDownKeyPressTime = 0;

					if(blockSpeedSeek()){
						if(pressTime < 500L){ 
							 mHandler.removeMessages(30);
							 // On the key path with blockSpeedSeek, a short press acts only in
							 // DLNA or streaming mode. The touch path does not check the streaming
							 // type.
							 if((bDLNA) || (VideoSchemeType.getInstance().isStreamingType())){
								if(!mSchemeType.isPreviewMode()){
									if (bDLNA) {
										mServiceUtil.controlRequest(9);
									} else {
										mServiceUtil.setLongSeekMode(0);
										mServiceUtil.controlRequest(11);
										mServiceUtil.controlRequest(5);
									}
								}
							}
						}						
					} else {
						if(pressTime < 500L) {
							if(mHoldLongSeekSpeed) {
								resetHoldLongSeek();
							} else {
								/* One click seek */
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(5);
							}
						} else {
							 if(mServiceUtil.isPauseBy("rewSeek")) {
								/* return play */
								mServiceUtil.controlRequest(11);
								mServiceUtil.resumeBy("rewSeek");
							} else {
								/* keep rw speed */
								mHoldLongSeekSpeed = true;
								mServiceUtil.controlRequest(15);
							}
						}
					}
					keepShowingController(3000);
					break;
				default:
					break;
				}
				break;
			default:
				// Other keys go to commonKeyListener first. When it handles them, MainVideoView is
				// not called and the listener returns false.
				boolean isReturn = commonKeyListener(keyCode, event);
				if(true == isReturn) {
					break;
				}
				switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				default:
					break;
				}
				break;
			}
			return retVal;
		}
	};

	private OnTouchListener mFfTouchListener = new OnTouchListener() {
		private boolean isOutside = false;
		private String mDownPath = null;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mRoot == null) {
				return false;
			}

			long pressTime = event.getEventTime() - event.getDownTime();	
			boolean bDLNA = VUtils.getInstance().isDLNAmode();

			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				isOutside = false;
				if(blockSpeedSeek()) {
					LogS.d("VideoBtnController", "mFfTouchListener. skip longseek");
					mHandler.sendMessageDelayed(mHandler.obtainMessage(30, 8, 0), 500L);
					keepShowingController(3600000);
				} else {
					mServiceUtil.controlRequest(6);
				}
				// The playing path is captured at press time so that release can detect whether
				// the file changed during the hold.
				mDownPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
				break;
			case MotionEvent.ACTION_UP:
				if(blockSpeedSeek()){
					if(0 <= event.getX() && v.getWidth() >= event.getX() && 0 <= event.getY() 
						&& v.getHeight() >= event.getY() && (pressTime < 500L)){
						mHandler.removeMessages(30);
						if(!mSchemeType.isPreviewMode()){
							if (bDLNA) {
								mServiceUtil.controlRequest(8);
							} else {
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(4);
							}
						}
					}					
				} else {
					if(0 <= event.getX() && v.getWidth() >= event.getX() && 0 <= event.getY() && v.getHeight() >= event.getY()) {
						if(pressTime < 500L) {
							if(mHoldLongSeekSpeed) {
								resetHoldLongSeek();
							} else {
								if(mServiceUtil != null && mDrmUtil != null && mDrmUtil.isDivXRentalFile()) {
									/* stop seeking and show drm warning popup */
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									
									if(mVideoBackDRMWarningPopup != null) {
										mVideoBackDRMWarningPopup.dismiss();
										mVideoBackDRMWarningPopup = null;
									}
									mVideoBackDRMWarningPopup = new VideoBackDRMWarningPopup(mContext, 2);
									// The break skips keepShowingController(3000), as on the
									// rewind side.
									break;
								} else {
									/* One click seek */
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(4);
								}
							}
						} else {
							// The fast-forward speed is held only when the same file is still
							// playing as at the press. A null path taken at down falls through to
							// request 11.
							if(mDownPath != null && mDownPath.equals(VideoFileInfo.getInstance(mContext).getCurPlayingPath())) {
								/* keep ff speed */
								mHoldLongSeekSpeed = true;
								mServiceUtil.controlRequest(15);
							} else {
								/* the playing file changed during the press */
								mServiceUtil.controlRequest(11);
							}
						}
					}
				}
				keepShowingController(3000);
				break;
			case MotionEvent.ACTION_MOVE:
				if(!isOutside && (0 > event.getX() || v.getWidth() < event.getX() || 0 > event.getY() || v.getHeight() < event.getY())) {
					mServiceUtil.controlRequest(10);
					isOutside = true;
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	private OnKeyListener mFfKeyListener = new OnKeyListener() {
		private String mDownPath = null;
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (mRoot == null) {
				return false;
			}

			boolean bDLNA = VUtils.getInstance().isDLNAmode();
			boolean retVal = false;
			switch(keyCode)	{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					if(mDownKeyPressTime == 0) {
						mDownKeyPressTime = SystemClock.uptimeMillis();
						v.setTag(mDownKeyPressTime);
					}
					
					if(blockSpeedSeek()) {
						LogS.d("VideoBtnController", "mFfKeyListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(30, 8, 0), 500L);
					} else {
						mServiceUtil.controlRequest(6);
					}
					mDownPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
					break;
				case KeyEvent.ACTION_UP:
					long pressTime = SystemClock.uptimeMillis() - (Long)v.getTag();
					mDownKeyPressTime  = 0;
										
					if(blockSpeedSeek()){
						if(pressTime < 500L){
							mHandler.removeMessages(30);
							if(!mSchemeType.isPreviewMode() ){
								if (bDLNA) {
									mServiceUtil.controlRequest(8);
								} else {
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(4);
								}
							}
						}
					} else {
						if(pressTime < 500L) {
							if(mHoldLongSeekSpeed) {
								resetHoldLongSeek();
							} else {
								/* One click seek */
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(4);
							}
						} else {
							if(mDownPath != null && mDownPath.equals(VideoFileInfo.getInstance(mContext).getCurPlayingPath())) {
								/* keep ff speed */
								mHoldLongSeekSpeed = true;
								mServiceUtil.controlRequest(15);
							} else {
								/* the playing file changed during the press */
								mServiceUtil.controlRequest(11);
							}
						}
					}
					keepShowingController(3000);
					break;
				default:
					break;
				}
				break;
			default:
				boolean isReturn = commonKeyListener(keyCode, event);
				if(true == isReturn) {
					break;
				}
				switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				default:
					break;
				}
				break;
			}
			return retVal;
		}
	};

	private OnHoverListener mProgressOnHoverListener = new View.OnHoverListener() {
		@Override
		public boolean onHover(View paramView, MotionEvent paramMotionEvent) {
			// The latest hover event is kept in a public field for use outside this listener.
			mMotionEvent = paramMotionEvent;

			// The hover popup type depends on is1088pEquivalent. Returning false leaves the hover
			// event to further handling.
			if (mServiceUtil.is1088pEquivalent()) {
				mProgressBar.setHoverPopupType(2);
			} else {
				mProgressBar.setHoverPopupType(3);				
			}

			return false;
		}
	};
}
