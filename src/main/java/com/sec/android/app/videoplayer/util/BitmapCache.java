/*
 * Keeps one process-wide bitmap cache keyed by string, limited to 100 entries and wrapped in a
 * synchronized map for shared access.
 */
package com.sec.android.app.videoplayer.util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache extends LinkedHashMap<String, Bitmap> {
 
	private static final long serialVersionUID = -3816559757724495319L;
	int mCapacity = 0;
	private static Map<String, Bitmap> mCache = new BitmapCache(100);
	public static Map<String, Bitmap> getBitmapCache() {
		return mCache;
	}
	static {
		mCache = Collections.synchronizedMap(mCache);
	}
	public BitmapCache(int capacity) {
		// True selects access order, so each get moves an entry to the end and the eldest is the
		// least recently used.
		super(capacity, 0.5f, true);
		mCapacity = capacity;
	}
 
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		boolean bOut = false;
		// On the 101st entry the eldest bitmap is recycled and dropped.
		if (size() > mCapacity) {
			eldest.getValue().recycle();
			bOut = true;
		}
		return bOut;
	}

	@Override
	public Bitmap get(Object key) {
		Bitmap bitmap = super.get(key);
		// A bitmap recycled elsewhere is evicted and reported as missing, so callers never receive
		// an unusable one.
		if (bitmap != null && bitmap.isRecycled()) {
			remove(key);
			return null;
		}
		return super.get(key);
	}
}
