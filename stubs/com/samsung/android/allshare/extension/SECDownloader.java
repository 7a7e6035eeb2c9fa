// Stands in for the AllShare downloader: hands each item's URI to the system DownloadManager.
package com.samsung.android.allshare.extension;

import android.app.DownloadManager;
import android.content.Context;

import com.samsung.android.allshare.Item;

import java.util.ArrayList;

public class SECDownloader {

    private final Context mContext;

    public SECDownloader(Context context) {
        mContext = context;
    }

    public void Download(String deviceName, ArrayList<Item> items) {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        for (Item item : items) {
            DownloadManager.Request request = new DownloadManager.Request(item.getURI());
            request.setTitle(item.getTitle());
            request.setDescription(deviceName);
            manager.enqueue(request);
        }
    }
}
