/*
 * Shows a pair of overlay buttons for sending playback to a TV and for ending it. addViewTo
 * inflates the layout into a given parent and wires both buttons, so it must come before any show
 * or hide call. The connect button broadcasts a TV-selected intent. The disconnect button either
 * switches the player back locally in DLNA-over-Wi-Fi-Direct mode or broadcasts a disconnect
 * request. showMobileToTvIcon picks which layout to show from the detected flag, the Wi-Fi Display
 * state and the DLNA mode. hideDelay schedules a hide after 5 seconds through the handler, and
 * every visibility change fades over 350 ms through setAlphaAnimationVisible.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.app.videoplayer.util.asf.AsfUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.util.wfp2p.WfP2pManager;

public class MobileToTvView {
    protected static final String TAG = MobileToTvView.class.getSimpleName();
    private RelativeLayout mParentView = null;
    private RelativeLayout mMobileToTvRoot = null;
    private Context mContext = null;
    private static final int TVICON_GONE = 100;
    private static final int ALPHA_DURATION = 350;
    /**
     * Set by setDetectedFlag. While it is false, the non-DLNA path of showMobileToTvIcon shows
     * neither icon.
     */
    private boolean bDetectedInfo = false;
    /**
     * showMobileToTvIcon overwrites this from IWfdUtil on every call, so a value given to
     * setWfdStatus lasts only until the next show or hide.
     */
    private int mWfdStatus = 0;
    private LinearLayout mMobileToTvConnectLayout = null;
    private LinearLayout mMobileToTvDisconnectLayout = null;
    private ImageButton mMobileToTvBtn = null;
    private ImageButton mMobileToTvDisconnectBtn = null;

    public MobileToTvView(Context context) {
        mContext = context;
    }

    public void addViewTo(View v) {
        mParentView = (RelativeLayout) v;
        mMobileToTvRoot = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_mobile_to_tv,
                null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Wires the buttons from the inflated root before the root joins the parent; initViews
        // needs only the root.
        initViews();

        mParentView.addView(mMobileToTvRoot, lp);
    }

    private void initViews() {
        mMobileToTvConnectLayout = (LinearLayout) mMobileToTvRoot.findViewById(R.id.mobile_to_tv_layout);
        mMobileToTvBtn = (ImageButton) mMobileToTvRoot.findViewById(R.id.mobile_to_tv_btn);
        mMobileToTvBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent("com.sec.android.m2tv.TV_SELECTED");
                Log.d(TAG, "mMobileToTvBtn. onClick. sendBroadcast mobile to tv selected");
                // With this feature on, the broadcast carries popup_request=false.
                if (Feature.UHD_DLNA_OVER_WIFI_DIRECT) {
                    intent.putExtra("popup_request", false);
                }
                mContext.sendBroadcast(intent);
                // The connect layout fades out as soon as the request is sent, without waiting for
                // any reply.
                setAlphaAnimationVisible(mMobileToTvConnectLayout, false, true, ALPHA_DURATION);
            }
        });

        mMobileToTvDisconnectLayout = (LinearLayout) mMobileToTvRoot.findViewById(R.id.mobile_to_tv_disconnect_layout);
        mMobileToTvDisconnectBtn = (ImageButton) mMobileToTvRoot.findViewById(R.id.mobile_to_tv_disconnect_btn);
        mMobileToTvDisconnectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // In DLNA-over-Wi-Fi-Direct mode, the player is switched back locally with
                // changePlayer(0, 0L, false) instead of sending a broadcast, and the disconnect
                // layout is not faded here.
                if ( Feature.UHD_DLNA_OVER_WIFI_DIRECT &&
                     VUtils.getInstance().isDLNAmode() ) {
                    Log.d(TAG, "change playing-mode to device");
                    AsfUtil.getInstance().changePlayer(0, 0L, false);
                } else {
                    Log.d(TAG, "mMobileToTvDisconnectBtn. onClick. sendBroadcast mobile to tv disconnect");
                    Intent intent = new Intent("com.sec.android.m2tv.TV_REQUEST_DISCONNECT");
                    mContext.sendBroadcast(intent);
                    setAlphaAnimationVisible(mMobileToTvDisconnectLayout, false, true, ALPHA_DURATION);
                }
            }
        });
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TVICON_GONE:
                    // Null checks cover a delayed hide firing before addViewTo has built the
                    // layouts.
                    if (mMobileToTvConnectLayout != null && mMobileToTvDisconnectLayout != null) {
                        hideMobileToTvIcon();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void showMobileToTvIcon(boolean bShow) {
        Log.d(TAG, "showMobileToTvIcon E. show: " + bShow);
        mWfdStatus = IWfdUtil.getInstance().getWfdState();
        Log.d(TAG, "showMobileToTvIcon bDetectedInfo: " + bDetectedInfo + ", mWfdStatus: " + mWfdStatus);

        // Cancels any pending delayed hide so that this call alone decides what is shown.
        mHandler.removeMessages(TVICON_GONE);

        if (bShow) {
            // The DLNA-over-Wi-Fi-Direct path shows the disconnect icon regardless of the detected
            // flag and the Wi-Fi Display state.
            if ( Feature.UHD_DLNA_OVER_WIFI_DIRECT &&
            		VUtils.getInstance().isDLNAmode() &&
                 	WfP2pManager.getInstance().isSmartlyConntected() ) {
                showDisconnectIcon();
            } else {
                if (mMobileToTvConnectLayout != null && mMobileToTvDisconnectLayout != null) {
                    // State 0 shows connect and state 2 shows disconnect. Any other state, or no
                    // detection, leaves both layouts as they are.
                    if (bDetectedInfo && mWfdStatus == 0) {
                        showConnectIcon();
                    } else if (bDetectedInfo && mWfdStatus == 2) {
                        showDisconnectIcon();
                    }
                }
            }
        } else {
            if (mMobileToTvConnectLayout != null && mMobileToTvDisconnectLayout != null) {
                mHandler.removeMessages(TVICON_GONE);
                hideMobileToTvIcon();
            }
        }
    }

    /**
     * The connect icon appears only outside DLNA mode. The isShown checks fade only layouts whose
     * visibility actually changes, so a fade already showing is not restarted.
     */
    private void showConnectIcon() {
        if(!VUtils.getInstance().isDLNAmode()) {
            if (!mMobileToTvConnectLayout.isShown()) {
                setAlphaAnimationVisible(mMobileToTvConnectLayout, true, true, ALPHA_DURATION);
            }
            if (mMobileToTvDisconnectLayout.isShown()) {
                setAlphaAnimationVisible(mMobileToTvDisconnectLayout, false, true, ALPHA_DURATION);
            }
        }
    }

    private void showDisconnectIcon() {
        if (!mMobileToTvDisconnectLayout.isShown()) {
            setAlphaAnimationVisible(mMobileToTvDisconnectLayout, true, true, ALPHA_DURATION);
        }
        if (mMobileToTvConnectLayout.isShown()) {
            setAlphaAnimationVisible(mMobileToTvConnectLayout, false, true, ALPHA_DURATION);
        }
    }

    private void hideMobileToTvIcon() {
        if (mMobileToTvConnectLayout.isShown()) {
            setAlphaAnimationVisible(mMobileToTvConnectLayout, false, true, ALPHA_DURATION);
        }
        if (mMobileToTvDisconnectLayout.isShown()) {
            setAlphaAnimationVisible(mMobileToTvDisconnectLayout, false, true, ALPHA_DURATION);
        }
    }

    /**
     * For fade-in, the view is made visible before the animation starts so the fade can be seen.
     * For fade-out, INVISIBLE is set only in onAnimationEnd so the fade is drawn first. INVISIBLE
     * keeps the view's space in the layout. When animation is disabled, visibility is set at once.
     */
    public void setAlphaAnimationVisible(final View view, final boolean bvisible, boolean bEnableAnimation, long animDuration) {
        if (bEnableAnimation) {
            AlphaAnimation alpha;
            if (bvisible) {
                alpha = new AlphaAnimation(0.0F, 1.0F);
            } else {
                alpha = new AlphaAnimation(1.0F, 0.0F);
            }
            alpha.setDuration(animDuration);
            if (bvisible) {
                view.setVisibility(View.VISIBLE);
            }
            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (!bvisible) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
            view.startAnimation(alpha);
        } else {
            if (bvisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Each call cancels any pending hide and restarts the 5000 ms countdown.
     */
    public void hideDelay() {
        mHandler.removeMessages(TVICON_GONE);
        mHandler.sendEmptyMessageDelayed(TVICON_GONE, 5000);
    }

    /**
     * Unbinds the parent's references and drops the parent. The root, layout and button fields
     * stay set.
     */
    public void releaseView() {
        ViewUnbindUtil.unbindReferences(mParentView);
        mParentView = null;
    }

    /**
     * Raises the root first, then the connect layout within it.
     */
    public void bringToFront() {
        if (mMobileToTvRoot != null) {
            mMobileToTvRoot.bringToFront();
        }

        if (mMobileToTvConnectLayout != null) {
            mMobileToTvConnectLayout.bringToFront();
        }

    }

    public void setDetectedFlag(boolean flag) {
        bDetectedInfo = flag;
    }

    public void setWfdStatus(int status) {
        mWfdStatus = status;
    }

}
