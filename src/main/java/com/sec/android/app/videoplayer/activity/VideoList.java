/*
 * Shows the device's videos as a list read through VideoDB and lets the user play one, hide
 * selected ones from the list or bring hidden ones back. Each list rebuild runs initAdapter, then
 * initMainView (which binds the new adapter), then startThumbnailCreateThread; onResume,
 * changeListView and the media-store observer all use this order. In the remove and restore modes,
 * touched rows add or drop ids in the shared selected-id list in VideoServiceUtil. The left button
 * hands that list to a long-running action, and a polling handler switches back to the main list
 * once the action is done. The mPausing flag is shared with the thumbnail thread and ends its
 * work.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.StaleDataException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.adapter.VideoPlayerCursorAdapter;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.GsLongRunningActionDispatcher;
import com.sec.android.app.videoplayer.util.ListType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.VideoThumb;
import com.sec.android.app.videoplayer.type.VideoSchemeType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The UI thread and the thumbnail thread both read mCursor, mListType, mSortType, mPausing and the
 * adapter, so any change to those fields affects a running thumbnail pass.
 */
public class VideoList extends Activity implements View.OnClickListener {
	private final String TAG = "VideoList";

	private Context mContext = null;

	private Cursor mCursor = null;

	private VideoDB mVideoDB = null;

	private VideoPlayerCursorAdapter mVideoPlayerListAdapter = null;

	private AsyncTask<Object, Object, Object> mBatteryChecker = null;
	
	/**
	 * Both handlers are created while the activity is being constructed on the main thread, so
	 * runnables posted to them run on the UI thread. mThumbnailHandler carries list refreshes from
	 * the thumbnail thread.
	 */
	private Handler mHandler = new Handler();
	private Handler mThumbnailHandler = new Handler();
	private ProgressDialog progressDialog;
	private Thread mThumbnailCreateThread = null;
	/**
	 * This is the shared long-running-action singleton. mProcessingRemove polls its
	 * mProcessingDone flag, and the content observer checks its mIsProcessing flag. It is nulled
	 * in onDestroy, after which the observer treats no action as running.
	 */
	private GsLongRunningActionDispatcher mProgressDialog = null;

	private LinearLayout mRootLayout = null;
	private ListView mListView = null;

	private Button mLeftButton = null;
	private Button mRightButton = null;
	private View mSelectAllView = null;

	private AlertDialog mLowBtteryPopup = null;
	
	/**
	 * Holds the checkbox and visible-row index from the last ACTION_DOWN, so ACTION_UP toggles a
	 * row only when the finger lifts on the same row it went down on; both are reset to null and
	 * -1 after a toggle.
	 */
	private CheckBox mPrevCheckBox = null;

	private Toast SDToast = null;
	private Toast MediaToast = null;

	private ContentObserver mObserver;
	
	/**
	 * Passed as the "type" extra to VideoListNoSdActivity by startNoActivity, together with
	 * NO_FILE_TYPE.
	 */
	private final int NO_SD_CARD_TYPE = 1;
	private final int NO_FILE_TYPE = 2;
	private final int CHANGEVIEW = 3;
	
	/**
	 * Static, so the value survives across instances in the process. onPause stores the video
	 * total here and onResume compares it against the current total.
	 */
	private static int mFileCnt = 0;
	/**
	 * Read from and written back to the "ListSortType" preference. createListbyPopup maps the
	 * values 5, 4, 7 and 6 to positions 0 to 3 of the sort dialog.
	 */
	public static int mSortType = 4;


	/**
	 * Holds the main list's video ids in cursor row order, so a row position indexes straight into
	 * it. It is rebuilt on each item click and is also used to scroll back to the last played
	 * video.
	 */
	public static ArrayList<Long> mListInfoArrayList = null;

	// list type: 0 = main, 1 = remove, 2 = restore
	private int mListType = -1;
	private Menu mMenu;
	private int mOldPostion = -1;
	/**
	 * Set true on pause, stop, media events and thumbnail errors, and set false before a rebuild.
	 * The thumbnail thread's loops exit as soon as they see it true.
	 */
	private boolean mPausing = false;
	private boolean mPopupLowBattShow = false;
	/**
	 * Taken from the "VideoList_Restore" extra. It makes the first onResume open the restore list,
	 * and it keeps initAdapter from leaving for the no-file screen while the main list is empty.
	 */
	private boolean mShowRestoreList = false;
	private BroadcastReceiver mMediaReceiver = null;
	private final boolean DEBUG = false;

	/**
	 * Polls the dispatcher every 150 ms after a remove or restore starts, and rebuilds the main
	 * list once processing is done. For example, an action that takes 400 ms is noticed by the
	 * poll at about 450 ms.
	 */
	private final Handler mProcessingRemove = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGEVIEW:
				if(mProgressDialog.mProcessingDone)
					changeListView(0);
				else{
					// Clearing pending CHANGEVIEW messages before re-posting keeps only one poll
					// queued at a time.
					mProcessingRemove.removeMessages(CHANGEVIEW);
					mProcessingRemove.sendEmptyMessageDelayed(CHANGEVIEW,150);
				}
				break;
			}
		}
	};
	
	/**
	 * Resets the shared selection and bitmap cache, restores the sort type and registers the
	 * media-store observer, which stays registered until onDestroy. The list itself is built in
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;

		// This is the activity's own private preference file, the same one saveActivityPreferences
		// writes to in onStop.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);

		mListType = 0;
		mSortType = settings.getInt("ListSortType", 4);

		VideoServiceUtil.createSelectedFileIdList();
		VideoServiceUtil.clearCachedBitmap();

		mVideoDB = VideoDB.createInstance(this.getApplicationContext());

		mProgressDialog = GsLongRunningActionDispatcher.getInstance();

		mListInfoArrayList = new ArrayList<Long>();

		String app_name = mContext.getString(R.string.app_name);
		String destroy_by_db = mContext.getString(R.string.sd_card_inserted_app_destroy,app_name);		
		// Both toasts are built once here and then cancelled and re-shown on each event, so a
		// repeated event restarts the toast instead of stacking new ones.
		SDToast = Toast.makeText(mContext,destroy_by_db,Toast.LENGTH_SHORT);
		MediaToast = Toast.makeText(mContext, R.string.media_scanning, Toast.LENGTH_SHORT);
		
		mShowRestoreList = getIntent().getBooleanExtra("VideoList_Restore", false);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		registerMediaChangeReceiver();
	}

	/**
	 * Checks in order: a running media scanner, then a pending low-battery finish flag, then the
	 * battery level, then the storage state. The first check that fails ends the activity or shows
	 * the popup before any list is built.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (VideoServiceUtil.checkMediaScannerRunning(this)) {
			// No receiver is registered on this path, and clearing the field keeps onPause from
			// trying to unregister one.
			mMediaReceiver = null;
			MediaToast.cancel();
			MediaToast.show();
			finish();
		} else if (VideoServiceUtil.mLowBatteryFinishVideoPlayer) {
			VideoServiceUtil.mLowBatteryFinishVideoPlayer = false;
			finish();
		} else {
			try {
				// False means the battery is low. The return skips the storage check, the list
				// build and the receiver registration.
				if (!batteryCheck()) {
					popupLowBattery(this);
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG,	"onResume() BatteryChecker IOException occured :" + e.toString());
			}
			String state = Environment.getExternalStorageState();
			// Only removed, unmounted and bad-removal states lead to the no-SD screen. For any
			// other unmounted state the code goes on, and initAdapter then queries no cursor.
			if (state.equals(Environment.MEDIA_REMOVED) || state.equals(Environment.MEDIA_UNMOUNTED) || state.equals(Environment.MEDIA_BAD_REMOVAL)) {
				startNoActivity(NO_SD_CARD_TYPE);
			} else {
				if (mShowRestoreList) {
					changeListView(2);
					mShowRestoreList = false;
				} else {
					if (mRootLayout != null)
						mRootLayout.removeAllViews();
					
					// Go back to the main list when the file count changed while paused
					if(mFileCnt != mVideoDB.getVideoTotalCnt()){
						mListType = 0; 
						VideoServiceUtil.destroySelectedFileIdList();
					}
					
					mPausing = false;
					initAdapter();
					initMainView();
					
					// onPause set mPausing, which ended the previous pass, so each resume starts a
					// new thumbnail pass.
					startThumbnailCreateThread();
				}
				registerMediaReceiver();
				
				if(mVideoPlayerListAdapter != null) mVideoPlayerListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Storage unmount or mount stops the thumbnail work, closes the menu and dialog, shows a toast
	 * and finishes. A battery change re-runs the low-battery check. Any other matched action, such
	 * as a scanner broadcast, only refreshes the rows.
	 */
	private void registerMediaReceiver() {
		mMediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
					mPausing = true;
					if (mMenu != null) {
						mMenu.close();
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					MediaToast.cancel();
					MediaToast.show();
					finish();
				} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
					mPausing = true;
					if (mMenu != null) {
						mMenu.close();
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					SDToast.cancel();
					SDToast.show();
					finish();
				} else {
					if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
						try {
							if (batteryCheck() == false) {
								popupLowBattery(VideoList.this);
							}
						} catch (IOException e) {
							e.printStackTrace();
							Log.e(TAG, "mMediaReceiver() - BatteryChecker IOException occured :" + e.toString());
						}
					}
					if(mVideoPlayerListAdapter != null) mVideoPlayerListAdapter.notifyDataSetChanged();
				}
			}
		};
		// Storage broadcasts carry a file: URI and match this filter through its data scheme.
		// Battery broadcasts carry no data, so they reach the receiver through the second
		// registration below.
		IntentFilter iF = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		iF.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		iF.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		iF.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		iF.addAction(Intent.ACTION_BATTERY_CHANGED);
		iF.addDataScheme("file");
		registerReceiver(mMediaReceiver, iF);
		// ACTION_BATTERY_CHANGED is sticky, so registering for it delivers the latest battery
		// state at once and runs a battery check right after onResume.
		registerReceiver(mMediaReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause()");
		mPausing = true;
		// Saved for onResume, which compares it with the current total to detect videos added or
		// removed while paused.
		mFileCnt = mVideoDB.getVideoTotalCnt();
		
		if (mMediaReceiver != null) {
			unregisterReceiver(mMediaReceiver);
			mMediaReceiver = null;
		}
		if (mBatteryChecker != null) {
			// Stop Battery Check
			if (mBatteryChecker.getStatus() == AsyncTask.Status.RUNNING) {
				mBatteryChecker.cancel(true);
			}
		}
		mHandler.removeCallbacks(mLowBattery);
		super.onPause();
	}

	/**
	 * Stopping the activity persists the current sort type.
	 */
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		mPausing = true;
		saveActivityPreferences();
		super.onStop();
	}
	
	/**
	 * Closes the cursor, clears the shared selection and bitmap cache, unregisters the observer
	 * and empties all three handlers. This keeps a queued poll or thumbnail refresh from running
	 * against the destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (null != mListInfoArrayList) {
			mListInfoArrayList.clear();
		}
		if (null != mProgressDialog) {
			mProgressDialog = null;
		}
		if (null != mCursor) {
			mCursor.close();
			mCursor = null;
		}
		
		SDToast = null;
		MediaToast = null;
		
		VideoServiceUtil.destroySelectedFileIdList();
		VideoServiceUtil.clearCachedBitmap();
		unRegisterMediaChangeReceiver();

		mHandler.removeCallbacksAndMessages(null);
		mThumbnailHandler.removeCallbacksAndMessages(null);
		mProcessingRemove.removeCallbacksAndMessages(null);
		
		super.onDestroy();
	}

	protected void saveActivityPreferences() {
		SharedPreferences mPref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor ed = mPref.edit();
		ed.putInt("ListSortType", mSortType);

		// commit writes synchronously, so the value is in place before onCreate reads it again.
		ed.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Kept so the media receiver can close an open menu before finishing.
		mMenu = menu;
		return true;
	}
	
	/**
	 * The menu is rebuilt each time it opens, based on the current list's row count and the number
	 * of restorable videos. For example, 5 videos and 0 restorable use the no-restore menu; 0
	 * videos and 2 restorable use the restore-only menu; 0 of both shows no menu. In list types 1
	 * and 2 nothing is inflated, so the cleared menu stays empty.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		int iAllListCnt = 0;
		int iRestoreCnt = 0;
		boolean ret = true;
		MenuInflater inflater = null;
		// The restore cursor is opened only to count its rows and is closed right away.
		Cursor crsr = mVideoDB.getRestoreListCursor();
		
		if (mCursor != null) {
			iAllListCnt = mCursor.getCount();
		}
		
		if(crsr != null){
			iRestoreCnt = crsr.getCount();
			crsr.close();
		}
		if(iAllListCnt == 0 && iRestoreCnt == 0)
			return false;	
		inflater = getMenuInflater();
		
		if (mListType == 0) {
			
			if(iAllListCnt > 0){
				if(iRestoreCnt > 0){
					inflater.inflate(R.menu.video_main_list_menu, menu);
				}else{
					inflater.inflate(R.menu.video_main_list_menu_no_restore, menu);
				}
			}else{
				if(iRestoreCnt > 0){
					inflater.inflate(R.menu.video_main_list_menu_restore, menu);
				}else{
					return false;
				}
			}
		}
		ret = super.onPrepareOptionsMenu(menu);

		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;

		// Remove switches to list type 1, restore to list type 2, and list-by opens the sort
		// dialog.
		switch (item.getItemId()) {
		case R.id.video_remove:
			changeListView(1);
			ret = true;
			break;
		case R.id.video_restore:
			changeListView(2);
			ret = true;
			break;
		case R.id.video_listby:
			createListbyPopup();
			ret = true;
			break;

		default:
			break;
		}
		return ret;
	}
	
	/**
	 * The old cursor is taken from the list's adapter and closed before it is replaced, so a list
	 * left for the no-videos screen holds no closed cursor; a cursor is queried only while
	 * external storage is mounted.
	 */
	private void initAdapter() {
		int allTotalCnt = 0;
		int view_type = 0;
		String[] viewColums;
		int[] viewIds;

		if (mListType == 0) {
			view_type = R.layout.videolist_main_row;
		} else {
			view_type = R.layout.videolist_main_row_checkbox;
		}
		
		if (mCursor != null) {
			if (mVideoPlayerListAdapter != null) mVideoPlayerListAdapter.changeCursor(null);
			mCursor.close();
			mCursor = null;
		}
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			mCursor = mVideoDB.getVideoCursor(mListType,mSortType);
		else
			mCursor = null;
		
		if (mCursor != null) {
			allTotalCnt = mCursor.getCount();
		}
		
		// Only the main list checks these exits. With no cursor and no restore cursor it goes to
		// the no-SD screen. An empty list, unless a restore list was requested, goes to the
		// no-files screen. The checkbox lists get an adapter even when they are empty.
		if (mListType == 0) {
			Cursor crsr = mVideoDB.getRestoreListCursor();
			if(mCursor == null && crsr == null){
				startNoActivity(NO_SD_CARD_TYPE);
				return;
			}
			if (crsr != null)
				crsr.close();
			if (allTotalCnt == 0  && !mShowRestoreList) {
				startNoActivity(NO_FILE_TYPE);
				return;
			}
		}
		// The columns from ListType are bound in order to the thumbnail and filename views.
		viewColums = ListType.getViewColums(mListType);
		viewIds = getviewIds();
		VideoPlayerCursorAdapter videoPlayerListAdapter = new VideoPlayerCursorAdapter(this, mListType, view_type, mCursor, viewColums, viewIds);
		mVideoPlayerListAdapter = videoPlayerListAdapter;
	}

	/**
	 * Must run after initAdapter, because it binds mVideoPlayerListAdapter to the new list. The
	 * checkbox modes use a second layout with a select-all header and two soft keys.
	 */
	private void initMainView() {
		int layoutXML = -1;
		if (mListType == 0) {
			layoutXML = R.layout.videolist_main_layout;
		} else if (mListType == 1) {
			layoutXML = R.layout.videolist_checkbox_layout;
		} else if (mListType == 2){
			layoutXML = R.layout.videolist_checkbox_layout;
		}
		
		setContentView(layoutXML);

		mRootLayout = (LinearLayout) findViewById(R.id.video_list_main);
		mListView = (ListView) findViewById(R.id.video_list_view);
		
		mListView.setClickable(true);

		if (mListType == 1 || mListType == 2) {
			mSelectAllView = addSelectAll();
			// The header is added before setAdapter, which older ListView versions require. After
			// this, list position 0 is the header and the video rows start at position 1.
			mListView.addHeaderView(mSelectAllView);

			mLeftButton = (Button) findViewById(R.id.left_softkey_button);
			mLeftButton.setOnClickListener(this);
			
			ArrayList<Long> selectedFileList = VideoServiceUtil.getSelectedIdList();

			if (mListType == 1) {
				mLeftButton.setText(R.string.remove);
			} else if (mListType == 2) {
				mLeftButton.setText(R.string.restoresoft);
			}
			
			// The action button is enabled only while at least one id is selected.
			if (selectedFileList.size() > 0) {
				mLeftButton.setEnabled(true);
			} else {
				mLeftButton.setEnabled(false);
			}

			mRightButton = (Button) findViewById(R.id.right_softkey_button);
			mRightButton.setText(R.string.cancel);
			mRightButton.setOnClickListener(this);
			mRightButton.requestFocus();
		}
		mListView.setAdapter(mVideoPlayerListAdapter);
		
		mListView.setItemsCanFocus(false);
		mListView.setDrawingCacheQuality(ListView.DRAWING_CACHE_QUALITY_HIGH);
		setTouchListenr();
	}

	/**
	 * The main list plays the tapped video. The checkbox lists toggle selection from raw touch
	 * events so the checkbox state follows the shared id list. Keys are turned into the same touch
	 * path.
	 */
	private void setTouchListenr() {
		if (mListType == 0) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
					if (mListType == 0) {
						
						createListInfoArrayList();
						VideoSchemeType.getInstance().setKeyType(20);
						
						Intent intent = new Intent(mContext, MoviePlayer.class);
						// The row position indexes the id list directly, since the main list has
						// no header. For example, id 42 gives the media URI with "/42" appended.
						intent.putExtra("uri", ContentUris.withAppendedId(VideoDB.EXTERNAL_MEDIA_DB_URI, mListInfoArrayList.get(position)).toString());
						startActivity(intent);
					}
					 
				}
			});
		} else if (mListType == 1 || mListType == 2) {
	
			// Returns false, so the ListView still handles scrolling and focus. ACTION_DOWN
			// redraws the checkbox in its current selected state and remembers the row. ACTION_UP
			// on the same row flips the selection.
			mListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
	
					Cursor crsr = mCursor;
					if(crsr == null || v == null)
						return false;

					int iCurListTotalCnt = crsr.getCount();
					int iFileTotalCnt = crsr.getCount();

					
					if (iCurListTotalCnt > 0) {
						boolean isAllSelected = false;
						View parent = null;
						int x = (int) event.getX();
						int y = (int) event.getY();

						ListView lView = (ListView) v;
						
						//Get Touch selected ListView Item
						int touchPosition = lView.pointToPosition(x, y)	- lView.getFirstVisiblePosition();

						if (touchPosition >= 0 && touchPosition < lView.getChildCount()) {
							View cur = lView.getChildAt(touchPosition);
							CheckBox curchkbox = (CheckBox) getCheckBox(cur);
							
							if (curchkbox != null) {
								// The header's checkbox is tagged 0 in addSelectAll, so an id of 0
								// here means select all.
								long curListId = (Long) curchkbox.getTag();

								ArrayList<Long> removeList = VideoServiceUtil.getSelectedIdList();

								// Whether a row is selected is decided from the shared id list,
								// not from the checkbox's drawn state.
								if (VideoServiceUtil.checkIdExist_SelectedIdList(curListId)) { // already selected

									switch (event.getAction()) {
									
									case MotionEvent.ACTION_DOWN:
										curchkbox.setChecked(true);
										mPrevCheckBox = curchkbox;
										mOldPostion = touchPosition;
										mPrevCheckBox.invalidate();
										break;

									case MotionEvent.ACTION_UP:
										if (mOldPostion == touchPosition) {
											curchkbox.setChecked(false);
											// Unchecking select-all empties the whole selection
											// and invalidates the adapter, so every row redraws
											// unchecked.
											if (curListId == 0) {
												removeList.clear();
												lView.post(new Runnable() {
													public void run() {
														mVideoPlayerListAdapter.notifyDataSetInvalidated();
													}
												});
											} else {
												// Unchecking one row also drops the 0 marker and
												// unchecks the header.
												if (mSelectAllView != null) { // header
													setSelectAllUnCheckView();
													VideoServiceUtil.deleteId_SelectedIdList(0);
												}
												VideoServiceUtil.deleteId_SelectedIdList(curListId);
												curchkbox.invalidate();
											}
											v.playSoundEffect(9);
											mPrevCheckBox = null;
											mOldPostion = -1;
										}
										break;
									}
								} else { // not selected yet
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										curchkbox.setChecked(false);
										mPrevCheckBox = curchkbox;
										mOldPostion = touchPosition;
										mPrevCheckBox.invalidate();
										break;

									case MotionEvent.ACTION_UP:
										if (mOldPostion == touchPosition) {
											curchkbox.setChecked(true);
											// Checking select-all replaces the selection with
											// column 0 of every cursor row; for example, rows 7, 8
											// and 9 give [7, 8, 9]. This moves the position of the
											// shared mCursor.
											if (curListId == 0) {
												removeList.clear();
												crsr.moveToFirst();
												for (int i = 0; i < iCurListTotalCnt; i++) {
													long id = crsr.getLong(0);
													removeList.add(id);
													crsr.moveToNext();
												}
												lView.post(new Runnable() {
													public void run() {
														mVideoPlayerListAdapter.notifyDataSetInvalidated();
													}
												});
											} else {
												removeList.add(curListId);
												curchkbox.invalidate();
											}
											v.playSoundEffect(9);
											mPrevCheckBox = null;
											mOldPostion = -1;
										}
										break;
									}
								}
							}

							// After a touch on any visible child other than the first, a selection
							// size equal to the row count appends the 0 marker and checks the
							// header. For example, checking the last of 3 rows gives [a, b, c, 0].
							// The marker is added after the comparison, so addSelectAll later
							// expects the size minus one to equal the count.
							ArrayList<Long> removeList = VideoServiceUtil.getSelectedIdList();
							int removeListCnt = removeList.size();
							if (touchPosition != 0) {
								Log.e(TAG,"Remove List size : "+removeListCnt);
								Log.e(TAG,"Total file count : "+iFileTotalCnt);
		
								if (removeListCnt == iFileTotalCnt) {
									isAllSelected = true;
									removeList.add(0L);
									parent = getSelectAllCheckView();
								}

								if (isAllSelected) {
									if (parent != null) {
										CheckBox tempchkbox = (CheckBox) parent;
										tempchkbox.setChecked(true);
										tempchkbox.invalidate();
									}
								}
							}
							// Computed from the size read before any marker was appended; for
							// enabling the button only zero versus non-zero matters.
							if (removeListCnt > 0) {
								mLeftButton.setEnabled(true);
							} else {
								mLeftButton.setEnabled(false);
							}
						}
					}
					return false;
				}
			});

			// Centre or Enter on the list is sent to the list itself as a DOWN and then an UP at
			// the centre of the focused rectangle. Because both land on the same row, the touch
			// listener above toggles it.
			mListView.setOnKeyListener(new View.OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
									Rect r = new Rect();
									v.getFocusedRect(r);
									MotionEvent me = MotionEvent.obtain(1, 1,MotionEvent.ACTION_DOWN, r.exactCenterX(),	r.exactCenterY(), 0);
									v.dispatchTouchEvent(me);
									me.setAction(MotionEvent.ACTION_UP);
									v.dispatchTouchEvent(me);
									me.recycle();
								}
							}
							return false;
						}
					});
		    }
		// Scrolls the main list to the last played video. It relies on the id list from the last
		// item click, whose indices are row positions.
		if (mListType == 0) {
			int idx = mListInfoArrayList.indexOf(VideoFileInfo.getInstance(mContext).getVideoDbId());
			if (idx >= 0) {
				mListView.setSelectionFromTop(idx, 0);
			}
		}
	}

	/**
	 * All three list types bind the same two views. Any other type gets null.
	 */
	private int[] getviewIds() {
		int[] viewIds = null;
		switch (mListType) {
		case 0:
		case 1:
		case 2:
			viewIds = new int[] { R.id.thumbnail, R.id.filename };
			break;
		}
		return viewIds;
	}

	/**
	 * Clears mPausing only when the type actually changes, then rebuilds in the same order as
	 * onResume: adapter, then views, then the thumbnail pass.
	 */
	private void changeListView(int listType) {

		if(mListType != listType){
			mPausing = false;
		}
		mListType = listType;
		if (mRootLayout != null) {
			mRootLayout.removeAllViews();
		}
		
		initAdapter();
		initMainView();
		startThumbnailCreateThread();

		if(mVideoPlayerListAdapter != null) mVideoPlayerListAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the select-all header with its checkbox tagged 0. Its checked state is restored from
	 * the shared list: the header stays checked only if the 0 marker is present and the other
	 * entries match the file count. For example, 4 files and [1, 2, 3, 4, 0] give checked; 4 files
	 * and [1, 2, 3, 0] give unchecked, and the 0 is removed.
	 */
	private View addSelectAll() {

		View linearLayout = null;
		long selectAllId = 0;

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		
		linearLayout = mInflater.inflate(R.layout.videolist_selectall_itemview, null);
		
		TextView checkListTextView = (TextView) linearLayout.findViewById(R.id.videolist_selectall_itemview_text);
		checkListTextView.setText(mContext.getString(R.string.select_all));

		CheckBox checkbox = (CheckBox) linearLayout	.findViewById(R.id.videolist_selectall_itemview_checkbox);
		checkbox.setTag(selectAllId);

		if (mListType == 1 || mListType == 2) {
			int fileTotalCnt = 0;
			if (mCursor != null) {
				fileTotalCnt = mCursor.getCount();
			}
			
			ArrayList<Long> list = VideoServiceUtil.getSelectedIdList();
			int removeListCnt = list.size();
			// id 0 marks "select all" in the selected list
			for (int i = 0; i < removeListCnt; i++) {
				if (list.get(i) == 0) {
					if (removeListCnt - 1 == fileTotalCnt) {
						checkbox.setChecked(true);
					} else {
						checkbox.setChecked(false);
						list.remove(i);
					}
					break;
				}
			}
		}
		return linearLayout;
	}

	private void setSelectAllUnCheckView() {
		CheckBox tempchkbox = getSelectAllCheckView();
		if (tempchkbox != null) {
			tempchkbox.setChecked(false);
			tempchkbox.invalidate();
		}
	}

	/**
	 * Only the header's direct children are searched, and the first CheckBox with a tag is
	 * returned, so the layout must keep its checkbox as a direct child.
	 */
	private CheckBox getSelectAllCheckView() {
		ViewGroup list = (ViewGroup) mSelectAllView;
		if (list != null) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i);
				if (v instanceof CheckBox) {
					if (v.getTag() != null) {
						return (CheckBox) v;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search as above, applied to a list row; a row with no tagged direct CheckBox child
	 * returns null, and the touch handler then ignores it.
	 */
	private View getCheckBox(View listView) {
		ViewGroup list = (ViewGroup) listView;
		if (list != null) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View v = list.getChildAt(i);
				if (v instanceof CheckBox) {
					if (v.getTag() != null)
						return (CheckBox) v;
				}
			}
		}
		return null;
	}

	/**
	 * In the remove and restore lists, Back drops the selection and returns to the main list
	 * instead of leaving the activity. In the restore list, Delete does the same.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& (mListType == 1 || mListType == 2)) {
			VideoServiceUtil.destroySelectedFileIdList();
			changeListView(0);
			return true;
		} else if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DEL) && mListType == 2) {
			VideoServiceUtil.destroySelectedFileIdList();
			changeListView(0);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Collects the _ID of each cursor row in order, so index i holds row i's id. It then moves the
	 * shared cursor to the list's selected position. On a cursor error it logs and keeps whatever
	 * ids were collected so far.
	 */
	private void createListInfoArrayList() {
		long id = 0;
		Cursor cursor = mCursor;
		
		if (cursor != null && cursor.getCount() > 0) {
			if (mListInfoArrayList == null) {
				mListInfoArrayList = new ArrayList<Long>();
			}
			if (mListInfoArrayList.size() > 0) {
				mListInfoArrayList.clear();
			}
			try {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					mListInfoArrayList.add(id);
					cursor.moveToNext();
				}
				cursor.moveToPosition(mListView.getSelectedItemPosition());
			} catch (IllegalStateException e) {
				Log.e(TAG, "createListInfoArrayList - IllegalStateException");
			} catch (UnsupportedOperationException e) {
				Log.e(TAG, "createListInfoArrayList - UnsupportedOperationException");
			} catch (CursorIndexOutOfBoundsException e) {
				Log.e(TAG, "createListInfoArrayList - CursorIndexOutOfBoundsException");
			}
		}
	}

	/**
	 * Inside the dispatcher's callable, each selected id, taken from the head of the shared list
	 * until the list is empty, gets remove flag 1, and sub-list 5 is cleared each time. The
	 * dispatcher reports completion through mProcessingDone.
	 */
	private void removeFileToListInfoArray() {
		mProgressDialog.init(this, mHandler,null);
		mProgressDialog.startLongRunningAction(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				ArrayList<Long> checkedIdList = VideoServiceUtil.getSelectedIdList();
				int j = 0;
				if (checkedIdList.size() > 0) {
					while (checkedIdList.size() > 0) {
						mVideoDB.setRemoveFlag(checkedIdList.get(j), 1);
						mVideoDB.getVideoSubList(5).deleteAll();
						checkedIdList.remove(j);
						j--;
						j++;
					}
					checkedIdList.clear();
				}
				return null;
			}
		}, null, getResources().getString(R.string.processing));
	}

	/**
	 * Same loop as removeFileToListInfoArray, but it sets remove flag 0 on each selected id.
	 */
	private void restoreFileToListInfoArray() {
		mProgressDialog.init(this, mHandler,null);
		
		mProgressDialog.startLongRunningAction(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				ArrayList<Long> checkedIdList = VideoServiceUtil.getSelectedIdList();
				int j = 0;
				if (checkedIdList.size() > 0) {
					while (checkedIdList.size() > 0) {
						mVideoDB.setRemoveFlag(checkedIdList.get(j), 0);
						mVideoDB.getVideoSubList(5).deleteAll();
						checkedIdList.remove(j);
						j--;
						j++;
					}
					checkedIdList.clear();
				}
				return null;
			}
		}, null, getResources().getString(R.string.processing));
	}

	/**
	 * Callers return right after this call, because finish only takes effect once the current
	 * callback has ended.
	 */
	private void startNoActivity(int status) {
		Intent intent = new Intent(this, VideoListNoSdActivity.class);
		intent.putExtra("type", status);
		startActivity(intent);
		finish();
	}

	/**
	 * The thread opens its own cursor for the same type and sort, so it never moves mCursor. For
	 * each row whose thumb has not been checked, it fetches the micro thumbnail, stores it under
	 * the file path in the map for this list type, and posts a row refresh. When a full pass ends
	 * at position count, for example 3 of 3, the next loop turn posts a full refresh and stops.
	 */
	public synchronized void startThumbnailCreateThread() {
		
		if (mThumbnailCreateThread != null) {
			mThumbnailCreateThread.interrupt();
		}
		
		mThumbnailCreateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int i = 0;
				
				if ((mCursor == null) || (mVideoPlayerListAdapter == null))
					return;
				
				Cursor crsr = mVideoDB.getVideoCursor(mListType,	mSortType);
				HashMap<String, VideoThumb> hashMap = VideoServiceUtil.getThumbnailHashMap(mListType);

				while (!mPausing) {

					if (crsr == null) {
						break;
					}
					if (hashMap == null) {
						crsr.close();
						break;
					}
					if (crsr.getCount() <= 0) {
						crsr.close();
						break;
					}
						
					if (crsr!= null && crsr.getPosition() >= crsr.getCount()) {
						inNotifyDataSetChanged();
						break;
					}
					
					try{						
						crsr.moveToFirst();
						
						for (i = 0; i < crsr.getCount(); i++) {
							
							if (mPausing)
								break;

							if ((crsr!= null && crsr.getPosition() >= crsr.getCount()))
								break;
							
							final int pos = i;
							Bitmap bitmap = null;
							String key = crsr.getString(crsr.getColumnIndex("_data"));
							Long video_id = crsr.getLong(crsr.getColumnIndex("_id"));
	
							VideoThumb thumb = hashMap.get(key);
	
							if (thumb == null) {
								thumb = new VideoThumb (null, false);
							}
	
							if (!thumb.getRretrieverChecked()) {
								// A missing thumbnail is replaced by the adapter's default bitmap
								// and still marked checked, so later passes don't retry that
								// video.
								bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),video_id, MediaStore.Video.Thumbnails.MICRO_KIND,null);
								synchronized (hashMap) {
									if (bitmap == null) {
										bitmap = mVideoPlayerListAdapter.getDefaultBmp();
									}
									thumb.setRretrieverChecked(true);
									thumb.setThumbnail(bitmap);
									hashMap.put(key, thumb);
									inNotifyDataSetChanged(pos);
								}
							}
							crsr.moveToNext();
						}
					} catch (IllegalStateException e) {
						Log.e(TAG, "startThumbnailCreateThread - IllegalStateException");
						mPausing = true;
						hashMap.clear();
						break;
					} catch (UnsupportedOperationException e) {
						Log.e(TAG, "startThumbnailCreateThread - UnsupportedOperationException");
						mPausing = true;
						hashMap.clear();
						break;
					} catch (CursorIndexOutOfBoundsException e) {
						Log.e(TAG, "startThumbnailCreateThread - CursorIndexOutOfBoundsException");
						mPausing = true;
						hashMap.clear();
						break;
					} catch (StaleDataException e) {
						Log.e(TAG, "startThumbnailCreateThread - StaleDataException");
						mPausing = true;
						hashMap.clear();
						break;
					}
				}
				if (crsr != null && !crsr.isClosed())
					crsr.close();
			}
		});
		mThumbnailCreateThread.start();
		// The priority is raised only after the thread has started.
		mThumbnailCreateThread.setPriority(Thread.MAX_PRIORITY);
	}

	/**
	 * Refreshes only when the fetched row lies between the first visible position and that
	 * position plus the list's total item count. For example, a first visible row of 2 with 10
	 * items accepts rows 2 through 11.
	 */
	private void inNotifyDataSetChanged(final int position) {
		mThumbnailHandler.post(new Runnable() {
			public void run() {
				ListView lview = mListView;
				int ptString = lview.getFirstVisiblePosition();
				int pnstrEnd = ptString + lview.getCount();
				if (position >= ptString && position < pnstrEnd) {
					mVideoPlayerListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Posts a refresh with no position check; it runs on the UI thread once the thumbnail pass
	 * ends.
	 */
	private void inNotifyDataSetChanged() {
		mThumbnailHandler.post(new Runnable() {
			public void run() {
				if (mVideoPlayerListAdapter != null) {
					mVideoPlayerListAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * The left button starts the remove or restore of a non-empty selection, with the completion
	 * poll queued 150 ms ahead. The right button cancels: it drops the selection and returns to
	 * the main list.
	 */
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		// Reset first, so the poll can't see a done flag left over from a previous action.
		mProgressDialog.mProcessingDone = false;

		switch (id) {
		case R.id.left_softkey_button:
			if (mListType == 1) {
				ArrayList<Long> removeList = VideoServiceUtil.getSelectedIdList();
				if (removeList.size() > 0){
					mProcessingRemove.sendEmptyMessageDelayed(CHANGEVIEW, 150);
					removeFileToListInfoArray();
				}
				
			} else if (mListType == 2) {
				ArrayList<Long> deleteList = VideoServiceUtil.getSelectedIdList();
				if (deleteList.size() > 0){
					mProcessingRemove.sendEmptyMessageDelayed(CHANGEVIEW, 150);
					restoreFileToListInfoArray();
				}
			}
			break;

		case R.id.right_softkey_button:
			if (mListType == 1 || mListType == 2) {
				VideoServiceUtil.destroySelectedFileIdList();
			}
			
			mVideoPlayerListAdapter.notifyDataSetInvalidated();
			changeListView(0);
			break;

		default:
			break;
		}
	}

	// *******************************************************************//
	// **************************** Common ***************************//
	// *******************************************************************//

	private void createListbyPopup() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		int sort_pos = 1;

		builder.setTitle(getText(R.string.list_by));

		// map the stored sort type to its position in R.array.list_by_menu
		switch (mSortType) {
		case 5:
			sort_pos = 0;
			break;
		case 4:
			sort_pos = 1;
			break;
		case 7:
			sort_pos = 2;
			break;
		case 6:
			sort_pos = 3;
			break;
		}
		builder.setSingleChoiceItems(R.array.list_by_menu, sort_pos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					mSortType = 5;
					break;
				case 1:
					mSortType = 4;
					break;
				case 2:
					mSortType = 7;
					break;
				case 3:
					mSortType = 6;
					break;
				}
				changeListView(0);
				dialog.dismiss();
			}
		});

		builder.create();
		builder.show();
	}

	/**
	 * Returns false (low battery) only when the charging-source file reads 0 and the average of
	 * five capacity readings is 10 or less. For example, readings of 9, 10, 11, 10 and 10 sum to
	 * 50, averaging 10, which counts as low. An unreadable file or a non-zero source returns true.
	 */
	private boolean batteryCheck() throws IOException {
		byte[] buffer = new byte[10];
		FileInputStream chargingStream;
		int len = 0;
		String chargeState = null;

		try {
			chargingStream = new FileInputStream(new File("/sys/class/power_supply/battery/charging_source"));
		} catch (FileNotFoundException e) {
			chargingStream = null;
			e.printStackTrace();
		}

		if (chargingStream != null) {
			try {
				len = chargingStream.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				chargingStream.close();
			}
		}

		if (len != 0) {
			// Drops the last byte read, which is the line end of the sysfs value.
			chargeState = new String(buffer, 0, len - 1);
		} else {
			Log.w(TAG, "batteryCheck : read in length is 0..");
		}

		if (chargeState == null) {
			return true;
		} else {
			chargingStream.close();

			// not charging: average five capacity readings
			if (Integer.valueOf(chargeState) == 0) {
				int sum = 0;
				for (int i = 0; i < 5; i++) {
					try {
						sum += Integer.valueOf(getVoltage()).intValue();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e(TAG, "batteryCheck : IOException : " + e);
						break;
					}
				}
				sum /= 5;
				if (sum <= 10) {
					Log.w(TAG, "batteryCheck : Low Battery..");
					return false; // low battery
				}
			}

			return true; // battery not low
		}
	}

	/**
	 * Reads up to 100 bytes of the battery capacity file and drops the trailing line-end byte.
	 * Returns null when the file is missing or nothing was read.
	 */
	private String getVoltage() throws IOException {
		byte[] buffer = new byte[100];
		int i = 0;

		for (i = 0; i < 100; i++) {
			buffer[i] = 0;
		}

		try {
			FileInputStream voltageStream;
			voltageStream = new FileInputStream(new File("/sys/class/power_supply/battery/capacity"));

			try {
				int len = voltageStream.read(buffer);
				if (len != 0) {
					return new String(buffer, 0, len - 1);
				}
				else
					return null;
			} finally {
				voltageStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "getVoltage : FileNotFoundException : " + e);
			return null;
		}
	}

	/**
	 * onPause removes any pending run of this runnable from mHandler.
	 */
	private Runnable mLowBattery = new Runnable() {
		public void run() {
			popupLowBattery(VideoList.this);
		}
	};

	/**
	 * The flag allows only one low-battery dialog at a time. Both OK and cancel finish the
	 * activity and clear the flag. Each call also clears VideoServiceUtil's finish flag.
	 */
	private void popupLowBattery(Context context) {
		
		if (mPopupLowBattShow == false) {
			mPopupLowBattShow = true;
			AlertDialog.Builder ad = new AlertDialog.Builder(VideoList.this);
			ad.setMessage(R.string.lowbattery_info);
			ad.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							VideoList.this.finish();
							mPopupLowBattShow = false;
						}
					});
			ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					VideoList.this.finish();
					mPopupLowBattShow = false;
				}
			});
	
			mLowBtteryPopup = ad.create();
			mLowBtteryPopup.show();
		}
		VideoServiceUtil.mLowBatteryFinishVideoPlayer = false;
	}
	
	/**
	 * Reloads the main list when the video media store changes,
	 * unless a remove/restore is being processed.
	 */
	private void registerMediaChangeReceiver() {
		mObserver = new ContentObserver(mHandler) {			
			@Override
			public void onChange(boolean selfChange) {
				// While a remove or restore is running, the reload is skipped, because that
				// action's own poll rebuilds the list when it is done.
				if (mProgressDialog == null || !mProgressDialog.mIsProcessing) {
					VideoServiceUtil.destroySelectedFileIdList();
					changeListView(0);
				}
			}
		};
		
		Uri videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver crContentResolver = mContext.getContentResolver();

		// With descendants set to false, only notifications for exactly this URI reach the
		// observer.
		crContentResolver.registerContentObserver(videoContentUri, false, mObserver);
	}

	/**
	 * Paired with the registration in onCreate and called from onDestroy. The null check makes a
	 * second call do nothing.
	 */
	private void unRegisterMediaChangeReceiver() {
		ContentResolver crContentResolver = mContext.getContentResolver();
		
		if(mObserver != null){
			crContentResolver.unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}
}
