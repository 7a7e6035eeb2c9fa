/*
 * Builds and caches video thumbnails for a scrolling list on one background worker thread. Callers
 * hand over a cursor and list type with setThumbnailUtil, then call setRange with the visible
 * rows. The worker takes a window of at most 50 cursor rows centred on those rows and drops cached
 * thumbs outside it. It then fills the visible rows first and spreads outward, telling the
 * listener each finished row position. All state is static and shared between callers and the
 * worker: the cache map keyed by path, the range fields and the thread state flags.
 * getCachedBitmap reads the results back by path.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.provider.MediaStore;
import android.util.Log;
import java.io.IOException;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class VideoThumbnailUtil {
	private static Context mContext = null;
	private static Thread mThumbnailThread 	= null;
	/**
	 * Callers set mNewCursor; the worker copies it into mIntCursor only when a pass starts, so a
	 * new cursor set mid-pass does not affect the running pass.
	 */
	private static Cursor mNewCursor = null;
	private static Cursor mIntCursor = null;

	/**
	 * The New fields are the range the worker uses and the Req fields hold the latest setRange
	 * request; prepareRange copies Req into New.
	 */
	private static int mNewFirstVisible;
	private static int mReqFirstVisible;
	/**
	 * mVisibleFirst..mVisibleLast are the on-screen rows and mFirst..mLast the wider retrieval
	 * window, all inclusive cursor positions.
	 */
	private static int mVisibleFirst;
	private static int mFirst = 0;

	private static int mNewVisibleCount;
	private static int mReqVisibleCount;
	private static int mVisibleLast;
	private static int mLast;

	private static int mNewTotalCount;
	private static int mReqTotalCount;

	/**
	 * mCurPosition, mCurFilepath, mDuration and mCurID describe the row being worked on;
	 * updateCursorInfo loads them and makeVideoThumb and the cache lookups read them.
	 */
	private static int mCurPosition;
	private static String mCurFilepath = null;
	private static long mDuration;
	private static int mCurID = -1;
	private static boolean mRangeReq = false;
	private static boolean mRefresh = false;		// Flag to decide to keep mapping between position and thumb.

	/**
	 * Once the visible rows are done, these track the furthest rows reached forward past
	 * mVisibleLast and backward before mVisibleFirst.
	 */
	private static int mFwdDoIdx;
	private static int mRevDoIdx;
	private static boolean mVisibleDone;
	private static int mAddedCnt;
	private static int mRemovedCnt;
	private static boolean DEBUG = Feature.DEBUG;
	/**
	 * Cooperative stop flag, checked by the worker loop once per item and cleared by every
	 * setThreadParams call.
	 */
	private static boolean mThreadStop;

	/**
	 * READY is set before the thread object is created and ACTIVE once its run method begins; IDLE
	 * means no pass is in progress.
	 */
	private static final int THREAD_STATE_IDLE = 0;
	private static final int THREAD_STATE_READY = 1;
	private static final int THREAD_STATE_ACTIVE = 2;
	private static int mThreadState = THREAD_STATE_IDLE;
	private static final int THUMB_ITEM_HEIGHT = 300;
	private static final int THUMB_ITEM_WIDTH = 300;

	/**
	 * Size of the retrieval window; the half value centres it on the middle visible row.
	 */
	private static final int MAX_RETRI_COUNT = 50;
	private static final int HALF_RETRI_COUNT = 25;
	/**
	 * Keys are the value of the DATA column, or of the "thumbnail" column for list types 11 and
	 * 12.
	 */
	private static HashMap<String, VideoThumb> mThumbHashMap = new HashMap<String, VideoThumb>();

	private static OnDataSetChangedListener mOnDataSetChangedListener = null;

	private static Bitmap defaultImg = null;
	private static VideoCloudUtil mCloudUtil = null;
	private static boolean mReorderReq = false;
	private static final String TAG = "VideoThumbnailUtil";

	private static int mListType = -1;
	private static boolean mRemakeThumbCloud = false;

	/**
	 * Starts no work; mReorderReq makes the next pass re-map cached thumbs to their positions in
	 * the new cursor.
	 */
	public static void setThumbnailUtil(Context act, Cursor newCursor, int listType) {
		mContext = act;
		mNewCursor = newCursor;
		mReorderReq = true;
		mListType = listType;
	}

	 public static void setOnDataSetChangedListener(OnDataSetChangedListener listener) {
		 mOnDataSetChangedListener = listener;
	}

	public interface OnDataSetChangedListener {
	    void OnDataSetChanged(int position);
	}

	/**
	 * Returns null when the path was never cached; the lock keeps the read from overlapping a
	 * clear or an eviction.
	 */
	public static Bitmap getCachedBitmap(String filePath) {
		Bitmap thumbnail = null;
		synchronized (mThumbHashMap) {
			VideoThumb item = mThumbHashMap.get(filePath);
			if (item != null) {
				thumbnail = item.getThumbnail();
			}
		}
		return thumbnail;
	}

	/**
	 * A request with a negative start or no visible rows is ignored, but the thread still starts
	 * and reuses the previous range.
	 */
	public static void setRange(int from, int visible, int total) {
		if (DEBUG) Log.d(TAG, "New Range Request: First "+from+" Visible "+visible+" Total "+total);

		if ((from>=0)&&(visible>0)) {
			mReqFirstVisible = from;
			mReqVisibleCount = visible;
			mReqTotalCount = total;
			mRangeReq = true;
		}
		startThumbnailThread();
	}

	public static void reqReorder() {
		mReorderReq = true;
	}

	public static synchronized void setRemakeThumbCloud(boolean bCheck) {
		mRemakeThumbCloud = bCheck;
	}

	public static boolean getRemakeThumbCloud() {
		return mRemakeThumbCloud;
	}

	/**
	 * With killThread true this blocks for up to about six seconds in interruptActiveThread;
	 * otherwise it only raises the stop flag and the worker exits after its current item.
	 */
	public static void reqStop(boolean killThread) {
		if (killThread) {
			interruptActiveThread();
		} else {
			if (!isThreadStateIdle()) mThreadStop = true;
		}
	}

	/**
	 * Clears only while no pass runs; otherwise the cache is kept and a warning is logged.
	 */
	public static void clearAllThumbnail() {
		synchronized (mThumbHashMap) {
			if (isThreadStateIdle()) {
				mThumbHashMap.clear();
			}else{
				Log.w(TAG, "clearAllThumbnail can't clear now");
			}
		}
	}

	/**
	 * Runs once per reorder request and decides mRefresh, which controls whether
	 * removeOutsideThumbs evicts anything.
	 */
	private static void reorderThumbs() {
		if (DEBUG) Log.d(TAG, "reorderThumbs");
		if (mReorderReq) {
			mReorderReq = false;
			String columName = MediaStore.Video.Media.DATA;
			if (mListType == 11 ||  mListType == 12){
				columName = "thumbnail";
			}
			int nKeyArraySize = mThumbHashMap.keySet().size();
			int nCursorCnt = mIntCursor.getCount();

			// With an empty cache there is nothing to re-map; eviction is armed only when the
			// cursor has more rows than the window can hold.
			if (nKeyArraySize == 0) {
				if(nCursorCnt > MAX_RETRI_COUNT) {
					mRefresh = true;
				}
				else {
					mRefresh = false;
				}
				return;
			}

			// Mark every cached thumb to be removed, then unmark the ones still inside the range.
			synchronized (mThumbHashMap) {
				Object [] keyArray = mThumbHashMap.keySet().toArray();
				for (int i=0; i<nKeyArraySize; i++) {
					mCurFilepath = keyArray[i].toString();
					VideoThumb item = mThumbHashMap.get(mCurFilepath);
					item.markToRemove(true);
				}
			}

			// Walks the window rows; each cached path found gets its current row as its position
			// and is unmarked. While a cloud remake is requested, items without the cloud check
			// flag stay marked and are rebuilt.
			int nExistCnt = 0;
			mIntCursor.moveToPosition(mFirst);
			int nDataIndex = mIntCursor.getColumnIndex(columName);

			for (int i = mFirst; i<=mLast; i++) {
				try {
					mCurFilepath = mIntCursor.getString(nDataIndex);
				}
				catch (CursorIndexOutOfBoundsException ciobe) {
					Log.e(TAG, "mIntCursor.getString - "+ciobe.toString());
					break;
				}

				VideoThumb item = mThumbHashMap.get(mCurFilepath);
				if(item != null){
					// if remakeThumbCloud is true or current thumb is not checked retriever thumbnail, make new thumbnail
					if(!getRemakeThumbCloud() || item.getRretrieverCheckedCloud()){
						item.setPosition(i);
						item.markToRemove(false);
						nExistCnt++;
					}
				}
				mIntCursor.moveToNext();
				nDataIndex = mIntCursor.getColumnIndex(columName);
			}

			// if both key set size and cursor count is not bigger than limit value and no request for remake thumbCloud, keep thumbnails
			if (nKeyArraySize+nCursorCnt-nExistCnt <= MAX_RETRI_COUNT && !getRemakeThumbCloud()) {
				mRefresh = false;
				return;
			}

			// The remake request is consumed here, and every thumb still marked is removed.
			setRemakeThumbCloud(false);
			synchronized (mThumbHashMap) {
				Object [] keyArray = mThumbHashMap.keySet().toArray();
				nKeyArraySize = mThumbHashMap.keySet().size();
				for (int i=0; i<nKeyArraySize; i++) {
					mCurFilepath = keyArray[i].toString();
					VideoThumb item = mThumbHashMap.get(mCurFilepath);
					if (item != null && item.isMarkedToRemove()) {
						clearVideoThumb(mCurFilepath);
						mRemovedCnt++;
					}
				}
			}
			// Turns on the position-based eviction in removeOutsideThumbs.
			mRefresh = true;
		}
	}

	/**
	 * Evicts, only when mRefresh is set, each thumb whose stored position lies outside
	 * mFirst..mLast; positions are those last written by reorderThumbs or at creation.
	 */
	private static void removeOutsideThumbs() {
		synchronized (mThumbHashMap) {
			// Iterating a snapshot of the keys lets entries be removed from the map inside the
			// loop.
			Object [] keyArray = mThumbHashMap.keySet().toArray();
			int toGo = mThumbHashMap.size();
			if (mRefresh) {
				while (toGo > 0) {
					toGo--;
					mCurFilepath = keyArray[toGo].toString();
					VideoThumb item = mThumbHashMap.get(mCurFilepath);
					int nPosition = item.getPosition();
					// Concerns
					// 1. Hit rate(Speed) will be lowered if big portion of thumb is included wasted caching data.
					// 2. Cursor is changed(Refresh). Then cache should be cleared concerned with capacity of Cache.
					if ((nPosition < mFirst) || (nPosition > mLast)) {
						clearVideoThumb(mCurFilepath);
						mRemovedCnt++;
					}
				}
			}
		}
	}

	private static void clearVideoThumb(String filePath) {
		mThumbHashMap.remove(filePath);
	}

	/**
	 * Example: visible 100..109 of 200 gives mean 104, so the window is 79..128. With 110 rows,
	 * 128 clips to 109 and mFirst moves back to 60. With 10 rows, mFirst becomes 0 and mLast 9.
	 */
	private static void prepareRange() {
		if(mRangeReq) {
			mNewFirstVisible = mReqFirstVisible;
			mNewVisibleCount = mReqVisibleCount;
			// A negative total keeps the previous total.
			if(mReqTotalCount >= 0) {
				mNewTotalCount = mReqTotalCount;
			}
			mRangeReq = false;
		}

		mVisibleFirst = mNewFirstVisible;
		// When the visible count runs past the end of the list, the last visible row is clipped to
		// the final row.
		if((mNewFirstVisible+mNewVisibleCount) <= mNewTotalCount) {
			mVisibleLast = mNewFirstVisible+mNewVisibleCount-1;
		} else {
			mVisibleLast = mNewTotalCount-1;
		}
		int meanPos = (mVisibleFirst+mVisibleLast)/2;
		if(meanPos > HALF_RETRI_COUNT) {
			mFirst = meanPos-HALF_RETRI_COUNT;
		} else {
			mFirst = 0;
		}
		mLast = mFirst + MAX_RETRI_COUNT-1;
		if(mLast > mNewTotalCount-1) {
			mLast = mNewTotalCount-1;
			mFirst = mLast-MAX_RETRI_COUNT+1;
			if(mFirst < 0) mFirst = 0;
		}

		if (DEBUG) Log.d(TAG, "New Range First= "+mFirst+" VF "+mVisibleFirst+" VL "+mVisibleLast+" Last "+mLast);
	}

	private static boolean isSameRequstRange() {
		if ((mNewFirstVisible == mReqFirstVisible)  &&
			(mNewVisibleCount == mReqVisibleCount) &&
			(mNewTotalCount == mReqTotalCount)) {
			if (DEBUG) Log.d(TAG, "New Range First= "+mFirst+" VF "+mVisibleFirst+" VL "+mVisibleLast+" Last "+mLast+ " (It is duplicated request. Skip!!)");
			return true;
		}
		return false;
	}

	/**
	 * Fits the bitmap inside 300x300 and keeps its aspect ratio, e.g. 640x480 becomes 300x225
	 * (480*300/640). Smaller bitmaps are returned unchanged. When resizing, the original is always
	 * recycled, so a failed scale returns null.
	 */
	private static Bitmap getScaledBitmap(Bitmap thumb) {
		int thumbnailWidth = thumb.getWidth();
		int thumbnailHeight = thumb.getHeight();
		boolean reqResize = false;
		if ((THUMB_ITEM_WIDTH < thumbnailWidth) || (THUMB_ITEM_HEIGHT < thumbnailHeight)) {
			if (thumbnailWidth > THUMB_ITEM_WIDTH) {
				thumbnailHeight = thumbnailHeight * THUMB_ITEM_WIDTH/thumbnailWidth;
				thumbnailWidth = THUMB_ITEM_WIDTH;
				reqResize = true;
			}
			if (thumbnailHeight > THUMB_ITEM_HEIGHT) {
				thumbnailWidth = thumbnailWidth * THUMB_ITEM_HEIGHT/thumbnailHeight;
				thumbnailHeight = THUMB_ITEM_HEIGHT;
				reqResize = true;
			}
		}

		Bitmap newThumb = null;
		if (reqResize) {
			try {
				newThumb = Bitmap.createScaledBitmap(thumb, thumbnailWidth, thumbnailHeight, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			thumb.recycle();
			thumb = newThumb;
		}
		return thumb;
	}

	/**
	 * Fills the current-row fields for mCurPosition. A position past mLast is clamped and the
	 * fields are left as they were, as they are when the cursor throws.
	 */
	private static void updateCursorInfo() {
		if((mIntCursor != null) &&
			(!mIntCursor.isClosed()) && (mIntCursor.getCount() > 0)) {
			String columName = MediaStore.Video.Media.DATA;
			if (mListType == 11 ||  mListType == 12){
				columName = "thumbnail";
			}
			try {
				if(mLast < mCurPosition) {
					mCurPosition = mLast;
				} else {
					  mIntCursor.moveToPosition(mCurPosition);
					  int nDataIndex = mIntCursor.getColumnIndex(columName);
					  int nDurationIndex = mIntCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
					  int nIdIndex = mIntCursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);

					  mCurFilepath = mIntCursor.getString(nDataIndex);
					  mDuration = mIntCursor.getLong(nDurationIndex);
					  mCurID = mIntCursor.getInt(nIdIndex);
				}
			} catch( IllegalStateException e ) {
				e.printStackTrace();
			} catch(CursorIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		} else {
			if(DEBUG) Log.d(TAG, "getCursorInfo() mIntCursor isClosed");
		}
	}

	/**
	 * Picks the source in order: cloud content with a checked account uses requestThumbnail and
	 * returns at once with a cloud flag. List types 11 and 12 fetch over HTTP, and anything else
	 * grabs a frame from the file.
	 */
	private static VideoThumb makeVideoThumb() {
		VideoThumb videoThumbItem;
		Bitmap thumb = null;
		mCloudUtil = VideoCloudUtil.get(mContext);

		if(isVzwVosDir()) {
			if(DEBUG) Log.d(TAG, "As the current file is VOS Content, just getting the thumbnail from the table");
			thumb = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), mCurID, MediaStore.Video.Thumbnails.MINI_KIND, null);
		}else{
			if (mCloudUtil.isCloudContent(mIntCursor) && mCloudUtil.isCloudAccountCheck(mContext)) {
				thumb = mCloudUtil.requestThumbnail(mCurID);
				boolean checker = true;
				boolean checkerCloud = true;
				if(thumb == null){
					thumb = getDefaultBmp();
					checkerCloud = false;
				}
				mCloudUtil = null;
				videoThumbItem = new VideoThumb(getScaledBitmap(thumb), checker, checkerCloud, mCurPosition);
				return videoThumbItem;
			}
			if (isAllShareContent()) {
				thumb = getAllShareThumbnail(mCurFilepath);
			}else{
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(mCurFilepath);
					long thumbnailTime = -1;
					// Duration is in milliseconds, but getFrameAtTime takes microseconds, so 15000
					// ms maps to 15000000. Clips under one second pass -1, leaving the frame
					// choice to the retriever.
					if (mDuration >= 15000) {
						// Get thumb at 15 second.
						thumbnailTime = 15000000;
					} else if (mDuration >= 1000) {
						// Get thumb at 1 second.
						thumbnailTime = 1000000;
					}

					if (DEBUG) Log.d(TAG, "Frame Index = "+mCurPosition+" Duration = "+mDuration+" Thumbnail Time = "+thumbnailTime);
					MethodReflector.invoke(retriever, MethodReflector.getMethod("android.media.MediaMetadataRetriever", "setVideoSize"), THUMB_ITEM_WIDTH, THUMB_ITEM_HEIGHT, true, true);
					thumb = retriever.getFrameAtTime(thumbnailTime);

				} catch (RuntimeException ex) {
					// Assume this is a corrupt video file.
					Log.e(TAG, "RuntimeException occured  :"+ex.toString());
				} catch (OutOfMemoryError ex) {
					Log.e(TAG, "OutOfMemoryError occured  :"+ex.toString());
				} catch (Exception ex) {
					Log.e(TAG, "Exception occured  :"+ex.toString());
				} finally {
					try {
						retriever.release();
					} catch (RuntimeException | IOException ex) {
						// Ignore failures while cleaning up.
						Log.e(TAG, "RuntimeException occured  :"+ex.toString());
					}
				}
			}
		}
		// For cloud rows whose thumbnail failed, checker is false, so isThumbExist treats the item
		// as missing and a later pass retries it.
		boolean checker = true;
		if(thumb == null){
			thumb = getDefaultBmp();
			if(isCloudContent()){
				checker = false;
				Log.d(TAG, "makeVideoThumb() - current file path:"+mCurFilepath);
			}
		}

		mCloudUtil = null;
		videoThumbItem = new VideoThumb(getScaledBitmap(thumb), checker, mCurPosition);
		return videoThumbItem;
	}

	private static VideoThumb makeVideoThumbCloud() {
		VideoThumb videoThumbItem;
		Bitmap thumb = null;
		mCloudUtil = VideoCloudUtil.get(mContext);
		
		if (mCloudUtil.isCloudContent(mIntCursor) && mCloudUtil.isCloudAccountCheck(mContext)) {
			thumb = mCloudUtil.requestThumbnail(mCurID);
		}

		boolean checker = true;
		boolean checkerCloud = true;
		if(thumb == null){
			thumb = getDefaultBmp();
			checkerCloud = false;
		}

		mCloudUtil = null;
		videoThumbItem = new VideoThumb(getScaledBitmap(thumb), checker, checkerCloud, mCurPosition);
		return videoThumbItem;
	}

	/**
	 * Standalone frame grab into a caller-sized square using the same 15 s / 1 s rule; returns
	 * null on any failure.
	 */
	public static Bitmap getThumbnailBitmap(String videopath, long duration, int size){
		Bitmap thumb = null;

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {

			retriever.setDataSource(videopath);
			long thumbnailTime = -1;
			if (duration >= 15000) {
				// Get thumb at 15 second.
				thumbnailTime = 15000000;
			} else if (duration >= 1000) {
				// Get thumb at 1 second.
				thumbnailTime = 1000000;
			}
			MethodReflector.invoke(retriever, MethodReflector.getMethod("android.media.MediaMetadataRetriever", "setVideoSize"), size, size, true, true);
			thumb = retriever.getFrameAtTime(thumbnailTime);

		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
			Log.e(TAG, "RuntimeException occured  :"+ex.toString());
		} catch (OutOfMemoryError ex) {
			Log.e(TAG, "OutOfMemoryError occured  :"+ex.toString());
		} catch (Exception ex) {
			Log.e(TAG, "Exception occured  :"+ex.toString());
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | IOException ex) {
				// Ignore failures while cleaning up.
				Log.e(TAG, "RuntimeException occured  :"+ex.toString());
			}
		}
		return thumb;
	}

	/**
	 * Depends on mCloudUtil being set during makeVideoThumb, and is false once it is cleared.
	 */
	private static boolean isCloudContent() {
		if (mCloudUtil == null) {
			return false;
		}

		return mCloudUtil.isCloudContent(mIntCursor);
	}

	private static boolean isAllShareContent() {
		if (mListType == 11 ||  mListType == 12){
			return true;
		}
			return false;
	}

	private static boolean isVzwVosDir() {
		return false;
	}


	/**
	 * Advances mCurPosition and returns false when the window is exhausted. Example: window
	 * 79..128, visible 100..109. It visits 100 through 109, then 110, 99, 111, 98 and so on,
	 * alternating sides, and finishes one side once the other runs out.
	 */
	private static boolean needNextJob() {
		boolean rtn = true;

		if (!mVisibleDone) {
			if(mCurPosition < mVisibleLast) {
				mCurPosition++;
			} else {
				mVisibleDone = true;
				mRevDoIdx = mVisibleFirst;
				mFwdDoIdx = mVisibleLast;

				if(mFwdDoIdx < mLast) {
					mFwdDoIdx++;
					mCurPosition = mFwdDoIdx;
				} else if(mRevDoIdx > mFirst) {
					mRevDoIdx--;
					mCurPosition = mRevDoIdx;
				} else {
					rtn = false;
				}
		 	}
		} else {
			if(mCurPosition < mVisibleFirst) {
				if(mFwdDoIdx < mLast) {
					mFwdDoIdx++;
					mCurPosition = mFwdDoIdx;
				} else if(mRevDoIdx > mFirst) {
					mRevDoIdx--;
					mCurPosition = mRevDoIdx;
				} else {
					rtn = false;
				}
			} else {
				if (mRevDoIdx > mFirst) {
					mRevDoIdx--;
					mCurPosition = mRevDoIdx;
				} else if(mFwdDoIdx < mLast) {
					mFwdDoIdx++;
					mCurPosition = mFwdDoIdx;
				} else {
					rtn = false;
				}
			}
		}
		// The new row's path and id are loaded now so the next loop iteration looks up and builds
		// the right item.
		if(rtn) {
			updateCursorInfo();
		}
		return rtn;
	}

	/**
	 * Checks BitmapCache first. On a miss it does an HTTP GET and returns null for any status
	 * other than 200, otherwise it decodes the body and caches the result. The stream is closed
	 * and the entity consumed even if decoding throws.
	 */
	private static Bitmap getAllShareThumbnail(String multimediaUri) {
		if(DEBUG) Log.d(TAG, "getThumbnail");
		final Uri uri = Uri.parse(multimediaUri);
		Bitmap returnValue = (Bitmap) BitmapCache.getBitmapCache().get(uri.toString());
		if (returnValue == null) {
			HttpGet getRequest = null;
			InputStream inputStream = null;
			HttpEntity entity = null;
			try {
				getRequest = new HttpGet(uri.toString());
				HttpResponse response = mHttpClient.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					Log.e(TAG, "getThumbnail. Error " + statusCode	+ " while retrieving bitmap from "+ uri);
					getRequest.abort();
					return null;
				}

				entity = response.getEntity();
				if (entity != null) {
					try {
						inputStream = entity.getContent();
						returnValue = BitmapFactory.decodeStream(inputStream);
						BitmapCache.getBitmapCache().put(uri.toString(), returnValue);
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			} catch (Exception e) {

				// Could provide a more explicit error message for IOException or IllegalStateException
				if (getRequest != null) {
					getRequest.abort();
				}
				if (DEBUG) Log.e(TAG, "Error while retrieving bitmap from " + uri + ":" + e.toString());
			}
		}
		return returnValue;
	}

	/**
	 * One client is created when the class loads and is shared by every fetch.
	 */
	static AndroidHttpClient mHttpClient = AndroidHttpClient.newInstance("AllShare Sample 1/1");

	/**
	 * Synchronized so that two callers cannot both create a worker. A READY thread has not yet
	 * entered run, so it is reused with its stop flag cleared; any other live worker is stopped
	 * first and a new one is started.
	 */
	private static synchronized void startThumbnailThread() {
		if (DEBUG)  Log.d(TAG, "startThumbnailThread State= "+mThreadState);

		if (isThreadStateReady()) {
			mThreadStop = false;
			if (DEBUG)  Log.d(TAG, "Thumbnail Thread is already started - return");
			return;
		}

		// interruptActiveThread fails only when this caller is interrupted while waiting.
		if (!interruptActiveThread()) {
			if (DEBUG)  Log.d(TAG, "Interrupt previous thread to stop fail.  return");
			return;
		}

		setThreadParams(THREAD_STATE_READY);
		mThumbnailThread = new Thread(new Runnable() {
			public void run() {
				if (prepareThread()) {
					// Fill the thumbnails of the visible range first, then outward within mFirst ~ mLast.
					while (isActiveThread()) {
						// Looks up the path just loaded by updateCursorInfo; missing or unchecked
						// items are rebuilt.
						VideoThumb item = mThumbHashMap.get(mCurFilepath);
						if (!isThumbExist(item)) {
							VideoThumb videoThumb = makeVideoThumb();
							putThumb(videoThumb);
						}
						// If work is done, give a chance to others.
						try {
							// A 1 ms pause after each item lets other threads run between decodes.
							Thread.currentThread().sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// select next position.
						if(!needNextJob()) {
							break;
						}
					}

					if(DEBUG) printThreadLog();
					// Reset the flag
					setThreadParams(THREAD_STATE_IDLE);
					mThumbnailThread.setPriority(Thread.MIN_PRIORITY);
				}
			}

			private boolean isThumbExist(VideoThumb item) {
				if (item != null && item.getRretrieverChecked()) {
					return true;
				}
				return false;
			}

			// Order matters: prepareRange sets mFirst/mLast, which reorderThumbs reads.
			// reorderThumbs sets positions and mRefresh, which removeOutsideThumbs reads.
			// updateCursorInfo then loads the first visible row.
			private boolean prepareThread() {
				mThreadState = THREAD_STATE_ACTIVE;
				if (isFailCondition()) {
					// Reset Flag.
					setThreadParams(THREAD_STATE_IDLE);
					return false;
				}

				mRemovedCnt = 0;
				mIntCursor = mNewCursor;
				prepareRange();
				reorderThumbs();
				removeOutsideThumbs();
				mCurPosition = mVisibleFirst;
				mVisibleDone = false;
				mAddedCnt = 0;
				updateCursorInfo();
				return true;
			}

			private boolean isFailCondition() {
				return mThreadStop
				|| mNewCursor == null
				|| mNewCursor.isClosed()
				|| mNewCursor.getCount() == 0;
			}

			private boolean isActiveThread() {
				return (!mThreadStop);
			}

			// Each stored thumb triggers a listener call with its row so the list can redraw that
			// item.
			private void putThumb(VideoThumb curThumb) {
				if(curThumb != null) {
					synchronized (mThumbHashMap) {
						mThumbHashMap.put(mCurFilepath, curThumb);
					}
					mAddedCnt++;
					notifyThumbChange();
				}
			}

			private void putThumbCloud(VideoThumb videoThumbCloud) {
				if(videoThumbCloud != null) {
					synchronized (mThumbHashMap) {
						mThumbHashMap.put(mCurFilepath, videoThumbCloud);
					}
					mAddedCnt++;
					if(videoThumbCloud.getRretrieverCheckedCloud()){
						notifyThumbChange();
					}
				}
			}

			private void notifyThumbChange() {
				if (mOnDataSetChangedListener != null) {
					mOnDataSetChangedListener.OnDataSetChanged(mCurPosition);
				}
			}

			private void printThreadLog() {
				Log.d(TAG, "startThumbnailThread stopReq = "+mThreadStop);
				Log.d(TAG, "startThumbnailThread Buffered = "+mThumbHashMap.size());
				Log.d(TAG, "startThumbnailThread Add = "+mAddedCnt);
				Log.d(TAG, "startThumbnailThread Remove = "+mRemovedCnt);
			}
		});
		mThumbnailThread.start();
		// The worker starts at maximum priority and drops to minimum when its loop ends.
		mThumbnailThread.setPriority(Thread.MAX_PRIORITY);
	}

	private static boolean isThreadStateIdle() {
		return mThreadState == THREAD_STATE_IDLE;
	}

	private static boolean isThreadStateReady() {
		return mThreadState == THREAD_STATE_READY;
	}

	/**
	 * Raises the stop flag, waits one second, interrupts, waits five more seconds and interrupts
	 * again. It returns true even if the thread is still alive after that.
	 */
	private static boolean interruptActiveThread() {
		if (!isThreadStateIdle()) {
			mThreadStop = true;				// Try to join for previous thread to stop !!
			try {
				final int intervalToRetry = 5000;
				//First Try : Wait
				mThumbnailThread.join(intervalToRetry/5);
				if (!isThreadStateIdle() && mThumbnailThread.isAlive()) {
					if (DEBUG)  Log.e(TAG, "Request Interrupt to thumbnailThread !!");
					mThumbnailThread.interrupt();
					//Second Try : Wait
					mThumbnailThread.join(intervalToRetry);
					if (!isThreadStateIdle() && mThumbnailThread.isAlive()) {
						if (DEBUG)  Log.e(TAG, "Again request Interrupt to thumbnailThread !!");
						//Third Interrupt
						mThumbnailThread.interrupt();
					}
				}
			} catch (InterruptedException ex) {
				Log.d(TAG, "interruptActiveThread" + ex.toString());
				return false;
			}
		}
		return true;
	}

	/**
	 * Every state change also clears the stop flag, so a stale stop request cannot end the next
	 * pass.
	 */
	private static void setThreadParams(int threadState) {
		mThreadStop = false;
		mThreadState = threadState;
	}

	/**
	 * Decoded once on first use, then the same bitmap is returned for every item without a
	 * thumbnail.
	 */
	private static Bitmap getDefaultBmp(){
		if(defaultImg == null){
			defaultImg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_default_thumbnail_image_vertical);
		}
		return defaultImg;
	}

	public static void removeOnDataSetChangedListener() {
		mOnDataSetChangedListener = null;		
	}
}
