/*
 * Builds and manages a close-button overlay for the mini video player. addViewTo inflates the
 * overlay and attaches it to a given parent, and initViews starts it hidden and wires up its
 * button. show and hide then toggle it. A click hides the overlay, force-hides the button
 * controller when the AIA controller feature is on, and then asks the service to exit. addViewTo
 * must run first, because until then the overlay field is null and show, hide and getExitLayout do
 * nothing or return null.
 */
package com.sec.android.app.videoplayer.miniapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.MethodReflector;

public class ExitLayout {
    
    private RelativeLayout mParentView = null;
    private RelativeLayout mExitLayout = null;
    private ImageButton mExitButton = null;

    private Context mContext = null;
    private MiniVideoPlayerService mService = null;
    private MiniVideoBtnController mBtnCtrlLayout = null;
    
    public ExitLayout(Context context, MiniVideoPlayerService service, MiniVideoBtnController btn) {
        mContext = context;
        mService = service;
        mBtnCtrlLayout = btn;
    }
    
    public void addViewTo(View v) {
        // The parent is cast to RelativeLayout, so passing any other View type throws
        // ClassCastException.
        mParentView = (RelativeLayout) v;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout parameters declared on the XML root are not
        // applied here.
        mExitLayout = (RelativeLayout) inflater.inflate(R.layout.popup_player_exit_layout, null);

        // Views are set up before the overlay is attached, so it is already GONE when it enters
        // the parent.
        initViews();
        
        mParentView.addView(mExitLayout);
    }

    private void initViews() {
        if (mExitLayout != null) {
            mExitLayout.setVisibility(View.GONE);
            
            mExitButton = (ImageButton) mExitLayout.findViewById(R.id.mini_video_exit_img);
            
            MethodReflector.invoke(mExitButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 1);
            mExitButton.setContentDescription(mContext.getResources().getString(R.string.tts_app_in_app_close));

            mExitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mExitLayout != null) {
                        mExitLayout.setVisibility(View.GONE);
                    }

                    // Hides the overlay, and the button controller only when the feature flag is
                    // on, before the service exit call.
                    if (Feature.SUPPORT_AIA_CONTROLLER && mBtnCtrlLayout != null) {
                        mBtnCtrlLayout.forceHide();
                    }
                    
                    mService.exitThis();
                }                
            });
        }
    }
    
    public void hide() {
        if (mExitLayout != null)
            mExitLayout.setVisibility(View.GONE);
    }
    
    public void show() {
        if (mExitLayout != null)
            mExitLayout.setVisibility(View.VISIBLE);
    }
    
    public RelativeLayout getExitLayout() {
        return mExitLayout;
    }
    
}
