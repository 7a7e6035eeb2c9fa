/*
 * Lazily creates one process-wide holder whose public mRetainedCache field lets an ImageCache be
 * shared and outlive its users.
 */
package com.sec.android.app.videoplayer.popup.changeplayer;

public class RetainImageCache {

    public ImageCache mRetainedCache;
    private static RetainImageCache sRetainCache;

    public static RetainImageCache getOrCreateRetainableCache() {
        if (sRetainCache == null) {
            sRetainCache = new RetainImageCache();
        }

        return sRetainCache;
    }
    
}
