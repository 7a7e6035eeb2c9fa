// Stands in for the AllShare media service provider: its device finder and downloader.
package com.samsung.android.allshare.media;

import android.content.Context;

import com.samsung.android.allshare.ServiceProvider;
import com.samsung.android.allshare.extension.SECDownloader;

public class MediaServiceProvider extends ServiceProvider {

    private final MediaDeviceFinder mDeviceFinder = new MediaDeviceFinder();
    private final SECDownloader mDownloader;

    public MediaServiceProvider(Context context) {
        mDownloader = new SECDownloader(context);
    }

    @Override
    public MediaDeviceFinder getDeviceFinder() {
        return mDeviceFinder;
    }

    public SECDownloader getDownloader() {
        return mDownloader;
    }
}
