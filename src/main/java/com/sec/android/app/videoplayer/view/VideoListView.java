/*
 * Shows the video list screen and reacts to its menus, clicks and lifecycle calls.
 * VideoListViewCom inflates one of three layouts by list type. initAdapter then opens a pair of
 * cursors, which some types merge with cloud rows, binds them to a cursor adapter on a GridViewEx,
 * and rebuilds mListInfoArrayList so that the click, play and delete paths can look up a content
 * URI by position. onResume registers media broadcasts and may start a thread that makes missing
 * live thumbnails; onPause must stop that thread. Selection list types collect checked ids in the
 * static mDeleteIdArrayList, which FileOperationThread consumes while mProgressHandler shows
 * progress.
 */
package com.sec.android.app.videoplayer.view;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.sec.multiwindow.MultiWindow;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.Item;
import com.sec.android.allshare.extension.FlatProvider;
import com.sec.android.allshare.extension.ItemExtractor;
import com.sec.android.allshare.extension.UniqueItemArray;
import com.sec.android.allshare.media.Provider;
import com.sec.android.app.CscFeature;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.DeleteVideoList;
import com.sec.android.app.videoplayer.activity.MainTab;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.activity.SearchList;
import com.sec.android.app.videoplayer.activity.SelectVideoList;
import com.sec.android.app.videoplayer.activity.ZoomImageView;
import com.sec.android.app.videoplayer.adapter.VideoPlayerCursorAdapter;
import com.sec.android.app.videoplayer.db.AllShareProvider;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.miniapp.MiniVideoPlayerService;
import com.sec.android.app.videoplayer.popup.VideoDetailsPopup;
import com.sec.android.app.videoplayer.popup.VideoListLongClickPopup;
import com.sec.android.app.videoplayer.popup.VideoShareInfoPopup;
import com.sec.android.app.videoplayer.popup.VideoThumbnailPreviewPopup;
import com.sec.android.app.videoplayer.util.TVOutUtil;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.VideoThumbnailUtil;
import com.sec.android.app.videoplayer.videowall.FileMgr;
import com.sec.android.app.videoplayer.videowall.Global;
import com.sec.android.app.videoplayer.videowall.MscEngine;
import com.sec.android.cloudagent.CloudStore;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoListView extends LinearLayout implements SearchView.OnQueryTextListener, SearchView.OnCloseListener,
		View.OnClickListener, IVideoList {

	private static final String TAG = "VideoListView";
	private static final boolean DEBUG = Feature.DEBUG;
	public static final int MENU_GROUP_SHARE_VIDEO_MENULIST = 400;
	public static final int MENU_GROUP_SORT_SUBMENU = 312;
	public static final int MENU_GROUP_SORT_NAME = 306;
	public static final int MENU_GROUP_SORT_DATE = 307;
	public static final int MENU_GROUP_SORT_SIZE = 308;
	public static final int MENU_GROUP_SORT_TYPE = 309;
	public static final int INITIATE_UPDATE = 0;
	public static final int START_SEARCH_VIDEO_CONTENT = 1;
	public static final int FINISH_SEARCH_VIDEO_CONTENT = 2;
	public static final int UPDATE_FULL_CONTENT_LIST = 3;
	public static final int VIEW_BY_LIST = 100;
	public static final int VIEW_BY_THUMBNAIL = 200;
	/**
	 * Column count for thumbnail mode in portrait, read by setLayoutProperties; it is public,
	 * static and not final, so any code can change it for every instance.
	 */
	public static int THUMBNAMIL_PORTRAIT = 2;
	/**
	 * The remaining statics are shared by all instances: each VideoListViewCom replaces
	 * mDeleteIdArrayList, onDestroy sets mSearchString to "", and mLastID holds the database id of
	 * the last played file, which initAdapter and openAppInApp refresh.
	 */
	public static ProgressDialog loadingIndicatorSDCard = null;
	public static ArrayList<Long> mDeleteIdArrayList = null;
	public static String mSearchString = null;
	public static long mLastID = 0;

	/**
	 * List mode uses these as negative vertical spacing and top padding and as left and right
	 * padding, so list rows overlap slightly.
	 */
	private static final int VEIW_BY_LIST_TOP_MARGIN = -14;
	private static final int VEIW_BY_LIST_HORIZONTAL_SPACING = 5;
	/**
	 * Static because the static FileOperationThread calls it; every instance built replaces both
	 * of these objects.
	 */
	private static VideoCloudUtil mCloudUtil = null;
	private static FileMgr mfilemgr = null;

	/**
	 * Written by the thumbnail thread in onResume before each transcode, and read by
	 * CreateLiveThumbnailofThisChapter to work out chapter offsets.
	 */
	private int duration;

	/**
	 * Message codes for mProgressHandler; the delete thread and the AllShare browse post the first
	 * four, and the nearby scan menu posts the last two.
	 */
	private static final int SHOW_PROGRESS = 0;
	private static final int FINISH_PROGRESS = 1;
	private static final int ABORT_PROGRESS = 2;
	private static final int ALLSHARE_ABORT_PROGRESS = 3;
	private static final int START_SCAN_NEARBY = 4;
	private static final int FINISH_SCAN_NEARBY = 5;
	/**
	 * Indexes into the auto play submenu; "autoPlay" itself holds the boolean the player reads.
	 */
	private static final int AUTO_ON = 0;
	private static final int AUTO_OFF = 1;
	/** Sort submenu items (name, date, size, type) by the "sortorder" values VideoDB reads. */
	private static final int[] SORT_ORDER_OF_ITEM = {2, 1, 3, 4};
	private static final int HANDLE_UPDATE_BY_CLOUD = 2500;
	private static final int HANDLE_UPDATE_CLOUD_THUMBS = 2600;

	/**
	 * The starting value here and in the constructors is temporary; setLayoutProperties sets the
	 * real mode from the list type each time the list view is set up.
	 */
	public int mViewMode = VIEW_BY_THUMBNAIL;
	private int mListType = -1;
	public int mColumnCnt = THUMBNAMIL_PORTRAIT;
	public int mBucket_id;
	public boolean mFilterOnlineContents;
	public boolean mFilterLocalContents;
	private int playPosition = -1;
	private int animationPos = -1;
	private int firstPosition = -1;
	private int mFirstVisiblePosition = -1;
	/**
	 * Restored from the "currentlist" preference for selection types; any non-zero value makes
	 * setLayoutProperties use list mode for those types instead of thumbnails.
	 */
	private int deleteFrom = 0;
	/**
	 * mVideoCount is the row count of mCursorDup after any cloud merge, and mLocalVideoCount is
	 * the count of the raw database cursor before the merge. mVideoCountPause starts at -1, which
	 * onResumeCheckFilechange reads as never paused.
	 */
	private int mVideoCount = 0;
	private int mLocalVideoCount = 0;
	private int mVideoCountPause;

	private View mRoot = null;
	private Context mContext = null;
	private VideoDB mVideoDB = null;
	/**
	 * Two cursors from identical queries: mCursor backs the adapter, the URI list and select-all,
	 * while mCursorDup goes to VideoThumbnailUtil and gives mVideoCount. closeCursor closes both.
	 */
	public Cursor mCursor = null;
	public Cursor mCursorDup = null;
	private VideoPlayerCursorAdapter mVideoPlayerListAdapter = null;
	private SharedPreference mVideoSharedPref = null;
	private Handler mThumbnailHandler = new Handler();

	private GridViewEx mListView = null;
	private LinearLayout lySelectAll = null;
	private LinearLayout emptySearch;
	private LinearLayout emptyData;
	private LinearLayout rootLayout;
	private LinearLayout shadowLayout;
	private CheckBox cbSelectAll = null;
	private Animation hold_port = null;
	private Animation hold_land = null;
	private VideoSplitView mSplitView = null;
	private DeleteVideoList mDeleteActivity = null;
	private SelectVideoList mSelectActivity = null;

	/**
	 * Holds one content URI per cursor row whose id is not negative, in cursor order, so list
	 * positions map to URIs; createListInfoArrayList rebuilds it.
	 */
	public ArrayList<Uri> mListInfoArrayList = null;
	private ProgressDialog mProgressDialog = null;
	private FileOperationThread mOpThread = null;
	private VideoShareInfoPopup mVideoShareInfoPopup = null;
	private Menu mMenu = null;
	private SubMenu mAutoPlaySettingSubMenu;
	private VideoListLongClickPopup mVideoListLongClickPopup = null;
	public VideoDetailsPopup mVideoDetails = null;
	private VideoThumbnailPreviewPopup mVideoThumbnail;

	private VideoAllShareUtil mAllShareUtil = null;
	private FlatProvider mFlatProvider = null;

	private UniqueItemArray mUniqueItemArray = null;
	private FlatProvider.IFlatProviderConnection mFlatProviderConnection = null;

	private Provider mDeviceProvider = null;

	private MenuItem mShareViaMenuItem;
	public MenuItem mDeleteMenuItem;
	public MenuItem mSearchMenuItem;
	public MenuItem mNearbyMenuItem;
	public MenuItem mUploadMenuItem;
	public MenuItem mDownloadMenuItem;
	public MenuItem mMakeOfflineMenuItem;
	public MenuItem mRevertOfflineMenuItem;
	public MenuItem mDownloadCloudMenuItem;
	public SearchView mSearchView;

	/**
	 * realTranscode is the thumbnail thread from onResume. A non-zero transcodingThreadinterrupt
	 * makes that thread stop, and update records that at least one transcode succeeded so the list
	 * gets redrawn.
	 */
	private Thread realTranscode = null;
	private Handler mHandler = new Handler();
	private volatile int transcodingThreadinterrupt = 0;
	private boolean update = false;
	/**
	 * Set by setQuerySearchVideo so that the next onCreateOptionsMenu for list type 6 skips
	 * setting up the search view once; that method then resets it.
	 */
	private boolean mCheckForGesture = false;
	/**
	 * True from onResume until onStop; mCloudHandler ignores cloud database refreshes while it is
	 * false.
	 */
	public boolean mActivateContentHandler = false;

	/**
	 * The listener's own invalidateViews call causes another layout pass; this flag makes that
	 * next pass return at once, so the listener does not loop.
	 */
	private boolean mDidInvalidateViews = false;

	private ViewTreeObserver mVto;
	/**
	 * Runs on every global layout of the activity window and resets the thumbnail column count and
	 * left padding for the current orientation and multi-window state.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mGolbalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (mListView != null) {
				if (mDidInvalidateViews == true) {
					mDidInvalidateViews = false;
				} else {

					int orientationState = getResources().getConfiguration().orientation;

					// Only thumbnail mode is adjusted; in list mode the columns set by
					// setLayoutProperties stay as they are.
					if (mViewMode == VIEW_BY_THUMBNAIL) {
						int margin = 0;
						// In multi-window landscape mode, it picks the largest column count whose
						// thumbnails fit the window width and splits the leftover space into equal
						// gaps. For example, with a width of 1000 and a maximum of 4, 4×294=1176
						// does not fit but 3×294=882 does, so there are 3 columns and
						// margin=(1000-882)/4=29.
						if (isMultiWindow() == true) {
							if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
								int windowWidth = ((Activity) mContext).getWindow().getDecorView().getWidth();
								int thumbnailWidth = 294;
								int maxColumn = getResources().getInteger(R.integer.thumbnail_landscape_count);

								// Stays 1 when even one thumbnail is wider than the window; the
								// margin is then 0 because the width test below fails.
								mColumnCnt = 1;
								for (int i = maxColumn; i > 0; i--) {
									if (windowWidth > (thumbnailWidth * i)) {
										mColumnCnt = i;
										break;
									}
								}

								if (windowWidth > thumbnailWidth) {
									margin = (windowWidth - (mColumnCnt * thumbnailWidth)) / (mColumnCnt + 1);
								}
							}
						} else {
							if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
								mColumnCnt = getResources().getInteger(R.integer.thumbnail_landscape_count);
							} else if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
								mColumnCnt = 2;
							}
						}

						// Margin is 0 outside multi-window landscape, so this also clears padding
						// left over from an earlier multi-window layout.
						mListView.setPadding(margin, 0, 0, 0);
						mListView.invalidateViews();
						mDidInvalidateViews = true;
						mListView.setNumColumns(mColumnCnt);
					}
				}
			}
		}
	};

	/**
	 * The list-type constructors start in list mode, and VideoListViewCom then inflates and sets
	 * up the views, which needs mListType and mBucket_id to be set first.
	 */
	public VideoListView(Context context, int listType, int bucketID) {
		super(context);

		mContext = context;
		mListType = listType;
		mBucket_id = bucketID;
		mViewMode = VIEW_BY_LIST;
		VideoListViewCom();
	}

	/**
	 * The attributes are ignored and mListType stays -1, so the main layout and the default
	 * branches of every list-type switch are used.
	 */
	public VideoListView(Context context, AttributeSet attr) {
		super(context);

		mContext = context;
		VideoListViewCom();
	}

	public VideoListView(Context context, int listType, int bucketID, boolean filterOnlineContents,
			boolean filterLocalContents) {
		super(context);

		mContext = context;
		mListType = listType;
		mBucket_id = bucketID;
		mViewMode = VIEW_BY_LIST;
		mFilterOnlineContents = filterOnlineContents;
		mFilterLocalContents = filterLocalContents;
		VideoListViewCom();
	}

	public VideoListView(Context context, Provider deviceProvider, int listtype, int bucketID) {
		super(context);

		mContext = context;
		mListType = listtype;
		mBucket_id = bucketID;
		mViewMode = VIEW_BY_LIST;
		mDeviceProvider = deviceProvider;

		VideoListViewCom();
	}

	/**
	 * Shared set-up for every constructor. The preferences must load before deleteFrom is read,
	 * the layout must be inflated before initListView looks up views in mRoot, and the utilities
	 * used by connectDB are made here.
	 */
	public void VideoListViewCom() {

		if (DEBUG) {
			Log.d(TAG, "VideoListViewCom");
		}

		mRoot = this;
		deleteFrom = 0;
		mVideoCountPause = -1;
		mListInfoArrayList = new ArrayList<Uri>();
		mDeleteIdArrayList = new ArrayList<Long>();
		mVideoSharedPref = SharedPreference.getInstance(mContext);
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// For selection types, restores the list type that onOptionsItemSelected saved under
		// "currentlist" before it opened the share or delete screen.
		if (mListType == 5 || mListType == 3 || mListType == 4 || mListType == 13 || mListType == 7
				|| mListType == 8 || mListType == 12) {
			deleteFrom = mVideoSharedPref.loadIntKey("currentlist", deleteFrom);
		}

		if (mListType == 11 || mListType == 12) {

			mAllShareUtil = VideoAllShareUtil.createInstance(mContext.getApplicationContext());

		}

		// Types 5 and 7 get the delete layout, the other selection types get the select-all
		// layout, and all remaining types get the main layout.
		if (mListType == 5 || mListType == 7) {
			mRoot = inflate.inflate(R.layout.videolist_delete_itemview, null);
		} else if (mListType == 3 || mListType == 4 || mListType == 13 || mListType == 8 || mListType == 12) {
			mRoot = inflate.inflate(R.layout.videolist_selectall_itemview, null);
		} else {
			mRoot = inflate.inflate(R.layout.videolist_main, null);
		}

		hold_port = AnimationUtils.loadAnimation(mContext, R.anim.hold_port);
		hold_land = AnimationUtils.loadAnimation(mContext, R.anim.hold);
		// Fill-after keeps each animation's final state on the view when it ends.
		hold_port.setFillEnabled(true);
		hold_port.setFillAfter(true);
		hold_land.setFillEnabled(true);
		hold_land.setFillAfter(true);

		// The listener is added to the activity's decor view, not to this view, and onDestroy
		// removes it.
		mVto = ((Activity) mContext).getWindow().getDecorView().getViewTreeObserver();
		mVto.addOnGlobalLayoutListener(mGolbalLayoutListener);

		mVideoDB = VideoDB.createInstance(mContext.getApplicationContext());
		mCloudUtil = VideoCloudUtil.get(mContext);
		mfilemgr = new FileMgr(mContext);

		initListView();
	}

	/**
	 * Returns the number of rows in mCursor, which is the adapter's cursor, or 0 when no cursor is
	 * open; it can differ from mVideoCount, which is counted from mCursorDup.
	 */
	public int getCount() {
		int result = 0;
		if (mCursor != null) {
			result = mCursor.getCount();
		}

		return result;
	}

	/**
	 * Looks through up to 100 running services and returns true when any service component name
	 * contains the text MiniVideoPlayerService.
	 */
	private boolean isMiniModeServiceRunning() {
		ActivityManager mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mList = mAm.getRunningServices(100);
		boolean bMiniMode = false;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).service.toString().contains("MiniVideoPlayerService")) {
				bMiniMode = true;
				break;
			}
		}
		return bMiniMode;
	}

	/**
	 * Returns false only when isDrmFile gives -1 for the file path behind uri; any other result
	 * counts as a DRM file.
	 */
	private boolean isDrmPlayingNow(Uri uri) {
		boolean bReturn = true;
		VideoDRMUtil drmUtil = VideoDRMUtil.createInstance(mContext);
		String path = mVideoDB.getFilePath(uri);
		if (drmUtil.isDrmFile(path) == -1) {
			bReturn = false;
		}
		return bReturn;
	}

	/**
	 * Hands the item at playPosition to MiniVideoPlayerService. During a call it only shows a
	 * toast, unless PLAYING_VZW is set. It does nothing when the selected path equals the stored
	 * "lastPlayedItemOfAIA".
	 */
	private void openAppInApp() {
		if (checkIsCalling(mContext)) {
			if (!Feature.PLAYING_VZW) {
				Log.d(TAG, "openAppInApp() - call connect. Do not play video.");
				Toast.makeText(mContext, R.string.during_call, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		Uri uri = getUriAtPosFromArray(playPosition);
		String selectedPath = mVideoDB.getFilePath(uri);
		String lastPathOfAIA = mVideoSharedPref.loadStringKey("lastPlayedItemOfAIA");

		if (lastPathOfAIA == null || lastPathOfAIA.equals(selectedPath) == false) {
			ComponentName cn = new ComponentName(mContext, MiniVideoPlayerService.class);
			Intent intent = new Intent("com.samsung.action.MINI_MODE_SERVICE").setComponent(cn);
			mCursor.moveToPosition(playPosition);
			intent.putExtra("filePath", mVideoDB.getFilePath(uri));
			intent.putExtra("currentID", mVideoDB.getFileId(uri));
			intent.putExtra("resumePos", (int) mVideoDB.getResumePosition(uri));
			intent.putExtra("ListKey", 20);
			intent.putExtra("uri", uri.toString());
			intent.putExtra("startFromList", true);
			intent.putExtra("subtitleActivation", false);
			// Saves the path as the last played item and refreshes mLastID, then notifies the
			// adapter so rows bound against mLastID are redrawn.
			mVideoSharedPref.saveState("lastPlayedItem", selectedPath);
			mLastID = mVideoDB.getFileIdByPath(selectedPath);
			if (mVideoPlayerListAdapter != null) {
				mVideoPlayerListAdapter.notifyDataSetChanged();
			}
			mContext.startService(intent);
		}
	}

	/**
	 * Starts MoviePlayer for the item at playPosition and passes the bucket, the current search
	 * text and the list type along with the file path and URI.
	 */
	private void callMoviePlay() {
		Uri uri = getUriAtPosFromArray(playPosition);
		Intent i = new Intent(mContext, MoviePlayer.class);
		i.putExtra("bucket", mBucket_id);
		i.putExtra("search", mSearchString);
		i.putExtra("ListType", mListType);
		i.putExtra("filePath", mVideoDB.getFilePath(uri));
		i.putExtra("uri", uri.toString());
		mContext.startActivity(i);
	}

	/**
	 * Opens ZoomImageView centred on the tapped thumbnail. The child index is playPosition minus
	 * the first visible position. For example, tapping position 7 while position 4 is first gives
	 * child 3, whose on-screen rect centre is sent as Pos_X and Pos_Y.
	 */
	private void callMoviePlayerWithEffect(final AdapterView<?> adapterView) {
		animationPos = playPosition - firstPosition;
		Rect r = new Rect();
		try {
			LinearLayout selectedThumbnail = (LinearLayout) adapterView.getChildAt(animationPos).findViewById(
					R.id.lyThumbnail);
			selectedThumbnail.getGlobalVisibleRect(r);
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "callMoviePlayerWithEffect : " + e.toString());

			callMoviePlay();
		}

		Uri uri = getUriAtPosFromArray(playPosition);
		Intent i = new Intent(mContext, ZoomImageView.class);
		i.putExtra("filePath", mVideoDB.getFilePath(uri));
		i.putExtra("bucket", mBucket_id);
		i.putExtra("search", mSearchString);
		i.putExtra("ListType", mListType);
		i.putExtra("uri", uri.toString());
		i.putExtra("durationTime", mVideoDB.getDurationTime(uri));
		i.putExtra("Pos_X", r.centerX());
		i.putExtra("Pos_Y", r.centerY());

		mContext.startActivity(i);
	}

	@Override
	public View getView() {
		return mRoot;
	}

	/**
	 * Clears both the URI list and the shared selected-id list before finishing the host activity,
	 * so no selection is carried over.
	 */
	public void cancel_click() {
		mListInfoArrayList.clear();
		mDeleteIdArrayList.clear();
		if (mContext instanceof Activity) {
			((Activity) mContext).finish();
		}
	}

	/**
	 * Paired with onStop, which unregisters the same cloud observer.
	 */
	@Override
	public void onStart() {
		if (DEBUG) {
			Log.d(TAG, "onStart() ");
		}
		registerCloudDBObserver(mContext);
	}

	/**
	 * Called by the host on resume: re-enables cloud refreshes, registers media broadcasts, starts
	 * an AllShare browse for types 11 and 12, reloads the cursors, and may start the thumbnail
	 * thread.
	 */
	@Override
	public void onResume() {
		if (DEBUG) {
			Log.d(TAG, "onResume(). mListType : " + mListType);
		}
		transcodingThreadinterrupt = 0;
		mActivateContentHandler = true;

		// The receiver is unregistered in onPause. The file data scheme is required because media
		// mount and scanner broadcasts carry file URIs, and a filter without a scheme would not
		// match them.
		IntentFilter intentfilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentfilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentfilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		intentfilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentfilter.addDataScheme("file");
		mContext.registerReceiver(mMediaReceiver, intentfilter);

		if (mListType == 11 || mListType == 12) {

			// For AllShare types, it creates a FlatProvider for the current provider, empties the
			// AllShare table, and starts the message chain in mUpdateContentListHandler, which
			// refills the table.
			if (mAllShareUtil.getCurrentProvider() == null) {
				if (DEBUG) {
					Log.d(TAG, "onResume()  mProvider is null!!!");
				}
			} else {
				mFlatProvider = null;
				if (mAllShareUtil.getCurrentProvider() != null) {
					mFlatProvider = new FlatProvider(mAllShareUtil.getCurrentProvider());
				}

				mContext.getContentResolver().delete(AllShareProvider.CONTENT_URI, null, null);
				mUpdateContentListHandler.sendEmptyMessage(INITIATE_UPDATE);
			}
		}

		// The cursors must be reloaded first so that mVideoCount holds the current count before
		// onResumeCheckFilechange compares it with the count saved at pause.
		initAdapter();

		if (onResumeCheckFilechange()) {
			initMainView();
		}

		// The thumbnail thread runs only for list type 0 when video wall support is on. It is
		// skipped while the mini player service runs or a WFD display is connected.
		if (mListType == 0 && Global.getSupportVW()) {
			if (true == isMiniModeServiceRunning() || TVOutUtil.isWFDConnected(mContext)) {
				return;
			}
			realTranscode = new Thread(new Runnable() {

				@Override
				public void run() {
					mfilemgr.thumbnailDBSync();
					Cursor vcrs = mfilemgr.getVideoList(mContext);
					int vcnt = vcrs.getCount();
					update = false;

					// The loop stops early when releaseTransThread sets the interrupt flag or
					// video wall support turns off.
					for (int idx = 0; (idx < vcnt) && (transcodingThreadinterrupt == 0) && (Global.getSupportVW()); idx++) {
						String spathname = mfilemgr.getPathFileName(vcrs, idx);
						String sfilename = mfilemgr.getOnlyFileName(vcrs, idx);
						long vid = mfilemgr.getVideoId(vcrs, idx);
						if (DEBUG) {
							Log.d(TAG, "vid [ " + vid + " ] : name [ " + sfilename + " ]");
						}
						VideoDRMUtil drmUtil = VideoDRMUtil.createInstance(mContext);
						// DRM files, and every file when no DRM helper can be created, are skipped
						// without a thumbnail.
						if (drmUtil == null || drmUtil.isDrmFile(spathname) != -1) {
							if (DEBUG) {
								Log.d(TAG, "VIDEO_DRM");
							}
							continue;
						}
						if (DEBUG) {
							Log.d(TAG, "VIDEO_NON_DRM");
						}
						// Paths for which isVzwVosDir is true are skipped without reading their
						// duration; the other paths get a thumbnail only when none exists yet,
						// there is free space, and the duration is positive.
						if (!FileMgr.isVzwVosDir(spathname)) {
							if (!(mfilemgr.hasThumbnailsforList(spathname, sfilename, vid))
									&& mfilemgr.hasFreeSpace()) {
								duration = MscEngine.getDurationTime(spathname, false);
								Log.d(TAG, "duration time : " + duration);
								if (duration > 0) {
									CreateLiveThumbnailforListView(spathname, sfilename, vid, 10);
								}
							} else {
								if (DEBUG) {
									Log.d(TAG, "thumbnail is existed!!");
								}
							}
						} else {
							if (DEBUG) {
								Log.d(TAG,
										"Skippinng to get duration from the content as it will start to download the online content. FileName:"
												+ spathname);
							}
						}
					}
					vcrs.close();

					// The invalidate call is posted to mHandler, which was created with the view
					// on the UI thread, because this worker thread must not touch views; it only
					// runs when some transcode set update.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (Global.getSupportVW()) {
								if (update) {
									mListView.invalidateViews();
								}
							}
						}
					});
				}
			});
			realTranscode.start();
		}
	}

	/**
	 * Runs one TranscodeThread at minimum priority and joins it, so the caller waits for the
	 * transcode. It then sleeps 100 ms and returns 1, or returns 0 without work when the interrupt
	 * flag is already set.
	 */
	protected int CreateLiveThumbnailforListView(String sPathName, String sOnlyFileName, long vid, int thumbTime) {
		Log.w(TAG, "-> CreateLiveThumbnailforListView() : " + vid);

		int fileCount = 0;

		if (transcodingThreadinterrupt != 0) {
			return fileCount;
		}

		long start = System.currentTimeMillis();
		if (DEBUG) {
			Log.w(TAG, vid + " : service list transcode Start!!");
		}

		TranscodeThread transThreadArr = new TranscodeThread(mContext);
		transThreadArr.setArgs(sPathName, sOnlyFileName, vid, -1, thumbTime);
		transThreadArr.setPriority(Thread.MIN_PRIORITY);

		transThreadArr.start();

		if (transThreadArr != null) {
			try {
				transThreadArr.join();
			} catch (InterruptedException e) {
				Log.d(TAG, "interrupted exception !!");
			}
			Log.e(TAG, "End Transcoding for List !!");
		}
		long end = System.currentTimeMillis();
		if (DEBUG) {
			Log.w(TAG, vid + " : service list transcode End!! :: " + (end - start) + " ms");
		}

		SystemClock.sleep(100);
		fileCount++;

		return fileCount;
	}

	/**
	 * Holds the arguments for one transcode and runs CreateLiveThumbnailofThisChapter with them on
	 * its own thread; the context passed to the constructor is not kept.
	 */
	public class TranscodeThread extends Thread {

		private String cPath = null;
		private String cName = null;
		private long cVid;
		private int cChapter;
		private int cthumbtime;

		public TranscodeThread(Context context) {
		}

		public void setArgs(String pPath, String pName, long pVideoid, int pChapter, int pthumbtime) {
			this.cPath = pPath;
			this.cName = pName;
			this.cVid = pVideoid;
			this.cChapter = pChapter;
			this.cthumbtime = pthumbtime;
		}

		@Override
		public void run() {
			CreateLiveThumbnailofThisChapter(cPath, cName, cVid, cChapter, cthumbtime);
		}
	}

	/**
	 * A negative chapter means a list thumbnail, any other value a chapter thumbnail. The start
	 * offset is (duration / chapter count) × chapter. For example, a duration of 60000 with 6
	 * chapters gives 20000 for chapter 2, and -10000 for the list value -1.
	 */
	private void CreateLiveThumbnailofThisChapter(String path, String name, long vid, int thischapter, int durthumbtime) {

		int res = 0;
		int wd;
		if (thischapter < 0) {
			wd = Global.getListViewThumbnailWidth();
		} else {
			wd = Global.getChapterViewThumbnailWidth();
		}
		int ht;
		if (thischapter < 0) {
			ht = Global.getListViewThumbnailHeight();
		} else {
			ht = Global.getChapterViewThumbnailWidth();
		}
		// Returns without transcoding when the thumbnail file already exists or there is no free
		// space.
		if (mfilemgr.isThumbnailFile(path, name, vid, thischapter) || !mfilemgr.hasFreeSpace()) {
			Log.d(TAG, "thumbnail is existed!!");
			return;
		}
		String tumbFileName = mfilemgr.getThumbnailFileName(path, name, vid, thischapter);
		if (transcodingThreadinterrupt == 0) {
			res = MscEngine.transcode(
					path,
					tumbFileName,
					(duration / Global.getNumberOfChapter()) * thischapter,
					thischapter,
					Global.getNumberOfChapter(),
					wd,
					ht,
					Global.getThumbnailFps(),
					durthumbtime,
					false,
					duration / Global.getNumberOfChapter());
		}

		// A result of 1 marks the list for a redraw; any other result, including 0 when the
		// interrupt flag skipped the transcode, deletes the last thumbnail file for this chapter.
		if (res == 1) {
			Log.d(TAG, "transcode success!!");
			update = true;
		} else {
			Log.d(TAG, "transcode fail!!");
			mfilemgr.deleteLastThumbnail(path, name, vid, thischapter);
		}
	}

	/**
	 * Stops the thumbnail thread: sets the flag the loop checks, tells FileMgr and MscEngine to
	 * stop, then joins, so the calling thread blocks until the loop ends. It is called from
	 * onPause and when media is unmounted.
	 */
	private void releaseTransThread() {
		if (realTranscode != null && realTranscode.isAlive()) {
			Log.d(TAG, "Thread isAlive");
			transcodingThreadinterrupt = 1;
			mfilemgr.setInterruptflag(true);
			MscEngine.stopTranscoding(transcodingThreadinterrupt);
			try {
				Log.d(TAG, "transThread.join();");
				realTranscode.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "stop thread");
	}

	/**
	 * Called by the host on pause; it stops the thumbnail thread before anything else and saves
	 * mVideoCount so onResumeCheckFilechange can spot changes made while paused.
	 */
	@Override
	public void onPause() {
		Log.d(TAG, "onPause()");

		releaseTransThread();

		if (mMenu != null) {
			mMenu.close();
		}

		mVideoCountPause = mVideoCount;
		if (mVideoListLongClickPopup != null) {
			mVideoListLongClickPopup.hide();
		}

		if (DEBUG) {
			Log.d(TAG, "onPause(). mVideoCountPause =  " + mVideoCountPause);
		}

		VideoThumbnailUtil.reqStop(true);

		// Unregistering throws IllegalArgumentException if the receiver is not registered; that
		// case is ignored, and any other message gets its stack trace printed.
		if (mMediaReceiver != null) {
			try {
				mContext.unregisterReceiver(mMediaReceiver);
			} catch (IllegalArgumentException e) {
				if (!e.getMessage().contains("Receiver not register"))
					e.printStackTrace();
			}
		}
	}

	/**
	 * Stops pending content-change and cloud refresh messages and saves the first visible row for
	 * initAdapter to restore. mListView must already exist here.
	 */
	@Override
	public void onStop() {
		if (DEBUG) {
			Log.d(TAG, "onStop() ");
		}

		if (mVideoPlayerListAdapter != null) {
			mActivateContentHandler = false;
			mVideoPlayerListAdapter.mContentChangedHandler.removeMessages(1000);
			mCloudHandler.removeMessages(HANDLE_UPDATE_BY_CLOUD);
		}

		mVideoSharedPref.saveState("firstVisibleItem", mListView.getFirstVisiblePosition());
		unregisterCloudDBObserver(mContext);
	}

	@Override
	public void onDestroy() {
		if (DEBUG) {
			Log.d(TAG, "onDestroy() ");
		}

		if (DEBUG) {
			Log.d(TAG, "ListInfoArrayList type : " + mListType);
		}

		// The URI list is kept for the selection types named here and for list type 6, and cleared
		// and dropped for all others.
		if (mListType != 5 && mListType != 3 && mListType != 4 && mListType != 13 && mListType != 6
				&& mListType != 12) {
			if (mListInfoArrayList != null) {
				mListInfoArrayList.clear();
				mListInfoArrayList = null;
			}
		}

		VideoDRMUtil drmUtil = VideoDRMUtil.createInstance(mContext);
		if (drmUtil != null) {
			drmUtil.removeDrmMgrClient();
		}

		closeProgressDialog();

		if (mVideoListLongClickPopup != null) {
			mVideoListLongClickPopup.hide();
		}

		mThumbnailHandler.removeCallbacksAndMessages(null);
		mProgressHandler.removeCallbacksAndMessages(null);

		if (mVideoShareInfoPopup != null) {
			mVideoShareInfoPopup.dismiss();
			mVideoShareInfoPopup = null;
		}

		if (mDeleteIdArrayList != null) {
			mDeleteIdArrayList.clear();
		}

		// mSearchString is static, so setting it to "" here also resets the search text seen by
		// every other instance.
		mVideoCountPause = 0;
		mSearchString = "";

		// A ViewTreeObserver that is no longer alive throws when a listener is removed from it, so
		// the check is needed before removing the layout listener.
		if (mVto != null && mVto.isAlive()) {
			mVto.removeGlobalOnLayoutListener(mGolbalLayoutListener);
		}

		// hideSearchView may reload the list through searchVideo, so it runs before closeCursor,
		// which then closes any cursors that reload opened.
		hideSearchView();
		removeSearchView();
		removeAllViews();

		closeCursor();
		VideoThumbnailUtil.removeOnDataSetChangedListener();
	}

	/**
	 * Returns false and finishes the activity when a selection list finds the
	 * video count changed (or empty) since it was paused, true otherwise.
	 */
	private boolean onResumeCheckFilechange() {
		boolean result = true;
		// Skipped while the count is still -1. For example, if a selection screen paused with 12
		// videos and resumes with 11, the selection is cleared and the activity finishes.
		if (mVideoCountPause >= 0) {
			if ((mListType == 5 || mListType == 3 || mListType == 12 || mListType == 4 || mListType == 13)
					&& (mVideoCountPause != mVideoCount || mVideoCount == 0)) {
				if (DEBUG) {
					Log.d(TAG, "onResumeCheckFilechage. oldCount =" + mVideoCountPause + " NewCount = " + mVideoCount);
				}

				if (mDeleteIdArrayList != null)
					mDeleteIdArrayList.clear();

				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}

				result = false;
			}
		}

		return result;
	}

	/**
	 * Removes the search view's child views; onDestroy calls it after hideSearchView.
	 */
	public void removeSearchView() {
		if (mSearchView != null) {
			mSearchView.removeAllViews();
		}
	}

	public void closeSearchView() {
		if (mSearchView != null) {
			mSearchView.setIconified(true);
		}
	}

	/**
	 * Returns true when the search view is absent or collapsed to its icon, and false only while
	 * it is expanded.
	 */
	public boolean isSearchViewOpen() {
		return mSearchView != null ? mSearchView.isIconified() : true;
	}

	/**
	 * Called by the host. List type 6 uses the search view inside its own layout instead of
	 * inflating a menu; all other types inflate the title bar menu and keep references to its
	 * items for later enabling and hiding.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		mMenu = menu;

		if (mListType == 6) {
			// Skipped once after setQuerySearchVideo, so a query set from code does not reset the
			// search view; the flag is cleared just below.
			if (!mCheckForGesture) {
				mSearchView = (SearchView) mRoot.findViewById(R.id.search_view);
				if (null != mSearchView) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
					mSearchView.setVisibility(View.VISIBLE);

					CscFeature cscFt = CscFeature.getInstance();
					// When this CSC feature is on, the search view draws in a software layer;
					// onClose later sets a hardware layer again.
					if (cscFt.getEnableStatus("CscFeature_Framework_EnableThaiVietReshaping")) {
						Log.d(TAG, "TAG_CSCFEATURE_FRAMEWORK_ENABLETHAIVIETRESHAPING");
						// Disable hardware acceleration
						mSearchView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}

					mSearchView.setOnQueryTextListener(this);
					mSearchView.setOnCloseListener(this);
					mSearchView.setOnSearchClickListener(this);
					mSearchView.setFocusable(true);
					mSearchView.setIconified(false);
					mSearchView.setIconifiedByDefault(true);

					mSearchView.setImeOptions(3);

					mSearchView.setOnKeyListener(new View.OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (DEBUG) {
								Log.d(TAG, "onCreateOptionsMenu. onKey");
							}

							// On key up of these two codes, a collapsed search view is expanded
							// and the key is consumed; in all other cases the key passes through.
							if ((keyCode == 23 || keyCode == 66) && event.getAction() == KeyEvent.ACTION_UP) {
								if (mSearchView.isIconified()) {
									mSearchView.setIconified(false);
									return true;
								}
							}

							return false;
						}
					});

					mSearchView.onActionViewExpanded();
				}
			}
			mCheckForGesture = false;
		} else {
			// inflate menu
			if (mContext instanceof Activity) {
				((Activity) mContext).getMenuInflater().inflate(R.menu.all_in_one_title_bar, menu);

				ActionBar mActionbar = ((Activity) mContext).getActionBar();
				if (mListType == 9) {
					mActionbar.setDisplayShowTitleEnabled(true);
				} else {
					mActionbar.setDisplayShowTitleEnabled(false);
				}
			}

			mUploadMenuItem = menu.findItem(R.id.action_upload);
			mDownloadMenuItem = menu.findItem(R.id.action_download);
			// Upload and download are hidden here and again in onPrepareOptionsMenu and
			// enableBuaPlusMenuItems; no shown path makes them visible.
			mUploadMenuItem.setVisible(false);
			mDownloadMenuItem.setVisible(false);
			mShareViaMenuItem = menu.findItem(R.id.action_share);
			mDeleteMenuItem = menu.findItem(R.id.action_delete);
			mSearchMenuItem = menu.findItem(R.id.action_search);
			mNearbyMenuItem = menu.findItem(R.id.action_allshare_scan_for_nearby_devices_list);
			MenuItem sortMenu = menu.findItem(R.id.action_sortby);
			sortMenu.setIcon(R.drawable.tw_action_bar_icon_sortby_holo_dark);
			SubMenu subSort = sortMenu.getSubMenu();

			MenuItem autoPlayMenu = menu.findItem(R.id.action_autoplay_settings);
			autoPlayMenu.setIcon(R.drawable.tw_action_bar_icon_auto_play_next_holo_dark);
			mAutoPlaySettingSubMenu = autoPlayMenu.getSubMenu();

			mViewByCloudMenu = menu.findItem(R.id.action_view_by);
			SubMenu subViewByCloud = mViewByCloudMenu.getSubMenu();
			mViewByCloudMenu.setVisible(false);

			// The stored sort order picks the submenu item through SORT_ORDER_OF_ITEM, matching the
			// values sortBy writes; other values leave no item checked.
			int sortValue = mVideoSharedPref.loadIntKey("sortorder", 2);
			for (int i = 0; i < SORT_ORDER_OF_ITEM.length; i++) {
				if (SORT_ORDER_OF_ITEM[i] == sortValue) {
					subSort.getItem(i).setChecked(true);
				}
			}

			// View-by values 0 to 2 index the view-by submenu. A stored 2 falls back to 0 when no
			// cloud account is set up, and that 0 is saved back to the preferences.
			int viewByClodeValue = mVideoSharedPref.loadIntKey("list_view_by_cloud", 0);
			if (viewByClodeValue >= 0 && viewByClodeValue <= 2) {
				if (viewByClodeValue == 2) {
					if (!mCloudUtil.isCloudAccountCheck(mContext)) {
						viewByClodeValue = 0;
						mVideoSharedPref.saveState("list_view_by_cloud", viewByClodeValue);
					}
				}
				subViewByCloud.getItem(viewByClodeValue).setChecked(true);
			}

			mMakeOfflineMenuItem = menu.findItem(R.id.action_make_available_offline);
			mRevertOfflineMenuItem = menu.findItem(R.id.action_revert_available_offline);
			mDownloadCloudMenuItem = menu.findItem(R.id.action_download_cloud);

			// With cloud active, the offline items are hidden and disabled and download from cloud
			// is shown; updateCloudMenus can hide it again before the menu appears.
			if (null != mCloudUtil && mCloudUtil.isCloudActivated()) {
				mMakeOfflineMenuItem.setVisible(false);
				mMakeOfflineMenuItem.setEnabled(false);
				mRevertOfflineMenuItem.setVisible(false);
				mRevertOfflineMenuItem.setEnabled(false);
				mDownloadCloudMenuItem.setVisible(true);
				mDownloadCloudMenuItem.setEnabled(true);
			}
		}
	}

	/**
	 * Expands the search view if it is collapsed; mSearchView must already be set, which only
	 * happens in onCreateOptionsMenu for list type 6.
	 */
	public boolean onSearchRequested() {
		if (mSearchView.isIconified()) {
			mSearchView.setIconified(false);
		}

		return true;
	}

	/**
	 * Called by the host before the menu is shown. It depends on the item references from the
	 * non-search branch of onCreateOptionsMenu, since mNearbyMenuItem and the upload items are
	 * used without null checks.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		updateCloudMenus();

		// A missing "autoPlay" preference defaults to 1, which checks the off item.
		int autoPlayValue = mVideoSharedPref.loadBooleanKey("autoPlay", false) ? AUTO_ON : AUTO_OFF;
		if (mAutoPlaySettingSubMenu != null) {
			if (autoPlayValue == 0) {
				mAutoPlaySettingSubMenu.getItem(AUTO_ON).setChecked(true);
			} else {
				mAutoPlaySettingSubMenu.getItem(AUTO_OFF).setChecked(true);
			}
		}

		if (mAllShareUtil == null) {
			mAllShareUtil = VideoAllShareUtil.createInstance(mContext.getApplicationContext());
		}
		// Nearby scan is shown only when Wi-Fi is on, the DMC-only feature is off, and the list
		// type is not 9.
		if (mAllShareUtil != null && (Feature.A_DMC_ONLY == false && mListType != 9)) {
			if (mAllShareUtil.isWifiOn()) {
				mNearbyMenuItem.setVisible(true);
			} else {
				mNearbyMenuItem.setVisible(false);
			}
		} else {
			mNearbyMenuItem.setVisible(false);
		}
		// Browse types enable or disable share, delete and search by whether any video exists;
		// selection types hide delete and share.
		if (mListType == 0 || mListType == 1 || mListType == 2 || mListType == 9) {
			if (mVideoCount > 0) {
				setEnableOptionMenu(true);
			} else {
				setEnableOptionMenu(false);
			}
		} else if (mListType == 5 || mListType == 3 || mListType == 4 || mListType == 13 || mListType == 7
				|| mListType == 8) {
			mDeleteMenuItem.setVisible(false);
			mShareViaMenuItem.setVisible(false);
		}

		mUploadMenuItem.setVisible(false);
		mUploadMenuItem.setEnabled(false);
		mDownloadMenuItem.setVisible(false);
		mDownloadMenuItem.setEnabled(false);

		showDeleteSearchMenu();
	}

	/**
	 * Set only in onCreateOptionsMenu's non-search branch; updateCloudMenus uses it without a null
	 * check.
	 */
	private MenuItem mViewByCloudMenu;

	/**
	 * Sets the cloud menu items from the cloud state. With no cloud or no account, all four items
	 * are hidden. With an account, view-by shows outside cloud and media folders. When the list
	 * holds cloud rows, download from cloud shows only for all videos (bucket -1) or a cloud
	 * folder.
	 */
	private void updateCloudMenus() {
		if (mCloudUtil != null && mCloudUtil.isCloudActivated()) {
			if (mCloudUtil.isCloudAccountCheck(mContext)) {

				if (!(mCloudUtil.isCloudFolder(mBucket_id) || mVideoDB.isMediaFolder(mBucket_id))) {
					mViewByCloudMenu.setVisible(true);
				} else {
					mViewByCloudMenu.setVisible(false);
				}

				if (null != mCursor && mCursor.getCount() > 0) {
					if (mCloudUtil.hasCloudContents(mCursor)) {
						if (mBucket_id == -1 || mCloudUtil.isCloudFolder(mBucket_id)) {

							mMakeOfflineMenuItem.setVisible(false);
							mRevertOfflineMenuItem.setVisible(false);
							mDownloadCloudMenuItem.setVisible(true);
						} else {
							mMakeOfflineMenuItem.setVisible(false);
							mRevertOfflineMenuItem.setVisible(false);
							mDownloadCloudMenuItem.setVisible(false);
						}
					}
				}

			} else {
				mViewByCloudMenu.setVisible(false);
				mMakeOfflineMenuItem.setVisible(false);
				mRevertOfflineMenuItem.setVisible(false);
				mDownloadCloudMenuItem.setVisible(false);
			}
		} else {
			mViewByCloudMenu.setVisible(false);
			mMakeOfflineMenuItem.setVisible(false);
			mRevertOfflineMenuItem.setVisible(false);
			mDownloadCloudMenuItem.setVisible(false);
		}
	}

	/**
	 * Handles menu picks. Share, delete, upload and download first save the list type under
	 * "currentlist", which the opened selection screen restores as deleteFrom. Sort items map to
	 * sortBy 0 to 3, and view-by items map to setViewBy 0 to 2.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
			result = true;
			break;
		case R.id.action_share:
			mVideoSharedPref.saveState("currentlist", mListType);
			Intent ittSelectList = new Intent(mContext, SelectVideoList.class);
			ittSelectList.putExtra("bucket_id", mBucket_id);
			ittSelectList.putExtra("packageName", mContext.getPackageName());
			ittSelectList.putExtra("WhichMenu", "ShareVia");
			mContext.startActivity(ittSelectList);
			result = true;
			break;
		case R.id.action_delete:
			mVideoSharedPref.saveState("currentlist", mListType);
			Intent ittDelete = new Intent(mContext, DeleteVideoList.class);
			ittDelete.putExtra("bucket_id", mBucket_id);
			mContext.startActivity(ittDelete);
			deleteFrom = mListType;
			result = true;
			break;
		case R.id.action_upload:
			mVideoSharedPref.saveState("currentlist", mListType);
			// A new popup is created when there is none or it is of the other type; an existing
			// popup of the same type is only shown again when it is not already showing.
			if (mVideoShareInfoPopup == null
					|| mVideoShareInfoPopup.getType() != VideoShareInfoPopup.ACTION_UPLOAD_CONTENT) {
				mVideoShareInfoPopup = new VideoShareInfoPopup(mContext, VideoShareInfoPopup.ACTION_UPLOAD_CONTENT,
						mBucket_id);
			} else if (!mVideoShareInfoPopup.isShowing()) {
				mVideoShareInfoPopup.showPopup();
			}
			result = true;
			break;
		case R.id.action_download:
			mVideoSharedPref.saveState("currentlist", mListType);
			if (mVideoShareInfoPopup == null
					|| mVideoShareInfoPopup.getType() != VideoShareInfoPopup.ACTION_DOWNLOAD_CONTENT) {
				mVideoShareInfoPopup = new VideoShareInfoPopup(mContext, VideoShareInfoPopup.ACTION_DOWNLOAD_CONTENT,
						mBucket_id);
			} else if (!mVideoShareInfoPopup.isShowing()) {
				mVideoShareInfoPopup.showPopup();
			}
			result = true;
			break;
		case R.id.action_search: {
			Intent i = new Intent(mContext, SearchList.class);
			mContext.startActivity(i);
			result = true;
			break;
		}
		case R.id.action_sortby:
			result = true;
			break;
		case R.id.action_sortbyname:
			sortBy(SORT_ORDER_OF_ITEM[0]);
			result = true;
			break;
		case R.id.action_sortbydate:
			sortBy(SORT_ORDER_OF_ITEM[1]);
			result = true;
			break;
		case R.id.action_sortbysize:
			sortBy(SORT_ORDER_OF_ITEM[2]);
			result = true;
			break;
		case R.id.action_sortbytype:
			sortBy(SORT_ORDER_OF_ITEM[3]);
			result = true;
			break;
		case R.id.action_all_videos:
			setViewBy(0);
			result = true;
			break;
		case R.id.action_videos_in_phone:
			setViewBy(1);
			result = true;
			break;
		case R.id.action_videos_in_dropbox_cloud:
			setViewBy(2);
			result = true;
			break;

		case R.id.action_allshare_scan_for_nearby_devices_list: {
			mProgressHandler.sendEmptyMessage(START_SCAN_NEARBY);
			result = true;
			break;
		}
		case R.id.action_autoplay_settings:
			result = true;
			break;
		case R.id.action_autoplay_on:
			setAutoPlayNext(AUTO_ON);
			result = true;
			break;
		case R.id.action_autoplay_off:
			setAutoPlayNext(AUTO_OFF);
			result = true;
			break;
		case R.id.action_make_available_offline: {
			Intent ittSelectCloudList_Offline = new Intent(mContext, SelectVideoList.class);
			ittSelectCloudList_Offline.putExtra("bucket_id", mBucket_id);
			ittSelectCloudList_Offline.putExtra("WhichMenu", "MakeAvailableOffline");

			mContext.startActivity(ittSelectCloudList_Offline);
			result = true;
			break;
		}

		case R.id.action_revert_available_offline: {
			Intent ittSelectCloudList_Offline_Undo = new Intent(mContext, SelectVideoList.class);
			ittSelectCloudList_Offline_Undo.putExtra("bucket_id", mBucket_id);
			ittSelectCloudList_Offline_Undo.putExtra("WhichMenu", "RevertAvailableOffline");
			mContext.startActivity(ittSelectCloudList_Offline_Undo);
			result = true;
			break;
		}

		case R.id.action_download_cloud: {
			Intent ittSelectCloudList_Download = new Intent(mContext, SelectVideoList.class);
			ittSelectCloudList_Download.putExtra("bucket_id", mBucket_id);
			ittSelectCloudList_Download.putExtra("WhichMenu", "DownloadCloud");

			mContext.startActivity(ittSelectCloudList_Download);
			result = true;
			break;
		}
		default:
			break;
		}
		return result;
	}

	/**
	 * Stores the sort order, rebuilds the menu so the checked item updates, and reloads this list
	 * and the split view's list, which pick up the order from the preference.
	 */
	public void sortBy(int which) {
		mVideoSharedPref.saveState("sortorder", which);
		if (DEBUG) {
			Log.d(TAG, "sortBy(). sortValue:" + which);
		}

		if (mContext instanceof Activity) {
			((Activity) mContext).invalidateOptionsMenu();
		}
		changeListView();

		if (mSplitView != null) {
			mSplitView.changeListView();
		}
	}

	/**
	 * Stores 0 for on or 1 for off, rebuilds the menu so onPrepareOptionsMenu re-checks the right
	 * item, and shows the new state in a toast.
	 */
	public void setAutoPlayNext(int which) {
		mVideoSharedPref.saveState("autoPlay", which == AUTO_ON);
		if (DEBUG) {
			Log.d(TAG, "setAutoPlayNext(). setAutoPlayNext:" + which);
		}

		if (mContext instanceof Activity) {
			((Activity) mContext).invalidateOptionsMenu();
		}

		Toast.makeText(mContext, mContext.getString(R.string.autoplaysettingtitle) + " : " + getAutoStateString(which),
				Toast.LENGTH_SHORT).show();
	}

	private String getAutoStateString(int which) {
		return which == AUTO_ON ? mContext.getString(R.string.autoplayeon) : mContext
				.getString(R.string.autoplayeoff);
	}

	/**
	 * Stores the view-by choice, 0 for all, 1 for phone or 2 for cloud, then reloads this list and
	 * the split view like sortBy does.
	 */
	private void setViewBy(int selected) {
		mVideoSharedPref.saveState("list_view_by_cloud", selected);

		if (mContext instanceof Activity) {
			((Activity) mContext).invalidateOptionsMenu();
		}

		changeListView();

		if (mSplitView != null) {
			mSplitView.changeListView();
		}
	}

	/**
	 * Thumbnail loading is stopped before mCursorDup is closed because resetThumbnailCache gave
	 * that cursor to VideoThumbnailUtil.
	 */
	private void closeCursor() {
		if (mCursorDup != null) {
			VideoThumbnailUtil.reqStop(true);
			mCursorDup.close();
			mCursorDup = null;
		}
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}

	/**
	 * Closes the old cursors, then opens two identical queries for the list type, so the adapter
	 * and the thumbnail loader each own one. With no cloud helper or no mounted external storage,
	 * both stay null and mVideoCount keeps its old value.
	 */
	private void connectDB() {
		if (DEBUG) {
			Log.i(TAG, "connectDB mListType : " + mListType);
		}

		closeCursor();
		if (mCloudUtil == null) {
			Log.e(TAG, "connectDB. mCloudUtil == null");
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.e(TAG, "connectDB. Environment.MEDIA_MOUNTED == false");
			return;
		}

		Cursor videoCursor = null, videoCursorDup = null;
		// A bucket id of -1 means all buckets for types 0, 1, 3 and 5; types 7, 8 and 9 pass the
		// id as given. Types 4 and 13 open nothing here and only log.
		switch (mListType) {
		case 0:
		case 1:
			if (mBucket_id != -1) {
				videoCursor = mVideoDB.getVideoCursor(mBucket_id, false, null, false);
				videoCursorDup = mVideoDB.getVideoCursor(mBucket_id, false, null, false);
			} else {
				videoCursor = mVideoDB.getVideoCursor(0, true, null, false);
				videoCursorDup = mVideoDB.getVideoCursor(0, true, null, false);
			}
			break;
		case 3:
			if (mBucket_id == -1) {
				videoCursor = mVideoDB.getVideoCursor(0, true, mSearchString, true, mListType,
						mFilterOnlineContents, mFilterLocalContents);
				videoCursorDup = mVideoDB.getVideoCursor(0, true, mSearchString, true, mListType,
						mFilterOnlineContents, mFilterLocalContents);
			} else {
				videoCursor = mVideoDB.getVideoCursor(mBucket_id, false, mSearchString, true, mListType,
						mFilterOnlineContents, mFilterLocalContents);
				videoCursorDup = mVideoDB.getVideoCursor(mBucket_id, false, mSearchString, true, mListType,
						mFilterOnlineContents, mFilterLocalContents);
			}
			break;
		case 5:
			if (mBucket_id == -1) {
				videoCursor = mVideoDB.getVideoCursor(0, true, null, false);
				videoCursorDup = mVideoDB.getVideoCursor(0, true, null, false);
			} else {
				videoCursor = mVideoDB.getVideoCursor(mBucket_id, false, null, false);
				videoCursorDup = mVideoDB.getVideoCursor(mBucket_id, false, null, false);
			}
			break;
		case 6:
			videoCursor = mVideoDB.getVideoCursor(0, true, mSearchString, false);
			videoCursorDup = mVideoDB.getVideoCursor(0, true, mSearchString, false);
			break;
		case 7:
		case 9:
			videoCursor = mVideoDB.getVideoCursor(mBucket_id, false, null, false);
			videoCursorDup = mVideoDB.getVideoCursor(mBucket_id, false, null, false);
			break;
		case 8:
			videoCursor = mVideoDB.getVideoCursor(mBucket_id, false, null, false);
			videoCursorDup = mVideoDB.getVideoCursor(mBucket_id, false, null, false);
			break;
		case 11:
		case 12:
			videoCursor = mVideoDB.getVideoCursor(0, false, null, false, mListType);
			videoCursorDup = mVideoDB.getVideoCursor(0, false, null, false, mListType);
			break;
		default:
			Log.e(TAG, "updateDB unexpected mListType, DB i " + mListType);
			break;
		}

		if (null != videoCursor) {
			mLocalVideoCount = videoCursor.getCount();
			if (DEBUG) {
				Log.d(TAG, "connectDB. Total video count without cloud contents(mCursorDup), mLocalVideoCount : "
						+ mLocalVideoCount);
			}
		} else {
			if (DEBUG) {
				Log.d(TAG, "connectDB. Total video count 0");
			}
			mLocalVideoCount = 0;
		}

		// Types 0, 1, 5, 6 and 9 merge cloud rows into the database cursor, types 4 and 13 use
		// cached cloud cursors only, and all other types use the database cursors unchanged.
		switch (mListType) {
		case 0:
		case 1:
			mCursor = mCloudUtil.getMergedCursor(videoCursor, null);
			mCursorDup = mCloudUtil.getMergedCursor(videoCursorDup, null);
			break;
		case 4:
			if (mBucket_id == -1) {
				mCursor = mCloudUtil.getCursorCached(false);
				mCursorDup = mCloudUtil.getCursorCached(false);
			} else {
				mCursor = mCloudUtil.getCursorCachedByBucketId(false, mBucket_id);
				mCursorDup = mCloudUtil.getCursorCachedByBucketId(false, mBucket_id);
			}
			break;
		case 5:
			if (mBucket_id == -1) {
				mCursor = mCloudUtil.getMergedCursor(videoCursor, mSearchString);
				mCursorDup = mCloudUtil.getMergedCursor(videoCursorDup, mSearchString);
			} else {
				mCursor = mCloudUtil.getMergedCursorByBucketId(videoCursor, mBucket_id);
				mCursorDup = mCloudUtil.getMergedCursorByBucketId(videoCursorDup, mBucket_id);
			}
			break;
		case 6:
			mCursor = mCloudUtil.getMergedCursor(videoCursor, mSearchString);
			mCursorDup = mCloudUtil.getMergedCursor(videoCursorDup, mSearchString);
			break;
		case 9:
			mCursor = mCloudUtil.getMergedCursorByBucketId(videoCursor, mBucket_id);
			mCursorDup = mCloudUtil.getMergedCursorByBucketId(videoCursorDup, mBucket_id);
			break;
		case 13:
			if (mBucket_id == -1) {
				mCursor = mCloudUtil.getCursorCached(true);
				mCursorDup = mCloudUtil.getCursorCached(true);
			} else {
				mCursor = mCloudUtil.getCursorCachedByBucketId(true, mBucket_id);
				mCursorDup = mCloudUtil.getCursorCachedByBucketId(true, mBucket_id);
			}

			break;
		default:
			mCursor = videoCursor;
			mCursorDup = videoCursorDup;
			break;
		}

		// The count comes from the merged cursor. For example, 10 local videos plus 3 merged cloud
		// rows give mLocalVideoCount 10 and mVideoCount 13.
		if (mCursorDup != null) {
			mVideoCount = mCursorDup.getCount();
			if (DEBUG) {
				Log.d(TAG, "connectDB. Total video count(mCursorDup), mVideoCount : " + mVideoCount);
			}
			if (mCursor != null && DEBUG) {
				Log.d(TAG, "connectDB. Total video count(mCursor) : " + mCursor.getCount());
			}

		} else {
			if (DEBUG) {
				Log.d(TAG, "connectDB. Total video count 0");
			}
			mVideoCount = 0;
		}
	}

	/**
	 * Works out the row layout from the current view mode, reloads the cursors, binds them to a
	 * new or reused adapter, rebuilds the URI list, and restores the last played id and the saved
	 * scroll position.
	 */
	private void initAdapter() {
		if (DEBUG) {
			Log.d(TAG, "initAdapter E");
		}
		int layout = getVideoListItemLayout();
		connectDB();

		if (mCursor != null) {
			if (mVideoPlayerListAdapter == null) {
				mVideoPlayerListAdapter = new VideoPlayerCursorAdapter(mContext, mListType, layout, mCursor,
						mViewMode, this);
			} else {
				mVideoPlayerListAdapter.changeAttribute(mCursor, mListType, mViewMode, layout);
			}

			mListView.setAdapter(mVideoPlayerListAdapter);
			createListInfoArrayList();

			String lastFile = mVideoSharedPref.loadStringKey("lastPlayedItem");
			mLastID = mVideoDB.getFileIdByPath(lastFile);

			// A saved position past the end falls back to the top. For example, a saved value of
			// 30 with 12 videos selects position 0.
			int selectIndex = mVideoSharedPref.loadIntKey("firstVisibleItem", 0);

			if (selectIndex >= mVideoCount) {
				selectIndex = 0;
			}

			mListView.setSelection(selectIndex);
			resetThumbnailCache(selectIndex);
		}

		if (mVideoPlayerListAdapter != null) {
			mVideoPlayerListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs the search and sets the flag that makes the next onCreateOptionsMenu skip search view
	 * set-up.
	 */
	public void setQuerySearchVideo(String searchString) {
		searchVideo(searchString);
		mCheckForGesture = true;
	}

	/**
	 * Null and "" count as the same text, so the list reloads only when the search actually
	 * changes; the static mSearchString keeps the value as passed, null included.
	 */
	private void searchVideo(String strSearch) {

		String newSearch = strSearch == null ? "" : strSearch;
		String oldSearch = mSearchString == null ? "" : mSearchString;

		if (!newSearch.equals(oldSearch)) {
			mSearchString = strSearch;

			setEmptyView();
			initAdapter();
			initMainView();
		}
	}

	@Override
	public void resetSearch() {
		mSearchString = null;
	}

	/**
	 * The checkbox has already toggled itself by this point; this pushes its current state to
	 * every row and to the selected-id list.
	 */
	public void checkSelectAllState(CheckBox cb) {
		if (cb.isChecked()) {
			cb.setChecked(true);
			changeAllState(true);
		} else {
			cb.setChecked(false);
			changeAllState(false);
		}
	}

	/**
	 * List type 6 with a non-empty query shows the search empty view. Otherwise, when the layout
	 * has both empty views, the one for the current orientation is used and the other is hidden;
	 * when it has only one, that one is used.
	 */
	public void setEmptyView() {
		if ((mListType == 6) && (mSearchString != null && !mSearchString.isEmpty())) {
			if (emptySearch == null) {
				emptySearch = (LinearLayout) mRoot.findViewById(R.id.SearchEmpty);
			}

			TextView tv = (TextView) mRoot.findViewById(R.id.emptyText2);
			if (tv != null) {
				LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT);

				params.setMargins(0, 0, 0, 0);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(params);
			}

			if (mListView.getEmptyView() != emptySearch) {
				mListView.getEmptyView().setVisibility(View.GONE);
				mListView.setEmptyView(emptySearch);
			}
		} else {
			LinearLayout portEmpty = (LinearLayout) mRoot.findViewById(R.id.ResultEmpty);
			LinearLayout landEmpty = (LinearLayout) mRoot.findViewById(R.id.ResultEmpty2);

			if (landEmpty != null) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					emptyData = portEmpty;
					landEmpty.setVisibility(View.GONE);
				} else {
					emptyData = landEmpty;
					portEmpty.setVisibility(View.GONE);
				}
			} else {
				emptyData = portEmpty;
			}

			emptyData.setVisibility(View.VISIBLE);
			if (mListView.getEmptyView() != emptyData) {
				if (mListView.getEmptyView() != null) {
					mListView.getEmptyView().setVisibility(View.GONE);
				}
				mListView.setEmptyView(emptyData);
			}
		}
	}

	/**
	 * Does nothing for list type 6. In a cloud folder, with no local videos, or in cloud view,
	 * share is always disabled and delete and search follow enable only when there is at least one
	 * video. Otherwise all three follow enable.
	 */
	private void setEnableOptionMenu(boolean enable) {
		if (DEBUG) {
			Log.d(TAG, "setEnableOptionMenu.");
		}
		if (mListType != 6) {
			int viewByCloudValue = SharedPreference.getInstance(mContext).loadIntKey("list_view_by_cloud", 0);

			if (mCloudUtil.isCloudFolder(mBucket_id) || (0 == mLocalVideoCount) || (2 == viewByCloudValue)) {
				enableIconMenuState(false);
				if (mVideoCount > 0) {
					enableDeleteMenu(enable);
					enableSearchMenu(enable);
				}
			} else {
				enableIconMenuState(enable);
			}

			enableBuaPlusMenuItems(enable);

			updateSortByMenuByCloud();
		}
	}

	private void updateSortByMenuByCloud() {
		if (mMenu != null) {
			// Sorting is hidden while viewing cloud videos, stored value 2, and shown for the
			// other views.
			if (mVideoSharedPref.loadIntKey("list_view_by_cloud", 0) == 2) {
				mMenu.findItem(R.id.action_sortby).setVisible(false);
			} else {
				mMenu.findItem(R.id.action_sortby).setVisible(true);
			}
		}
	}

	/**
	 * Hides and disables upload and download whatever enable says.
	 */
	private void enableBuaPlusMenuItems(boolean enable) {
		if (mUploadMenuItem != null && mDownloadMenuItem != null) {
			mUploadMenuItem.setVisible(false);
			mUploadMenuItem.setEnabled(false);
			mDownloadMenuItem.setVisible(false);
			mDownloadMenuItem.setEnabled(false);
		}
	}

	/**
	 * Each helper below enables or disables its item and swaps in the matching normal or dimmed
	 * icon; they do nothing before a menu exists.
	 */
	private void enableIconMenuState(boolean enable) {
		enableShareMenu(enable);
		enableDeleteMenu(enable);
		enableSearchMenu(enable);
	}

	private void enableShareMenu(boolean enable) {
		if (mMenu != null) {
			mMenu.findItem(R.id.action_share).setEnabled(enable);
			if (enable) {
				mMenu.findItem(R.id.action_share).setIcon(R.drawable.tw_action_bar_icon_share_holo_dark);
			} else {
				mMenu.findItem(R.id.action_share).setIcon(R.drawable.tw_action_bar_icon_share_disabled_holo_dark);
			}
		}
	}

	private void enableDeleteMenu(boolean enable) {
		if (mMenu != null) {
			mMenu.findItem(R.id.action_delete).setEnabled(enable);
			if (enable) {
				mMenu.findItem(R.id.action_delete).setIcon(R.drawable.tw_action_bar_icon_delete_holo_dark);
			} else {
				mMenu.findItem(R.id.action_delete).setIcon(R.drawable.tw_action_bar_icon_delete_disabled_holo_dark);
			}
		}
	}

	private void enableSearchMenu(boolean enable) {
		if (mMenu != null) {
			mMenu.findItem(R.id.action_search).setEnabled(enable);
			if (enable) {
				mMenu.findItem(R.id.action_search).setIcon(R.drawable.tw_action_bar_icon_search_holo_dark);
			} else {
				mMenu.findItem(R.id.action_search).setIcon(R.drawable.tw_action_bar_icon_search_disabled_holo_dark);
			}
		}
	}

	/**
	 * Finds the list and layout views once, applies the empty view and column layout, and installs
	 * click and key handlers that depend on whether the list type browses and plays or selects
	 * items.
	 */
	private void initListView() {
		if (DEBUG)
			Log.d(TAG, "initListView");

		if (rootLayout == null) {
			rootLayout = (LinearLayout) mRoot.findViewById(R.id.RootLayout);
		}

		if (shadowLayout == null) {
			shadowLayout = (LinearLayout) mRoot.findViewById(R.id.shadowline);
		}

		if (mListView == null) {
			mListView = (GridViewEx) mRoot.findViewById(R.id.ListView);
		}

		mDidInvalidateViews = false;

		setEmptyView();

		setLayoutProperties();

		if (mListType == 6) {
			mListView.setRootView((LinearLayout) (mRoot.findViewById(R.id.SubRoot_Layout)));
		} else {
			mListView.setRootView(mRoot);
		}

		mListView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		mListView.setTextFilterEnabled(false);
		mListView.setOnScrollListener(mListViewScrollListener);
		mListView.onWindowFocusChanged(true);
		mVideoThumbnail = VideoThumbnailPreviewPopup.getInstance();

		// Browse types play on tap and open a popup on long press; the selection types further
		// down toggle checkboxes instead.
		if (mListType == 0 || mListType == 2 || mListType == 1 || mListType == 9 || mListType == 6
				|| mListType == 11) {

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
					mVideoThumbnail.removeDelayedMessage();

					if (mSearchView != null) {
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
					}

					// Taps on rows whose id is -100 are ignored.
					if (id == -100) {
						if (DEBUG) {
							Log.d(TAG, "onItemClick id is -100 return");
						}
						return;
					}

					setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

					if (DEBUG) {
						Log.d(TAG, "onItemClick position = " + position);
					}

					// AllShare rows always open MoviePlayer with the provider name, so
					// mFlatProvider must have been set in onResume.
					if (mListType == 11 || mListType == 12) {
						Uri uri = getUriAtPosFromArray(position);
						String filePath = mVideoDB.getFilePath(uri);
						Intent i = new Intent(mContext, MoviePlayer.class);
						i.putExtra("CurrentProviderName", mFlatProvider.getName());
						i.putExtra("ListType", mListType);
						i.putExtra("filePath", filePath);
						i.putExtra("uri", uri.toString());
						mContext.startActivity(i);
					} else {
						Uri uri = getUriAtPosFromArray(position);
						// A cloud item with no data network only shows a toast and does not play.
						if (null != mCloudUtil && mCloudUtil.isCloudContent(uri)
								&& !mCloudUtil.isDataNetworkConnected()) {
							Toast.makeText(mContext, mContext.getString(R.string.WiFi_connection_required),
									Toast.LENGTH_SHORT).show();
							return;
						}

						playPosition = position;
						firstPosition = adapterView.getFirstVisiblePosition();

						// When the mini player runs and the item is not a DRM file, playback goes
						// to the mini player, which keeps running. Otherwise the full player
						// starts and the mini player service is stopped below.
						if (true == isMiniModeServiceRunning() && false == isDrmPlayingNow(uri)) {
							if (DEBUG) {
								Log.d(TAG, "initListView::onItemClick() - App-in-app is running now!!");
							}
							openAppInApp();
							return;
						} else {
							callMoviePlay();
						}
					}

					ComponentName cn = new ComponentName(mContext, MiniVideoPlayerService.class);
					mContext.stopService(new Intent("com.samsung.action.MINI_MODE_SERVICE").setComponent(cn));
				}
			});

			// Left and right keys move the selection one item, staying inside the list; returning
			// false lets the default key handling run as well.
			mListView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					int position = mListView.getSelectedItemPosition();

					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if ((position + 1) < mListView.getCount()) {
								mListView.setSelection(position + 1);
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							if ((position - 1) > -1) {
								mListView.setSelection(position - 1);
							}
						}
						break;
					}
					return false;
				}
			});

			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					boolean bResult = true;

					// Negative ids and list type 6 are not consumed. The popup appears only for
					// items with a non-empty title, and only when the host is MainTab or the list
					// type is 9 or 11.
					if (id < 0 || mListType == 6) {
						bResult = false;
					} else {
						Uri uri = getUriAtPosFromArray(position);
						String title = mVideoDB.getTitleName(uri);
						if (title != null && title.length() > 0
								&& (mContext instanceof MainTab || mListType == 9 || mListType == 11)) {
							mVideoListLongClickPopup = new VideoListLongClickPopup(mContext, mListType, uri, title);
						}
					}
					return bResult;
				}
			});
		} else if (mListType == 5 || mListType == 7 || mListType == 3 || mListType == 4 || mListType == 13
				|| mListType == 8 || mListType == 12) {

			lySelectAll = (LinearLayout) mRoot.findViewById(R.id.lySelectAll);
			cbSelectAll = (CheckBox) mRoot.findViewById(R.id.videolist_selectall_itemview_checkbox);

			// A tap on the select-all row toggles the box first, because checkSelectAllState reads
			// the state the box already has.
			lySelectAll.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					cbSelectAll.toggle();
					checkSelectAllState(cbSelectAll);
				}
			});

			cbSelectAll.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					checkSelectAllState(cbSelectAll);
				}
			});

			// Toggles the tapped row's checkbox and keeps the id in the list at most once, since
			// it is removed before being added. Select-all is checked only when the count matches
			// mVideoCount; for example, 5 selected out of 5 checks it and 4 out of 5 clears it.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					View rowView;

					rowView = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
					int videoCount = mVideoCount;

					if (rowView != null) {
						CheckBox itemCheckBox = (CheckBox) rowView.findViewById(R.id.listcheckbox);

						if (itemCheckBox != null) {
							if (itemCheckBox.isChecked()) {
								itemCheckBox.setChecked(false);
								mDeleteIdArrayList.remove(id);
							} else {
								itemCheckBox.setChecked(true);
								mDeleteIdArrayList.remove(id);
								mDeleteIdArrayList.add(id);
							}
						}
					}

					if (cbSelectAll != null) {
						if (videoCount == mDeleteIdArrayList.size()) {
							cbSelectAll.setChecked(true);
						} else {
							cbSelectAll.setChecked(false);
						}
					}

					int deleteListSize = 0;

					if (mDeleteIdArrayList != null && mDeleteIdArrayList.size() > 0) {
						deleteListSize = mDeleteIdArrayList.size();
					}

					setCheckBoxStatus(deleteListSize);
				}
			});

			// When a key goes down while the selection is in the first row, meaning the position
			// is below the column count, moving up focuses the select-all row.
			mListView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& mListView.getSelectedItemPosition() < mColumnCnt) {
						mListView.setNextFocusUpId(R.id.lySelectAll);
					}
					return false;
				}
			});
		}
	}

	@Override
	public void showContextPopup() {
	}

	/**
	 * Pulls the shadow line up with a fixed negative top margin that depends on orientation.
	 */
	public void displayShadowLine() {
		int marginTop;
		int orientationState = getResources().getConfiguration().orientation;
		if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
			marginTop = -1176;
		} else {
			marginTop = -696;
		}
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, marginTop, 0, 0);

		if (shadowLayout != null) {
			shadowLayout.setLayoutParams(params);
		}
	}

	/**
	 * Lays out and enables the menu for a non-empty list and brings the selection title and
	 * select-all box in line with the shared id list; for an empty list it shows the empty view
	 * and disables the menu.
	 */
	private void initMainView() {
		displayShadowLine();

		if (mCursor != null && mCursor.getCount() > 0) {
			setLayoutProperties();
			mListView.invalidate();
			setEnableOptionMenu(true);

			if (mListType == 5 || mListType == 3 || mListType == 4 || mListType == 13 || mListType == 7
					|| mListType == 8 || mListType == 12) {

				if (DEBUG) {
					Log.d(TAG, "initMainView E. mDeleteIdArrayList = " + mDeleteIdArrayList.size());
				}

				if ((mDeleteIdArrayList != null) && (mCursor != null) && (mCursor.getCount() > 0)) {
					setCheckBoxStatus(mDeleteIdArrayList.size());

					if (mDeleteIdArrayList.size() == mVideoCount) {
						cbSelectAll.setChecked(true);
					} else {
						cbSelectAll.setChecked(false);
					}
				}
			}
		} else {
			setEmptyView();
			setEnableOptionMenu(false);
		}
	}

	public int videoCounting() {
		return mVideoCount;
	}

	public GridViewEx getGridListView() {
		return mListView;
	}

	/**
	 * Select-all reads column 0 of every mCursor row as an id. After that, only the checkboxes of
	 * child views that exist are set; for example, with first visible 4 and last visible 9,
	 * children 0 to 5 are updated. The adapter must handle rows that are off screen.
	 */
	private void changeAllState(boolean checked) {

		if (DEBUG) {
			Log.d(TAG, "changeAllState checked = " + checked);
		}

		if (checked) {
			mDeleteIdArrayList.clear();
			if (null != mCursor && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					long videoID;
					try {
						videoID = Long.parseLong(mCursor.getString(0));
						mDeleteIdArrayList.add(videoID);

					} catch (CursorIndexOutOfBoundsException e) {
						e.printStackTrace();
						break;
					}
				} while (mCursor.moveToNext());
			}
		} else {
			mDeleteIdArrayList.clear();
		}

		int viewItemCount = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition();
		for (int i = 0; i <= viewItemCount; i++) {
			View view = mListView.getChildAt(i);
			CheckBox itemCheckBox = (CheckBox) view.findViewById(R.id.listcheckbox);
			itemCheckBox.setChecked(checked);
		}
		setCheckBoxStatus(mDeleteIdArrayList.size());
	}

	/**
	 * Picks the dialog text by count: selecting at least as many ids as the list has URIs gives
	 * the delete-all text, more than one gives the count text, and a single item keeps the
	 * default. For example, 3 of 10 uses the count text with 3. Nothing is shown when none are
	 * selected.
	 */
	public void onDeleteBtnClick() {
		String msg = mContext.getString(R.string.delete_popup_text);
		if (mDeleteIdArrayList.size() >= mListInfoArrayList.size())
			msg = mContext.getString(R.string.delete_popup_all);
		else if (mDeleteIdArrayList.size() > 1)
			msg = mContext.getString(R.string.delete_popup_nitems, mDeleteIdArrayList.size());

		if (mDeleteIdArrayList.size() > 0) {
			new AlertDialog.Builder(mContext)
					.setTitle(R.string.menu_Delete)
					.setMessage(msg)
					.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							deleteFile();
							changeListView();
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
		}
	}

	/**
	 * Stops thumbnail loading, shows the progress dialog, and gives the shared id list itself to a
	 * new FileOperationThread, which empties it as it deletes.
	 */
	private void deleteFile() {
		if (DEBUG) {
			Log.v(TAG, "deleteFile");
		}
		if (mDeleteIdArrayList.size() > 0) {
			if (DEBUG) {
				Log.v(TAG, "deleteFile(). checkedIdList size = " + mDeleteIdArrayList.size());
			}
			VideoThumbnailUtil.reqStop(true);
			try {
				mProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
				mOpThread = new FileOperationThread(mDeleteIdArrayList, mProgressHandler, mContext);
				mOpThread.start();
			} finally {
			}
		}
	}

	/**
	 * Runs on the UI thread and updates the progress dialog and toasts for file deletion, the
	 * AllShare browse and the nearby device scan.
	 */
	private Handler mProgressHandler = new Handler() {

		public synchronized void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS: {
				if (DEBUG) {
					Log.i(TAG, "mProgressHandler - SHOW_PROGRESS");
				}
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage(getResources().getString(R.string.processing_popup));
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// Cancelling the dialog tells the delete thread to stop before its next id and
				// finishes the host activity.
				mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						if (mOpThread != null) {
							mOpThread.setAbortOperation(true);
						}

						if (mContext instanceof Activity) {
							((Activity) mContext).finish();
						}
					}
				});
				mProgressDialog.show();
				break;
			}
			case FINISH_PROGRESS:
				if (DEBUG) {
					Log.i(TAG, "mProgressHandler - FINISH_PROGRESS");
				}
				closeProgressDialog();
				// FileOperationThread always sends this from its finally block, also after
				// ABORT_PROGRESS. For list type 11 the message only closes the dialog.
				if (mListType != 11) {
					Toast.makeText(mContext, R.string.delete_complete, Toast.LENGTH_SHORT).show();

					if (mContext instanceof Activity) {
						((Activity) mContext).finish();
					}
				}
				break;
			case ABORT_PROGRESS: {
				Log.e(TAG, "mProgressHandler - ABORT_PROGRESS");
				closeProgressDialog();
				String m = getResources().getString(R.string.delete_fail);
				if (m != null) {
					Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case ALLSHARE_ABORT_PROGRESS: {
				Log.e(TAG, "mProgressHandler - ALLSHARE_ABORT_PROGRESS");
				closeProgressDialog();
				String m = getResources().getString(R.string.video_allshare_no_contents_location);
				if (m != null) {
					Toast.makeText(mContext, m, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Refreshes the device finder and sends FINISH_SCAN_NEARBY 3000 ms later, since no
			// scan-complete callback is used here.
			case START_SCAN_NEARBY: {
				if (DEBUG) {
					Log.i(TAG, "mProgressHandler - START_SCAN_NEARBY");
				}
				Toast.makeText(mContext, mContext.getString(R.string.video_allshare_scan_started), Toast.LENGTH_SHORT)
						.show();

				if (mAllShareUtil == null) {
					mAllShareUtil = VideoAllShareUtil.createInstance(mContext.getApplicationContext());
				}
				if (mAllShareUtil != null && mAllShareUtil.getServiceProvider() != null) {
					mAllShareUtil.getServiceProvider().getDeviceFinder().refresh();
				}

				if (DEBUG) {
					Log.i(TAG, "mProgressHandler - refresh!!!");
				}
				// finish the scan after 3 seconds
				mProgressHandler.sendEmptyMessageDelayed(FINISH_SCAN_NEARBY, 3000);
				break;
			}
			case FINISH_SCAN_NEARBY:
				if (DEBUG) {
					Log.i(TAG, "mProgressHandler - FINISH_SCAN_NEARBY");
				}

				// After the scan, the MainTab host reloads its AllShare tab; a tab count of 3 or
				// less is reported as no devices found.
				if (mListType != 9 && mContext instanceof MainTab) {
					((MainTab) mContext).refreshAllShareTab();
					if (((MainTab) mContext).getMainTabCount() <= 3) {
						Toast.makeText(mContext, mContext.getString(R.string.video_allshare_no_devices_found),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.video_allshare_devices_found),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private synchronized void closeProgressDialog() {
		if (DEBUG) {
			Log.i(TAG, "closeProgressDialog");
		}

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

	}

	/**
	 * Sets the list type, reloads cursors and adapter, then refreshes the views; other methods
	 * reach this through the no-argument changeListView.
	 */
	private void changeListView(int listType) {
		if (DEBUG) {
			Log.d(TAG, "changeListView(int listType)");
		}

		mListType = listType;
		initAdapter();

		initMainView();
	}

	public void changeListView() {
		if (DEBUG) {
			Log.d(TAG, "changeListView()");
		}

		changeListView(mListType);
	}

	/**
	 * Switches to another folder and reloads the list for it at once.
	 */
	public void setBucket(int bucketId) {
		if (DEBUG) {
			Log.d(TAG, "setBucket");
		}

		mBucket_id = bucketId;

		changeListView(mListType);
	}

	/**
	 * Walks mCursor from the first row for mVideoCount rows and builds a URI from the id in column
	 * 0. Cloud rows use the cloud URI, types 11 and 12 the AllShare URI, and all others the
	 * external media URI. Negative ids are skipped, so the list can be shorter than the cursor,
	 * and it stops early if the cursor runs out.
	 */
	public void createListInfoArrayList() {
		int i;
		long id;

		if (mVideoCount > 0 && null != mCursor && mCursor.getCount() > 0) {
			if (DEBUG) {
				Log.d(TAG, "createListInfoArrayList - mVideoCount :" + mVideoCount);
			}
			if (mListInfoArrayList == null) {
				mListInfoArrayList = new ArrayList<Uri>();
			}
			if (mListInfoArrayList != null) {
				if (mListInfoArrayList.size() > 0) {
					mListInfoArrayList.clear();
				}

				mCursor.moveToFirst();
				Uri uri;
				for (i = 0; i < mVideoCount; i++) {
					try {
						id = Long.parseLong(mCursor.getString(0));
					} catch (CursorIndexOutOfBoundsException e) {
						Log.e(TAG, "createListInfoArrayList : " + e.toString());
						return;
					}
					if (id >= 0) {
						if (null != mCloudUtil && mCloudUtil.isCloudContent(mCursor)) {

							uri = ContentUris.withAppendedId(VideoCloudUtil.VIDEO_URI, id);
						} else if (mListType == 11 || mListType == 12) {
							uri = ContentUris.withAppendedId(VideoDB.ALLSHARE_DB_URI, id);
						} else {
							uri = ContentUris.withAppendedId(VideoDB.EXTERNAL_MEDIA_DB_URI, id);
						}

						mListInfoArrayList.add(uri);
					}
					mCursor.moveToNext();
				}
			}
		}
	}

	/**
	 * On an out-of-range position it rebuilds the list, then returns the last entry only when the
	 * size is below the position. For example, with size 5, position 7 gives the entry at 4 and
	 * position 5 gives null.
	 */
	public Uri getUriAtPosFromHoverArray(int position) {
		Uri uri = null;

		try {
			uri = mListInfoArrayList.get(position);

		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "getUriFromArrayList() - e:" + e.toString());

			createListInfoArrayList();

			if (mListInfoArrayList.size() < position) {
				Log.w(TAG, "getUriFromArrayList() - mListInfoArrayList size is bigger than position!!");

				uri = mListInfoArrayList.get(mListInfoArrayList.size() - 1);
			}

		}
		return uri;
	}

	/**
	 * On an out-of-range position it rebuilds the list and retries, and when the position is still
	 * too large it returns the last entry. For example, size 5 and position 8 give the entry at 4.
	 */
	private Uri getUriAtPosFromArray(int position) {
		Uri uri = null;

		try {
			uri = mListInfoArrayList.get(position);

		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "getUriFromArrayList() - e:" + e.toString());

			createListInfoArrayList();

			if (mListInfoArrayList.size() > position) {
				uri = mListInfoArrayList.get(position);
			} else if (mListInfoArrayList.size() <= position) {
				Log.w(TAG, "getUriFromArrayList() - mListInfoArrayList size is bigger than position!!");

				uri = mListInfoArrayList.get(mListInfoArrayList.size() - 1);
			}

		}
		return uri;
	}

	/**
	 * Gives VideoThumbnailUtil the duplicate cursor and asks it to load 20 entries starting at the
	 * first visible row; the range and listener are set only when that cursor has rows.
	 */
	private void resetThumbnailCache(int firstVisible) {
		VideoThumbnailUtil.setThumbnailUtil(mContext, mCursorDup, mListType);
		if (null != mCursorDup && mCursorDup.getCount() > 0) {
			VideoThumbnailUtil.setOnDataSetChangedListener(mDataSetChangedListener);
			VideoThumbnailUtil.setRange(firstVisible, 20, mCursorDup.getCount());
		}
	}

	/**
	 * Thumbnail mode picks the portrait or landscape row layout by orientation; list mode always
	 * uses the single row layout.
	 */
	private int getVideoListItemLayout() {
		return VIEW_BY_THUMBNAIL == mViewMode ? getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.videolist_main_row_thumbnail_port
				: R.layout.videolist_main_row_thumbnail_land
				: R.layout.videolist_main_row_list;
	}

	/**
	 * Reloads the list and then sets the show-as-action mode of the share, delete and search items
	 * for the current orientation.
	 */
	@Override
	public void initVideoListViewColumns() {
		initVideoListViewColumns(true);
		showDeleteSearchMenu();
	}

	public void initVideoListViewColumns(boolean isVisible) {
		if (isVisible) {
			if (DEBUG) {
				Log.i(TAG, "initVideoListViewColumns. columnCount:" + mColumnCnt);
			}

			initAdapter();
			initMainView();
		}
	}

	/**
	 * Maps the list type to a view mode: type 0 uses thumbnails, selection types use thumbnails
	 * unless deleteFrom is set, and everything else uses the list. List mode has one column with
	 * negative spacing; thumbnail mode has 2 columns in portrait or the resource count in
	 * landscape.
	 */
	private void setLayoutProperties() {

		switch (mListType) {
		case 0:
			mViewMode = VIEW_BY_THUMBNAIL;
			break;
		case 1:
		case 2:
			mViewMode = VIEW_BY_LIST;
			break;
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
		case 13:
			if (0 != deleteFrom) {
				mViewMode = VIEW_BY_LIST;
			} else {
				mViewMode = VIEW_BY_THUMBNAIL;
			}
			break;
		default:
			mViewMode = VIEW_BY_LIST;
			break;
		}
		if (DEBUG) {
			Log.d(TAG, "setLayoutProperties mListType = " + mListType + ", mViewMode = " + mViewMode);
		}
		if (VIEW_BY_LIST == mViewMode) {
			mColumnCnt = 1;
			mListView.setNumColumns(mColumnCnt);
			mListView.setVerticalSpacing(VEIW_BY_LIST_TOP_MARGIN);
			mListView.setHorizontalSpacing(0);
			if (mListType == 9) {
				mListView.setPadding(VEIW_BY_LIST_HORIZONTAL_SPACING, VEIW_BY_LIST_TOP_MARGIN,
						VEIW_BY_LIST_HORIZONTAL_SPACING, 0);
			} else if (mListType == 5 || mListType == 3 || mListType == 12 || mListType == 4 || mListType == 13) {
				if (lySelectAll == null) {
					lySelectAll = (LinearLayout) mRoot.findViewById(R.id.lySelectAll);
				}
				lySelectAll.setVisibility(View.VISIBLE);
				mListView.setPadding(VEIW_BY_LIST_HORIZONTAL_SPACING, VEIW_BY_LIST_TOP_MARGIN,
						VEIW_BY_LIST_HORIZONTAL_SPACING, 0);
			} else {
				mListView.setPadding(VEIW_BY_LIST_HORIZONTAL_SPACING, VEIW_BY_LIST_TOP_MARGIN,
						VEIW_BY_LIST_HORIZONTAL_SPACING, 0);
			}
		} else {
			int orientationState = getResources().getConfiguration().orientation;
			if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
				mColumnCnt = THUMBNAMIL_PORTRAIT;
			} else {
				mColumnCnt = getResources().getInteger(R.integer.thumbnail_landscape_count);
			}
			mListView.setNumColumns(mColumnCnt);
		}

		mListView.setNextFocusUpId(R.id.videolist_selectall_itemview_checkbox);

		// Type 9 always reports one column to the key handlers, even though the grid column count
		// itself is left as set above.
		if (mListType == 9) {
			mColumnCnt = 1;
		}
	}

	/**
	 * With no videos left, it drops any selection and clears select-all; it then updates the title
	 * and Done button from the remaining selection size.
	 */
	public void checkDeleteList() {
		if (mVideoCount == 0) {
			if (mDeleteIdArrayList != null) {
				mDeleteIdArrayList.clear();
			}
			if (null != cbSelectAll) {
				cbSelectAll.setChecked(false);
			}
		}

		if (null != mDeleteIdArrayList) {
			setCheckBoxStatus(mDeleteIdArrayList.size());
		}
	}

	/**
	 * Every text change reloads the list through searchVideo; returning false lets the search view
	 * handle the event as usual.
	 */
	@Override
	public boolean onQueryTextChange(String s) {
		if (DEBUG) {
			Log.d(TAG, "onQueryTextChange. s = " + s);
		}

		searchVideo(s);
		return false;
	}

	/**
	 * Only hides the keyboard, since the list already follows each text change.
	 */
	@Override
	public boolean onQueryTextSubmit(String s) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

		return false;
	}

	/**
	 * With a query, it clears the text, which reloads the list through the text listener, and
	 * returns true so the view stays open. Without a query, it reloads with an empty search and
	 * returns false so the view collapses.
	 */
	@Override
	public boolean onClose() {
		boolean bClose = true;
		if (DEBUG) {
			Log.d(TAG, "onClose. mSearchString = " + mSearchString);
		}
		if (mSearchString != null && !mSearchString.isEmpty()) {
			mSearchView.setQuery("", true);
			onQueryTextSubmit("");
			mSearchView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			mListView.clearTextFilter();
		} else {
			searchVideo("");

			if (mSearchView != null) {
				mSearchView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			mListView.clearTextFilter();
			bClose = false;
		}
		return bClose;
	}

	/**
	 * With a query, it drops the static search text and collapses the view without reloading.
	 * Without one, it calls searchVideo(""), which only reloads if the stored text is not already
	 * null or empty.
	 */
	public void hideSearchView() {
		if (mSearchString != null && mSearchString.length() > 0) {
			mSearchString = null;
			if (mSearchView != null) {
				mSearchView.setIconified(true);
			}
		} else {
			searchVideo("");
			mListView.clearTextFilter();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Each setter names the host whose Done button setCheckBoxStatus updates, and starts it in the
	 * nothing-selected state.
	 */
	public void setVideoSplitView(VideoSplitView obj) {
		mSplitView = obj;
		setCheckBoxStatus(0);
	}

	public void setDeleteVideoList(DeleteVideoList obj) {
		mDeleteActivity = obj;
		setCheckBoxStatus(0);
	}

	public void setSelectVideoList(SelectVideoList obj) {
		mSelectActivity = obj;
		setCheckBoxStatus(0);
	}

	/**
	 * Picks the title text by size: 0 gives the list title, 1 gives the single text, and 2 or more
	 * gives the count text; for example, 4 gives the count text with 4. Only the first host set
	 * among split view, delete and select has its Done button enabled or dimmed.
	 */
	public void setCheckBoxStatus(int size) {
		String s = "";

		if (DEBUG) {
			Log.d(TAG, "setCheckBoxStatus size = " + size);
		}

		if (size > -1 && size < 1) {
			s = mContext.getResources().getString(R.string.delete_list_title);
		} else if (size == 1) {
			s = mContext.getResources().getString(R.string.video_selected);
		} else if (size > 1) {
			s = mContext.getResources().getString(R.string.videos_selected, size);
		}

		if (mSplitView != null) {

			setFolderCheckBoxStatus(s);

			if (size == 0) {
				mSplitView.mDone.setEnabled(false);
				mSplitView.mDone.setFocusable(false);
				mSplitView.mDone.setUpbackground();
				mSplitView.mDone.setDimmingButton();
			} else if (size > 0) {
				mSplitView.mDone.setEnabled(true);
				mSplitView.mDone.setFocusable(true);
				mSplitView.mDone.setNormalButton();
			}
		} else if (mDeleteActivity != null) {

			if (size == 0) {
				mDeleteActivity.mDone.setEnabled(false);
				mDeleteActivity.mDone.setFocusable(false);
				mDeleteActivity.mDone.setUpbackground();
				mDeleteActivity.mDone.setDimmingButton();
			} else if (size > 0) {
				mDeleteActivity.mDone.setEnabled(true);
				mDeleteActivity.mDone.setFocusable(true);
				mDeleteActivity.mDone.setNormalButton();
			}
		} else if (mSelectActivity != null) {

			if (size == 0) {
				mSelectActivity.mDone.setEnabled(false);
				mSelectActivity.mDone.setFocusable(false);
				mSelectActivity.mDone.setUpbackground();
				mSelectActivity.mDone.setDimmingButton();
			} else if (size > 0) {
				mSelectActivity.mDone.setEnabled(true);
				mSelectActivity.mDone.setFocusable(true);
				mSelectActivity.mDone.setNormalButton();
			}
		}
	}

	/**
	 * Only the split view shows this title, at text size 18; an empty string, which comes from a
	 * negative size, leaves the old title.
	 */
	public void setFolderCheckBoxStatus(String s) {

		if (DEBUG) {
			Log.d(TAG, "setCheckBoxStatus E");
		}

		if (mSplitView.mTitle != null) {
			if (!s.equals("")) {
				mSplitView.mTitle.setTextSize(18);
				mSplitView.mTitle.setText(s);
			}
		}
	}

	@Override
	public void onItemsChanged() {
		if (DEBUG) {
			Log.d(TAG, "onItemsChanged");
		}

		changeListView(mListType);
	}

	/**
	 * For selection types, a folder change empties the selection so ids from the old folder are
	 * not kept.
	 */
	public void changeFolder() {
		if (mListType == 5 || mListType == 7 || mListType == 3 || mListType == 8 || mListType == 12
				|| mListType == 4 || mListType == 13) {

			if (DEBUG) {
				Log.d(TAG, "changeFolder The selected foler is changed. so delete/select id list is initialize");
			}
			if (mDeleteIdArrayList != null) {
				mDeleteIdArrayList.clear();
			}
			setCheckBoxStatus(0);
			if (null != cbSelectAll)
				cbSelectAll.setChecked(false);
		}

	}

	public SearchView getmSearchView() {
		return mSearchView;
	}

	public String getFolderNameByBucketID(int bucketid) {
		String result = null;
		if (mVideoDB != null && bucketid != -1) {
			result = mVideoDB.getFolderNameByBucketID(bucketid);
		}
		return result;
	}

	/**
	 * Debounces cloud database changes: each change restarts a 3000 ms timer. For example, three
	 * changes within one second give a single refresh three seconds after the last one.
	 */
	ContentObserver mCloudContentObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {
			Log.d(TAG, "onChange() - cloud db updated");
			mCloudHandler.removeMessages(HANDLE_UPDATE_BY_CLOUD);
			mCloudHandler.sendEmptyMessageDelayed(HANDLE_UPDATE_BY_CLOUD, 3000);
		}
	};

	/**
	 * Also watches URIs under the cloud videos URI, since descendants are included.
	 */
	public void registerCloudDBObserver(Context context) {
		context.getContentResolver().registerContentObserver(CloudStore.Videos.getContentUri(), true,
				mCloudContentObserver);
	}

	public void unregisterCloudDBObserver(Context context) {
		context.getContentResolver().unregisterContentObserver(mCloudContentObserver);
	}

	/**
	 * Reloads this list and the split view after cloud changes, but only between onResume and
	 * onStop, when mActivateContentHandler is true. The thumbnail message only restarts loading
	 * for the visible rows.
	 */
	private Handler mCloudHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLE_UPDATE_BY_CLOUD) {
				if (mListView != null && mActivateContentHandler) {
					if (DEBUG) {
						Log.d(TAG, "mCloudHandler - HANDLE_UPDATE_BY_CLOUD");
					}
					VideoThumbnailUtil.reqStop(false);
					VideoThumbnailUtil.setRemakeThumbCloud(true);
					changeListView();
					if (mSplitView != null) {
						mSplitView.changeListView();
					}
				}
			} else if (msg.what == HANDLE_UPDATE_CLOUD_THUMBS) {
				if (mListView != null) {
					if (DEBUG) {
						Log.d(TAG, "mCloudHandler - HANDLE_UPDATE_CLOUD_THUMBS");
					}
					VideoThumbnailUtil.reqStop(false);
					VideoThumbnailUtil.setRange(mListView.getFirstVisiblePosition(),
							mListView.getLastVisiblePosition(), -1);
				}
			}
		}
	};

	/**
	 * Runs the AllShare refresh in steps: INITIATE_UPDATE empties the item set,
	 * START_SEARCH_VIDEO_CONTENT shows progress and starts the browse, and the browse's onFinish
	 * sends FINISH_SEARCH_VIDEO_CONTENT, which writes the items into the AllShare provider.
	 */
	private final Handler mUpdateContentListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (DEBUG) {
				Log.d(TAG, "mUpdateContentListHandler : " + msg.what);
			}

			switch (msg.what) {
			case INITIATE_UPDATE: {
				if (mFlatProvider == null) {
					if (DEBUG) {
						Log.d(TAG, "initListView E: Opps! ServiceProvider is not connected!!");
					}
					break;
				}

				if (mUniqueItemArray == null) {
					mUniqueItemArray = new UniqueItemArray();
				}
				mUniqueItemArray.clear();
				mUpdateContentListHandler.sendEmptyMessage(START_SEARCH_VIDEO_CONTENT);
				break;
			}
			case START_SEARCH_VIDEO_CONTENT: {
				mProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
				startBrowse();
				break;
			}
			case FINISH_SEARCH_VIDEO_CONTENT: {
				Log.d(TAG, mFlatProvider.getName() + ": searchResponseListener un-registerd");

				int totalCnt = mUniqueItemArray.size();
				if (DEBUG) {
					Log.d(TAG, mFlatProvider.getName()
							+ " : searchResponseListener un-registerd. mUniqueItemArray.size() : " + totalCnt);
				}

				// count goes up for every item, so an item without a URI leaves its slot empty and
				// the following items keep _id equal to their position plus one.
				ContentValues[] values = new ContentValues[totalCnt];
				int count = 0;

				for (Item videoItem : mUniqueItemArray) {
					String videoUri = null;
					if (videoItem != null && videoItem.getURI() != null) {
						videoUri = videoItem.getURI().toString();
					}

					if (videoUri != null && videoUri.length() > 0) {
						// The item duration is multiplied by 1000 and stored as an int; for
						// example, 95 becomes 95000.
						long newDuration = videoItem.getDuration() * 1000L;
						Uri thumbnailUri = videoItem.getThumbnail();
						ItemExtractor.Seed seed = ItemExtractor.extract(videoItem);
						String itemSeed = null;
						if (seed != null) {
							itemSeed = seed.getSeedString();
						}

						String thumbnail = thumbnailUri == null ? "NULL" : thumbnailUri.toString();

						ContentValues newValue = new ContentValues();
						newValue.put("_id", count + 1);
						newValue.put("title", videoItem.getTitle());
						newValue.put("device", "UnKnown");
						newValue.put("duration", (int) newDuration);
						newValue.put("_size", (int) videoItem.getFileSize());
						newValue.put("mime_type", videoItem.getMimetype());
						newValue.put("thumbnail", thumbnail);
						newValue.put("resolution", videoItem.getResolution());
						newValue.put("_data", videoItem.getURI().toString());
						newValue.put("seed", itemSeed);
						newValue.put("extension", videoItem.getExtension());
						newValue.put("seekmode", videoItem.getSeekMode().toString());

						// If date formatting throws NullPointerException, the row is still kept,
						// just without date_modified.
						try {
							Date fileDate = videoItem.getDate();
							DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
							String dateString = dateFormat.format(fileDate);
							newValue.put("date_modified", dateString);
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

						if (DEBUG) {
							Log.d(TAG, "mFlatProvider. insert DB . Title : " + videoItem.getTitle()
									+ ",  newDuration : " + newDuration + ", size : " + videoItem.getFileSize()
									+ ", mime type : " + videoItem.getMimetype() + ", resolution : "
									+ videoItem.getResolution() + ", videoItem.getURI() : " + videoItem.getURI()
									+ ", videoItem.getThumbnail() : " + thumbnail
									+ ", videoItem.getExtension() : " + videoItem.getExtension()
									+ ", videoItem.getSeekMode() : " + videoItem.getSeekMode().toString()
									+ ", count : " + count);
						}

						values[count] = newValue;
					} else {
						Log.e(TAG, "mUpdateContentListHandler. Video uri is NULL");
					}
					count++;
				}

				// The adapter is rebuilt only when the bulk insert reports rows; the dialog is
				// closed and the browse cancelled in every case.
				if (updateRemoteFile(values) > 0) {
					initAdapter();
				}

				mProgressHandler.sendEmptyMessage(FINISH_PROGRESS);
				stopBrowse();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Creates the browse callback once and reuses it. onProgress adds each batch to
	 * mUniqueItemArray, onFinish moves on to FINISH_SEARCH_VIDEO_CONTENT, and onError closes the
	 * dialog with a toast.
	 */
	private void startBrowse() {
		if (DEBUG) {
			Log.d(TAG, "startBrowse");
		}

		if (mFlatProviderConnection == null) {
			mFlatProviderConnection = new FlatProvider.IFlatProviderConnection() {

				public void onStart() {
					if (DEBUG) {
						Log.d(TAG, "mFlatProviderConnection start");
					}
					mUniqueItemArray.clear();
				}

				public void onFinish() {
					if (DEBUG) {
						Log.d(TAG, "mFlatProviderConnection finish");
					}
					mUpdateContentListHandler.sendEmptyMessage(FINISH_SEARCH_VIDEO_CONTENT);
				}

				public void onCancel() {
					if (DEBUG) {
						Log.d(TAG, "mFlatProviderConnection onCancel()");
					}
				}

				public void onProgress(ArrayList<Item> items) {
					if (DEBUG) {
						Log.d(TAG, "mFlatProviderConnection onProgress.");
					}
					if (items.size() != 0) {
						mUniqueItemArray.addAll(items);
					}
				}

				public void onError(ERROR error) {
					if (DEBUG) {
						Log.d(TAG, "mFlatProviderConnection onError()");
					}
					mProgressHandler.sendEmptyMessage(ALLSHARE_ABORT_PROGRESS);
				}
			};
		}

		if (mFlatProvider != null) {
			mFlatProvider.startFlatBrowse(Item.MediaType.ITEM_VIDEO, mFlatProviderConnection);
		}
	}

	/**
	 * Cancels the running browse for the stored callback; it does nothing before startBrowse has
	 * made one.
	 */
	private void stopBrowse() {
		if (DEBUG) {
			Log.d(TAG, "stopBrowse E");
		}

		if (mFlatProvider != null && mFlatProviderConnection != null) {
			mFlatProvider.cancelFlatBrowse(mFlatProviderConnection);
		}
	}

	/**
	 * Returns the number of rows inserted into the AllShare provider, or 0 if the insert throws.
	 */
	private int updateRemoteFile(ContentValues[] values) {
		if (DEBUG) {
			Log.d(TAG, "updateRemoteFile. values size = " + values.length);
		}

		int count = 0;
		try {
			count = mContext.getContentResolver().bulkInsert(AllShareProvider.CONTENT_URI, values);
		} catch (Exception e) {
			if (DEBUG) {
				Log.e(TAG, "updateRemoteFile() " + e.toString());
			}
		}
		return count;
	}

	/**
	 * Counts as a call when the audio mode is in-communication or the telephony call state is not
	 * idle; if the audio service lookup fails, only the telephony state is checked.
	 */
	private boolean checkIsCalling(Context context) {
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int audioMode = audioManager.getMode();
			if (DEBUG) {
				Log.d(TAG, "checkIsCalling() - audiomode = " + audioMode);
			}

			if (audioMode == AudioManager.MODE_IN_COMMUNICATION) {
				if (DEBUG) {
					Log.d(TAG, "checkIsCalling() - An audio/video chat or VoIP call is established.");
				}
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "checkIsCalling() - Fail to get an AUDIO_SERVICE !!!");
		}

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (DEBUG) {
			Log.d(TAG, "TelephonyManager checkIsCalling tm.getCallState()=" + tm.getCallState());
		}
		return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	// /////////////////// Broadcast Receiver ///////////////

	private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
		// Scanner start stops thumbnail loading. Scanner finish shows a toast and reloads. Unmount
		// stops the thumbnail thread before reloading, and mount is only logged.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "mMediaReceiver() action: " + action);
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				if (DEBUG) {
					Log.i(TAG, "mMediaReceiver. Intent.ACTION_MEDIA_MOUNTED");
				}

			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
				if (DEBUG) {
					Log.i(TAG, "mMediaReceiver. Intent.ACTION_MEDIA_SCANNER_STARTED");
				}

				VideoThumbnailUtil.reqStop(true);

			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				if (DEBUG) {
					Log.i(TAG, "mMediaReceiver. Intent.ACTION_MEDIA_SCANNER_FINISHED");
				}
				Toast.makeText(mContext, R.string.mediascanner_finished, Toast.LENGTH_SHORT).show();
				changeListView();
			} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				if (DEBUG) {
					Log.i(TAG, "mMediaReceiver. Intent.ACTION_MEDIA_UNMOUNTED");
				}
				releaseTransThread();
				changeListView();
			}
		}
	};

	/**
	 * Keeps the latest scroll position and asks the thumbnail loader for the visible range once
	 * scrolling settles.
	 */
	public AbsListView.OnScrollListener mListViewScrollListener = new AbsListView.OnScrollListener() {

		int mScrollState;
		int mFirstVisibleItem;
		int mVisibleItemCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (DEBUG) {
				Log.d(TAG, "onScrollStateChanged old = " + mScrollState + " new = " + scrollState);
			}
			// After scrolling, a change to any state other than fling (2) loads the visible range,
			// while a fling stops loading; nothing happens when moving out of idle.
			if (mScrollState != 0) {
				if (scrollState != 2) {
					VideoThumbnailUtil.setRange(mFirstVisibleItem, mVisibleItemCount, -1);
				} else {
					VideoThumbnailUtil.reqStop(false);
				}
			}

			mScrollState = scrollState;
			// Saves the first visible row on every state change, so initAdapter can restore it.
			mVideoSharedPref.saveState("firstVisibleItem", mFirstVisibleItem);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			mFirstVisiblePosition = mFirstVisibleItem;
			mVisibleItemCount = visibleItemCount;
		}
	};

	/**
	 * Redraws only when the changed index is visible; for example, with rows 4 to 9 on screen,
	 * index 12 is ignored.
	 */
	public VideoThumbnailUtil.OnDataSetChangedListener mDataSetChangedListener = new VideoThumbnailUtil.OnDataSetChangedListener() {

		@Override
		public void OnDataSetChanged(int idx) {
			if (mListView.getFirstVisiblePosition() <= idx && idx <= mListView.getLastVisiblePosition()) {
				inNotifyDataSetChanged();
			}
		}
	};

	/**
	 * Posts the adapter refresh to mThumbnailHandler, created with the view on the UI thread, so
	 * it can be called from loader threads.
	 */
	public void inNotifyDataSetChanged() {
		mThumbnailHandler.post(new Runnable() {

			public void run() {
				if (mVideoPlayerListAdapter != null) {
					mVideoPlayerListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Deletes the given ids off the UI thread while holding a wake lock and reports to the given
	 * handler; it uses the outer class's static mCloudUtil.
	 */
	static class FileOperationThread extends Thread {
		private ArrayList<Long> deleteArrayList = null;
		private boolean abortOpertion = false;
		private PowerManager.WakeLock mPartialWakeLock = null;
		private VideoDB mVideoDB = null;
		private Handler mHandler;
		private Context mContext;

		public FileOperationThread(ArrayList<Long> deleteList, Handler handler, Context context) {
			deleteArrayList = deleteList;
			mHandler = handler;
			mContext = context;
			mVideoDB = VideoDB.createInstance(context);
		}

		/**
		 * Despite the field name, the lock is a screen-dim wake lock, which keeps the screen on
		 * dimly while files are deleted.
		 */
		private synchronized void setPowerWakeLock() {
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			mPartialWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "FileOperation");

			if (!mPartialWakeLock.isHeld()) {
				mPartialWakeLock.acquire();
			}
		}

		private synchronized void releasePowerWakeLock() {
			if (mPartialWakeLock.isHeld()) {
				mPartialWakeLock.release();
			}
		}

		public synchronized void setAbortOperation(boolean value) {
			this.abortOpertion = value;
		}

		/**
		 * Always takes the front id and removes it once deleted, so after an abort the list holds
		 * only the ids not yet processed. Cloud ids go to the cloud helper and others to VideoDB;
		 * the first exception sends ABORT_PROGRESS and stops the loop.
		 */
		private void deleteFiles(ArrayList<Long> list) {
			if (DEBUG) {
				Log.i(TAG, "DeleteFiles E");
			}

			if (list == null || abortOpertion) {
				return;
			}

			try {
				int i = 0;
				long id;
				while (list.size() > 0) {
					if (abortOpertion) {
						if (DEBUG) {
							Log.d(TAG, "DeleteFiles : Canceled.");
						}
						return;
					}
					id = list.get(i).longValue();
					Uri cloudUri = ContentUris.withAppendedId(VideoCloudUtil.VIDEO_URI, id);
					if (mCloudUtil.isCloudContent(cloudUri)) {
						mCloudUtil.deleteContent(cloudUri);
					} else {
						mVideoDB.deleteVideo(ContentUris.withAppendedId(VideoDB.EXTERNAL_MEDIA_DB_URI, id));
					}
					list.remove(i);
					i--;
					i++;
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(ABORT_PROGRESS);
				Log.e(TAG, "DeleteFiles : is failed. " + e.getMessage());
			}
		}

		/**
		 * The finally block runs even after an abort or failure: it empties the shared id list,
		 * sends FINISH_PROGRESS, releases the wake lock and clears the abort flag.
		 */
		@Override
		public void run() {
			try {
				setPowerWakeLock();
				deleteFiles(deleteArrayList);
			} finally {
				deleteArrayList.clear();
				mHandler.sendEmptyMessage(FINISH_PROGRESS);
				releasePowerWakeLock();
				abortOpertion = false;
				if (DEBUG) {
					Log.i(TAG, "DeleteFiles : Finish");
				}
			}
		}
	}

	@Override
	public void setSplitWidth() {

	}

	/**
	 * Returns false when the multi-window feature is off, the context is null, or the multi-window
	 * check throws anything.
	 */
	public boolean isMultiWindow() {
		boolean result = false;

		if (Feature.MULTIWINDOW && mContext != null) {
			try {
				result = MultiWindow.createInstance((Activity) mContext).isMultiWindow();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Does nothing until the menu items exist. Share always gets the same show-as-action mode;
	 * delete and search get another mode in landscape on screens that are not QVGA.
	 */
	private void showDeleteSearchMenu() {
		if (mShareViaMenuItem == null || mDeleteMenuItem == null || mSearchMenuItem == null) {
			return;
		}

		mShareViaMenuItem.setShowAsAction(8);
		if (!isPortrait() && !VideoServiceUtil.isResolutionQVGA(mContext)) {
			mDeleteMenuItem.setShowAsAction(6);
			mSearchMenuItem.setShowAsAction(6);
		} else {
			mDeleteMenuItem.setShowAsAction(8);
			mSearchMenuItem.setShowAsAction(8);
		}

	}

	private boolean isPortrait() {
		Configuration config = getResources().getConfiguration();
		return (config.orientation == Configuration.ORIENTATION_PORTRAIT);
	}
}
