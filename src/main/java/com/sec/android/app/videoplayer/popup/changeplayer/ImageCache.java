/*
 * Keeps downloaded bitmaps in a memory-bounded LRU cache keyed by the URI string and fills image
 * views from it. loadBitmap shows a cached bitmap at once, or sets the placeholder and starts a
 * SetImageTask. The task downloads and scales the image off the UI thread through
 * getBitmapFromUrl, stores it in the cache, and on success asks the most recently passed adapter
 * to redraw so the next loadBitmap call finds the bitmap. mCurrentTasks holds keys with a download
 * in flight, and mDmrIconSize and mAdapter are fields shared with the tasks.
 */
package com.sec.android.app.videoplayer.popup.changeplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImageCache {
    private static String TAG = ImageCache.class.getSimpleName();
    private static final int SOCKET_TIMEOUT = 5000;//5 sec
    private LruCache<String, Bitmap> mBitmapCache;
    private BaseAdapter mAdapter;
    private int mDmrIconSize;
    private ArrayList<String> mCurrentTasks;


    /**
     * cacheSize is a budget in bytes, since sizeOf charges each entry its getByteCount; a 100x100
     * ARGB_8888 bitmap costs 40000 of it, and least recently used entries are dropped once the
     * total exceeds the budget.
     */
    public ImageCache(int cacheSize) {
        mBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mCurrentTasks = new ArrayList<>();
    }

    public void clear() {
        mBitmapCache.evictAll();
    }

    /**
     * Keeps the first bitmap stored for a key and drops a later one for the same key; the lookup
     * also counts as a use in the LRU order.
     */
    private void addBitmapToCache(String key, Bitmap bitmap) {
        if (getBitmapFromCache(key) == null) {
            mBitmapCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromCache(String key) {
        return mBitmapCache.get(key);
    }

    /**
     * A null URI only shows the placeholder. On a miss the placeholder stays until a finished
     * download calls notifyDataSetChanged and the adapter rebinds this view through another call
     * here.
     */
    public void loadBitmap(Context applicationContext, Uri bitmapUri, ImageView imageView, Drawable placeHolder, int dmrIconSize, BaseAdapter adapter) {
        if (bitmapUri == null) {
            imageView.setImageDrawable(placeHolder);
            return;
        }

        String imageKey = bitmapUri.toString();
        final Bitmap bitmap = getBitmapFromCache(imageKey);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            mAdapter = adapter;
            imageView.setImageDrawable(placeHolder);

            // A key already being downloaded starts no second task; the view keeps the placeholder
            // until the running task triggers the refresh.
            if (!mCurrentTasks.contains(imageKey)) {
                // The size goes into a shared field that the task reads later on its background
                // thread, so it uses whatever value was set last before it runs.
                mDmrIconSize = dmrIconSize;
                new SetImageTask(imageKey).execute();
            }
        }
    }

    /**
     * Returns null when the URL cannot be opened or read within the timeouts, or when the data
     * does not decode as an image. Otherwise it returns a bitmap scaled with filtering to exactly
     * the given width and height, without keeping the aspect ratio.
     */
    private Bitmap getBitmapFromUrl(Uri bitmapUri, int dmrIconWidth, int dmrIconHeight) {
        Log.d(TAG, "getBitmapFromUrl. " + bitmapUri);
        Bitmap bitmap = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            URL url = new URL(bitmapUri.toString());
            // Any configured proxy is bypassed, and the connect and read steps are each bounded by
            // SOCKET_TIMEOUT.
            URLConnection connection = url.openConnection(Proxy.NO_PROXY);
            connection.setConnectTimeout(SOCKET_TIMEOUT);
            connection.setReadTimeout(SOCKET_TIMEOUT);
            connection.connect();

            // load the urlConnection and download image
            bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            Bitmap decoded = BitmapFactory.decodeStream(bufferedInputStream);
            if (decoded != null) {
                bitmap = Bitmap.createScaledBitmap(decoded, dmrIconWidth, dmrIconHeight, true);
            }
        } catch(IOException e) {
            Log.e(TAG, "getBitmapFromUrl: ", e);
        } finally{
            // The stream is closed whether or not decoding succeeded.
            if(bufferedInputStream != null){
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "getBitmapFromUrl: ", e);
                }
            }
        }
        return bitmap;
    }

    /**
     * A result of 1 means a bitmap was cached and 0 means the download failed. onPreExecute and
     * onPostExecute run on the UI thread, so the key stays in mCurrentTasks from before the
     * download until after it ends, success or not.
     */
    private class SetImageTask extends AsyncTask<Void, Void, Integer> {
        private String mImageKey;
        private Bitmap mBmp;

        public SetImageTask(String imageKey) {
            this.mImageKey = imageKey;
        }

        @Override
        protected void onPreExecute() {
            mCurrentTasks.add(mImageKey);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            mBmp = getBitmapFromUrl(Uri.parse(mImageKey), mDmrIconSize, mDmrIconSize);
            int result = 0;

            if (mBmp != null) {
                addBitmapToCache(mImageKey, mBmp);
                result = 1;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Removing the key even on failure lets a later loadBitmap try the download again.
            mCurrentTasks.remove(mImageKey);
            if(integer == 1) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
