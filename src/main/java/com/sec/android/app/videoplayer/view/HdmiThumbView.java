/*
 * Shows one still image for a video, stretched to fit on a black background. The image comes from
 * one of three sources: a frame pulled from a local file the video database knows, a local
 * thumbnail file, or an image downloaded over HTTP on a background task. Every path ends by
 * putting a bitmap or image URI into the single ImageView built at construction and making it
 * visible. When no image can be had, the bundled default picture is shown instead. The ImageView
 * starts invisible, so only black shows until one of the setThumbnail methods has run.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class HdmiThumbView extends RelativeLayout {
	private static final String TAG = "HdmiThumbView";

	private Context mContext = null;
	private VideoDB	mVideoDB = null;
	private ImageView mThumbView = null;

	public HdmiThumbView(Context context) {
		super(context);
		
		mContext = context;
		// Every constructor sets the context and database handle before initView, because the
		// child view and later lookups need them.
		mVideoDB = VideoDB.createInstance(mContext);
		initView();
	}
	
	public HdmiThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		mVideoDB = VideoDB.createInstance(mContext);
		initView();
	}

	public HdmiThumbView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		mVideoDB = VideoDB.createInstance(mContext);
		initView();
	}
	
	private void initView(){
		// Clearing first keeps the layout at exactly one child, the ImageView.
		removeAllViews();
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mThumbView = new ImageView(mContext);
		// Kept hidden until a thumbnail is applied, so only the black background shows before
		// then.
		mThumbView.setVisibility(View.INVISIBLE);
		addView(mThumbView);
		
		setLayoutParams(layoutParams);
		setBackgroundResource(android.R.color.black);
	}
	
	/**
	 * A file id below 1 goes straight to the default picture without opening the file. Otherwise a
	 * frame is extracted synchronously on the calling thread.
	 */
	public void setThumbnail(Uri uri, int listType) {
		LogS.d(TAG, "setThumbnail E. , uri : " + uri);
		long durationTime = mVideoDB.getDurationTime(uri);

		Bitmap bitmap = null;
		if(mVideoDB.getFileId(uri) < 1) {
			Log.d(TAG, "setThumbnail videoId < 1");
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.videoplayer_hdmi_default_img_01);
		} else {
			Log.d(TAG, "setThumbnail videoId is ok");
			bitmap = getThumbnailBitmap(uri, durationTime);
		}
		
		setThumbnailBitmap(bitmap);
	}
	
	/**
	 * A missing file falls back to the default picture. An existing one is handed to the ImageView
	 * as a file URI, so the ImageView does the decoding.
	 */
	private void setThumbnail(String thumbpath) {
		 RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		 layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		 
		 File thumbFile = new File(thumbpath);
		 if(!thumbFile.exists()){
			LogS.d(TAG, "setThumbnailBitmap thumbFile doesn't exist : " + thumbpath);
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.videoplayer_hdmi_default_img_01);
			mThumbView.setImageBitmap(bitmap);
		}else{
			String imgFile = thumbFile.toURI().toString();
			Uri thumbUri = Uri.parse(imgFile);
			mThumbView.setImageURI(thumbUri);
		}
		 
		 mThumbView.setScaleType(ScaleType.FIT_CENTER);
		 mThumbView.setLayoutParams(layoutParams);
		 mThumbView.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Null or empty paths show the default picture at once. Paths under the local thumbnails
	 * directory are read directly on this thread. Any other string is treated as a URL and fetched
	 * by ThumbnailHttpTask, whose result arrives later on the UI thread.
	 */
	public void setThumbnailRemoteFile(String thumbPath) {
		LogS.d(TAG, "setThumbnailRemotePath E. , thumbPath : " + thumbPath);
		if (thumbPath == null || thumbPath.equals("")) {
			setThumbnailBitmap(null);
			return;
		}
		
		if(thumbPath.startsWith("/mnt/sdcard/DCIM/.thumbnails")){
			setThumbnail(thumbPath);
		} else {		
			new ThumbnailHttpTask().execute(thumbPath);
		}
	}

	/**
	 * The database and HTTP paths both end here. A null bitmap (no frame, failed decode or failed
	 * download) becomes the default picture, so the view is always shown with some image.
	 */
	private void setThumbnailBitmap(Bitmap bitmap) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (bitmap == null) {
			LogS.d(TAG, "setThumbnailBitmap videoId is ok bitmap is null");
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.videoplayer_hdmi_default_img_01);
		}
		
		mThumbView.setImageBitmap(bitmap);
		mThumbView.setScaleType(ScaleType.FIT_CENTER);
		mThumbView.setLayoutParams(layoutParams);
		mThumbView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns a frame from the file path the database gives for the uri, or null when opening or
	 * extracting fails; the retriever is released in every case.
	 */
	private Bitmap getThumbnailBitmap(Uri uri, long durationTime){
		LogS.d(TAG, "getThumbnail - uri : " + uri + ", durationTime : " + durationTime);
		
		Bitmap tumb = null;
		MediaMetadataRetriever retriever = new  MediaMetadataRetriever();

		try {
			int videoWidth = 0;
			int videoHeight = 0;
			Log.d(TAG, "getThumbnail. videoWidth : " + videoWidth + ", videoHeight : " + videoHeight);
			
			retriever.setDataSource(mVideoDB.getFilePath(uri));
			
			long timeUs = -1;
			// The seek time is in microseconds. A duration of 20000 picks 150,000,000 (150 s),
			// 5000 picks 10,000,000 (10 s), and anything under 1000 leaves -1, which lets the
			// retriever choose the frame.
			if(durationTime >= 15000) {
				timeUs = 10 * 15 * 1000000;
			} else if(durationTime >= 1000){
				timeUs = 1 * 10 * 1000000;
			}

			tumb = retriever.getFrameAtTime(timeUs);
			Log.d(TAG, "getThumbnail() tumb :" + tumb);
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		} finally {
			// Release can itself throw; catching it here still lets the extracted frame be
			// returned.
			try {
				retriever.release();
			} catch (RuntimeException | IOException ex) {
				Log.e(TAG, ex.toString());
			}
		}	
		
		return tumb;
	}	
	
	/**
	 * Downloads an image off the UI thread and hands the decoded bitmap, or null, to
	 * setThumbnailBitmap.
	 */
	private class ThumbnailHttpTask extends AsyncTask<String, Void, Bitmap> {
		private static final String TAG = "ThumbnailHttpTask";

		public ThumbnailHttpTask() {
		}

		@Override
		protected Bitmap doInBackground(String... filePath) {
			if(filePath[0] == null) {
				return null;
			}
			
			LogS.d(TAG, "getThumbnail filepath = " + filePath[0]);
			final AndroidHttpClient client = AndroidHttpClient.newInstance("ASF");
			final HttpGet getRequest = new HttpGet(filePath[0]);
			Bitmap bitmap = null;
			
			try {
				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				// Any status other than 200 yields null, which later shows the default picture.
				if (statusCode != HttpStatus.SC_OK) {
					Log.e(TAG, "getThumbnail. Error " + statusCode + " while retrieving bitmap from " + filePath[0]);
					return null;
				}
				
				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					// The stream is closed and the entity consumed even when decoding throws.
					try {
						inputStream = entity.getContent();
						bitmap = BitmapFactory.decodeStream(inputStream);

					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			} catch (Exception e) {
				// Aborting drops the pending request; the error is logged and the method falls
				// through to return whatever bitmap was set before the failure.
				if (getRequest != null) {
					getRequest.abort();
				}
				
				Log.e(TAG, "Error while retrieving bitmap from " + filePath[0] + ":" + e.toString());
			} finally {
				// The client is closed on every path, including the early non-200 return.
				if (client != null) {
					client.close();
				}
			}
			
			return bitmap;
		}	
		
		@Override
		protected void onPostExecute (Bitmap bitmap){			
			setThumbnailBitmap(bitmap);
		}		
	}
}
