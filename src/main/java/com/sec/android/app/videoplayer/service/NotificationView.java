/*
 * Builds and fills the video player's notification panel as RemoteViews. build() creates the views
 * from a phone or tablet layout and must run before any setter, because every setter writes into
 * the mRemoteViews it stores. The setters return this so they can be chained: they wire the launch
 * and transport buttons to pending intents, show a thumbnail or the default panel, and set the
 * title, play/pause icon and personal-page marker.
 */
package com.sec.android.app.videoplayer.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class NotificationView implements NotificationMgr.NotifcationAction {
    private static final String TAG = NotificationView.class.getSimpleName();

    /**
     * Null until build() runs; calling a setter before then throws a NullPointerException.
     */
    private RemoteViews mRemoteViews = null;
    private Context mContext;

    public NotificationView(Context context) {
        mContext = context;
    }

    public RemoteViews build() {
        mRemoteViews = createRemoteView();

        return mRemoteViews;
    }

    public NotificationView setButtons(IBinder ibn) {
        LogS.d(TAG, "setRemoteButtons E");

        Intent intent;
        PendingIntent pendingIntent;

        // The thumbnail button and the default panel both get this launch intent, so a tap opens
        // the player whichever of the two setThumbnail left visible.
        intent = new Intent(mContext, MoviePlayer.class).putExtra(Vintent.ACTION_LAUNCH_BY_NOTIFICATION, true);
        pendingIntent = PendingIntent.getActivity(mContext, 117506055,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.quick_panel_default, pendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.quick_panel_thumbnail_button, pendingIntent);

        // Every broadcast reuses the same request code, but each has its own action string, so
        // Android keeps them as separate PendingIntents rather than one replacing another.
        intent = new Intent("videoplayer.notification.prev");
        pendingIntent = PendingIntent.getBroadcast(mContext, 117506055, intent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.quick_panel_rew, pendingIntent);

        intent = new Intent("videoplayer.notification.next");
        pendingIntent = PendingIntent.getBroadcast(mContext, 117506055, intent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.quick_panel_ff, pendingIntent);

        intent = new Intent("videoplayer.notification.playpause");
        pendingIntent = PendingIntent.getBroadcast(mContext, 117506055, intent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.quick_panel_play_pause, pendingIntent);

        intent = new Intent("videoplayer.notification.close");
        pendingIntent = PendingIntent.getBroadcast(mContext, 117506055, intent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.quick_panel_close, pendingIntent);

        // Passing null sets no click action on the outer layout itself.
        mRemoteViews.setOnClickPendingIntent(R.id.notification_parent_layout, null);

        return this;
    }

    /**
     * Builds the same intent and request code as the launch button in setButtons, so Android
     * matches it to the same PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
     */
    public PendingIntent getLaunchPendingIntent() {
        Intent intent = new Intent(mContext, MoviePlayer.class).putExtra(Vintent.ACTION_LAUNCH_BY_NOTIFICATION, true);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 117506055,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    public NotificationView setThumbnail(Bitmap thumb) {
        // With no bitmap, the default panel is shown and the thumbnail container is hidden; with a
        // bitmap, the two swap.
        if (thumb == null) {
            mRemoteViews.setViewVisibility(R.id.quick_panel_default, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.quick_panel_call_thumbnail, View.GONE);
        } else {
            mRemoteViews.setImageViewBitmap(R.id.quick_panel_thumbnail, thumb);
            mRemoteViews.setViewVisibility(R.id.quick_panel_default, View.GONE);
            mRemoteViews.setViewVisibility(R.id.quick_panel_call_thumbnail, View.VISIBLE);
        }

        return this;
    }

    public void setPersonalPage() {
        // Shows the personal-page marker only while playback comes from the personal page, and
        // removes it from the layout otherwise.
        int visibility = VUtils.getInstance().isPlayingFromPersonalPage(mContext.getApplicationContext()) ? View.VISIBLE : View.GONE;
        mRemoteViews.setViewVisibility(R.id.personalPage, visibility);
    }

    public NotificationView setTitle(String title) {
        mRemoteViews.setTextViewText(R.id.quick_panel_title, title);
        mRemoteViews.setTextColor(R.id.quick_panel_title, mContext.getResources().getColor(R.color.quick_panel_text_color));

        return this;
    }

    public NotificationView setPlayStatus(boolean isPlaying) {
        int imageId;
        int contentDescriptionId;

        // When playing, the button shows the pause icon, the action a tap will take. Its content
        // description is switched along with it for accessibility.
        if (isPlaying) {
            imageId = R.drawable.video_quickpanel_pause_selector;
            contentDescriptionId = R.string.tts_pause_button;
        } else {
            imageId =  R.drawable.video_quickpanel_play_selector;
            contentDescriptionId = R.string.tts_play_button;
        }

        mRemoteViews.setImageViewResource(R.id.quick_panel_play_pause, imageId);
        mRemoteViews.setContentDescription(R.id.quick_panel_play_pause, mContext.getResources().getString(contentDescriptionId));

        return this;
    }

    private RemoteViews createRemoteView() {
        // The setters assume whichever layout is chosen here contains every view id they touch.
        int layout = Feature.IS_TABLET ? R.layout.video_notification_tablet : R.layout.video_notification;
        return new RemoteViews(mContext.getPackageName(), layout);
    }
}
