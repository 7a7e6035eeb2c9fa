/*
 * Shows a video list in a delete-selection mode with a custom action bar that offers Delete and
 * Cancel buttons. A VideoListView built in onCreate holds the list; the lifecycle methods forward
 * to it, and the two buttons call into it for the delete or cancel action. While the activity is
 * resumed, a broadcast receiver tells the list to refresh on storage and scanner events. While it
 * is stopped, a content observer on external video media closes the activity as soon as that media
 * changes.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.view.IconTextButtonCancel;
import com.sec.android.app.videoplayer.view.IconTextButtonDone;
import com.sec.android.app.videoplayer.view.VideoListView;

public class DeleteVideoList extends Activity {
    private static final String TAG = "DeleteVideoList";
    /**
     * Created once in onCreate and used by every later callback, so those callbacks assume
     * onCreate has already run.
     */
    private VideoListView mVideoList = null;
    private boolean DEBUG = Feature.DEBUG;
    /**
     * Kept so that onConfigurationChanged can rebuild the action bar by calling
     * onCreateOptionsMenu again with the same menu.
     */
    Menu mMenu = null;
    /**
     * Public, like mCancel, so code that holds this activity (it is passed on through
     * setDeleteVideoList) can reach the buttons.
     */
    public IconTextButtonDone mDone;
    public IconTextButtonCancel mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG)
            Log.i(TAG, "onCreate()");

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Falls back to -1 when the launching intent has no bucket_id extra; the value is passed
        // to the list view unchanged.
        int bucketId = intent.getIntExtra("bucket_id", -1);

        if (mVideoList == null) {
            mVideoList = new VideoListView(this,
                    5, bucketId);
        }

        this.setContentView(mVideoList.getView());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        mMenu = menu;

        if (mMenu != null) {
            // Clearing the menu leaves only the custom action bar view, which this method rebuilds
            // from scratch on every call.
            mMenu.clear();

            LayoutInflater inflater = getLayoutInflater();
            View actionBarLayout = (View)inflater.inflate(R.layout.action_bar_custom_options, null);
            getActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayOptions(getActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView textView = (TextView) actionBarLayout.findViewById(R.id.videoSelectTitle);
            textView.setText(R.string.menu_Delete);

            mDone = (IconTextButtonDone)actionBarLayout.findViewById(R.id.action_bar_done);
            mDone.setBackgroundResource(R.drawable.actionbar_selector);
            mDone.setText(R.string.menu_Delete);

            mCancel = (IconTextButtonCancel)actionBarLayout.findViewById(R.id.action_bar_cancel);
            mCancel.setBackgroundResource(R.drawable.actionbar_selector);

            // Portrait hides the button icons and other orientations show them; this is why
            // onConfigurationChanged calls this method again.
            int config = this.getResources().getConfiguration().orientation;
            
            if (config == Configuration.ORIENTATION_PORTRAIT) {
                mDone.setImageGone();
                mCancel.setImageGone();
            } else {
                mDone.setImageVisible();
                mCancel.setImageVisible();
            }

            // Delete starts dimmed and not focusable. Both of its listeners act only while
            // mDone.isFocusable() is true, so nothing is deleted until something makes the button
            // focusable.
            mDone.setEnabled(false);
            mDone.setFocusable(false);
            mDone.setClickable(true);
            mDone.setDimmingButton();

            mCancel.setEnabled(true);
            mCancel.setFocusable(true);
            mCancel.setClickable(true);
            mCancel.setNormalButton();
            
            mDone.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // A release counts as a press only when it lands inside the button's
                        // bounds, edges included. For a button 120 wide, lifting at x = 130 does
                        // nothing.
                        if((0 <= event.getX()) &&
                                (mDone.getWidth() >= event.getX()) &&
                                (0 <= event.getY()) &&
                                (mDone.getHeight() >= event.getY())) {

                            if (mDone.isFocusable()) {
                                mDone.playSoundEffect(SoundEffectConstants.CLICK);
                                mDone.setUpbackground();
                                mVideoList.onDeleteBtnClick();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (mDone.isFocusable()) {
                            mDone.setDownbackground();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging out of the bounds restores the normal background, and dragging
                        // back in shows the pressed one again, so the look tracks whether a
                        // release would act.
                        if((0 > event.getX()) ||
                                (mDone.getWidth() < event.getX()) ||
                                (0 > event.getY()) ||
                                (mDone.getHeight() < event.getY())) {
                            if (mDone.isFocusable()) {
                                mDone.setUpbackground();
                            }
                        } else {
                            if (mDone.isFocusable()) {
                                mDone.setDownbackground();
                            }
                        }
                        break;

                    }
                    
                    // Every event is consumed, so the view's own click handling never sees these
                    // touches.
                    return true;
                }
            });

            // The touch listener consumes every touch, so this listener is reached only by clicks
            // that do not come from touch, such as performClick.
            mDone.setOnClickListener(new View.OnClickListener() {       
                @Override
                public void onClick(View v) {
                    if (mDone.isFocusable()) {
                        mDone.playSoundEffect(SoundEffectConstants.CLICK);
                        mDone.setUpbackground();
                        mVideoList.onDeleteBtnClick();
                    }
                }
            });

            mCancel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Unlike Delete, there is no ACTION_DOWN case, so the pressed background first
                    // appears on a move inside the bounds. Cancel is always active.
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if((0 <= event.getX()) &&
                                (mCancel.getWidth() >= event.getX()) &&
                                (0 <= event.getY()) &&
                                (mCancel.getHeight() >= event.getY())) {
                            mCancel.playSoundEffect(SoundEffectConstants.CLICK);
                            mCancel.setUpbackground();
                            mVideoList.cancel_click();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if((0 > event.getX()) ||
                                (mCancel.getWidth() < event.getX()) ||
                                (0 > event.getY()) ||
                                (mCancel.getHeight() < event.getY())) {
                            mCancel.setUpbackground();
                        } else {
                            mCancel.setDownbackground();
                        }
                        break;
                    }
                    return true;
                }
            });

            mCancel.setOnClickListener(new View.OnClickListener() {         
                @Override
                public void onClick(View v) {
                    mCancel.playSoundEffect(SoundEffectConstants.CLICK);
                    mCancel.setUpbackground();
                    mVideoList.cancel_click();
                }
            });
            // Runs only after both buttons exist, so the list view is given an activity whose
            // mDone and mCancel are set.
            mVideoList.setDeleteVideoList(this);
        }
        return(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, including the home-as-up arrow, leaves the screen as if Back had been pressed.
        super.onBackPressed();
        return (super.onOptionsItemSelected(item));
    }
    
    @Override
    protected void onStart() {
        if (DEBUG)
            Log.d(TAG, "onStart()");

        // Stops the observer that onStop registered; while the activity is visible, media changes
        // do not close it.
        getContentResolver().unregisterContentObserver(localObserver);

        mVideoList.onStart();

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG)
            Log.d(TAG, "onResume()");

        CheckBox selectAllCB = (CheckBox) findViewById(R.id.videolist_selectall_itemview_checkbox);

        // Each resume starts with select-all unchecked, and checkDeleteList below re-checks the
        // selection state.
        selectAllCB.setChecked(false);

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        iFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);

        // The storage and scanner broadcasts carry file URIs, so without this data scheme the
        // filter would match none of them.
        iFilter.addDataScheme("file");

        registerReceiver(mMediaReceiver, iFilter);

        mVideoList.onResume();

        mVideoList.checkDeleteList();

        mVideoList.initVideoListViewColumns(true);
    }

    @Override
    protected void onPause() {
        if (DEBUG)
            Log.d(TAG, "onPause()");

        if (mMediaReceiver != null) {
            // Pairs with the registration in onResume, so the receiver is active only between
            // resume and pause.
            unregisterReceiver(mMediaReceiver);
        }

        mVideoList.onPause();

        super.onPause();
    }

    @Override
    protected void onStop() {
        if (DEBUG)
            Log.d(TAG, "onStop()");

        // From stop until the next start, any change to external video media finishes the
        // activity, so it is not shown with a stale list.
        getContentResolver().registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, localObserver);

        mVideoList.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (DEBUG)
            Log.d(TAG, "onDestroy()");

        getContentResolver().unregisterContentObserver(localObserver);

        mVideoList.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DEBUG)
            Log.d(TAG, "onConfigurationChanged");

        // Rebuilds the custom action bar, which switches the button icons for the new orientation.
        // If no menu has been created yet, mMenu is null and nothing is rebuilt.
        onCreateOptionsMenu(mMenu);

        mVideoList.initVideoListViewColumns();

        super.onConfigurationChanged(newConfig);
    }

    private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG)
                Log.d(TAG, "mMediaReceiver. action = " + action);

            // Every matching action gets the same handling; the action string is used only for
            // logging.
            mVideoList.changeListView();
        }
    };

    private final ContentObserver localObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            if (DEBUG)
                Log.d(TAG, "localObserver. onChange()");

            // Closes the delete screen rather than refreshing it.
            finish();
        }
    };
}
