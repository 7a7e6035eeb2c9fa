/*
 * Supplies a list fragment whose list is an AllShareDeviceListView built with the argument 10.
 * makeListView creates it only when mVideoList is still null, so an existing list is kept.
 */
package com.sec.android.app.videoplayer.activity;

import android.content.Context;

import com.sec.android.app.videoplayer.view.AllShareDeviceListView;

public class AllShareDeviceList extends VideoListFragment {
    public AllShareDeviceList() {
    }

    public AllShareDeviceList(Context context) {
        super(context);
    }

    @Override
    protected void makeListView(Context context) {
        if (mVideoList == null) {
            mVideoList = new AllShareDeviceListView(mContext, 10);
        }
    }
}
