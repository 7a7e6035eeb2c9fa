/*
 * Shows a small overlay with a video's date and location tags, inflated from one layout, and hides
 * it again five seconds later. A caller passes a video id to showTagBuddyInfo. A new id clears the
 * overlay and asks the VideoTagBuddyInfo object for that video's tags. Its update callback,
 * onTagBuddyUpdate, comes back in with the stored id to fill the two text rows, fade in and start
 * the hide timer. hideTagBuddy cancels pending work in the info object and the timer, and either
 * fades out or vanishes at once. The timer fires off the UI thread, so its hide step is posted
 * back to this view.
 */
package com.sec.android.app.videoplayer.tagbuddy;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VideoTagBuddyView extends RelativeLayout implements VideoTagBuddyInfo.OnTagBuddyUpdateListener {
    private static final String TAG = "VideoTagBuddyView";

    /**
     * Log labels indexed by the update code passed to addTagBuddyInfo2View, so code 0 logs
     * UPDATE_TIME_DATE and code 2 logs UPDATE_LOCATION.
     */
    private String[] mDebuggingStr = new String[] {"UPDATE_TIME_DATE", "UPDATE_WEATHER", "UPDATE_LOCATION"};

    private final int UPDATE_TIME_DATE = 0;

    private final int UPDATE_LOCATION = 2;

    /**
     * Pixel sizes are read from dimension resources during field initialisation, which runs after
     * the RelativeLayout constructor, so getResources is already usable; the int cast drops any
     * fraction.
     */
    private final int TopMargin = (int) getResources().getDimension(R.dimen.contextual_basic_margin);

    private final int LeftMargin = (int) getResources().getDimension(R.dimen.text_left_margin);
    private final int RightMargin = (int) getResources().getDimension(R.dimen.text_right_margin);

    private VideoTagBuddyInfo mTagBuddyInfo = null;
    private Context mContext = null;
    private View mTagBuddyView = null;
    /**
     * -1 means no video yet; showTagBuddyInfo compares against it to decide whether a fresh tag
     * lookup is needed.
     */
    private long mVideoId = -1;
    private AlphaAnimation fade_in;
    private AlphaAnimation fade_out;
    /**
     * Pending auto-hide timer, set to null by hideTagBuddy.
     */
    private Timer ctimer_auto = null;

    private RelativeLayout text_time_layout = null;
    private RelativeLayout text_location_layout = null;

    public VideoTagBuddyView(Context context) {
        super(context);
        mContext = context;
        // Registers this view as the listener on the info object returned by
        // VideoTagBuddyInfo.get, so tag updates arrive through onTagBuddyUpdate.
        mTagBuddyInfo = VideoTagBuddyInfo.get(context);
        mTagBuddyInfo.setTagBuddyUpdateListener(this);
        initTagBuddyView();
    }

    private void initTagBuddyView() {
        LogS.d(TAG, "initView");
        // Clears earlier children so the popup is never stacked twice.
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and added only after configLayout has set the row rules.
        mTagBuddyView = inflater.inflate(R.layout.contextualtitlepopup, null);
        configLayout();
        addView(mTagBuddyView);
    }

    /**
     * Unbinds references inside the inflated content through ViewUnbindUtil and drops this view's
     * handle to it.
     */
    public void releaseView() {
        ViewUnbindUtil.unbindReferences(mTagBuddyView);
        mTagBuddyView = null;
    }

    private void configLayout() {
        // These params are for this view itself: full width, height from content, pushed down by
        // TopMargin, and applied last through setLayoutParams.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        text_location_layout = (RelativeLayout) mTagBuddyView.findViewById(R.id.contextual_title_text_location_layout);
        text_time_layout = (RelativeLayout) mTagBuddyView.findViewById(R.id.contextual_title_text_time_layout);

        params.setMargins(0, TopMargin, 0, 0);

        LayoutParams LP_text_time = (LayoutParams) text_time_layout.getLayoutParams();
        LP_text_time.leftMargin = LeftMargin;
        LP_text_time.rightMargin = RightMargin;

        LayoutParams LP_text_location = (LayoutParams) text_location_layout.getLayoutParams();
        LP_text_location.leftMargin = LeftMargin;
        LP_text_location.rightMargin = RightMargin;

        text_time_layout.setGravity(Gravity.LEFT);
        // RelativeLayout keeps rules until they are removed, so any BELOW or right-align rule from
        // the layout file is cleared before the time row is pinned to the top left.
        LP_text_time.removeRule(RelativeLayout.BELOW);
        LP_text_time.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LP_text_time.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        text_location_layout.setGravity(Gravity.LEFT);
        LP_text_location.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LP_text_location.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The location row sits under the time row, spaced from it by its own top margin.
        LP_text_location.addRule(RelativeLayout.BELOW, R.id.contextual_title_text_time_layout);
        LP_text_location.topMargin = (int) mContext.getResources().getDimension(R.dimen.edit_text_contextual_marginTop);

        mTagBuddyView.findViewById(R.id.contextual_location_image).setVisibility(View.VISIBLE);
        mTagBuddyView.findViewById(R.id.contextual_time_image).setVisibility(View.VISIBLE);

        // Reassigning the edited params makes the rows pick up the new rules on the next layout
        // pass.
        text_location_layout.setLayoutParams(LP_text_location);
        text_time_layout.setLayoutParams(LP_text_time);
        setLayoutParams(params);
    }

    /**
     * Fills one row from info and shows it, or sets the row GONE when info is null or the show
     * setting for that tag is off; value 0 picks the date row, 2 the location row, and any other
     * code changes nothing.
     */
    private void addTagBuddyInfo2View(String info, int value) {
        boolean showLocationTag = mTagBuddyInfo.getLocationTagShowStatus();
        boolean showDateTag = mTagBuddyInfo.getDateTagShowStatus();
        LogS.d(TAG, "addTagBuddyInfo2View : "
                + mDebuggingStr[value]
                + ", info : " + info
                + ", showLocationTag : " + showLocationTag
                + ", showDateTag : " + showDateTag);
        switch (value) {
        case UPDATE_TIME_DATE: {
            TextView text_time = (TextView) mTagBuddyView.findViewById(R.id.contextualtitletext_time);
            if (info != null && showDateTag == true) {
                text_time.setText(info);
                timedTextVisibility(View.VISIBLE);
            } else {
                timedTextVisibility(View.GONE);
            }
            break;
        }
        case UPDATE_LOCATION: {
            TextView text_location = (TextView) mTagBuddyView.findViewById(R.id.contextualtitletext_location);
            if (info != null && showLocationTag == true) {
                text_location.setText(info);
                locationTextVisibility(View.VISIBLE);
            } else {
                locationTextVisibility(View.GONE);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Shows the tags again for the stored mVideoId; while no video is set (-1), the id check in
     * showTagBuddyInfo rejects the call.
     */
    public void showTabBuddyInfo() {
        showTagBuddyInfo(mVideoId);
    }

    public void showTagBuddyInfo(long videoId) {
        // Ids of 0 or less are rejected without touching the overlay.
        if (videoId <= 0) {
            LogS.e(TAG, "showTagBuddyInfo. video Id is invalid.");
            return;
        }

        // A different video: hide at once without a fade, remember the id and start a lookup; the
        // rows are filled later, when the update callback comes back in with the same id.
        if (mVideoId != videoId) {
            LogS.d(TAG, "showTagBuddyInfo. get tag buddy info new");
            hideTagBuddy(false);
            mVideoId = videoId;
            mTagBuddyInfo.getTagInfo(videoId);
        } else {
            mTagBuddyInfo.getTagInfo();

            // With ATT_DATETAG on and tag display off, only the date row is shown and the location
            // row is hidden, but the overlay still fades in with a fresh timer; the status check
            // below then returns before the location is added.
            if (Feature.ATT_DATETAG && mTagBuddyInfo.getTagBuddyShowStatus() == false) {
                addTagBuddyInfo2View(mTagBuddyInfo.getDateString(), UPDATE_TIME_DATE);

                locationTextVisibility(View.GONE);

                startTagBuddyAnimation();
                // The earlier timer is cancelled so that only the newest five-second hide stays
                // pending.
                if (ctimer_auto != null) {
                    ctimer_auto.cancel();
                    ctimer_auto.purge();
                }
                onTagBuddyTimer();
            }

            if (mTagBuddyInfo.getTagBuddyShowStatus() == false) {
                LogS.d(TAG, "showTagBuddyInfo. mShowTagShow is false");
                return;
            }

            // Both rows are refreshed, then the overlay fades in and the hide countdown restarts.
            addTagBuddyInfo2View(mTagBuddyInfo.getLocationString(), UPDATE_LOCATION);
            addTagBuddyInfo2View(mTagBuddyInfo.getDateString(), UPDATE_TIME_DATE);

            startTagBuddyAnimation();

            if (ctimer_auto != null) {
                ctimer_auto.cancel();
                ctimer_auto.purge();
            }
            onTagBuddyTimer();
        }
    }

    public void startTagBuddyAnimation() {
        LogS.d(TAG, "startTagBuddyAnimation E");
        // 400 ms fade from fully transparent to opaque.
        fade_in = new AlphaAnimation(0.f, 1.f);
        fade_in.setDuration(400);
        startAnimation(fade_in);
        setVisibility(View.VISIBLE);
    }

    public void onTagBuddyTimer() {
        LogS.d(TAG, "onTagBuddyTimer E");
        // hide the tag buddy 5 seconds after it was shown, on the UI thread
        ctimer_auto = new Timer();
        TimerTask cTask = new TimerTask() {
            public void run() {
                Runnable timerAction = new Runnable() {
                    public void run() {
                        hideTagBuddy(true);
                    }
                };
                VideoTagBuddyView.this.post(timerAction);
            }
        };
        ctimer_auto.schedule(cTask, 5000);
    }

    /**
     * showAni true fades out over 400 ms and sets INVISIBLE, and the listener turns the view GONE
     * when the fade ends; false goes straight to GONE. A view that isn't VISIBLE keeps its state,
     * but the lookup and the timer are cancelled either way.
     */
    public void hideTagBuddy(boolean showAni) {
        LogS.d(TAG, "hideTagBuddy E");
        mTagBuddyInfo.cancelTask();

        if (getVisibility() == View.VISIBLE) {
            if (showAni == true) {
                fade_out = new AlphaAnimation(1.f, 0.f);
                fade_out.setDuration(400);
                fade_out.setAnimationListener(animationListener);
                startAnimation(fade_out);
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.GONE);
                setAnimation(null);
            }
        }

        fade_out = null;
        fade_in = null;

        if (ctimer_auto != null) {
            ctimer_auto.cancel();
            ctimer_auto = null;
        }
    }

    /**
     * Called by the info object when tags are ready; it reuses the stored id, so the same-video
     * branch fills the rows.
     */
    public void onTagBuddyUpdate() {
        LogS.d(TAG, "onTagBuddyUpdate E");
        showTabBuddyInfo();
    }

    private void timedTextVisibility(int canVisible) {
        text_time_layout.setVisibility(canVisible);
    }

    private void locationTextVisibility(int canVisible) {
        text_location_layout.setVisibility(canVisible);
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only a view that is still INVISIBLE becomes GONE; if a show made it VISIBLE during
            // the fade, it stays shown.
            if (VideoTagBuddyView.this.getVisibility() == View.INVISIBLE) {
                setVisibility(View.GONE);
            }
            setAnimation(null);
        }
    };
}
