/*
 * Binds folder rows in a video folder list. Each row shows the bucket name, a shortened storage
 * path or a cloud label, a cached thumbnail of the folder's first video, a split-divider marker on
 * the remembered folder, and the total folder count on the last row. With hovering enabled,
 * hovering a row thumbnail schedules a popup of up to four thumbnails of that folder's videos. The
 * popup moves on to the next four every second through Handler messages. The hover listeners, the
 * handler and the popup share mHoverRect, mfolderPreviewCursor and mFolderPreviewPopup, and a
 * preview always starts with a SHOW_POPUP message at index 0. Cursor content changes are passed on
 * to the split view.
 */
package com.sec.android.app.videoplayer.adapter;

import com.sec.android.app.videoplayer.util.MethodReflector;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MainTab;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.type.FolderPreviewCursorType;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoThumbnailUtil;
import com.sec.android.app.videoplayer.view.VideoSplitView;

/**
 * FLAG_REGISTER_CONTENT_OBSERVER makes changes to the bound cursor's data reach onContentChanged
 * below.
 */
public class VideoPlayerSplitCursorAdapter extends ResourceCursorAdapter {

	private Context mContext = null;
	private VideoDB mVideoDB = null;

	public static final int COLUMN_FLAG_FOLDER = -102;
	public static final int COLUMN_FLAG_DATE = -101;
	public static final int COLUMN_FLAG_BLANK = -103;

	/**
	 * Static, so every adapter shares the instance created by the most recent four-argument
	 * constructor.
	 */
	private static VideoCloudUtil mCloudUtil = null;

	private VideoSplitView mVideoSplitView = null;

	private LinearLayout mFolderPreviewLayout;
	/**
	 * Global visible rectangle of the hovered row. It places the popup and decides when a pointer
	 * moving over the popup has left the row.
	 */
	private Rect mHoverRect = new Rect();
	private static final int SHOW_POPUP = 1;
	private static final int DISMISS_POPUP = 2;

	/**
	 * An exit queues DISMISS_POPUP at 300 + 10 = 310 ms, just after the 300 ms SHOW_POPUP queued
	 * on enter. That leaves time for the pointer to enter the popup, whose enter handler cancels
	 * the dismissal.
	 */
	private static final int HOVER_DISMISS_MS = 10;
	private static final int HOVER_DETECT_TIME_MS = 300;
	private static final int FOLDERVIEW_SCROLL_TIME_MS = 1000;
	/**
	 * Matches the four thumbnail view ids, so thumbnails are shown in pages of four.
	 */
	private static final int IMAGEVIEW_MAX_COUNT = 4;

	private PopupWindow mFolderPreviewPopup = null;
	private int mThumbImageSize;
	private int mThumbImagePadding;
	private FolderPreviewCursorType mfolderPreviewCursor;
	private ImageView mDividerPoint = null;
	public static boolean isTouch  = false;

	/**
	 * Sets only the context; the database, split view and preview cursor stay null, so binding and
	 * hover previews need the four-argument constructor.
	 */
	public VideoPlayerSplitCursorAdapter(Context context, int layout, Cursor c) {
		super(context, layout, c, FLAG_REGISTER_CONTENT_OBSERVER);
		mContext = context;
	}

	public VideoPlayerSplitCursorAdapter(Context context, int layout, Cursor c, VideoSplitView listview) {
		super(context, layout, c, FLAG_REGISTER_CONTENT_OBSERVER);
		mContext = context;
		if (mVideoDB == null) {
			mVideoDB = VideoDB.createInstance(mContext.getApplicationContext());
		}
		mCloudUtil = VideoCloudUtil.get(mContext);
		mVideoSplitView = listview;

		// The popup layout is inflated once and reused for every preview; its width is always
		// mThumbImageSize * count + 2 * mThumbImagePadding.
		if(Feature.F_HOVERING) {
			if(mFolderPreviewLayout == null) {
				mFolderPreviewLayout = (LinearLayout) View.inflate(mContext,R.layout.videolist_folderpreview_popup, null);
			}
			mThumbImageSize = mContext.getResources().getDimensionPixelSize(R.dimen.folderpreview_image_size);
			mThumbImagePadding = mContext.getResources().getDimensionPixelSize(R.dimen.folderpreview_padding);
		}
		mfolderPreviewCursor = new FolderPreviewCursorType(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if(cursor != null) {
			TextView folderText;
			TextView folderPathText;
			ImageView thumbnail;
			int bucketId = -1;
			// The bucket id is read as a string and parsed; a non-numeric value throws
			// NumberFormatException and aborts the bind.
			bucketId = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID)));
			String thumbFilePath = null;
			Cursor tempCursor = null;
			folderText = (TextView) view.findViewById(R.id.folderText);
			folderPathText = (TextView) view.findViewById(R.id.folderPath);
			thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			folderText.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));


			// The hover listener is attached on each bind, so recycled views keep pointing at the
			// shared listener.
			if(Feature.F_HOVERING){
				thumbnail.setOnHoverListener(mThumnailHoverListener);
				MethodReflector.invoke(folderPathText, MethodReflector.getMethod("android.view.View", "setHoverPopupType"), 2);
				MethodReflector.invoke(folderText, MethodReflector.getMethod("android.view.View", "setHoverPopupType"), 2);
			}

			// Cloud rows show the fixed dropbox string instead of a path and take the thumbnail
			// path from the images DATA column of the first merged row.
			if (mCloudUtil.isCloudContent(cursor)) {
				String str = mContext.getResources().getString(R.string.dropbox);
				folderPathText.setText(str);
				try {tempCursor = mCloudUtil.getMergedCursorByBucketId(tempCursor, bucketId);
					if(tempCursor != null && tempCursor.moveToFirst()) {
						thumbFilePath = tempCursor.getString(tempCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(tempCursor != null){
						tempCursor.close();
					}
				}
			} else {
				String folderPath = mVideoDB.getFolderPathByBucketID(bucketId);
				if(folderPath != null){
					// Example: "/storage/sdcard0/Movies/Trip" loses its prefix to
					// "/sdcard0/Movies/Trip", then its last segment to "/sdcard0/Movies". A path
					// with no slash left keeps its whole text.
					if(folderPath.startsWith("/storage")){
						folderPath = folderPath.substring("/storage".length());
					} else if(folderPath.startsWith("/mnt")){
						folderPath = folderPath.substring("/mnt".length());
					}
					int lastindex = folderPath.lastIndexOf('/');
					if(lastindex != -1){
						folderPath = folderPath.substring(0, lastindex);
					}
					folderPathText.setText(folderPath);
				}
				try {
				tempCursor = mVideoDB.getVideoCursor(bucketId, false, null, false);
					if(tempCursor != null && tempCursor.moveToFirst()) {
						thumbFilePath = tempCursor.getString(tempCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(tempCursor != null){
						tempCursor.close();
					}
				}
			}


			// With no path the ImageView is not touched, so a recycled row keeps its previous
			// bitmap.
			if (thumbFilePath != null) {
				Bitmap bitmap = getThumbnail(thumbFilePath);
				thumbnail.setImageBitmap(bitmap);
			}

			// mContext is cast to Activity here and to MainTab below, so this adapter must be
			// built with a MainTab context.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

			SharedPreference sp = SharedPreference.getInstance(mContext);
			int orientation = context.getResources().getConfiguration().orientation;
			int lastposition = sp.loadIntKey("folder_index", 0);
			// The marker appears only on the row at the saved "folder_index" (default 0). It also
			// needs a non-portrait orientation, no multi-window, an xhdpi density bucket and an
			// xdpi below 290. mDividerPoint keeps that view for changeDividerPointImage.
			if (cursor.getPosition() == lastposition) {
				if (orientation != Configuration.ORIENTATION_PORTRAIT &&
						!((MainTab)mContext).isMultiWindow() &&
						dm.densityDpi == DisplayMetrics.DENSITY_XHIGH && dm.xdpi < 290.0) {
					mDividerPoint = (ImageView) view.findViewById(R.id.split_que);
					mDividerPoint.setVisibility(View.VISIBLE);

				} else {
					view.findViewById(R.id.split_que).setVisibility(View.GONE);
				}
			} else {
				view.findViewById(R.id.split_que).setVisibility(View.GONE);
			}

			// This is the folder row count. With 5 rows, only position 4 shows the footer, using
			// count_folders with 5; a single row uses count_single_folder.
			int videoCount = cursor.getCount();

			LinearLayout layout = (LinearLayout) view.findViewById(R.id.FolderItemCountContainer);
			if (cursor.getPosition() == videoCount - 1) {
				TextView countTxt = (TextView) view.findViewById(R.id.FolderItemCountText);
				String countString = null;
				if (videoCount == 1) {
					countString = mContext.getString(R.string.count_single_folder);
				} else {
					countString = mContext.getString(R.string.count_folders, videoCount);
				}

				countTxt.setText(countString);

				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Swaps the image on the last marker view bound as visible; does nothing before such a bind.
	 */
	public void changeDividerPointImage(boolean isPressed) {
		if(mDividerPoint != null) {
			if(isPressed) {
				mDividerPoint.setImageResource(R.drawable.tw_split_point_pressed_holo_dark);
			} else {
				mDividerPoint.setImageResource(R.drawable.tw_split_point_holo_dark);
			}
		}
	}

	/**
	 * Only looks in the thumbnail cache and never decodes here; a null or empty path gives null.
	 */
	private Bitmap getThumbnail(String filePath) {

		Bitmap bitmap = null;
		if (filePath != null && filePath.length() > 0) {
			bitmap = VideoThumbnailUtil.getCachedBitmap(filePath);
		}
		return bitmap;
	}

	private int getStatusBarHeight() {
		Rect frame = new Rect();
		((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}


	private Cursor getHoveredCursor(MotionEvent event) {
		int rawY = ((int) event.getRawY() - getStatusBarHeight() - ((Activity) mContext).getActionBar().getHeight());
		int mPositionOfListView = mVideoSplitView.getmFolderView().pointToPosition((int) event.getX(), rawY);
		Cursor mCursor = (Cursor) mVideoSplitView.getmFolderView().getItemAtPosition(mPositionOfListView);
		int mBucketID = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));

		Cursor tempCursor = mVideoDB.getVideoCursor(mBucketID, false, null, false);
		return tempCursor;
	}

	/**
	 * Enter acts only when both pen hovering settings are non-zero and the screen is portrait. It
	 * then maps the pointer to a list position by subtracting the status bar and action bar
	 * heights from raw Y. It loads that row into mfolderPreviewCursor and schedules page 0 after
	 * 300 ms.
	 */
	private View.OnHoverListener mThumnailHoverListener = new View.OnHoverListener() {

		@Override
		public boolean onHover(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_HOVER_ENTER :
				if (Settings.System.getInt(mContext.getContentResolver(), "pen_hovering", 0) != 0
						&& Settings.System.getInt(mContext.getContentResolver(),"pen_hovering_information_preview", 0) != 0
						&& mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
					try {
						MethodReflector.invoke(null, MethodReflector.getMethod("android.view.PointerIcon", "setHoveringSpenIcon"), 10, -1);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					((View)v.getParent().getParent()).getGlobalVisibleRect(mHoverRect);
					int rawY = ((int) event.getRawY() - getStatusBarHeight() - ((Activity) mContext).getActionBar().getHeight());
					int mPositionOfListView = mVideoSplitView.getmFolderView().pointToPosition((int) event.getX(), rawY);
					Cursor mCursor = (Cursor) mVideoSplitView.getmFolderView().getItemAtPosition(mPositionOfListView);
					// An invalid position makes getItemAtPosition return null, so no popup is
					// requested.
					if(mCursor != null){
					int mBucketID = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
					mfolderPreviewCursor.setCursor(mCursor,mBucketID);
					requestShowPopup(0, HOVER_DETECT_TIME_MS);
					}
				}
				break;
			case MotionEvent.ACTION_HOVER_EXIT :
				// Only one dismissal stays pending; a new exit restarts the 310 ms delay.
				if (mRefreshHandler.hasMessages(DISMISS_POPUP)) {
					mRefreshHandler.removeMessages(DISMISS_POPUP);
				}
				mRefreshHandler.sendEmptyMessageDelayed(DISMISS_POPUP, HOVER_DETECT_TIME_MS + HOVER_DISMISS_MS);
				break;
			}
			return true;
		}};

	/**
	 * Enter cancels the pending dismissal so the pointer can move from the row onto the popup. A
	 * move outside mHoverRect, in raw screen coordinates, or an exit cancels paging and closes the
	 * popup.
	 */
	private View.OnHoverListener mFolderPreviewHoverListener = new View.OnHoverListener() {

		@Override
		public boolean onHover(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_HOVER_ENTER :
				if (mRefreshHandler.hasMessages(DISMISS_POPUP)) {
					mRefreshHandler.removeMessages(DISMISS_POPUP);
				}
				break;
			case MotionEvent.ACTION_HOVER_MOVE :
				if (event.getRawY() < mHoverRect.top || event.getRawY() > mHoverRect.bottom || event.getRawX() < mHoverRect.left
				|| event.getRawX() > mHoverRect.right) {

				if (mRefreshHandler.hasMessages(SHOW_POPUP)) {
					mRefreshHandler.removeMessages(SHOW_POPUP);
				}
				if (mFolderPreviewPopup != null) {
					mFolderPreviewPopup.dismiss();
				}
				}
				break;
			case MotionEvent.ACTION_HOVER_EXIT :
				try {
					MethodReflector.invoke(null, MethodReflector.getMethod("android.view.PointerIcon", "setHoveringSpenIcon"), 1, -1);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				if (mRefreshHandler.hasMessages(SHOW_POPUP)) {
					mRefreshHandler.removeMessages(SHOW_POPUP);
				}
				if (mFolderPreviewPopup != null) {
					mFolderPreviewPopup.dismiss();
				}
				break;
			}
			return true;
		}};

		/**
		 * arg1 is the first video index of the page. The count is what remains, clamped to four:
		 * with 10 videos and index 8, 10 - 8 = 2 thumbnails.
		 */
		Handler mRefreshHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int currentIndex = msg.arg1;
				int displayThumbCount = mfolderPreviewCursor.getCount() - currentIndex;
				displayThumbCount = displayThumbCount < IMAGEVIEW_MAX_COUNT ? displayThumbCount : IMAGEVIEW_MAX_COUNT;
				switch (msg.what) {
				case SHOW_POPUP:
					// Index 0 attaches the popup hover listener, fills the slots and creates or
					// re-shows the popup. Later pages only repaint and resize while it is showing
					// and the folder has more than four videos.
					if (currentIndex == 0) {
						mFolderPreviewLayout.setOnHoverListener(mFolderPreviewHoverListener);
						updateThumbnailLayout(currentIndex);
						createFolderPreviewPopup(displayThumbCount);
					} else {
						if(mFolderPreviewPopup != null && mFolderPreviewPopup.isShowing()){
							if(mfolderPreviewCursor.getCount() > IMAGEVIEW_MAX_COUNT) {
								updateThumbnailLayout(currentIndex);
								mFolderPreviewPopup.update(mThumbImageSize * displayThumbCount + mThumbImagePadding * 2, mThumbImageSize + mThumbImagePadding * 2);
							}
						}
					}
					break;
				case DISMISS_POPUP:
					if (mFolderPreviewPopup != null) {

						mFolderPreviewPopup.dismiss();

					}
					break;
				default:
					break;
				}
			}
		};

		/**
		 * Keeps at most one pending SHOW_POPUP. The new message is not yet queued when
		 * removeMessages runs, so it survives.
		 */
		private void requestShowPopup(int startIndex, long delayMillis) {
			Message message = mRefreshHandler.obtainMessage(SHOW_POPUP, startIndex, 0, null);
			if (mRefreshHandler.hasMessages(SHOW_POPUP)) {
				mRefreshHandler.removeMessages(SHOW_POPUP);
			}
			mRefreshHandler.sendMessageDelayed(message, delayMillis);
		}

		/**
		 * Reads the row the preview cursor currently points at and advances it, so each page
		 * continues where the last page stopped. Video i goes to slot i % 4.
		 */
		private void updateThumbnailLayout(int startIndex) {
			long duration = 0;
			final int[] thumbImageIdList = {R.id.thumbnail0, R.id.thumbnail1, R.id.thumbnail2, R.id.thumbnail3};
			ImageView thumbImage;
			Cursor cursor = mfolderPreviewCursor.getCursor();
			for (int i = startIndex; i < mfolderPreviewCursor.getCount(); i++) {
				String thumbFilePath = null;
				if (mfolderPreviewCursor.isCloudCursor() == true) {
					thumbFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				} else {
					thumbFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
				}

				thumbImage = (ImageView) mFolderPreviewLayout.findViewById(thumbImageIdList[i % IMAGEVIEW_MAX_COUNT]);
				if (thumbFilePath != null) {
					Bitmap bitmap = null;
					if (mfolderPreviewCursor.isCloudCursor() == true) {
						bitmap = mCloudUtil.requestThumbnail(thumbFilePath);
					} else {
						// Local thumbnails are requested at 1.5 times the slot size, using the
						// row's duration.
						bitmap = VideoThumbnailUtil.getThumbnailBitmap(thumbFilePath, duration, (int) (mThumbImageSize * 1.5));
					}
					// A missing bitmap falls back to the no-video drawable, fitted to center; real
					// thumbnails are centered unscaled.
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_img_no_video);
						thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else {
						thumbImage.setScaleType(ImageView.ScaleType.CENTER);
					}

					thumbImage.setImageBitmap(bitmap);
				}
				// After slot 3, if rows remain, the next page starts at i + 1 after one second.
				// Example with 6 videos: page 0 fills slots 0 to 3, then page 4 fills slots 0 and
				// 1. The cursor ends there, so paging stops and the popup shrinks to two
				// thumbnails.
				if (cursor.moveToNext()) {
					if (i % IMAGEVIEW_MAX_COUNT == 3) {
						requestShowPopup(i + 1, FOLDERVIEW_SCROLL_TIME_MS);
						break;
					}
				} else {
					break;
				}
			}
		}

		/**
		 * One PopupWindow is reused. An existing one is dismissed and given a new width, since the
		 * height never changes; otherwise a non-focusable one is created. It is shown at the row's
		 * top-left, offset by the start margin on both axes.
		 */
		private void createFolderPreviewPopup(int displayCount) {
			final int startMargin = mContext.getResources().getDimensionPixelSize(R.dimen.folderpreview_start_margin);
			if (mFolderPreviewPopup != null) {
				mFolderPreviewPopup.dismiss();
				mFolderPreviewPopup.setWidth(mThumbImageSize * displayCount + mThumbImagePadding * 2);

			} else {
				mFolderPreviewPopup = new PopupWindow(mFolderPreviewLayout, mThumbImageSize * displayCount + mThumbImagePadding * 2,
						mThumbImageSize + mThumbImagePadding * 2, false);
			}
			mFolderPreviewPopup .showAtLocation(mVideoSplitView.getmFolderView(), Gravity.NO_GRAVITY, mHoverRect.left + startMargin, mHoverRect.top + startMargin);
		}

		/**
		 * Cancels any pending page, closes the popup and closes the preview cursor; callers use it
		 * to tear the preview down.
		 */
		public void dismissFolderPreviewPopup() {
			if (mRefreshHandler.hasMessages(SHOW_POPUP)) {
				mRefreshHandler.removeMessages(SHOW_POPUP);
			}
			if (mFolderPreviewPopup != null) {
				mFolderPreviewPopup.dismiss();
			}
			if(mfolderPreviewCursor != null) {
				mfolderPreviewCursor.closeCursor();
			}

		}

		/**
		 * The split view is notified after the base adapter handles the change.
		 */
		@Override
		protected void onContentChanged() {
			super.onContentChanged();
			if (mVideoSplitView != null) {
				mVideoSplitView.onItemsChanged();
			}
		}

}
