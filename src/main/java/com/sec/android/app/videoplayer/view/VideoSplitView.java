/*
 * Shows a two-pane browser of video folders: a left ListView lists one row per folder read from
 * the media database, and in landscape a right pane holds a VideoListView for the chosen folder,
 * with a draggable divider between them. The host drives it through lifecycle calls: onResume
 * registers a storage broadcast receiver, queries fresh cursors through connectDB, binds the
 * adapter, restores the saved folder index and lays out the panes, while onPause, onStop and
 * onDestroy undo those steps in turn. The selected folder, divider width, auto-play choice and
 * view-by choice live in SharedPreference under "folder_index", "split_width", "autoPlay" and
 * "list_view_by_cloud", so every rebuild reads them back. It also prepares the options menu, runs
 * a nearby-device scan through VideoAllShareUtil that reports its result three seconds later, and
 * refreshes the adapter when VideoThumbnailUtil reports new thumbnails.
 */
package com.sec.android.app.videoplayer.view;

import com.sec.android.app.videoplayer.util.MethodReflector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.FolderVideoListActivity;
import com.sec.android.app.videoplayer.activity.MainTab;
import com.sec.android.app.videoplayer.activity.SearchList;
import com.sec.android.app.videoplayer.adapter.VideoPlayerSplitCursorAdapter;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.VideoThumbnailUtil;

/**
 * Implements IVideoList so a host can forward lifecycle, menu and list-change calls; what the host
 * places on screen is the layout returned by getView, not this LinearLayout itself.
 */
public class VideoSplitView extends LinearLayout implements IVideoList {
    private static final String TAG = "VideoSplitView";

    public String mShareViaAppType = null;

    /**
     * Message codes for mProgressHandler: START refreshes the device finder and schedules FINISH,
     * which reports the result.
     */
    private static final int START_SCAN_NEARBY = 1;
    private static final int FINISH_SCAN_NEARBY = 2;

    /**
     * Auto-play submenu items; "autoPlay" holds the boolean the player reads, off when unset.
     */
    private static final int AUTO_ON = 0;
    private static final int AUTO_OFF = 1;

    /**
     * Decor width in pixels at or below which a landscape list of type 2 collapses to the folder
     * list alone, e.g. width 1200 collapses and width 1280 does not.
     */
    private static final int FIRST_SCREEN_TRESHHOLD = 1200;

    /**
     * Bucket id of the selected folder, -1 until a row is read by setBucket, setRightView or
     * onItemsChanged; it is sent to FolderVideoListActivity and to the right pane.
     */
    private int mBucketID = -1;
    private String bucketName = null;
    /**
     * Set by the constructor and changeListView; type 2 builds the menu and allows the
     * global-layout collapse, type 9 hides the nearby-scan item and suppresses the scan result
     * toast.
     */
    private int mListType = -1;
    private MenuItem mShareViaMenuItem;
    public MenuItem mDeleteMenuItem;
    public MenuItem mSearchMenuItem;
    private MenuItem mNearbyMenuItem;

    /**
     * When true, onDestroy writes 356 to "split_width", so the next landscape layout starts at
     * that width.
     */
    public boolean splitMinimumFlag = false;

    private boolean DEBUG = Feature.DEBUG;
    private View mRoot = null;

    private Context mContext = null;
    private ContentObserver mObserver = null;
    private VideoDB mVideoDB = null;
    /**
     * mCursor has one row per folder and backs the adapter and all index lookups; mThumbnailCursor
     * is handed to VideoThumbnailUtil. connectDB closes and replaces both together.
     */
    public Cursor mCursor = null;
    public Cursor mThumbnailCursor = null;
    private VideoPlayerSplitCursorAdapter mVideoPlayerSplitAdapter = null;

    public ListView mFolderView = null;
    public LinearLayout mEmptyLeftView = null;
    public IconTextButtonDone mDone;
    public IconTextButtonCancel mCancel;
    public TextView mTitle = null;

    /**
     * Created on the constructing thread, so the adapter refreshes posted to it run there; onStop
     * removes anything still pending.
     */
    private Handler mThumbnailHandler = new Handler();
    private ViewTreeObserver mVto;
    private LinearLayout mDivider = null;
    private ImageView mDividerView = null;
    private LinearLayout mListView = null;
    /**
     * Exists only once the landscape right pane has been built, in the constructor or in
     * setSplitWidth; it stays null in portrait, so every use checks it first.
     */
    private VideoListView mFileView = null;

    /**
     * Static, so one storage progress dialog is shared by all instances; onResume and the
     * scanner-finished broadcast dismiss it and reset it to null.
     */
    public static ProgressDialog loadingIndicatorSDCard = null;
    private VideoAllShareUtil mAllShareUtil = null;

    public boolean folderSubMenuFlag;

    /**
     * The menu last given to onCreateOptionsMenu; it is cleared before a new one replaces it.
     */
    private Menu mMenu;
    private MenuItem mViewByCloudMenu;

    /**
     * Thumbnail change callbacks go through inNotifyDataSetChanged, which posts the refresh to
     * mThumbnailHandler instead of touching the adapter directly; the size argument is ignored.
     */
    public VideoThumbnailUtil.OnDataSetChangedListener mDataSetChangedListener = new VideoThumbnailUtil.OnDataSetChangedListener() {
        @Override
        public void OnDataSetChanged(int size) {
            inNotifyDataSetChanged();
        }
    };

    /**
     * On every layout pass of the decor view, a landscape list of type 2 no wider than the
     * threshold hides the divider and right pane and gives the folder list the whole decor width.
     * There is no branch that shows them again; setSplitWidth does that.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGolbalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Assumes mContext is an Activity; any other Context makes this cast throw
            // ClassCastException.
            int Width = ((Activity)mContext).getWindow().getDecorView().getWidth();
            int Height = ((Activity)mContext).getWindow().getDecorView().getHeight();
            int orientation = getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    mListType == 2 && Width <= FIRST_SCREEN_TRESHHOLD) {
                mDivider.setVisibility(GONE);
                mDividerView.setVisibility(GONE);
                if (mListView != null) {
                    mListView.setVisibility(GONE);
                }
                // A height of -1 is MATCH_PARENT, so the list fills the height and takes the
                // measured decor width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Width, -1);
                mFolderView.setLayoutParams(params);
            }
        }
    };

    private Handler mProgressHandler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SCAN_NEARBY:
                    if (DEBUG) Log.i(TAG, "mProgressHandler - START_SCAN_NEARBY");
                    Toast.makeText(mContext, mContext.getString(R.string.video_allshare_scan_started), Toast.LENGTH_SHORT).show();
                    // Created lazily here and in onPrepareOptionsMenu with the application
                    // context.
                    if (null == mAllShareUtil) {
                        mAllShareUtil = VideoAllShareUtil.createInstance(mContext.getApplicationContext());
                    }
                    // The refresh runs only when a service provider is available, but FINISH is
                    // still scheduled, so the result toast appears either way.
                    if (null != mAllShareUtil && null != mAllShareUtil.getServiceProvider()) {
                        mAllShareUtil.getServiceProvider().getDeviceFinder().refresh();
                    }
                    if (DEBUG) Log.i(TAG, "mProgressHandler - refresh!!!");
                    // FINISH arrives 3000 ms later; onStop removes pending messages, so leaving
                    // the screen within that time drops the result toast.
                    mProgressHandler.sendEmptyMessageDelayed(FINISH_SCAN_NEARBY, 3000L);
                    break;
                case FINISH_SCAN_NEARBY:
                    if (DEBUG) Log.i(TAG, "mProgressHandler - FINISH_SCAN_NEARBY");
                    // Reports only for list types other than 9 and only when the host is a
                    // MainTab; three tabs or fewer after the refresh counts as no devices found,
                    // four or more as devices found.
                    if (9 != mListType) {
                        if (mContext instanceof MainTab) {
                            ((MainTab)mContext).refreshAllShareTab();
                            if (((MainTab)mContext).getMainTabCount() <= 3) {
                                Toast.makeText(mContext, mContext.getString(R.string.video_allshare_no_devices_found), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, mContext.getString(R.string.video_allshare_devices_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns the inflated layout, since the constructor replaces its first assignment of this
     * with the inflated root.
     */
    @Override
    public View getView() {
        return mRoot;
    }

    public VideoSplitView(Context context, int listtype) {
        super(context);
        mContext = context;
        mRoot = this;
        mListType = listtype;
        // Every findViewById below searches this inflated tree, not this LinearLayout.
        mRoot = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.videosplit_main, null);
        if (mVideoDB == null) {
            mVideoDB = VideoDB.createInstance(mContext.getApplicationContext());
        }

        if (mFolderView == null) {
            mFolderView = (ListView) mRoot.findViewById(R.id.ListFolderView);
        }
        if (mListView == null) {
            mListView = (LinearLayout) mRoot.findViewById(R.id.ListSplitView);
        }
        if (mDivider == null) {
            mDivider = (LinearLayout) mRoot.findViewById(R.id.myfilesLandSplit);
        }
        if (mDividerView == null) {
            mDividerView = (ImageView) mRoot.findViewById(R.id.splitbar);
        }

        // The orientation at construction picks the empty placeholder: portrait uses
        // empty_folder_list and hides empty_folder_list2, landscape does the reverse and also
        // builds the right pane as a VideoListView of type 9 with bucket -1. setSplitWidth repeats
        // this choice on later layouts.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mEmptyLeftView = (LinearLayout) mRoot.findViewById(R.id.empty_folder_list);
            ((LinearLayout) mRoot.findViewById(R.id.empty_folder_list2)).setVisibility(View.GONE);
        } else {
            mEmptyLeftView = (LinearLayout) mRoot.findViewById(R.id.empty_folder_list2);
            ((LinearLayout) mRoot.findViewById(R.id.empty_folder_list)).setVisibility(View.GONE);
            mFileView = new VideoListView(mContext, 9, -1);
            mListView.addView(mFileView.getView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // Dragging the divider resizes the folder list: DOWN shows the pressed image, MOVE sets
        // the list width from the finger's screen x, and UP saves the last x as "split_width" when
        // in landscape.
        mDivider.setOnTouchListener(new View.OnTouchListener() {
            // Holds the last MOVE value across events; an UP with no MOVE in between saves 0 or
            // the previous drag's value, and setSplitWidth raises anything under 140 to 140 when
            // it reads it back.
            int x;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int orientation = getResources().getConfiguration().orientation;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDividerView.setBackgroundResource(R.drawable.tw_split_pressed_holo_dark);
                        // Needs mVideoPlayerSplitAdapter, which initAdapter creates only when a
                        // folder cursor was available.
                        mVideoPlayerSplitAdapter.changeDividerPointImage(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            SharedPreference sp = SharedPreference.getInstance(mContext);
                            sp.saveState("split_width",  x);
                        }
                        mDividerView.setBackgroundResource(R.drawable.tw_split_holo_dark);
                        mVideoPlayerSplitAdapter.changeDividerPointImage(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Landscape widths are clamped to 140..800, e.g. raw x 90 gives 140, 950
                        // gives 800 and 500 stays 500; portrait uses -1, meaning full width.
                        x = (int) event.getRawX();
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            x = -1;
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (x < 140) {
                                x = 140;
                            } else if (x > 800) {
                                x = 800;
                            }
                        }

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(x, -1);
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            params.setMargins(0, 0, 0, 0);
                        } else {
                            // Landscape gets a right margin of -19 and portrait none;
                            // setSplitWidth applies the same margins, so a dragged width and a
                            // restored width lay out alike.
                            params.setMargins(0, 0, -19, 0);
                        }
                        mFolderView.setLayoutParams(params);
                        return true;
                }
                // Other actions are not consumed.
                return false;
            }
        });

        mDivider.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        MethodReflector.invoke(null, MethodReflector.getMethod("android.view.PointerIcon", "setHoveringSpenIcon"), 4, -1);
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        MethodReflector.invoke(null, MethodReflector.getMethod("android.view.PointerIcon", "setHoveringSpenIcon"), 1, -1);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Registered on the decor view's observer; onDestroy removes the listener only if that
        // observer is still alive.
        mVto = ((Activity)mContext).getWindow().getDecorView().getViewTreeObserver();
        mVto.addOnGlobalLayoutListener(mGolbalLayoutListener);

        // Switches the pointer hover icon on entering the divider and restores it on exit; a
        // failure of the icon call is only printed, and hover events are always
        // consumed.
        mDivider.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                try {
                        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                            MethodReflector.invoke(null, MethodReflector.getMethod("android.view.PointerIcon", "setHoveringSpenIcon"), 4, -1);
                        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                            MethodReflector.invoke(null, MethodReflector.getMethod("android.view.PointerIcon", "setHoveringSpenIcon"), 1, -1);
                        }
                } catch (RuntimeException e) { e.printStackTrace(); }
                return true;
            }
        });

        mFolderView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mFolderView.setDividerHeight(0);
        // setBucket runs first so mBucketID and bucketName describe the tapped row. Portrait or
        // multi-window always opens FolderVideoListActivity. In landscape only densityDpi 320 with
        // xdpi under 290 keeps the choice in the right pane: densityDpi 320 with xdpi 280 opens
        // nothing, xdpi 300 opens the activity, and densityDpi 480 opens it too.
        mFolderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (DEBUG)  Log.d("VideoSplitView", "onItemClick. position = " + position);
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int orientation = getResources().getConfiguration().orientation;
                setBucket(position);

                Configuration config = getResources().getConfiguration();
                // Assumes the host is a MainTab; isMultiWindow is read through this cast.
                if (orientation == Configuration.ORIENTATION_PORTRAIT || ((MainTab)mContext).isMultiWindow()) {
                    Intent intent = new Intent(mContext, FolderVideoListActivity.class);
                    intent.putExtra("bucket_id", mBucketID);
                    intent.putExtra("bucketName", bucketName);
                    mContext.startActivity(intent);
                } else {
                    // Without the side-by-side file list, open the folder in its own screen
                    if (dm.densityDpi != 320 || !(dm.xdpi < 290.0)) {
                        Intent intent = new Intent(mContext, FolderVideoListActivity.class);
                        intent.putExtra("bucket_id", mBucketID);
                        intent.putExtra("bucketName", bucketName);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        // A DPAD-right key-down clears focus from the folder list and is consumed; key-up and
        // every other key pass through.
        mFolderView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean ret = false;

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (KeyEvent.ACTION_DOWN == event.getAction()) {
                        mFolderView.clearFocus();
                        ret = true;
                    }
                }
                return ret;
            }
        });
    }

    /**
     * Restores VideoListView.mLastID from the file path saved under "lastPlayedItem", then removes
     * the content observer that onStop registers, so that observer is active only while the screen
     * is stopped.
     */
    @Override
    public void onStart() {
        if (DEBUG) Log.d(TAG, "onStart()");
        String lastFile = SharedPreference.getInstance(mContext).loadStringKey("lastPlayedItem");
        VideoListView.mLastID = mVideoDB.getFileIdByPath(lastFile);
        unRegisterMediaChangeReceiver();
    }

    @Override
    public void onResume() {
        if (DEBUG)  Log.d(TAG, "onResume() mListType : "+ mListType);
        // Dismisses a storage dialog still showing from an earlier mount or scan.
        if (loadingIndicatorSDCard != null && loadingIndicatorSDCard.isShowing()) {
                loadingIndicatorSDCard.dismiss();
                loadingIndicatorSDCard = null;
        }

        // The storage broadcasts carry file URIs, so the filter needs the "file" data scheme to
        // match them.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addDataScheme("file");
        mContext.registerReceiver(mMediaReceiver, intentFilter);
        // Order matters: initAdapter requeries and binds, setRightView reads the bucket at the
        // saved index, and initMainView lays out the panes and finishes with setBucket(-1), which
        // passes that bucket to the right pane.
        initAdapter();
        setRightView();
        initMainView();
        ((Activity) mContext).invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        // An IllegalArgumentException from unregistering a receiver that is not registered is
        // caught; its trace is printed only when the message lacks "Receiver not register".
        if (mMediaReceiver != null) {
            try {
                mContext.unregisterReceiver(mMediaReceiver);
            } catch (IllegalArgumentException e) {
                String message = e.getMessage();
                if (!message.contains("Receiver not register")) {
                    e.printStackTrace();
                }
            }
        }
        if (mVideoPlayerSplitAdapter != null) {
            // Closes any folder preview popup the adapter has open.
            mVideoPlayerSplitAdapter.dismissFolderPreviewPopup();
        }
    }

    @Override
    public void onStop() {
        // Drops pending adapter refreshes and a pending scan result, then registers the content
        // observer that onStart removes.
        mThumbnailHandler.removeCallbacksAndMessages(null);
        mProgressHandler.removeCallbacksAndMessages(null);
        registerMediaChangeReceiver();
        if (null != mFileView) {
            mFileView.onStop();
        }
        if (DEBUG) Log.d(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.i(TAG, "onDestroy()");
        // Closes both cursors; as in connectDB, VideoThumbnailUtil is told to stop before the
        // thumbnail cursor it was given is closed.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        if (mThumbnailCursor != null) {
            VideoThumbnailUtil.reqStop(true);
            mThumbnailCursor.close();
            mThumbnailCursor = null;
        }

        unRegisterMediaChangeReceiver();

        // Writes 356 as the next divider width when splitMinimumFlag is set.
        if (splitMinimumFlag) {
            SharedPreference.getInstance(mContext).saveState("split_width", 356);
        }

        // Removes the thumbnail change listener that resetThumbnailCache set.
        VideoThumbnailUtil.removeOnDataSetChangedListener();

        if (null != mVto && mVto.isAlive()) {
            mVto.removeGlobalOnLayoutListener(mGolbalLayoutListener);
        }
        if (null != mFileView) {
            mFileView.onDestroy();
            mFileView = null;
        }
        mListView = null;
    }

    /**
     * A negative index means reuse the saved "folder_index"; an index past the end is clamped to
     * the last row, e.g. saved 7 with 5 folders reads row 4. An empty cursor returns before
     * anything is saved, notified or passed to the right pane.
     */
    public void setBucket(int index) {
        // Reconnects only when the cursor is missing or closed; connectDB also replaces the
        // thumbnail cursor.
        if (mCursor == null || mCursor.isClosed()) {
            connectDB();
        }
        int oldIndex = SharedPreference.getInstance(mContext).loadIntKey("folder_index", 0);
        int newIndex = index;
        if (index < 0) {
            newIndex = oldIndex;
        }

        if (mCursor != null) {
            if (newIndex < 0 || newIndex >= mCursor.getCount()) {
                newIndex = mCursor.getCount() - 1;
            }
            if (mCursor.getCount() == 0) {
                return;
            }

            mCursor.moveToPosition(newIndex);
            // getColumnIndexOrThrow throws if the bucket id column is missing; the display name
            // uses getColumnIndex.
            this.mBucketID = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
            this.bucketName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            mListView.setVisibility(VISIBLE);
        }

        // When the chosen index differs from the stored one, the argument index is written to
        // "folder_index".
        if (oldIndex != newIndex) {
            SharedPreference.getInstance(mContext).saveState("folder_index",  index);
        }

        if (mVideoPlayerSplitAdapter != null){
            mVideoPlayerSplitAdapter.notifyDataSetChanged();
        }

        // Passes the chosen bucket to the right pane so it lists that folder's videos.
        if (null != mFileView) {
            mFileView.setBucket(mBucketID);
        }
    }

    /**
     * Lays out both panes from the saved width, 538 when none is saved. Only a landscape,
     * non-multi-window screen with densityDpi 320 and xdpi under 290 shows the divider and right
     * pane, e.g. a saved 900 becomes 800. Every other case gives the folder list full width and
     * hides the right pane.
     */
    @Override
    public void setSplitWidth() {
        int x = 0;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mEmptyLeftView = (LinearLayout) mRoot.findViewById(R.id.empty_folder_list);
            ((LinearLayout) mRoot.findViewById(R.id.empty_folder_list2)).setVisibility(View.GONE);
        } else {
            // Builds the right pane on the first landscape layout of a view constructed in
            // portrait and seeds it with the current bucket.
            if (mFileView == null) {
                mFileView = new VideoListView(mContext, 9, -1);
                mListView.addView(mFileView.getView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mFileView.setBucket(mBucketID);
            }
            mEmptyLeftView = (LinearLayout) mRoot.findViewById(R.id.empty_folder_list2);
            ((LinearLayout) mRoot.findViewById(R.id.empty_folder_list)).setVisibility(View.GONE);
        }

        if (mCursor != null && !mCursor.isClosed() && mCursor.getCount() > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

            x = SharedPreference.getInstance(mContext).loadIntKey("split_width", 538);
            int orientation1 = getResources().getConfiguration().orientation;
            if (dm.densityDpi != 320 || dm.xdpi >= 290) {
                x = -1;
                mDivider.setVisibility(GONE);
                mDividerView.setVisibility(GONE);
                mListView.setVisibility(GONE);

                LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(x, -1);
                mFolderView.setLayoutParams(pa);
            } else {
                // Portrait or multi-window on a qualifying screen still uses full width; the
                // margin below then depends only on orientation.
                if (orientation1 == Configuration.ORIENTATION_PORTRAIT || ((MainTab)mContext).isMultiWindow()) {
                    x = -1;
                    mDivider.setVisibility(GONE);
                    mDividerView.setVisibility(GONE);
                    mListView.setVisibility(GONE);
                } else {
                    if (orientation1 == Configuration.ORIENTATION_LANDSCAPE) {
                        if (x < 140) {
                            x = 140;
                        } else if (x > 800) {
                            x = 800;
                        }
                        mDivider.setVisibility(View.VISIBLE);
                        mDividerView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
                LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(x, -1);
                if (orientation1 == Configuration.ORIENTATION_PORTRAIT) {
                    pa.setMargins(0, 0, 0, 0);
                } else {
                    pa.setMargins(0, 0, -19, 0);
                }
                mFolderView.setLayoutParams(pa);
            }
        } else {
            // With no folders, or a closed or missing cursor, the empty placeholder becomes the
            // list's empty view and the divider and right pane are hidden.
            Log.i(TAG, "setSplitWidth() - no need to set divider when list is empty");
            mEmptyLeftView.setVisibility(View.VISIBLE);
            mFolderView.setEmptyView(mEmptyLeftView);
            mDivider.setVisibility(GONE);
            mDividerView.setVisibility(GONE);
            mListView.setVisibility(GONE);
        }
    }

    @SuppressWarnings("unused")
    private void onResumeCheckFilechange() {
        if (DEBUG)  Log.d(TAG, "onResumeCheckFilechange()");
    }

    /**
     * Always requeries through connectDB, so every resume and rebuild reads fresh data. The
     * adapter is created once and later only given the new cursor; then the saved index is clamped
     * and the thumbnail loader reset.
     */
    private void initAdapter() {
        int rowList = R.layout.videosplit_folder_row_list;
        connectDB();

        if (mCursor != null) {
            if (mVideoPlayerSplitAdapter == null) {
                mVideoPlayerSplitAdapter = new VideoPlayerSplitCursorAdapter(mContext, rowList, mCursor, this);
            } else {
                mVideoPlayerSplitAdapter.changeCursor(mCursor);
            }
            mFolderView.setAdapter(mVideoPlayerSplitAdapter);
        }

        getSelectedFolderIndex();
        resetThumbnailCache();
    }

    /**
     * Clamps the saved "folder_index" into the folder range and writes it back, e.g. saved 10 with
     * 4 folders becomes 3 and a negative value becomes the last row. The adapter exists here
     * because initAdapter built it whenever mCursor is non-null.
     */
    public void getSelectedFolderIndex() {
        if (mCursor != null && mCursor.getCount() > 0) {
            SharedPreference spm = SharedPreference.getInstance(mContext);
            int index = SharedPreference.getInstance(mContext).loadIntKey(
                    "folder_index", 0);
            int count = mCursor.getCount();

            if (index < 0 || index >= count) {
                index = count - 1;
            }

            if (DEBUG)
                Log.d(TAG, "getSelectedFolderIndex() index = " + index + ", count =" + count + "reset");
            spm.saveState("folder_index", index);
            mVideoPlayerSplitAdapter.notifyDataSetChanged();
        } else {
            Log.e(TAG, "getSelectedFolderIndex mCursor is null !!");
        }
    }

    /**
     * Posting to mThumbnailHandler runs the refresh on the thread that built this view, whichever
     * thread calls this method.
     */
    public void inNotifyDataSetChanged() {
        mThumbnailHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayerSplitAdapter != null) {
                    mVideoPlayerSplitAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The thumbnail loader always gets the current cursor and list type, even when null or empty;
     * the change listener and a first range of 20 out of the row count are set only when there are
     * rows.
     */
    private void resetThumbnailCache() {
        VideoThumbnailUtil.setThumbnailUtil(mContext, mThumbnailCursor, mListType);
        if (mThumbnailCursor != null && mThumbnailCursor.getCount() > 0) {
            VideoThumbnailUtil.setOnDataSetChangedListener(mDataSetChangedListener);
            VideoThumbnailUtil.setRange(0, 20, mThumbnailCursor.getCount());
        }
    }

    /**
     * Builds the menu only for list type 2; the other item fields stay null, which
     * showDeleteSearchMenu checks. It inflates into mMenu, the same object as menu when called
     * from onCreateOptionsMenu. Share and delete start disabled, search is enabled only when
     * folders exist, and sort-by is hidden.
     */
    private void onCreateOptionsMenuNormal(Menu menu) {
        if (mListType == 2) {
            if (mContext instanceof Activity) {
                ((Activity)mContext).getMenuInflater().inflate(R.menu.all_in_one_title_bar, mMenu);
            }

            mShareViaMenuItem = menu.findItem(R.id.action_share);
            mDeleteMenuItem = menu.findItem(R.id.action_delete);
            mSearchMenuItem = menu.findItem(R.id.action_search);

            mMenu.findItem(R.id.action_share).setEnabled(false);
            mMenu.findItem(R.id.action_share).setIcon(R.drawable.tw_action_bar_icon_share_disabled_holo_dark);
            mMenu.findItem(R.id.action_delete).setEnabled(false);
            mMenu.findItem(R.id.action_delete).setIcon(R.drawable.tw_action_bar_icon_delete_disabled_holo_dark);

            if (mCursor != null && mCursor.getCount() > 0) {
                mMenu.findItem(R.id.action_search).setEnabled(true);
                mMenu.findItem(R.id.action_search).setIcon(R.drawable.tw_action_bar_icon_search_holo_dark);
            }
            else {
                mMenu.findItem(R.id.action_search).setEnabled(false);
                mMenu.findItem(R.id.action_search).setIcon(R.drawable.tw_action_bar_icon_search_disabled_holo_dark);
            }
            mMenu.findItem(R.id.action_sortby).setVisible(false);

            int autoNext = AUTO_OFF;
            SharedPreference spm = SharedPreference.getInstance(mContext);
            SubMenu settingSubMenu = menu.findItem(R.id.action_autoplay_settings).getSubMenu();
            settingSubMenu.setIcon(R.drawable.tw_action_bar_icon_auto_play_next_holo_dark);
            // Submenu item 0 is on and item 1 is off; the default 1 checks off.
            autoNext = spm.loadBooleanKey("autoPlay", false) ? AUTO_ON : AUTO_OFF;
            if (autoNext == AUTO_ON) {
                settingSubMenu.getItem(0).setChecked(true);
            } else {
                settingSubMenu.getItem(1).setChecked(true);
            }

            mViewByCloudMenu = menu.findItem(R.id.action_view_by);
            SubMenu viewByCloudSubMenu = mViewByCloudMenu.getSubMenu();
            // The view-by menu stays hidden until onPrepareOptionsMenu finds a cloud account;
            // stored values 0..2 check the matching item and any other value checks none.
            mViewByCloudMenu.setVisible(false);
            int viewBy = spm.loadIntKey("list_view_by_cloud", 0);
            if (viewBy >= 0 && viewBy <= 2) {
                viewByCloudSubMenu.getItem(viewBy).setChecked(true);
            }

            mNearbyMenuItem = menu.findItem(R.id.action_allshare_scan_for_nearby_devices_list);
        }
    }

    /**
     * Clears the previous menu before taking the new one; a null menu clears without replacing it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu) {
        if (DEBUG)  Log.d(TAG, "onCreateOptionsMenu()");

        if (null != mMenu) {
            mMenu.clear();
        }
        if (null != menu) {
            mMenu = menu;
            onCreateOptionsMenuNormal(mMenu);
        }
    }

    public void onSearchRequested() {
        if (DEBUG) Log.d(TAG, "onSearchRequested()");
    }

    public boolean isSearchViewOpen() {
        if (DEBUG)  Log.d(TAG, "isSearchViewOpen()");
        return true;
    }

    public void closeSearchview() {
        if (DEBUG)  Log.d(TAG, "closeSearchview()");
    }

    /**
     * Uses mViewByCloudMenu and mNearbyMenuItem, which onCreateOptionsMenuNormal sets only for
     * list type 2. The nearby item shows only when the share utility exists, the A_DMC_ONLY
     * feature is off, Wi-Fi is on and the list type is not 9.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        VideoCloudUtil cloudUtil = VideoCloudUtil.get(mContext);
        if (cloudUtil.isCloudAccountCheck(mContext) && null != mViewByCloudMenu) {
            mViewByCloudMenu.setVisible(true);
        }
        if (mAllShareUtil == null) {
            mAllShareUtil = VideoAllShareUtil.createInstance(mContext.getApplicationContext());
        }
        if (null != mNearbyMenuItem && null != mAllShareUtil && !Feature.A_DMC_ONLY) {
            if (mAllShareUtil.isWifiOn() && !(mListType == 9)) {
                mNearbyMenuItem.setVisible(true);
            } else {
                mNearbyMenuItem.setVisible(false);
            }
        } else if (null != mNearbyMenuItem) {
            mNearbyMenuItem.setVisible(false);
        }

        if (DEBUG)  Log.d(TAG, "onPrepareOptionsMenu()");
        showDeleteSearchMenu();
    }

    /**
     * Returns true for every id it handles; the three view-by ids store 0, 1 and 2, matching the
     * submenu item order that onCreateOptionsMenuNormal checks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean select = true;
        Log.d(TAG, "onOptionsItemSelected()");

        switch (item.getItemId()) {
            case R.id.action_search:
                Intent i = new Intent(mContext, SearchList.class);
                mContext.startActivity(i);
                break;
            case R.id.action_all_videos:
                setViewBy(0);
                break;
            case R.id.action_videos_in_phone:
                setViewBy(1);
                break;
            case R.id.action_videos_in_dropbox_cloud:
                setViewBy(2);
                break;
            case R.id.action_allshare_scan_for_nearby_devices_list:
                mProgressHandler.sendEmptyMessage(START_SCAN_NEARBY);
                break;
            case R.id.action_autoplay_on:
                setAutoPlayNext(AUTO_ON);
                break;
            case R.id.action_autoplay_off:
                setAutoPlayNext(AUTO_OFF);
                break;
            default:
                select = false;
                break;
        }
        return select;
    }

    /**
     * Saves the choice, invalidates the menu so the check mark moves, and rebuilds the list.
     */
    private void setViewBy(int which) {
        SharedPreference.getInstance(mContext).saveState("list_view_by_cloud", which);
        if (mContext instanceof Activity) {
            ((Activity)mContext).invalidateOptionsMenu();
        }
        changeListView();
    }

    /**
     * Closes both cursors first, so references to the old ones become unusable. If external
     * storage is not mounted both stay null, which callers treat as an empty list. Otherwise the
     * folder cursor yields the per-bucket thumbnail cursor, and VideoCloudUtil merges cloud rows
     * into both; mCursor is the merged folder cursor.
     */
    private void connectDB() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        if (mThumbnailCursor != null) {
            VideoThumbnailUtil.reqStop(true);
            mThumbnailCursor.close();
            mThumbnailCursor = null;
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.e(TAG, "connectDB() Environment.MEDIA_MOUNTED == false");
        } else {
            if (DEBUG) Log.i(TAG, "connectDB() mFolderViewType:" + mListType);
            Cursor cursorFolder = mVideoDB.getVideoCursorFolder();
            mThumbnailCursor = mVideoDB.getVideoCursorFolderByBucketId(cursorFolder);

            VideoCloudUtil cloudUtil = VideoCloudUtil.get(mContext);
            mThumbnailCursor = cloudUtil.getMergedCursorFolderByBucketId(mThumbnailCursor);

            mCursor = cloudUtil.getFolderMergedCursor(cursorFolder);
        }
    }

    /**
     * Reads the bucket id at the saved "folder_index" and returns true; an index outside the
     * cursor leaves mBucketID unchanged and returns false.
     */
    private boolean setRightView() {
        boolean handle = false;
        int position = SharedPreference.getInstance(mContext).loadIntKey("folder_index", 0);

        if (DEBUG) Log.d(TAG, "setRightView() position= " + position);
        if (mCursor == null || mCursor.isClosed()) {
            connectDB();
        }

        if (mCursor == null) {
            Log.e(TAG, "setRightView()  mCursor is null !!");
        } else {
            if (position >= 0 && position < mCursor.getCount()) {
                mCursor.moveToPosition(position);
                mBucketID = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                handle = true;
            } else {
                if (DEBUG)
                    Log.e(TAG, "setRightView()  onItemClick position : " + position
                            + "count =" + mCursor.getCount());
            }
        }
        return handle;
    }

    /**
     * setSplitWidth runs before the visibility changes below. With folders, the list scrolls back
     * to mFirstVisibleItem and search is enabled; without, the empty view shows and search is
     * disabled. setBucket(-1) then reselects the saved folder.
     */
    private void initMainView() {
        if (DEBUG) Log.d(TAG, "initMainView()");

        mFolderView.invalidate();
        setSplitWidth();
        if (mCursor != null && mCursor.getCount() > 0) {
            mEmptyLeftView.setVisibility(View.GONE);
            mListView.invalidate();
            if (mFolderView == null) {
                mFolderView = (ListView) mRoot.findViewById(R.id.ListFolderView);
            }
            mFolderView.setSelection(mFirstVisibleItem);
            mFolderView.setVisibility(VISIBLE);
            mDividerView.setVisibility(View.VISIBLE);
            if (mMenu != null) {
                mMenu.findItem(R.id.action_search).setEnabled(true);
                mMenu.findItem(R.id.action_search).setIcon(R.drawable.tw_action_bar_icon_search_holo_dark);
            }
        } else {
            mEmptyLeftView.setVisibility(View.VISIBLE);
            mFolderView.setEmptyView(mEmptyLeftView);
            mDividerView.setVisibility(GONE);
            mListView.setVisibility(GONE);
            if (mMenu != null) {
                mMenu.findItem(R.id.action_search).setEnabled(false);
                mMenu.findItem(R.id.action_search)
                        .setIcon(R.drawable.tw_action_bar_icon_search_disabled_holo_dark);
            }
        }

        mFolderView.onWindowFocusChanged(true);
        setBucket(-1);
    }

    /**
     * Unlike onResume, this runs initMainView before setRightView.
     */
    private void changeListView(int type) {
        Log.i(TAG, "changeListView = " + type);
        mListType = type;
        initAdapter();
        initMainView();
        setRightView();
    }

    /**
     * The first visible position is read after the rebuild and kept for the next initMainView.
     */
    public void changeListView() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        changeListView(mListType);
        if (mFolderView != null) {
            mFirstVisibleItem = mFolderView.getFirstVisiblePosition();
        }

    }

    /**
     * Reports 0 when no cursor is open, e.g. while storage is unmounted.
     */
    public int getListItemCount() {
        return (mCursor != null) ? mCursor.getCount() : 0;
    }

    /*
     * Receives media mount, unmount and media scanner broadcasts.
     */
    private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
        // MOUNTED cancels and dismisses an existing dialog but keeps it in the field, so a new
        // dialog appears only when none existed; SCANNER_STARTED then shows a fresh one if that
        // kept dialog is hidden. Both MOUNTED and SCANNER_STARTED leave the list as it is until
        // SCANNER_FINISHED or UNMOUNTED rebuilds it.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                Log.i(TAG, "[BroadcastReceiver-mMediaReceiver] SD card mounted.");
                if (loadingIndicatorSDCard != null) {
                    loadingIndicatorSDCard.cancel();
                    loadingIndicatorSDCard.dismiss();
                }

                if (loadingIndicatorSDCard == null) {
                    loadingIndicatorSDCard = ProgressDialog.show(
                                    mContext, "",
                                    mContext.getResources().getText(R.string.mediascanner_started),
                                    true, false);
                }
                // Closes the folder cursor so the next setBucket or setRightView requeries.
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                Log.i(TAG, "[BroadcastReceiver-mMediaReceiver] Media Scanner started.");
                if ((loadingIndicatorSDCard != null) && (!loadingIndicatorSDCard.isShowing())) {
                    loadingIndicatorSDCard = ProgressDialog.show(
                                    mContext, "",
                                    mContext.getResources().getText(R.string.mediascanner_started),
                                    true, false);
                }
            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                if (loadingIndicatorSDCard != null && loadingIndicatorSDCard.isShowing()) {
                    loadingIndicatorSDCard.dismiss();
                    loadingIndicatorSDCard = null;
                }

                Log.i(TAG, "[BroadcastReceiver-mMediaReceiver] Media Scanner finished.");
                Toast.makeText(mContext, R.string.mediascanner_finished, Toast.LENGTH_SHORT).show();
                // Rebuilds from a fresh query once scanning ends.
                changeListView();
            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                Log.i(TAG, "[BroadcastReceiver-mMediaReceiver] SD card mounted.");
                // The rebuild runs connectDB, which leaves both cursors null while storage is not
                // mounted, so the empty view shows.
                changeListView();
            }
        }
    };

    /**
     * Registers at most one observer, on the external video content URI without descendants; its
     * onChange only logs.
     */
    private void registerMediaChangeReceiver() {
        Log.d(TAG, "registerMediaChangeReceiver()");
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                Log.d(TAG, "registerMediaChangeReceiver - onChange");
            }
        };

        if (mObserver == null) {
            Uri uriVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = mContext.getContentResolver();
            mObserver = observer;
            cr.registerContentObserver(uriVideos, false, observer);
        }

    }

    private void unRegisterMediaChangeReceiver() {
        Log.d(TAG, "unRegisterMediaChangeReceiver() observer = " + mObserver);
        ContentResolver cr = mContext.getContentResolver();
        if (mObserver != null) {
            cr.unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    /**
     * Does nothing but log when no cursor is open. The rebuild clamps the saved index in
     * getSelectedFolderIndex, so the row moved to below exists whenever the cursor is not empty.
     */
    @Override
    public void onItemsChanged() {
        if (DEBUG) Log.d(TAG, "onItemsChanged()");
        if (mCursor == null) {
            Log.e(TAG, "onItemsChanged mCursor is null !!");
        } else {
            changeListView(mListType);
            int newFolderIndex = SharedPreference.getInstance(mContext).loadIntKey(
                    "folder_index", 0);
            if (DEBUG) Log.d(TAG, "onItemsChanged. newFolderIndex = " + newFolderIndex);
            if (mCursor != null && mCursor.getCount() != 0) {
                mCursor.moveToPosition(newFolderIndex);
                mBucketID = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
            }
        }
    }

    public void onConfigurationChanged() {
        if (DEBUG)  Log.d(TAG, "onConfigurationChanged");
    }

    /**
     * Scroll position saved by changeListView() and restored by initMainView; it starts at 0.
     */
    private int mFirstVisibleItem;

    public ListView getmFolderView() {
        return mFolderView;
    }

    @Override
    public void showContextPopup() {
        if (DEBUG)
            Log.d(TAG, "showContextPopup");
    }

    // auto play
    public void setAutoPlayNext(int which) {
        SharedPreference.getInstance(mContext).saveState("autoPlay", which == AUTO_ON);
        if (DEBUG) Log.d(TAG, "setAutoPlayNext(). setAutoPlayNext:" + which);
        if (mContext instanceof Activity) {
            ((Activity)mContext).invalidateOptionsMenu();
        }
        Toast.makeText(
                mContext,
                mContext.getString(R.string.autoplaysettingtitle)
                        + " : "
                        + (which == AUTO_ON ? mContext.getString(R.string.autoplayeon) : mContext
                                .getString(R.string.autoplayeoff)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only reapplies the action-bar placement of the share, delete and search items.
     */
    @Override
    public void initVideoListViewColumns() {
        showDeleteSearchMenu();
    }

    @Override
    public void resetSearch() {
    }

    /**
     * Acts only after onCreateOptionsMenuNormal has found all three items. Share always gets only
     * the collapse flag; delete and search get it too in portrait or at QVGA resolution, and
     * otherwise are always shown with text.
     */
    private void showDeleteSearchMenu() {
        if (mShareViaMenuItem != null && mDeleteMenuItem != null && mSearchMenuItem != null) {
            mShareViaMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            if (isPortrait() || VideoServiceUtil.isResolutionQVGA(mContext)) {
                mDeleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            } else {
                mDeleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        }
    }

    private boolean isPortrait() {
        Configuration configuration = getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
