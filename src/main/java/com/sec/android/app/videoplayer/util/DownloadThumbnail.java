/*
 * Fetches one thumbnail over HTTP in the background and shows it in an ImageView. The constructor
 * records the target URI in a shared set of in-progress URIs. doInBackground returns a bitmap
 * already in BitmapCache when there is one, and otherwise downloads and decodes the image into
 * that cache. onPostExecute reads the cache again and sets either that bitmap or a fallback
 * drawable.
 */
package com.sec.android.app.videoplayer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.sec.android.app.videoplayer.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class DownloadThumbnail extends AsyncTask<Void, Void, Bitmap> {

	static final String TAG = "DownloadThumbnailTask";
	
	/**
	 * Shared by all tasks. The constructor adds entries, and doInBackground removes them when it
	 * finishes. Accessed only while holding its own lock.
	 */
	static HashSet<Uri>			mWorkingUri		= new HashSet<Uri>();
	/**
	 * One HTTP client, created when the class loads and shared by every task.
	 */
	static AndroidHttpClient	mHttpClient		= AndroidHttpClient.newInstance("AllShare Sample 1/1");
	
	private Uri	mUrl								= null;
	/**
	 * Held weakly, so a pending download does not keep a discarded view alive.
	 */
	private WeakReference<ImageView>	mIconViewReference			= null;

	public DownloadThumbnail(ImageView img, Uri uri) {
		if (uri != null && img != null) {
			mIconViewReference = new WeakReference<ImageView>(img);
			mUrl = uri;
			synchronized (mWorkingUri) {
				if (mWorkingUri.contains(mUrl)) {
					// A null URI makes doInBackground return without downloading.
					mUrl = null;
					return;
				}
				mWorkingUri.add(mUrl);
			}
		}
	}

	public Uri getUri() {
		return mUrl;
	}

	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		
		if(mUrl == null) {
			return null;
		}
		bitmap = BitmapCache.getBitmapCache().get(mUrl.toString());
		if ( bitmap != null )
		{
			synchronized (mWorkingUri) {
				mWorkingUri.remove(mUrl);
			}
			return bitmap;
		}
		HttpGet getRequest = null;
		try {
			getRequest = new HttpGet(mUrl.toString());
			HttpResponse response = mHttpClient.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w(TAG, "Error " + statusCode + " while retrieving bitmap from " + mUrl);
				getRequest.abort();
				return null;
			}
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					bitmap = BitmapFactory.decodeStream(inputStream);
					// Stores the bitmap in the shared cache, which onPostExecute reads instead of
					// using its argument.
					BitmapCache.getBitmapCache().put(mUrl.toString(), bitmap);
					
					return bitmap;
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// Runs even if decoding throws, so the entity is always released.
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// Could provide a more explicit error message for IOException or
			// IllegalStateException
			if (getRequest != null) {
				// Aborts the request so the shared client is not left holding its connection.
				getRequest.abort();
			}
			Log.w(TAG, "Error while retrieving bitmap from " + mUrl + ":" + e.toString());
		} finally {
			synchronized (mWorkingUri) {
				mWorkingUri.remove(mUrl);
			}
		}
		return null;
	}

	protected void onPostExecute(Bitmap bitmap) {
		if (this.isCancelled()) {
			return;
		}

		if (mIconViewReference != null && mUrl != null) {

			// Reads the cache, not the bitmap argument, so an entry evicted or recycled in the
			// meantime shows the fallback image.
			Bitmap bm = BitmapCache.getBitmapCache().get(mUrl.toString());
			ImageView imgView = mIconViewReference.get();
			if (imgView != null) {
				if (bm != null) {
					imgView.setImageBitmap(bm);
				} else {
					imgView.setImageResource(R.drawable.unknown_dms_large);
				}
				imgView.invalidate();
			}
		}
	}
}
