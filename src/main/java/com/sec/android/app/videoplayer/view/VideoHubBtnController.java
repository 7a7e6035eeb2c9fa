/*
 * Button controller that builds the standard controller view and locks it when the VideoHub util
 * reports advertisement mode. In that mode the progress bar is disabled. The pause, fast-forward,
 * rewind, fit-to-screen and app-in-app buttons lose their touch and key listeners and stop being
 * clickable. Outside advertisement mode the base view is returned unchanged.
 */
package com.sec.android.app.videoplayer.view;

import android.util.Log;
import android.view.View;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.util.VideoHubCHNUtil;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;

public class VideoHubBtnController extends VideoBtnController {

    private static final String TAG = "VideoHubTitleController";
    private VideoHubCHNUtil mVideoHubCHNUtil = null;
    /**
     * Starts as this controller and is replaced by the built view in makeControllerView.
     */
    private View mRoot = this;

    public VideoHubBtnController(IVideoApp iApp) {
        super(iApp.getAppContext());
        mVideoHubCHNUtil = iApp.getUtil().getVideoHubCHNUtil();
    }

    protected View makeControllerView() {
        Log.d(TAG, "makeControllerView");
        mRoot = super.makeControllerView();
        // The mode is checked only when the view is built, so a later change of advertisement mode
        // does not alter buttons that already exist.
        if (mVideoHubCHNUtil.getAdvertisementMode()) {
            mRoot.findViewById(R.id.videocontroller_progress).setEnabled(false);
            // Both touch and key listeners are cleared so that neither tapping nor D-pad keys
            // reach these buttons.
            mRoot.findViewById(R.id.videoplayer_btn_pause).setOnTouchListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_pause).setOnKeyListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setOnTouchListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setOnKeyListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setOnTouchListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setOnKeyListener(null);
            mRoot.findViewById(R.id.fit_to_src_btn).setOnTouchListener(null);
            mRoot.findViewById(R.id.fit_to_src_btn).setOnKeyListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setOnTouchListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setOnKeyListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_pause).setClickable(false);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setClickable(false);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setClickable(false);
            mRoot.findViewById(R.id.fit_to_src_btn).setClickable(false);
            mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setClickable(false);
        }
        return mRoot;
    }
}
