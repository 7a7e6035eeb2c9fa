/*
 * Binds rows of a video cursor into list or grid item views. Each row gets its title, elapsed and
 * total time, a resume progress bar, a cloud badge, a thumbnail and a selection checkbox, all
 * chosen by the list type set through changeAttribute. Thumbnails come from a cached bitmap or, in
 * view mode 200 with video wall support and no WFD link, from an MscEngine slot drawn into a video
 * wall view. Hovering a thumbnail schedules a preview popup, and cursor content changes are
 * debounced through mContentChangedHandler before the list and split views rebuild. Some helpers
 * read the row view fields that bindView assigns, so they must run after it sets them. The oldest
 * list (activity/VideoList) uses the plain column-to-view form of the second constructor.
 */
package com.sec.android.app.videoplayer.adapter;

import com.sec.android.app.videoplayer.util.MethodReflector;

import android.content.ContentUris;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.popup.VideoThumbnailPreviewPopup;
import com.sec.android.app.videoplayer.util.TVOutUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.VideoThumb;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoThumbnailUtil;
import com.sec.android.app.videoplayer.videowall.FileMgr;
import com.sec.android.app.videoplayer.videowall.Global;
import com.sec.android.app.videoplayer.videowall.ListView;
import com.sec.android.app.videoplayer.videowall.MscEngine;
import com.sec.android.app.videoplayer.view.ListInfoView;
import com.sec.android.app.videoplayer.view.VideoListView;
import com.sec.android.app.videoplayer.view.VideoSplitView;

import java.util.HashMap;
import java.util.List;

public class VideoPlayerCursorAdapter extends SimpleCursorAdapter {
    private final String TAG = "VideoPlayerCursorAdapter";
    /**
     * Stays -1 until the constructor's call to changeAttribute runs; every branch in binding, key
     * handling and hover compares against this value.
     */
    private int mListType = -1;
    /**
     * Only updated when Global.getSupportVW() is true, so without video wall support it stays 0
     * and the video wall branch in bindView is never taken.
     */
    private int mViewBy = 0;
    private VideoListView mVideoListView = null;
    private Context mContext = null;
    private VideoSplitView mVideoSplitView = null;
    private boolean DEBUG = Feature.DEBUG;
    public static final int HANDLE_CONTENT_CHANGED = 1000;
    /**
     * This and the next three fields hold views of the row most recently bound, shared with
     * showRecentlyPlayMark and sortByListType during the same bindView call.
     */
    private TextView titleView;
    private ListInfoView progressView;
    private LinearLayout progressBarLayout;
    private TextView count_text;
    /**
     * Layout inflated by newView; changeAttribute can replace it after construction.
     */
    private int mLayoutId = 0;

    /**
     * Substituted for a null or blank path so thumbnail lookups and file manager calls always
     * receive a non-empty key.
     */
    private static final String NULLPATH = "null_filepath";

    /**
     * Created only in initVideoWall, which runs only under Global.getSupportVW(); bindView uses it
     * only inside a branch that checks the same flag.
     */
    private FileMgr mfileMgr = null;
    private ListView videoWallView = null;
    /**
     * Width, height and frame rate for the video wall are copied from Global in initVideoWall and
     * reused for every row's bitmap and view setup.
     */
    private int mVideoWallWidth;
    private int mVideoWallHeight;
    private int mVideoWallfps;

    /**
     * Reassigned from VideoThumbnailPreviewPopup.getInstance() on every hover event before use.
     */
    private VideoThumbnailPreviewPopup mVTPP = null;

    /** Set by the oldest list's constructor: rows are bound column to view, as given. */
    private boolean mOldestList = false;
    private Bitmap mDefaultBmp = null;

    public VideoPlayerCursorAdapter(Context context, int listType, int layout, Cursor c, int viewBy, VideoListView listview) {
        // Registering the content observer makes the base adapter call onContentChanged, which
        // feeds the debounced rebuild below.
        super(context, layout, c, new String[0], new int[0], FLAG_REGISTER_CONTENT_OBSERVER);
        mVideoListView = listview;
        mContext = context;
        // Passes a null cursor so the cursor already given to super is kept and only list type,
        // view mode and layout are applied.
        changeAttribute(null, listType, viewBy, layout);
    }

    /**
     * The oldest list's form: each column of from is bound to the view of to at the same index,
     * the thumbnail comes from that list type's cache, and in its hide and restore lists the row's
     * check box is tagged with the video id. It watches no content; the list reloads itself.
     */
    public VideoPlayerCursorAdapter(Context context, int listType, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to, 0);
        mContext = context;
        mListType = listType;
        mLayoutId = layout;
        mOldestList = true;
    }

    /** The picture of a video that has no thumbnail, made once. */
    public Bitmap getDefaultBmp() {
        if (mDefaultBmp == null) {
            mDefaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_default_thumbnail_image_vertical);
        }
        return mDefaultBmp;
    }

    /** The oldest list's thumbnail: the one cached for the row's path, else the default picture. */
    @Override
    public void setViewImage(ImageView v, String value) {
        HashMap<String, VideoThumb> hashMap = VideoServiceUtil.getThumbnailHashMap(mListType);
        VideoThumb thumb;
        synchronized (hashMap) {
            thumb = hashMap.get(value);
        }
        v.setImageBitmap(thumb != null && thumb.getThumbnail() != null ? thumb.getThumbnail() : getDefaultBmp());
    }

    /**
     * Scans at most 100 running services and matches by substring on the component name string, so
     * any service whose name contains the text counts.
     */
    private boolean isMiniModeServiceRunning() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.toString().contains("MiniVideoPlayerService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Broadcast used before showing a hover preview so a running mini player does not compete with
     * the popup.
     */
    private void stopAppInApp() {
        Intent i = new Intent("intent.stop.app-in-app");
        i.putExtra("stopFrom", "stopFromInternal");
        mContext.sendBroadcast(i);
    }

    public void setSplitView(VideoSplitView splitView){
        mVideoSplitView = splitView;
    }

    /**
     * Layout and list type are always applied; the view mode and video wall setup only with video
     * wall support; the cursor is swapped only when non-null.
     */
    public void changeAttribute(Cursor c, int listType, int viewBy, int layout) {
        if (DEBUG) {
            Log.d(TAG, "changeAttribute Cursor = " + c);
        }
        mLayoutId = layout;

        mListType = listType;
        if(Global.getSupportVW()) {
            mViewBy = viewBy;
            initVideoWall();
        }
        if (c != null) {
            changeCursor(c);
        }
    }

    /**
     * Depends on titleView having been set by bindView for this same row, since it recolours that
     * field rather than looking the view up.
     */
    private void showRecentlyPlayMark(View view, long id) {
        ImageView ivLastPlay = (ImageView) view.findViewById(R.id.lastPlayedItem);

        // Highlight the last played video.
        if (VideoListView.mLastID == id) {
            int recentlyFileNameColor = mContext.getResources().getColor(R.color.recent_filename_color);
            titleView.setTextColor(recentlyFileNameColor);
            ivLastPlay.setVisibility(View.VISIBLE);
        } else {
            titleView.setTextColor(ColorStateList.valueOf(Color.WHITE));
            ivLastPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the row's columns, resets recycled visibilities, then fills text, thumbnail, progress,
     * footer, checkbox and hover wiring in that order; later steps may hide what earlier steps
     * showed.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (mOldestList) {
            super.bindView(view, context, cursor);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.listcheckbox);
            if (checkBox != null) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                checkBox.setTag(id);
                checkBox.setChecked(VideoServiceUtil.checkIdExist_SelectedIdList(id));
            }
            return;
        }
        String data = "_data";
        long currentPosition = 0;

        // For list types 11 and 12 the thumbnail column, not _data, supplies the key used for
        // thumbnail lookup.
        if (mListType == 11 || mListType == 12) {
            data = "thumbnail";
        }

        if (cursor != null) {
            int recTitle = cursor.getColumnIndex("title");
            int recThum = cursor.getColumnIndex(data);
            int recDuration = cursor.getColumnIndex("duration");
            int recID = cursor.getColumnIndex("_id");
            int recResume = cursor.getColumnIndex("resumePos");
            // The index returned here is not stored; cloud detection is done from the whole cursor
            // by VideoCloudUtil.
            cursor.getColumnIndex("cloud_server_id");
            int recDisplayName = cursor.getColumnIndex("_display_name");

            String title = null;

            LinearLayout normal = (LinearLayout) view.findViewById(R.id.normal);
            LinearLayout countLayer = (LinearLayout) view.findViewById(R.id.ItemCountContainer);
            LinearLayout cloudIcon = (LinearLayout) view.findViewById(R.id.cloud);
            LinearLayout endline = (LinearLayout) view.findViewById(R.id.endline);
            ProgressBar lodingProgress = (ProgressBar) view.findViewById(R.id.ProgressBar);

            ImageView thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);

            // The _id is read as a string and parsed; a non-numeric value would throw
            // NumberFormatException from Long.valueOf.
            long videoId = Long.valueOf(cursor.getString(recID));

            titleView = (TextView) view.findViewById(R.id.filename);
            titleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            if(Feature.F_HOVERING){
                MethodReflector.invoke(titleView, MethodReflector.getMethod("android.view.View", "setHoverPopupType"), 2);
            }

            progressView = (ListInfoView) view.findViewById(R.id.progressview);

            progressBarLayout = (LinearLayout) view.findViewById(R.id.lyProgressBar);

            // Recycled views may carry the footer or divider of a previous last row, so they are
            // hidden first and shown again only for the last row further down.
            countLayer.setVisibility(View.GONE);
            endline.setVisibility(View.GONE);
            normal.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);

            title = cursor.getString(recTitle);
            String duration = cursor.getString(recDuration);

            // List types 11 and 12 ignore resumePos, so their elapsed time reads 00:00:00 and no
            // progress bar is shown.
            if (mListType == 11 || mListType == 12) {
                currentPosition = 0;
            } else {
                currentPosition = cursor.getInt(recResume);
            }

            VideoCloudUtil cloud = VideoCloudUtil.get(context);

            // Only cloud items not cached locally get the badge and a title derived from
            // _display_name; cached cloud items show like local files.
            if (cloud.isCloudContent(cursor) && !cloud.isCachedContent(ContentUris.withAppendedId(VideoCloudUtil.VIDEO_URI, videoId))) {
                cloudIcon.setBackgroundResource(R.drawable.dropbox_icon);
                cloudIcon.setVisibility(View.VISIBLE);
                title = cloud.getCloudTitle(cursor.getString(recDisplayName));
            } else {
                cloudIcon.setVisibility(View.GONE);
            }

            // A missing duration becomes 0, which suppresses the progress percent and, for cloud
            // items, triggers the placeholder duration text.
            if (duration == null) {
                duration = "0";
            }
            long durationMsec = Long.parseLong(duration);
            String data1 = cursor.getString(recThum);
            if (data1 == null || data1.trim().length() == 0) {
                data1 = NULLPATH;
            }

            // Matching is case-insensitive and highlighting applies only to list type 6; for title
            // "Holiday" and search "DAY", idx is 4 and the span covers characters 4 to 7.
            if (VideoListView.mSearchString != null && VideoListView.mSearchString.length() > 0) {
                int len = VideoListView.mSearchString.length();

                String temp = title.toLowerCase();
                String findString = VideoListView.mSearchString.toLowerCase();

                int idx = temp.indexOf(findString);
                if (idx != -1  && mListType == 6) {
                    SpannableString sText = new SpannableString(title);
                    sText.setSpan(new ForegroundColorSpan(0xFF1E90FF), idx, idx + len, 0);
                    titleView.setText(sText);
                } else {
                    titleView.setText(title);
                }
            } else {
                titleView.setText(title);
            }
            //Elapsed
            TextView elapsedView = (TextView) view.findViewById(R.id.elapsed);
            // Elapsed text is the resume position formatted by stringForTime.
            String strElapsed = String.format("%s", stringForTime(currentPosition));
            elapsedView.setText(strElapsed);
            //Duration
            TextView durationView = (TextView) view.findViewById(R.id.duration);
            String strDuration;
            // List types 9 and 1 show the bare duration, others prefix a slash; for 3725000 ms
            // that is "01:02:05" versus " / 01:02:05".
            if (mListType == 9 || mListType == 1) {
                strDuration = stringForTime(durationMsec);
            } else {
                strDuration = String.format(" / %s", stringForTime(durationMsec));
            }

            // Runs after the format choice, so a cloud item with zero duration always shows the
            // slash placeholder, whatever the list type.
            if (cloud.isCloudContent(cursor) && (durationMsec == 0)) {
                strDuration = " / --:--:--";
            }
            durationView.setText(strDuration);

            int elapsedTextColor = mContext.getResources().getColor(R.color.list_elapsed_text);
            int durationTextColor = mContext.getResources().getColor(R.color.list_duration_text);
            elapsedView.setTextColor(elapsedTextColor);
            durationView.setTextColor(durationTextColor);
            showRecentlyPlayMark(view, videoId);

            Bitmap thumbBm = null;
            String sthumbName = null;
            int res = 0;
            // The video wall path needs view mode 200, video wall support and no WFD connection;
            // otherwise only the cached bitmap path below is used.
            if(mViewBy == 200 && Global.getSupportVW() && !TVOutUtil.isWFDConnected(mContext)) {
                sthumbName = mfileMgr.getThumbnailFileName(data1, title, videoId, -1);
                int position = cursor.getPosition();
                int num = Global.getNumberOfChapter();
                // Slot example with 8 chapters: position 0 uses slot 0, position 7 slot 8,
                // position 8 slot 1, position 9 slot 2.
                int engposition = 0;
    
                // Slot of this item in the video wall engine
                if(0 == position)
                    engposition = 0;
                else 
                    engposition =  (position%num) +1;
    
                videoWallView = (ListView)view.findViewById(R.id.vw_thumbnail);
    
                // A wall thumbnail file must already exist; otherwise the row falls back to the
                // cached bitmap path in the else branch.
                if(mfileMgr.isThumbnailFile(data1, title, videoId, -1)) {
                    if (DEBUG) {
                        Log.d(TAG, "thumbnail exist");
                    }
                    // Each row gets a fresh RGB_565 bitmap of the wall size, which
                    // MscEngine.initView fills only when the slot accepts the thumbnail file.
                    Bitmap bit=Bitmap.createBitmap(mVideoWallWidth, mVideoWallHeight, Bitmap.Config.RGB_565);
    
                    videoWallView.setView(mVideoWallWidth, mVideoWallHeight, mVideoWallfps);
                    
                    // A result of 1 is the only value treated as success here; anything else falls
                    // back to the cached bitmap.
                    res = MscEngine.setThumbnail(engposition, sthumbName);
                    if (res == 1) {
                        MscEngine.initView(bit);
                        videoWallView.setBitmapView(engposition, bit);
                        videoWallView.setVisibility(View.VISIBLE);
                        videoWallView.setContentDescription(data1);
                        lodingProgress.setVisibility(View.GONE);
                        if(thumbnailView != null) {
                            thumbnailView.setVisibility(View.GONE);
                        }
                    } else {
                        thumbBm = getThumbnail(data1);
                        videoWallView.setVisibility(View.GONE);
                        if(thumbBm != null && thumbnailView != null) {
                            thumbnailView.setImageBitmap(thumbBm);
                            lodingProgress.setVisibility(View.GONE);
                            thumbnailView.setVisibility(View.VISIBLE);
                        } else {
                            // No cached bitmap yet, so the loading spinner stands in for the
                            // thumbnail until a later rebind finds one.
                            lodingProgress.setVisibility(View.VISIBLE);
                            if(thumbnailView != null) {
                                thumbnailView.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    thumbBm = getThumbnail(data1);
                    videoWallView.setVisibility(View.GONE);
                    if(thumbBm != null && thumbnailView != null) {
                        thumbnailView.setImageBitmap(thumbBm);
                        lodingProgress.setVisibility(View.GONE);
                        thumbnailView.setVisibility(View.VISIBLE);
                        thumbnailView.setContentDescription(title);
                    } else {
                        lodingProgress.setVisibility(View.VISIBLE);
                        if(thumbnailView != null) {
                            thumbnailView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Non video wall path: the thumbnail comes only from the bitmap cache, never from
                // the engine.
                videoWallView = null;
                thumbBm = getThumbnail(data1);
                if(thumbBm != null && thumbnailView != null) {
                    thumbnailView.setImageBitmap(thumbBm);
                    lodingProgress.setVisibility(View.GONE);
                    thumbnailView.setVisibility(View.VISIBLE);
                } else {
                    lodingProgress.setVisibility(View.VISIBLE);
                    thumbnailView.setVisibility(View.GONE);
                }
            }

            // Percent uses long arithmetic so 100 * position cannot overflow int; 30000 of 120000
            // ms gives 25, and 500 of 120000 gives 0, raised to 1 so a started video still shows
            // progress.
            int currentPercent = 0;

            if (durationMsec > 0) {
                if (currentPosition <= 0) {
                    currentPercent = 0;
                } else {
                    long value = 100 * currentPosition;
                    currentPercent = (int) (value / durationMsec);
                    if (currentPercent == 0) {
                        currentPercent = 1;
                    }
                }
            }

            // The bar is hidden both for unplayed items and for items at exactly 100 percent.
            if ((currentPercent != 0) && (currentPercent != 100)) {
                progressBarLayout.setVisibility(View.VISIBLE);
                progressView.setPercent(currentPercent);
            } else {
                progressBarLayout.setVisibility(View.GONE);
            }

            final int cursorCount = cursor.getCount();

            // Only the last row in list types 0, 1 and 9 shows the item count footer, worded for a
            // single video when the count is 1.
            if (cursor.getPosition() == cursorCount - 1 && (mListType == 1 || mListType == 0 || mListType == 9)) {
                count_text = (TextView) view.findViewById(R.id.ItemCountText);

                if (cursorCount == 1) {
                    count_text.setText(mContext.getString(R.string.count_single_video));
                } else {
                    count_text.setText(mContext.getString(R.string.count_video, cursorCount));
                }

                countLayer.setVisibility(View.VISIBLE);
                endline.setVisibility(View.VISIBLE);
            }

            // The listener is installed on the whole grid again at each bind, so the latest one
            // always reads the current mListType.
            setVideoListKeyListener();

            // Must run after the progress bar setup, because the checkbox list types hide the
            // progress views it may have just shown.
            sortByListType(view, videoId);

            // The tag stores the cursor position, which the hover listener uses to look up the
            // item's Uri.
            if (Feature.F_HOVERING) {
                if (thumbnailView != null) {
                    thumbnailView.setTag(cursor.getPosition());
                    thumbnailView.setOnHoverListener(mHoverListener);
                }

                if (videoWallView != null) {
                    videoWallView.setTag(cursor.getPosition());
                    videoWallView.setOnHoverListener(mHoverListener);
                }
            }
        }
    }

    /**
     * For list type 0, or type 5 in view mode 200, left and right step the grid selection and
     * swallow the key at either end; for types 9 and 1 they move focus to the folder view or the
     * search view.
     */
    private void setVideoListKeyListener() {
        if (mListType != 11 && mListType != 12) {
            mVideoListView.getGridListView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    int selectPosition = mVideoListView.getGridListView().getSelectedItemPosition();
                    if (mListType == 0 || (mListType == 5 && mVideoListView.mViewMode == 200)) {
                        // Move the selection left or right within the grid
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    // At position 0, left gives -1, so the key is consumed without
                                    // moving and focus cannot leave the grid.
                                    if ((selectPosition - 1) > -1) {
                                        mVideoListView.getGridListView().setSelection(selectPosition - 1);
                                        return true;
                                    } else if ((selectPosition - 1) == -1) {
                                        return true;
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    // At the last item, right gives getCount(), so the key is
                                    // likewise consumed without moving.
                                    if ((selectPosition + 1) < mVideoListView.getGridListView().getCount()) {
                                        mVideoListView.getGridListView().setSelection(selectPosition + 1);
                                        return true;
                                    } else if ((selectPosition + 1) == mVideoListView.getGridListView().getCount()) {
                                        return true;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (mListType == 9 || mListType == 1) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (mVideoSplitView != null) {
                                mVideoSplitView.getmFolderView().requestFocus();
                            }
                            mVideoListView.getGridListView().clearFocus();
                            return true;
                        }

                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (mVideoListView.getmSearchView() != null) {
                                mVideoListView.getmSearchView().requestFocus();
                            }
                            mVideoListView.getGridListView().clearFocus();
                            return true;
                        }
                    }
                    // Returning false hands all other keys, including key-up events, to the grid's
                    // default handling.
                    return false;
                }
            });
        }
    }

    /**
     * For the checkbox list types the progress views are hidden and the checkbox is tagged with
     * the video id; its checked state is set both ways because recycled rows keep their previous
     * state.
     */
    private void sortByListType(View view, long videoId) {
        switch (mListType) {
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 12:
            case 13:
                CheckBox listcheckBox = (CheckBox) view.findViewById(R.id.listcheckbox);
                progressBarLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                listcheckBox.setTag(videoId);
                listcheckBox.setVisibility(View.VISIBLE);
                if (checkIdOnRemoveList(videoId)) {
                    listcheckBox.setChecked(true);
                } else {
                    listcheckBox.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan of the shared static delete list, run once per bound row in the checkbox list
     * types.
     */
    public boolean checkIdOnRemoveList(long id) {
        for (int i = 0;  i < VideoListView.mDeleteIdArrayList.size(); i++) {
            if (VideoListView.mDeleteIdArrayList.get(i) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Truncates to whole seconds; 3725000 ms gives 3725 s, so hours 1, minutes 2, seconds 5,
     * giving "01:02:05". Hours do not wrap, so 100 hours prints "100:00:00".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        Object[] timeArgs = {hours, minutes, seconds};
        String result = String.format("%02d:%02d:%02d", timeArgs);
        return result;
    }

    /**
     * Reads only from the bitmap cache, so it returns null for items whose thumbnail has not been
     * made yet, and callers then show the spinner.
     */
    private Bitmap getThumbnail(String data) {
        Bitmap thumbBm = null;
        if (data != null && data.length() > 0) {
            thumbBm = VideoThumbnailUtil.getCachedBitmap(data);
        }
        return thumbBm;
    }

    /**
     * Builds a new FileMgr on each call and rereads the wall size and frame rate, so a
     * changeAttribute call picks up current Global values.
     */
    public void initVideoWall(){
        mfileMgr = new FileMgr(mContext);

        mVideoWallWidth = Global.getListViewThumbnailWidth();
        mVideoWallHeight = Global.getListViewThumbnailHeight();
        mVideoWallfps = Global.getThumbnailFps();
        if (DEBUG) {
            Log.d(TAG, "initVideoWall E. mVideoWallWidth = " + mVideoWallWidth + " mVideoWallHeight = " + mVideoWallHeight + "mVideoWallfps = " + mVideoWallfps);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Inflates mLayoutId, so a layout set later through changeAttribute applies to newly created
     * rows.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        super.newView(context, cursor, parent);
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = li.inflate(mLayoutId, null);
        return v;
    }

    /**
     * Consumes every hover event. Enter schedules a preview after HOVER_DETECT_MS, and exit
     * cancels it, so a pointer that passes quickly over a thumbnail never opens the popup.
     */
    private View.OnHoverListener mHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            mVTPP = VideoThumbnailPreviewPopup.getInstance();

            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    try {
                        MethodReflector.invoke(null, MethodReflector.getMethod("android.view.PointerIcon", "setHoveringSpenIcon"), 10, -1);
                    } catch (RuntimeException e2) {
                        e2.printStackTrace();
                    }

                    Rect mHoverRect = new Rect();
                    VideoCloudUtil cloud = VideoCloudUtil.get(mContext);

                    if (DEBUG) {
                        Log.e(TAG, "------------- MotionEvent.ACTION_HOVER_ENTER");
                    }
                    ((View) v.getParent().getParent()).getGlobalVisibleRect(mHoverRect);

                    // Previews are offered only in list types 0, 1 and 9, for non-cloud items, and
                    // while neither WFD nor HDMI output is connected.
                    if (mListType == 0
                        || mListType == 1
                        || mListType == 9)
                        if (!cloud.isCloudContent(
                                mVideoListView.getUriAtPosFromHoverArray(((Integer) v.getTag()).intValue()))
                                && !TVOutUtil.isWFDConnected(mContext)
                                && !TVOutUtil.isHDMIConnected()) {
                            // A running mini player is asked to stop before the preview is set up.
                            if(isMiniModeServiceRunning()){
                                stopAppInApp();
                            }
                            mVTPP.setParam(mContext, mListType, mHoverRect,
                                    mVideoListView.getUriAtPosFromHoverArray((Integer) v.getTag()));
                            mVTPP.sendDelayedMessage(HOVER_DETECT_MS);
                        }
                    break;

                case MotionEvent.ACTION_HOVER_MOVE:
                    if (DEBUG) {
                        Log.e(TAG, "-------------- MotionEvent.ACTION_HOVER_MOVE");
                    }
                    break;

                case MotionEvent.ACTION_HOVER_EXIT:
                    try {
                        MethodReflector.invoke(null, MethodReflector.getMethod("android.view.PointerIcon", "setHoveringSpenIcon"), 1, -1);
                    } catch (RuntimeException e2) {
                        e2.printStackTrace();
                    }
                    if (DEBUG) {
                        Log.e(TAG, "-------------- MotionEvent.ACTION_HOVER_EXIT");
                    }
                    // Cancels a preview still waiting on its delay; one already shown is left to
                    // the popup itself.
                    mVTPP.removeDelayedMessage();
                    break;
            }
            return true;
        }
    };

    /**
     * Rebuilds only while the list view allows it. Pending thumbnail work is stopped and cloud
     * thumbnails are flagged for remaking before both views reload.
     */
    public Handler mContentChangedHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case HANDLE_CONTENT_CHANGED:
                    if (mVideoListView != null && mVideoListView.mActivateContentHandler) {
                        if (DEBUG) {
                            Log.d(TAG, "mContentChangedHandler - HANDLE_CONTENT_CHANGED");
                        }
                        VideoThumbnailUtil.reqStop(false);
                        VideoThumbnailUtil.setRemakeThumbCloud(true);
                        mVideoListView.changeListView();
                        if (mVideoSplitView != null) {
                            mVideoSplitView.changeListView();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Debounces observer callbacks: each change removes the pending message and posts a new one,
     * so a burst of changes causes one rebuild 3 seconds after the last.
     */
    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        Log.e(TAG, "[c] onContentChanged()");
        mContentChangedHandler.removeMessages(HANDLE_CONTENT_CHANGED);
        mContentChangedHandler.sendEmptyMessageDelayed(HANDLE_CONTENT_CHANGED, 3 * 1000);
    }

    /**
     * Hover delay in milliseconds before the preview message fires.
     */
    private static final int HOVER_DETECT_MS = 200;
}
