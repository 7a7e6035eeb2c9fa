/*
 * Mirrors the video player's playback surface and subtitles onto an external presentation display,
 * with an on-screen controller and gesture views for touch input on that display. onCreate records
 * the presentation-category displays, puts the process in the foreground and listens for user
 * switches. The first start intent then runs show, which builds a Presentation dialog and moves
 * MoviePlayer's static surface and subtitle views into its layout; dismiss, run from onDestroy,
 * moves them back out. Bound clients drive the dialog through the binder: showing or hiding it,
 * covering it with a blocking message, or moving the surface views in and out. State is shared
 * with MoviePlayer through its static fields, including mIsConnectedPresentation.
 */
package com.sec.android.app.videoplayer.service;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.Notification;
import android.app.Presentation;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.VideoFlickView;
import com.sec.android.app.videoplayer.view.VideoGestureDetectorWrapper;
import com.sec.android.app.videoplayer.view.VideoGestureView;
import com.sec.android.app.videoplayer.view.controller.VideoExtScreenController;
import com.sec.android.app.videoplayer.util.MethodReflector;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Presentationservice extends Service {

	private static String TAG = "PresentationService";
	public static final String KEY_PREFERENCES = "com.sec.android.app.videoplayer.presentation_preferences";
	public static final String PREF_IS_INITIAL_PLAYER_ACCESS ="initial_player_access";
	/**
	 * show calls Presentation.show only when the start intent carries this action; for any other
	 * action the dialog is built but stays hidden until a client calls Presentation_Show through
	 * the binder.
	 */
	public static final String ACTION_NAME = "com.samsung.action.SHOW_PRESENTATION";
	private static final int MOTION_MOVE_GESTURE_ADJUSTMENT = 3;
	/**
	 * Multiplied by the display density in show to give mGestureThreshold; for example, density
	 * 2.0 gives 4 pixels.
	 */
	private static final int MOTION_START_GESTURE_THRESHOLD = 2;
	/**
	 * Message code for mHandler; startShowGesture and finishUpVideoGesture remove any pending
	 * copy.
	 */
	private static final int START_GESTURE = 1;

	/**
	 * Only VOLUME_MODE makes startShowGesture show anything; finishUpVideoGesture always resets
	 * the mode to MODE_UNDEFINED.
	 */
	private enum VideoGestureMode {
		MODE_UNDEFINED, VOLUME_MODE
	};

	private VideoGestureMode mVideoGestureMode = VideoGestureMode.MODE_UNDEFINED;
	private boolean mIsVideoGestureStart = false;
	private VideoGestureView mVideoGestureView = null;
	/**
	 * Holds 5 until show replaces it with the density-scaled value.
	 */
	private int mGestureThreshold = 5;
	private int mXTouchPos = 0;
	private int mYTouchPos = 0;
	/**
	 * Keeps the Y position of the last ACTION_DOWN so later ACTION_MOVE events can be checked
	 * against where the touch began.
	 */
	private int mDownYPos =0;

	/**
	 * Filled once in onCreate and emptied in dismiss, so a later show on the same instance finds
	 * an empty list and returns early.
	 */
	private final ArrayList<Display> mDisplays = new ArrayList<Display>();
	private Context mContext = null;
	private Context mDisplayContext = null;
	/**
	 * Guards both show and dismiss. show sets it before the display check, so even when no display
	 * was found, repeated start commands are ignored and dismiss still runs its teardown.
	 */
	private boolean mAttached = false;
	private RelativeLayout mMainview;
	private Presentation mPresentationDialog = null;
	private TextView mTextView = null;
	private WindowManager.LayoutParams mWindowAttributes;
	protected WindowManager mWindowManager;
	private DisplayManager mDisplayManager;
	/**
	 * The same token is passed again in onDestroy with false, to clear the foreground mark set in
	 * onCreate.
	 */
	private IBinder mForegroundToken;
	private IActivityManager mAm;
	private Notification mNotificationDummy;
	private static final int DUMMY_NOTIFICATION_ID = 1;
	private View mTutorialView =null;
	private SchemeType mSchemeType = null;
	private VideoServiceUtil mServiceUtil = null;
	private VideoGestureDetectorWrapper mGestureDetector = null;
	private VideoFlickView mFlickView = null;
	private VideoExtScreenController mVideoExtScreenController = null;
	/**
	 * On a user switch, sends control request 3 to the shared service util, but only while it
	 * reports playback.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d(TAG, "mReceiver : " + action);

			if(Intent.ACTION_USER_SWITCHED.equals(action)) {
				if(mServiceUtil.isPlaying()) {
					mServiceUtil.controlRequest(3);
				}
			}
		}
	};

	/**
	 * The only message handled is START_GESTURE, which sets mIsVideoGestureStart.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LogS.d(TAG, "handleMessage = " + msg.what);
			switch (msg.what) {
			case START_GESTURE:
				mIsVideoGestureStart = true;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(TAG, "onCreate() ");
		// The application context is used for the HDMI checks and the black-screen broadcasts.
		mContext = getApplicationContext();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
		
		// A one-time snapshot: displays that appear after onCreate are never added to mDisplays.
		Display[] displays = mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

		Log.d(TAG,"onCreate() : displays size=" + displays.length);

		for (int i = 0; i< displays.length; i++) {
			mDisplays.add(displays[i]);
			
		}

		// Above API 17 the process is marked foreground through the activity manager with its own
		// token. Older releases use startForeground with an empty notification. onDestroy undoes
		// the same branch, and a failed call is ignored in both places.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Set the process in foreground mode.
			mForegroundToken = new Binder();
			mAm = ActivityManagerNative.getDefault();

			// The reflective call passes this process's pid, and its result is not checked.
			MethodReflector.invoke(mAm, MethodReflector.getMethod(IActivityManager.class, "setProcessForeground", IBinder.class, int.class, boolean.class), mForegroundToken, android.os.Process.myPid(), true);

		} else {
			// Dummy notification for startForeground
			mNotificationDummy = new Notification();
			startForeground(DUMMY_NOTIFICATION_ID, mNotificationDummy);
		}

		mSchemeType = VideoSchemeType.getInstance();
		mServiceUtil = VideoServiceUtil.getInstance();
		// The receiver is registered here and unregistered in onDestroy, so the two must stay
		// paired.
		register();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d(TAG, "onStartCommand() : " + this);
		String action = null;

		// Only the first start with a non-null intent reaches show; later starts only log, because
		// show sets mAttached.
		if (!mAttached && intent != null){
			action = intent.getAction();
			show(action);
			super.onStartCommand(intent, flags, startId);
		} else {
			Log.d(TAG, "onStartCommand() : duplicated start command! just ignore. (mAttached=" + mAttached + ")"); 
		}

		// START_NOT_STICKY means the system does not recreate this service after killing it unless
		// a new start command arrives.
		return Service.START_NOT_STICKY;
	}

	private void register() {
		Log.d(TAG, "register() - BroadcastReceiver");

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_SWITCHED);
		registerReceiver(mReceiver, filter);
	}

	private void unregister() {
		Log.d(TAG, "unregister() - BroadcastReceiver");

		unregisterReceiver(mReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override	
	public void onDestroy() {
		// dismiss runs before the receiver and the foreground state are removed, so the shared
		// views are detached from the external display first.
		super.onDestroy();

		Log.d(TAG, "onDestroy() : ");
		dismiss();
		unregister();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			MethodReflector.invoke(mAm, MethodReflector.getMethod(IActivityManager.class, "setProcessForeground", IBinder.class, int.class, boolean.class), mForegroundToken, android.os.Process.myPid(), false);
		} else {
			// Remove notification
			stopForeground(true);
		}
	}

	/**
	 * Builds full-screen, opaque, bottom-gravity window attributes. It reads the static
	 * TYPE_FAKE_APPLICATION constant by reflection, so the argument to getInt is ignored, and
	 * falls back to TYPE_PHONE silently if the field is missing or unreadable.
	 */
	private LayoutParams createLayoutParams() {
		int type = WindowManager.LayoutParams.TYPE_PHONE;
		// Use the platform's TYPE_FAKE_APPLICATION window type when it exists
		try {
			Field field = WindowManager.LayoutParams.class.getField("TYPE_FAKE_APPLICATION");
			if (field != null) {
				type = field.getInt(field);
			}
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex) {
		}
		LayoutParams lp = new LayoutParams(type, LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING, PixelFormat.OPAQUE);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		lp.setTitle(getClass().getName());

		return lp;
	}

	/**
	 * Builds the presentation only once per attach: it picks a display, inflates the layout for
	 * that display, moves the shared views into it, adds the gesture, flick and controller views,
	 * and shows the dialog only for ACTION_NAME.
	 */
	public void show(String action) {

		Log.d(TAG, "show() E. : " + this);
		if (mAttached) {
			return;
		}

		mAttached =true;

		if (mDisplays.size() == 0) {
			Log.d(TAG, "show() : Device Size is :" + mDisplays.size());
			return;
		} else {
			int presentationNum = 0;

			// With several displays, the last one whose name starts with "HDMI" wins; for example,
			// names {"A", "HDMI 1", "HDMI 2"} give index 2. If none match, or there is only one
			// display, index 0 is used.
			if (mDisplays.size() > 1) {
				for (int i = 0; i < mDisplays.size(); i++) {
					LogS.d(TAG, "show() : Discovered displays[" + i + "] =" + mDisplays.get(i).getName());
					if(mDisplays.get(i).getName().startsWith("HDMI")){
						LogS.d(TAG, "show() : Selected displays[" + i + "] =" + mDisplays.get(i).getName());
						presentationNum =i;
					}
				}
			}

			// Set before the views are moved; dismiss clears it again.
			MoviePlayer.mIsConnectedPresentation = true;
			mDisplayContext = createDisplayContext(mDisplays.get(presentationNum));
			
			// Inflating with the display context makes resources resolve against the external
			// display's metrics.
			mMainview = (RelativeLayout) View.inflate(mDisplayContext, R.layout.videoplayer_externalpresentation, null);
            
			mWindowAttributes = createLayoutParams();

			// The dialog is created once per service instance; a later show reuses it with the new
			// layout.
			if(mPresentationDialog == null){
				mPresentationDialog = new Presentation(mDisplayContext, mDisplays.get(presentationNum)){
					@Override
					public boolean onKeyUp(int keyCode, KeyEvent event) {
						/** Back key is consumed **/
						return keyCode == KeyEvent.KEYCODE_BACK;
					}
                    
					// Feeds every event to the gesture detector first, then handles it here:
					// ACTION_DOWN toggles the controller with a 6000 ms timeout and records the
					// position, and ACTION_MOVE updates the position unless the touch began near
					// the top.
					@Override
					public boolean onTouchEvent(MotionEvent ev) {
						final int action = ev.getAction();
            
						// mGestureDetector is created later in show, so events that arrive before
						// then skip the detector.
						if(mGestureDetector != null) {	
							if(mGestureDetector.onTouchEvent(ev)) {
								Log.d(TAG,"mGestureDetector.onTouchEvent :" + ev);
							}
						}

						switch (action) {
						case MotionEvent.ACTION_DOWN:
							Log.d(TAG,"onTouchEvent ACTION_DOWN ");
							mXTouchPos = (int)ev.getX();
							mYTouchPos = mDownYPos = (int)ev.getY();

							if(mVideoExtScreenController != null) {
								Log.d(TAG,"onTouchEvent : mVideoExtScreenController is Not Null ");
								if(!mVideoExtScreenController.isShowing()){
									mVideoExtScreenController.showController(6000); 
								} else {
									mVideoExtScreenController.hideController();
								}
							}

							break;
						case MotionEvent.ACTION_UP:
							Log.d(TAG,"onTouchEvent ACTION_UP ");
							break;

						case MotionEvent.ACTION_MOVE:
							// A touch that started within twice the notification height from the
							// top is ignored; for example, with a 24 px notification height, any
							// down Y below 48 px.
							if (mDownYPos < getContext().getResources().getDimension(R.dimen.notification_height)*2) {
								break;
							}

            
							mXTouchPos = (int)ev.getX();
							mYTouchPos = (int)ev.getY();
            
							break;
            
						}

						return super.onTouchEvent(ev);
					}

				};
			}

			final Window window = mPresentationDialog.getWindow();
			// requestFeature has to run before setContentView adds content, which is why it comes
			// before setAttributes and the layout.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setAttributes(mWindowAttributes);
            
			// FLAG_NOT_FOCUSABLE keeps key input focus away from the presentation window.
			VUtils.getInstance().setWindowFlag(window,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,"SAMSUNG_FLAG_NO_RESIZE_ANIMATION_INCLUDE_CHILD"); 
			mPresentationDialog.setContentView(mMainview);

			// With the L screen concept the whole surface layout is moved, otherwise just the
			// surface view; either one must have no other parent here, or addView throws.
			if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
				mMainview.addView(MoviePlayer.mVideoSurfaceLayout);
			} else if (MoviePlayer.sVideoSurfaceView != null) {
				mMainview.addView(MoviePlayer.sVideoSurfaceView);
			}

			// The subtitle view is re-initialised with the display context before it is added, and
			// setLayout runs only after it has a parent.
			if( MoviePlayer.sSubtitleView != null ){
				MoviePlayer.sSubtitleView.initSubtitleView(mDisplayContext);
				MoviePlayer.sSubtitleView.setSubtitleView();
				mMainview.addView(MoviePlayer.sSubtitleView);
				MoviePlayer.sSubtitleView.setLayout();
			}
			
            mGestureDetector = new VideoGestureDetectorWrapper(mDisplayContext, new VideoGestureListener());
            
            mFlickView = new VideoFlickView(this);

            if(mFlickView != null) {
				mFlickView.addViewTo(mMainview);
			}

            // Scales the threshold to pixels for this display's density, as traced at
            // MOTION_START_GESTURE_THRESHOLD.
            mGestureThreshold = (int) (MOTION_START_GESTURE_THRESHOLD * mDisplayContext.getResources().getDisplayMetrics().density);
            
            // Added last and brought to front, so the controller draws above the surface, subtitle
            // and flick views.
            mVideoExtScreenController = new VideoExtScreenController(mDisplayContext);
            mMainview.addView(mVideoExtScreenController);
			mVideoExtScreenController.setFocusable(true);
			mVideoExtScreenController.setFocusableInTouchMode(true);
			mVideoExtScreenController.bringToFront();

			// Exceptions from showing are only printed, so removeBlackScreen still runs when the
			// dialog fails to appear.
			try{
				Log.d(TAG, "show() : [displays info] :" + mDisplays.get(presentationNum));
				if ((action != null)&& action.equals(ACTION_NAME)) {
					mPresentationDialog.show();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}

			removeBlackScreen();
		}
	}

	/**
	 * Does nothing unless show ran since the last dismiss. It moves the shared views back out,
	 * removes the blocking text, hides the dialog, forgets the displays and sends the black-screen
	 * broadcast.
	 */
	public void dismiss() {
		Log.d(TAG, "dismiss() : " + this);
		if (mAttached) {

			MoviePlayer.mIsConnectedPresentation = false;
			if(mMainview != null){
				if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
					if (MoviePlayer.mVideoSurfaceLayout != null) {
						mMainview.removeView(MoviePlayer.mVideoSurfaceLayout);
					}
				} else if (MoviePlayer.sVideoSurfaceView != null) {
					mMainview.removeView(MoviePlayer.sVideoSurfaceView);
				}

				if (MoviePlayer.sSubtitleView != null) {
					mMainview.removeView(MoviePlayer.sSubtitleView);
					// Passing null re-initialises the subtitle view away from the display context.
					MoviePlayer.sSubtitleView.initSubtitleView(null);
					MoviePlayer.sSubtitleView.setSubtitleView();				}
			}
            
			/** remove text view for TvOutDisable. **/
			Presentation_RemoveDisableTvOut();
			// Cleared before the dialog is dismissed, so a dismiss failure still leaves the
			// service marked as detached.
			mAttached = false;

			try { 
				if(mPresentationDialog != null) {
					mPresentationDialog.dismiss();
				}
			}catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			
			mDisplays.clear();
		
			showBlackScreen();
		}
	}

	/**
	 * Broadcasts only while HDMI is reported as connected; showBlackScreen is the matching
	 * broadcast sent from dismiss.
	 */
	private void removeBlackScreen() {
		if(VUtils.getInstance().isHdmiConnected(mContext)) {
			Intent i = new Intent();
			i.setAction("com.sec.android.app.videoplayer.REMOVE_BLACK_SCREEN");
			mContext.sendBroadcast(i);
		}
	}

	private void showBlackScreen() {
		if(VUtils.getInstance().isHdmiConnected(mContext)) {
			Intent i = new Intent();
			i.setAction("com.sec.android.app.videoplayer.SHOW_BLACK_SCREEN");
			mContext.sendBroadcast(i);
		}
	}
	
	/**
	 * Binder entry point: does nothing before show has created the dialog, and prints any
	 * exception instead of passing it to the caller.
	 */
	private void Presentation_Show() {
		Log.d(TAG, "Presentation_Show() : " + this);

		try {
			if(mPresentationDialog != null){
				mPresentationDialog.show();
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}

	private void Presentation_Dismiss() {
		Log.d(TAG, "Presentation_Dismiss() : " + this);

		try {
			if(mPresentationDialog != null){
				mPresentationDialog.dismiss();
			}
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Returns false when no dialog exists or the query throws.
	 */
	private boolean isShowing_Presentation() {
		Log.d(TAG, "isShowing_Presentation() : " + this);
		boolean ret = false;
		try {
			if(mPresentationDialog != null){
				Log.d(TAG, "isShowing : "+mPresentationDialog.isShowing());
				ret = mPresentationDialog.isShowing();
			}
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Inflates the tutorial once and keeps it above the other children; mMainview must exist,
	 * meaning show must have found a display.
	 */
	private void Presentation_showTutorial() {
		Log.d(TAG, "Presentation_showTutorial() : " + this);
		if(mTutorialView == null) {
			mTutorialView =View.inflate(mDisplayContext, R.layout.layout_presentation_gesture_help, null );
			mMainview.addView(mTutorialView);
			mTutorialView.bringToFront();
			Log.d(TAG, "Presentation_showTutorial!!!");
		}
	}

	/**
	 * True only while the tutorial view is still a direct child of mMainview.
	 */
	private boolean Presentation_isShowTutorial() {
		Log.d(TAG, "Presentation_showTutorial() : " + this);
		boolean ret = false;

		if(mTutorialView != null) {
			if (mTutorialView.getParent() == mMainview) {
				ret = true;
			}
		}

		return ret;
	}

	private void Presentation_dismissTutorial() {
		Log.d(TAG,"Presentation_dismissTutorial() : " +this);
		if(mTutorialView != null){
			mMainview.removeView(mTutorialView);
			Log.d(TAG, "Presentation_dismissTutorial!!!");
			mTutorialView = null;
		}
	}

	/**
	 * Covers the video with a full-screen black view showing the drm_hdmi_block text. It is added
	 * at most once until removed, and only after show has built the layout.
	 */
	private void Presentation_DisableTvOut() {
		Log.d(TAG, "Presentation_DisableTvOut() : " + this);

		if (mTextView == null && mDisplayContext != null && mMainview != null) {
			mTextView = new TextView(mDisplayContext);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			mTextView.setLayoutParams(lp);
			mTextView.setText(R.string.drm_hdmi_block);
			mTextView.setTextSize(22);
			mTextView.setTextColor(android.graphics.Color.WHITE);
			mTextView.setBackgroundColor(android.graphics.Color.BLACK);
			mTextView.setGravity(Gravity.CENTER);

			mMainview.addView(mTextView);
		}
	}

	/**
	 * Also called from dismiss; resetting mTextView to null allows Presentation_DisableTvOut to
	 * add the cover again later.
	 */
	private void Presentation_RemoveDisableTvOut() {
		Log.d(TAG, "Presentation_RemoveDisableTvOut() : " + this);

		/** remove DisableText from view. **/
		if (mTextView != null) {
			mMainview.removeView(mTextView);
			mTextView = null;
		}
	}

	/**
	 * Unlike show, this never checks Feature.SUPPORT_L_SCREEN_CONCEPT: it moves only
	 * sVideoSurfaceView, plus the subtitle view with the same re-initialisation as in show.
	 */
	private void Presentation_ChangeSurfaceAddView() {

		if (mMainview == null) {
			return;
		}

		if (MoviePlayer.sVideoSurfaceView != null) {
			mMainview.addView(MoviePlayer.sVideoSurfaceView);
		}
		if (MoviePlayer.sSubtitleView != null) {
			MoviePlayer.sSubtitleView.initSubtitleView(mDisplayContext);
			MoviePlayer.sSubtitleView.setSubtitleView();
			mMainview.addView(MoviePlayer.sSubtitleView);
			MoviePlayer.sSubtitleView.setLayout();
		}
	}

	/**
	 * Reverses Presentation_ChangeSurfaceAddView, resetting the subtitle view with a null context
	 * as dismiss does.
	 */
	private void Presentation_ChangeSurfaceRemoveView() {

		if (mMainview == null) {
			return;
		}

		if (MoviePlayer.sVideoSurfaceView != null) {
			mMainview.removeView(MoviePlayer.sVideoSurfaceView);
		}

		if (MoviePlayer.sSubtitleView != null) {
			mMainview.removeView(MoviePlayer.sSubtitleView);
			MoviePlayer.sSubtitleView.initSubtitleView(null);
			MoviePlayer.sSubtitleView.setSubtitleView();
		}
	}

    /**
     * Double taps and flings are reported as consumed, so the wrapped detector treats them as
     * handled; single-tap confirmation is only logged before being passed to the base listener.
     */
    private final class VideoGestureListener extends VideoGestureDetectorWrapper.VideoOnGestureListener
    {
    	private static final int SWIPE_MAX_Y_DISTANCE = 1500;
		private static final int SWIPE_MIN_X_DISTANCE = 200;
		private static final int SWIPE_SEEK_VALUE = 5000;
		private static final int SWIPE_THRESHOLD_VELOCITY = 2000;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.d(TAG,"onSingleTapConfirmed :"+e.getAction());
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}

    	@Override
    	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
    	
    		return true;
    	}
    }

	/**
	 * Cancels any pending START_GESTURE, creates the gesture view on first use, then shows the
	 * volume view only in VOLUME_MODE.
	 */
	public void startShowGesture() {
		mHandler.removeMessages(START_GESTURE);

		if ( mVideoGestureView == null ) {
			attachVideoGestureView();
		}

		if ( mVideoGestureView != null ) {
			switch (mVideoGestureMode) {
			case VOLUME_MODE:
				mVideoGestureView.showVolume();
				break;
			default:
				break;
			}
		}
	}

	public void attachVideoGestureView() {
		// Needs the dialog from show, both for its window and for mMainview; before that, nothing
		// is attached and mVideoGestureView stays null.
		if ( mVideoGestureView == null && mPresentationDialog != null) {
			mVideoGestureView = new VideoGestureView(mDisplayContext, mPresentationDialog.getWindow());
			mVideoGestureView.addViewTo(mMainview);
		}
	}

	/**
	 * Returns true only when a visible gesture view was hidden; the pending message, the start
	 * flag and the mode are reset in every case.
	 */
	public boolean finishUpVideoGesture() {
		boolean ret = false;
		if(mHandler != null && mHandler.hasMessages(START_GESTURE))
			mHandler.removeMessages(START_GESTURE);

		mIsVideoGestureStart = false;

		if ( mVideoGestureView != null && mVideoGestureView.isShowing() ) {
			mVideoGestureView.hide();
			mVideoGestureMode = VideoGestureMode.MODE_UNDEFINED;
			ret = true;
		} else {
			mVideoGestureMode = VideoGestureMode.MODE_UNDEFINED;
			ret = false;
		}

		return ret;
	}
	
    /**
     * Each method forwards straight to the service's private method with no thread switch, so the
     * view changes run on whichever thread delivers the binder call.
     */
    private final IPresentationService.Stub mBinder = new IPresentationService.Stub() {
    	
		@Override
		public void Presentation_Show() {
			Presentationservice.this.Presentation_Show();
		}

		@Override
		public void Presentation_Dismiss() {
			Presentationservice.this.Presentation_Dismiss();
			
		}

		@Override
		public boolean isShowing_Presentation() {
			return Presentationservice.this.isShowing_Presentation();
			
		}

		@Override
		public void Presentation_DisableTvOut() {
			Presentationservice.this.Presentation_DisableTvOut();
		}

		@Override
		public void Presentation_RemoveDisableTvOut() {
			Presentationservice.this.Presentation_RemoveDisableTvOut();
		}

		@Override
		public void Presentation_ChangeSurfaceAddView() {
			Presentationservice.this.Presentation_ChangeSurfaceAddView();
		}

		@Override
		public void Presentation_ChangeSurfaceRemoveView() {
			Presentationservice.this.Presentation_ChangeSurfaceRemoveView();
		}

	};
}
