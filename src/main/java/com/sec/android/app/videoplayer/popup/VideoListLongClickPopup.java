/*
 * Builds the long-press menu for one video list entry and shows it during construction. It picks
 * one of four item sets from the list type, the cloud state and the DRM status. Each item set has
 * its own click listener that maps row positions to actions: sharing through a chooser, opening a
 * VideoListDeletePopup or VideoDetailsPopup, or starting an AllShare download. Sub-popups opened
 * from the plain and AllShare menus are kept in public fields so hide can close them along with
 * the menu; those from the DRM and cloud menus are not stored.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;

public class VideoListLongClickPopup  {
    private static final String TAG = "VideoListLongClickPopup";

    /**
     * Row positions in list_popup_items; they must match the array's order or clicks will trigger
     * the wrong action.
     */
    private static final int SHARE_VIA = 0;
    private static final int DELETE = 1;
    private static final int DETAILS = 2;

    /**
     * The DRM and cloud menus have no share row, so delete moves to row 0 and details to row 1.
     */
    private static final int DELETE_FOR_DRM = 0;
    private static final int DETAILS_FOR_DRM = 1;

    private static final int DELETE_FOR_CLOUD = 0;
    private static final int DETAILS_FOR_CLOUD = 1;

    private Context mContext = null;

    private Uri mUri = null;

    /**
     * Never changed in this class, so every click logs its URI.
     */
    private boolean DEBUG = true;

    /**
     * Public so hide can close sub-popups opened from the menu; each new popup overwrites the
     * reference to the previous one.
     */
    public VideoDetailsPopup         mVideoDetails = null;
    public VideoListDeletePopup         mVideoListDeletePopup = null;
    public VideoShareInfoPopup mVideoShareInfoPopup = null;

    AlertDialog mSelectPopup = null;


    private VideoAllShareUtil mAllShareUtil = null;

    //===========================================================================================
    // Dialog Listeners
    //===========================================================================================
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (DEBUG) {
                Log.d(TAG, "clickListener - mUri : " + String.valueOf(mUri));
            }

            switch (which) {
               case SHARE_VIA:
                   // Intent to share video.
                   Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                   shareIntent.setType("video/*");
                   // The video URI is attached as EXTRA_STREAM with a generic video type, and the
                   // chooser title comes from menu_ShareVia.
                   shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                   if(mContext!=null)
                       mContext.startActivity(Intent.createChooser(shareIntent,
                               mContext.getString(R.string.menu_ShareVia)));
                break;
               case DELETE:
                   mVideoListDeletePopup = new VideoListDeletePopup(mContext, mUri);
                   break;
               case DETAILS:
                   mVideoDetails = new VideoDetailsPopup(mContext, mUri, false);
                break;
               default:
                break;
            }
        }
    };

    private DialogInterface.OnClickListener clickListenerDrm = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (DEBUG) {
                Log.d(TAG, "clickListenerDrm - mUri : " + String.valueOf(mUri));
            }

            switch (which) {
               case DELETE_FOR_DRM:
                   // These popups are not stored, so hide cannot reach them.
                   new VideoListDeletePopup(mContext, mUri);
                   break;
               case DETAILS_FOR_DRM:
                   new VideoDetailsPopup   (mContext, mUri, false);
                   break;
               default:
                   break;
            }
        }
    };

    private DialogInterface.OnClickListener clickListenerCloud = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (DEBUG) {
                Log.d(TAG, "clickListenerDrm - mUri : " + String.valueOf(mUri));
            }

            switch (which) {
               case DELETE_FOR_CLOUD:
                   new VideoListDeletePopup(mContext, mUri);
                   break;
               case DETAILS_FOR_CLOUD:
                   new VideoDetailsPopup   (mContext, mUri, false);
                   break;
               default:
                   break;
            }
        }
    };

    private DialogInterface.OnClickListener allshareDownloadListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    // Row 0 starts the download. The helper normally exists already from the
                    // constructor and is only recreated here if it is null.
                    if (mAllShareUtil == null) {
                        mAllShareUtil = VideoAllShareUtil.createInstance(mContext.getApplicationContext());
                    }
                    mAllShareUtil.downloadAllshareFile(mUri);
                    break;
                case 1:
                    // Row 1 opens details and stores it so hide can close it.
                    mVideoDetails = new VideoDetailsPopup   (mContext, mUri, false);
                    break;
                default:
                    break;
            }
        }
    };

    public VideoListLongClickPopup(Context context, int listType, Uri uri, String filename) {
        mContext = context;
        mUri = uri;
        // The AllShare helper is created eagerly for every menu, even when it goes unused.
        mAllShareUtil = VideoAllShareUtil.createInstance(mContext.getApplicationContext());
        VideoCloudUtil cloudUtil = VideoCloudUtil.get(mContext);
        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);

        // The file path is looked up through the VideoDB singleton only so that its DRM type can
        // be checked.
        String path =  VideoDB.getInstance().getFilePath(uri);
        // The DRM type is consulted only after the AllShare and cloud checks, so an AllShare or
        // cloud entry gets its own menu whatever its DRM status.
        int drmtype = VideoDRMUtil.createInstance(mContext).isDrmFile(path);
        // list type 11 is the AllShare list
        if (listType == 11) {
            popup.setItems(R.array.allshare_download_popup_items, allshareDownloadListener);
        } else if (cloudUtil.isCloudActivated() && cloudUtil.isCloudContent(uri)) {
            // cloud video
            popup.setItems(R.array.list_popup_items_cloud, clickListenerCloud);
        } else if (drmtype == -1) {
            // An isDrmFile result of -1 selects the plain menu with share, delete and details; any
            // other value selects the DRM menu.
            popup.setItems(R.array.list_popup_items, clickListener);
        } else {
            //DRM video
            popup.setItems(R.array.list_popup_items_drm, clickListenerDrm);
        }

        popup.setTitle(filename);
        popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling dismisses the menu explicitly.
                dialog.dismiss();
            }
        });

        mSelectPopup            = popup.create();
        // Unlike the other popups, this menu closes when the user touches outside it.
        mSelectPopup.setCanceledOnTouchOutside(true);
        if (mContext != null) mSelectPopup.show();
    }

    public void hide() {
        if (DEBUG) Log.d(TAG, "Select popup Hide");
        // Hides the menu and then each stored sub-popup; mVideoShareInfoPopup is never assigned in
        // this class, so its branch runs only if a caller sets that field.
        if (mSelectPopup != null && mSelectPopup.isShowing()) {
            mSelectPopup.hide();
            }

        if (mVideoDetails != null) {
            mVideoDetails.hide();
        }

        if (mVideoShareInfoPopup != null) {
            mVideoShareInfoPopup.hide();
        }

        if (mVideoListDeletePopup != null) {
            mVideoListDeletePopup.hide();
        }
    }
}
