/*
 * Holds, in a single instance created eagerly, the list of video URIs and the renderer id that a
 * sharing intent hands over. setInfo reads both extras; only when the URI list is present does it
 * pass the id to IAsfUtil, turn on direct DMC mode and set the scheme key type. getStartUri and
 * getUriList then read the stored list.
 */
package com.sec.android.app.videoplayer.sconnect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;

import java.util.ArrayList;

/**
 * SConnectMgr, supports sharing the video content
 */
public class SConnectMgr {
    private static String TAG = SConnectMgr.class.getSimpleName();
    private static final String DLNA_EXTRA_KEY_URIS = "android.intent.extra.STREAM";
    private static final String DLNA_EXTRA_KEY_DMR_ID = "DEVICE";

    private static SConnectMgr sSConnectMgr = new SConnectMgr();

    private ArrayList<Uri> mUris;

    private SConnectMgr() {
    }

    /**
     * Use to obtain singleton SConnectMgr object.
     *
     * @return singleton object
     */
    public static SConnectMgr getInstance() {
        return sSConnectMgr;
    }

    /**
     * Returns false and leaves the player modes unchanged when the intent has no URI list; an
     * empty list that is present still returns true.
     */
    public boolean setInfo(Context context, Intent intent) {
        boolean bRet = true;
        String sdmrId = intent.getStringExtra(DLNA_EXTRA_KEY_DMR_ID);
        mUris = intent.getParcelableArrayListExtra(DLNA_EXTRA_KEY_URIS);
        if (mUris != null) {
            Log.d(TAG, "dmrId: " + sdmrId + ", mUris size:" + mUris.size());
            IAsfUtil asfUtil = IAsfUtil.getInstance();
            asfUtil.setDmrUdn(sdmrId);
            asfUtil.setDirectDmcMode(true);

            VideoSchemeType.getInstance().setKeyType(37);
        } else {
            bRet = false;
        }

        return bRet;
    }

    /**
     * Expects setInfo to have stored a list; returns the first entry, or null when the list is
     * empty.
     */
    public Uri getStartUri() {
        if (mUris.size() > 0) {
            return mUris.get(0);
        } else {
            return null;
        }
    }

    public ArrayList<Uri> getUriList() {
        return mUris;
    }
}
