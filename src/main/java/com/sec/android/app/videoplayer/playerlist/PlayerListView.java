/*
 * Shows a grid of video thumbnails beside or below the playing video, and switches playback to a
 * file when its cell is tapped. setPlayerList wires up the grid, the adapter, an image-cache
 * listener, a cursor loader and a handler. showList and hideList resize the main video view and
 * the static surface layout with value animators while a translate animation slides the list in or
 * out. In landscape the list sits on the left and the video loses width; in portrait the list sits
 * at the bottom and the video loses height. Sizes computed by showList are stored in fields and
 * reused later by the animation listeners and by hideList.
 */
package com.sec.android.app.videoplayer.playerlist;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;

import java.util.HashMap;

/**
 * Layout for select video.
 */
public class PlayerListView extends RelativeLayout implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final String TAG = "VideoPlayerListView";

	private Context mContext = null;
	private RelativeLayout mParentView = null;
	private RelativeLayout mPlayerListView = null;
	private MainVideoView mMainVideoView = null;
	private GridView mListView = null;
	private VideoServiceUtil mServiceUtil = null;

	/**
	 * Created once by setupAdapter and kept when the grid is released; only its cursor is replaced
	 * by the loader callbacks.
	 */
	public PlayerListAdapter mAdapter;
	LinearLayout mTitleLayout;
	/**
	 * Exists only from the end of setPlayerList until releasePlayerList; while it is null, refresh
	 * requests are silently dropped.
	 */
	Handler mHandler;
	final int HANDLE_NOTIFY_DATA_CHANGED = 0;
	HashMap<String, Bitmap> mHashMap;
	/**
	 * Pixel sizes: list width is used in landscape, list height in portrait, and the main width or
	 * height is the screen size minus the list size.
	 */
	int mListWidth, mListHeight, mSurfaceHeight, mMainWidth, mMainHeight;
	/**
	 * Built by setLayoutParams for the current orientation, and applied either when the show
	 * animation ends or at once when showing without animation.
	 */
	RelativeLayout.LayoutParams mMainLayoutParams = null;
	RelativeLayout.LayoutParams mListLayoutParams = null;
	RelativeLayout.LayoutParams mSurfaceLayoutParams = null;
	int mListLeftPadding = 0;
	int mListRightPadding = 0;
	int mListTopPadding  = 0;
	int mPlayerListLeftPadding = 0;
	int mTitlePadding = 0;
	DisplayMetrics mDm;
	int mControllerWidth;
	/**
	 * Becomes true only when a show finishes, either at the end of the animation or at once, and
	 * false when a hide finishes.
	 */
	private boolean mPlayerListShowState = false;
	/**
	 * Set at the end of setPlayerList and cleared by either releasePlayerList or releaseListView.
	 */
	private boolean bPlaylistSetCmpleted = false;

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			String filePath = null;
			long curPos = 0;
			
			// The adapter hands back its cursor moved to the tapped row; if it is null, the path
			// stays null and the position stays 0.
			Cursor cursor = (Cursor) mAdapter.getItem(position);
			if(cursor != null) {
				filePath =  cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
				curPos = cursor.getLong(cursor.getColumnIndex("resumePos"));
			}

			VideoDB db_instance = VideoDB.createInstance(mContext);
			// Turns the file path into the content URI that playback and file info are keyed by;
			// the result may be null.
			Uri uri = db_instance.getUriByPath(filePath);
			
			VideoSchemeType mSchemeType = VideoSchemeType.getInstance();
			if(uri != null && mSchemeType != null) {

				// URIs under these two cloud authorities set key type 35 on the shared scheme
				// object.
				if(uri.toString().startsWith("content://cloud/") ||
						uri.toString().startsWith("content://com.skp.tcloud/")) {
					mSchemeType.setKeyType(35);
				}
			}
			
			// The position of the current video is stored before the player state and the playing
			// file are switched to the new item.
			mServiceUtil.saveResumePosition(false, true);
			mServiceUtil.setPlayerState(2);
			VideoFileInfo.getInstance(mContext).setPlayingFileInfo(uri);
			VideoPlayListUtil.getInstance().setCurFileIndex();

			// external content always starts from the beginning
			if (mSchemeType.isExternal()) {
				curPos = 0;
			}
			// Playback resumes at the row's stored resumePos value unless the content is external,
			// as reset above.
			mServiceUtil.setResumePosition(curPos);
			
			SubtitleUtil mSubtitle = SubtitleUtil.getInstance();
			// Subtitles are reset before playback starts, so the new video does not reuse the
			// previous video's subtitle state.
			mSubtitle.initSubtitle();
			mServiceUtil.startPlayback();

			// Notifying a change makes the grid rebind every row after the selection changes.
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The context must be a MoviePlayer, because the cast to reach its main video view throws
	 * otherwise.
	 */
	public PlayerListView(Context context) {
		super(context);
		mContext = context;
		mMainVideoView = ((MoviePlayer) context).mMainVideoView;
		mServiceUtil = VideoServiceUtil.getInstance();
	}

	/**
	 * Must run before setPlayerList, because initListView looks up the grid inside the layout
	 * inflated here; the passed view must be a RelativeLayout.
	 */
	public void addViewTo(View v) {
		mParentView = (RelativeLayout) v;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPlayerListView = (RelativeLayout) inflater.inflate(R.layout.videoplayer_playerlist_layout, null);
		mParentView.addView(mPlayerListView);
	}

	public RelativeLayout getPlayerListView() {
		return mPlayerListView;
	}

	/**
	 * The order matters: the grid must exist before setupAdapter attaches the adapter. The handler
	 * is created last, so image-cache updates that arrive earlier are ignored.
	 */
	public void setPlayerList() {
		Log.d(TAG, "setPlayerList()");
		setListView();
		ImageCache.setContext(mContext);
		setImageCacheListener();
		setupAdapter();
		((Activity)mContext).getLoaderManager().initLoader(0, null, this);
		setHandler();
		bPlaylistSetCmpleted = true;
	}

	/**
	 * Cache updates and updatePlayerListView calls after this are ignored, since both check for a
	 * null handler.
	 */
	public void releasePlayerList() {
		Log.d(TAG, "releasePlayerList()");
		ImageCache.setOnUpdatedListener(null);
		destroyHandler();
		bPlaylistSetCmpleted = false;
	}

	private void setupAdapter() {
		// The adapter starts with no cursor; rows appear only after onLoadFinished swaps one in.
		if (mAdapter == null)
			mAdapter = new PlayerListAdapter(mContext, null, getRootView());

		mListView.setAdapter(mAdapter);
	}

	private void setListView() {
		// After releaseListView sets the grid to null, the next setPlayerList looks it up and
		// configures it again.
		if (mListView == null) {
			initListView();
		}
	}

	public boolean isShowing() {
		Log.d(TAG, "isShowing. mPlayerListShowState : " + mPlayerListShowState);
		return mPlayerListShowState;
	}

	private void initListView() {
		mListView = (GridView) mPlayerListView.findViewById(R.id.videoplayer_list);
		mListView.setDrawingCacheQuality(GridView.DRAWING_CACHE_QUALITY_HIGH);
		mListView.setTextFilterEnabled(false);
		mListView.onWindowFocusChanged(true);

		mListView.setOnItemClickListener(mOnItemClickListener);
		setNumberOfColumns();
	}

	/**
	 * Detaches the listener and the adapter from the grid, but the adapter object itself is kept
	 * for reuse.
	 */
	public void releaseListView() {
		Log.d(TAG, "releaseListView()");
		if (mListView != null) {
			mListView.setOnItemClickListener(null);
			mListView.setAdapter(null);
			mListView = null;
			bPlaylistSetCmpleted = false;
		}
	}

	/**
	 * No-op until the grid exists; it is called again on every show, so the column count follows
	 * the current orientation.
	 */
	public void setNumberOfColumns() {
		if (mListView != null) {
			mListView.setNumColumns(getColumnsCount());
			setHorizontalSpacing();
		}
	}

	private void setHorizontalSpacing() {
		mListView.setHorizontalSpacing(getPixel(R.dimen.thumb_view_horizontal_spacing_port));
	}

	private int getColumnsCount() {
		// three columns in portrait, one otherwise
		if (VUtils.getScreenOrientation() == 1) {
			return 3;
		}

		return 1;
	}

	/**
	 * The same animated integer drives the main view's width in landscape and its height in
	 * portrait. The surface layout's width follows it only when no presentation service is
	 * running.
	 */
	private ValueAnimator.AnimatorUpdateListener mChangeWidthAniListener = new ValueAnimator.AnimatorUpdateListener() {
		public void onAnimationUpdate(ValueAnimator animation) {

			if(VUtils.isLandscape(mContext)) {
				
				Integer value = (Integer) animation.getAnimatedValue();

				mMainVideoView.getLayoutParams().width = value;
				if(!VUtils.getInstance().isPresentationServiceRunning((MoviePlayer) mContext)) {
					MoviePlayer.mVideoSurfaceLayout.getLayoutParams().width = value;
					MoviePlayer.mVideoSurfaceLayout.requestLayout();
				}
				mMainVideoView.requestLayout();
			} else {
				Integer value = (Integer) animation.getAnimatedValue();
				mMainVideoView.getLayoutParams().height = value;
				mMainVideoView.requestLayout();
			}			
		}
	};

	/**
	 * Animates only the surface layout's height, and is skipped entirely while a presentation
	 * service is running.
	 */
	private ValueAnimator.AnimatorUpdateListener mChangeHeightAniListener = new ValueAnimator.AnimatorUpdateListener() {
		public void onAnimationUpdate(ValueAnimator animation) {
			if(!VUtils.getInstance().isPresentationServiceRunning((MoviePlayer) mContext)) {
				Integer value = (Integer) animation.getAnimatedValue();
				MoviePlayer.mVideoSurfaceLayout.getLayoutParams().height = value;
				MoviePlayer.mVideoSurfaceLayout.requestLayout();
			}
		}
	};

	/**
	 * At start it applies the list size and paddings, shows the list and adds alignment rules so
	 * the shrinking views keep to the top and right. At end it commits the final stored params so
	 * the layout stays put after the animators stop.
	 */
	private Animation.AnimationListener mShowAniListener = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation arg0) {
			mPlayerListShowState = true;

			mMainVideoView.setLayoutParams(mMainLayoutParams);
			if(!VUtils.getInstance().isPresentationServiceRunning((MoviePlayer) mContext)) {
				MoviePlayer.mVideoSurfaceLayout.setLayoutParams(mSurfaceLayoutParams);
			}

			mMainVideoView.mBtnController.changeControllerLayout(mMainVideoView.mBtnController.getWidth());
			mMainVideoView.updateSubtitleLayout();
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		public void onAnimationStart(Animation arg0) {
			mPlayerListView.setLayoutParams(mListLayoutParams);
			mPlayerListView.setPadding(mListLeftPadding, 0, 0, 0);

			mListView.setPadding(mPlayerListLeftPadding, mListTopPadding, mListRightPadding, 0);
			// Title left padding is offset by the list's own left padding, e.g. a title padding of
			// 20 and a list left padding of 8 give a left padding of 12 and a right padding of 20.
			mTitleLayout.setPadding(mTitlePadding-mListLeftPadding, 0, mTitlePadding, 0);

			setNumberOfColumns();
			mPlayerListView.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams surfaceLayoutParams = (RelativeLayout.LayoutParams) MoviePlayer.mVideoSurfaceLayout.getLayoutParams();
			surfaceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			MoviePlayer.mVideoSurfaceLayout.setLayoutParams(surfaceLayoutParams);

			RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) mMainVideoView.getLayoutParams();
			videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if(!VUtils.isLandscape(mContext))
				videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			mMainVideoView.setLayoutParams(videoViewLayoutParams);
		}
	};

	private Animation.AnimationListener mHideAniListener = new Animation.AnimationListener() {

		// After the slide-out the list is hidden and full-screen params are restored, then the
		// controller is laid out to the full video width.
		public void onAnimationEnd(Animation arg0) {
			mPlayerListShowState = false;
			resetPlayerLayout();
			mMainVideoView.mBtnController.changeControllerLayout(mMainVideoView.getWidth());
		}

		public void onAnimationRepeat(Animation arg0) {
		}

		public void onAnimationStart(Animation arg0) {
		}
	};

	private void setImageCacheListener() {
		ImageCache.setOnUpdatedListener(new ImageCache.OnUpdatedListener() {
			public void onUpdated() {
				if (mHandler != null) {
					// Removing any pending message first keeps at most one queued, so a burst of
					// cache updates before the looper runs causes a single notifyDataSetChanged.
					mHandler.removeMessages(HANDLE_NOTIFY_DATA_CHANGED);
					mHandler.sendEmptyMessage(HANDLE_NOTIFY_DATA_CHANGED);
				}
			}
		});
	}

	private void setHandler() {
		// The no-argument Handler binds to the looper of the thread that calls setPlayerList.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLE_NOTIFY_DATA_CHANGED:
					if(mAdapter != null)
						mAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}
	
	private void destroyHandler() {
		if (mHandler != null) {
			mHandler = null;
		}
	}

	/**
	 * The loader id and arguments are ignored; every request gets a new CustomCursorLoader.
	 */
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		return new CustomCursorLoader(mContext);
	}

	/**
	 * A null or empty cursor hides the grid. Both the adapter and the grid must exist, so
	 * setPlayerList must have run first.
	 */
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		mAdapter.swapCursor(c);
		if(c == null || (c != null && c.getCount() == 0))
			mListView.setVisibility(View.GONE);
		else
			mListView.setVisibility(View.VISIBLE);
	}

	public void onLoaderReset(Loader<Cursor> arg0) {
		Log.d(TAG,"onLoaderReset()");
		mAdapter.swapCursor(null);
	}

	/**
	 * With playerResume true this reverses the show over 500 ms, using the sizes stored by the
	 * last showList. With it false, full-screen layout is restored at once. For example, on a 1920
	 * px wide landscape screen with a 600 px list, the width animates from 1320 back to 1920 while
	 * the list slides 600 px left.
	 */
	public void hideList(boolean isLandscape, boolean playerResume) {
		mDm = new DisplayMetrics();
		((MoviePlayer) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDm);

		if(playerResume) {
			TranslateAnimation mAnimation;

			ValueAnimator changeWidth;
			ValueAnimator changeHeight;

			if(isLandscape) {
				mSurfaceHeight = getPixel(R.dimen.videoplayer_list_surface_height_land);
				mAnimation = new TranslateAnimation(0.0f, -mListWidth, 0.0f, 0.0f);
			
				changeWidth = ValueAnimator.ofInt(mMainWidth, mDm.widthPixels);
				changeHeight = ValueAnimator.ofInt(mSurfaceHeight, mDm.heightPixels);
				
				changeWidth.addUpdateListener(mChangeWidthAniListener);
				changeHeight.addUpdateListener(mChangeHeightAniListener);
				
			} else {
				mSurfaceHeight = getPixel(R.dimen.videoplayer_list_surface_height_port);
				mAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, mListHeight);

				// In portrait the "width" animator actually grows the main view's height, from the
				// stored main height to the full screen height.
				changeWidth = ValueAnimator.ofInt(mMainHeight, mDm.heightPixels);
				changeHeight = ValueAnimator.ofInt(mSurfaceHeight, mDm.heightPixels);
				
				changeWidth.addUpdateListener(mChangeWidthAniListener);
				changeHeight.addUpdateListener(mChangeHeightAniListener);
			}

			mAnimation.setDuration(500);
			mPlayerListView.startAnimation(mAnimation);

			AnimatorSet set = new AnimatorSet();
			set.setDuration(500).playTogether(changeWidth, changeHeight);
			set.start();
			
			mAnimation.setAnimationListener(mHideAniListener);
		} else {
			// This is the immediate path: no animation runs, so the state flag is cleared here
			// rather than by the hide listener.
			resetPlayerLayout();
			mMainVideoView.mBtnController.changeControllerLayout(mMainVideoView.getWidth());
			mPlayerListShowState = false;
		}
	}

	/**
	 * Lays out and shows the list, then restarts loader 0 so the grid re-queries each time it is
	 * shown.
	 */
	public void showList(boolean isLandscape, boolean playerResume) {
		updatePlayerLayout(isLandscape, playerResume);
		((Activity)mContext).getLoaderManager().restartLoader(0, null, this);
	}

	/**
	 * Fresh MATCH_PARENT params also drop the top and right alignment rules added while showing.
	 */
	private void resetPlayerLayout() {
		mPlayerListView.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams defaultParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
													RelativeLayout.LayoutParams.MATCH_PARENT);
		mMainVideoView.setLayoutParams(defaultParams);

		RelativeLayout.LayoutParams surfaceDefaultParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		MoviePlayer.mVideoSurfaceLayout.setLayoutParams(surfaceDefaultParams);
	}

	/**
	 * Only the dimensions for the given orientation are loaded; the other orientation's list size
	 * keeps its previous value, or 0 if it was never loaded.
	 */
	private void loadLayoutValues(boolean isLandscape) {
		if (isLandscape) {
			mListWidth = getPixel(R.dimen.videoplayer_list_width);
			mListLeftPadding = getPixel(R.dimen.videoplayer_list_left_padding_land);
			mListRightPadding = getPixel(R.dimen.videoplayer_list_right_padding_land);
			mPlayerListLeftPadding = getPixel(R.dimen.video_list_left_padding_land);
			mTitlePadding = getPixel(R.dimen.videoplayer_list_title_padding_land);
			mSurfaceHeight = getPixel(R.dimen.videoplayer_list_surface_height_land);
		} else {
			mListHeight = getPixel(R.dimen.videoplayer_list_height);
			mListLeftPadding = getPixel(R.dimen.videoplayer_list_left_padding_port);
			mListRightPadding = getPixel(R.dimen.videoplayer_list_right_padding_port);
			mPlayerListLeftPadding = getPixel(R.dimen.video_list_left_padding_port);
			mTitlePadding = getPixel(R.dimen.videoplayer_list_title_padding_port);
			mSurfaceHeight = getPixel(R.dimen.videoplayer_list_surface_height_port);
		}

		mControllerWidth = getPixel(R.dimen.vcv_controller_layout_width);
		mListTopPadding = getPixel(R.dimen.videoplayer_list_top_padding);
	}

	/**
	 * Relies on mMainWidth or mMainHeight having been computed by updatePlayerLayout just before
	 * this call.
	 */
	private void setLayoutParams(boolean isLandscape) {
		if (isLandscape) {
			mMainLayoutParams = new RelativeLayout.LayoutParams(mMainWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			mListLayoutParams  = new RelativeLayout.LayoutParams(mListWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			mSurfaceLayoutParams = new RelativeLayout.LayoutParams(mMainWidth, mSurfaceHeight);

			mMainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mListLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mSurfaceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			mMainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mMainHeight);
			mListLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mListHeight);
			mSurfaceLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mSurfaceHeight);

			mMainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mListLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mSurfaceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
	}

	private void updatePlayerLayout(boolean isLandscape, boolean playerResume) {
		mTitleLayout = (LinearLayout) mPlayerListView.findViewById(R.id.list_title_layout);
		mDm = new DisplayMetrics();
		((MoviePlayer) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDm);

		loadLayoutValues(isLandscape);

		Animation mAnimation;
		ValueAnimator changeWidth;
		ValueAnimator changeHeight;

		if (isLandscape) {
			// For example, a 1920 px wide screen and a 600 px list give a 1320 px main width; the
			// width animates from 1920 to 1320 while the list slides in from -600.
			mMainWidth = mDm.widthPixels - mListWidth;
			setLayoutParams(isLandscape);

			changeWidth = ValueAnimator.ofInt(mDm.widthPixels, mMainWidth);
			changeHeight = ValueAnimator.ofInt(mDm.heightPixels, mSurfaceHeight);
			
			changeWidth.addUpdateListener(mChangeWidthAniListener);
			changeHeight.addUpdateListener(mChangeHeightAniListener);

			mAnimation = new TranslateAnimation(-mListWidth, 0.0f, 0.0f, 0.0f);
			mAnimation.setAnimationListener(mShowAniListener);			
		} else {
			// In portrait, for example, a screen height of 1920 and a list height of 800 give
			// 1120; the list slides up from a 1120 px offset to its bottom-aligned place.
			mMainHeight = mDm.heightPixels - mListHeight;
			setLayoutParams(isLandscape);

			changeWidth = ValueAnimator.ofInt(mDm.heightPixels, mMainHeight);
			changeHeight = ValueAnimator.ofInt(mDm.heightPixels, mSurfaceHeight);
			
			changeWidth.addUpdateListener(mChangeWidthAniListener);
			changeHeight.addUpdateListener(mChangeHeightAniListener);

			mAnimation = new TranslateAnimation(0.0f, 0.0f, mMainHeight, 0.0f);
			mAnimation.setAnimationListener(mShowAniListener);
		}

		// In the animated path the resize animators start 25 ms after being started and run for
		// 500 ms, alongside the list's slide-in; the final params are applied later by the show
		// listener.
		if(playerResume) {
			mAnimation.setDuration(500);
			
			AnimatorSet set = new AnimatorSet();
			set.setDuration(500);
			set.setStartDelay(25);
			set.playTogether(changeWidth, changeHeight);
			set.start();
			
			mPlayerListView.setLayoutParams(mListLayoutParams);
			mPlayerListView.startAnimation(mAnimation);
		} else {
			// Non-animated path: stored params are applied directly, and the show state is set
			// here because no listener will run.
			if((mMainLayoutParams == null) || (mListLayoutParams == null) || (mSurfaceLayoutParams == null))
				return;

			mMainVideoView.setLayoutParams(mMainLayoutParams);
			mPlayerListView.setLayoutParams(mListLayoutParams);

			if(!VUtils.getInstance().isPresentationServiceRunning((MoviePlayer) mContext)) {
				MoviePlayer.mVideoSurfaceLayout.setLayoutParams(mSurfaceLayoutParams);
			}

			mPlayerListView.setPadding(mListLeftPadding, 0, 0, 0);
			mListView.setPadding(mPlayerListLeftPadding, mListTopPadding, mListRightPadding, 0);
			mTitleLayout.setPadding(mTitlePadding-mListLeftPadding, 0, mTitlePadding, 0);

			setNumberOfColumns();

			mPlayerListView.setVisibility(View.VISIBLE);
			mPlayerListShowState = true;
		}
	}

	/**
	 * Queues the same single refresh message as image-cache updates, so repeated calls collapse
	 * into one adapter refresh.
	 */
	public void updatePlayerListView() {
		if (mHandler != null) {
			mHandler.removeMessages(HANDLE_NOTIFY_DATA_CHANGED);
			mHandler.sendEmptyMessage(HANDLE_NOTIFY_DATA_CHANGED);
		}
	}

	/**
	 * Returns -1 when no adapter exists yet, which callers can tell apart from an empty list (0).
	 */
	public int getItemCount() {
		int result;
		if (mAdapter == null) {
			Log.d(TAG,"mAdapter is null");
			result = -1;
		} else
			result = mAdapter.getCount();
		return result;
	}

	/**
	 * Converts a dimension resource to whole pixels for the current display density.
	 */
	private int getPixel(int resId) {
		return getResources().getDimensionPixelSize(resId);
	}

	public boolean isPlaylistSetCmpleted() {
		return bPlaylistSetCmpleted;
	}
}
