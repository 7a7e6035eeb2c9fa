/*
 * Sets a play-button size on each VideoWidget instance according to how many rows tall it is.
 * updateAllWidgetView keeps the passed views for the shorter overload, reads each instance's
 * maximum height from its options, and converts it to a row count using the one-row height from
 * resources. It then calls updateWidgetView, and when that declines, the views are pushed
 * unchanged. updateWidgetView declines without updating when no last played item resolves, the id
 * is 0, or the span is not positive.
 */
package com.sec.android.app.videoplayer.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;

public class VideoWidgetUtils {
    private final static String TAG = "VideoWidgetUtils";

    public static final int ONE_BLOCK = 1;
    public static final int TWO_BLOCKS = 2;
    public static final int THREE_BLOCKS = 3;
    public static final int FOUR_BLOCKS = 4;

    /**
     * Pixel height of one row, from R.dimen.video_widget_height; getWidgetSpanY compares heights
     * against multiples of it.
     */
    private int mWidgetOneBlockHeight = -1; // in pixel unit
    /**
     * Views from the latest updateAllWidgetView call, used by the overload without a views
     * argument; until such a call it is null, and updateWidgetView then inflates a new thumbnail
     * layout.
     */
    private RemoteViews mWidgetRemoteViews = null;

    public VideoWidgetUtils(Context context) {
        mWidgetOneBlockHeight = context.getResources().getDimensionPixelSize(R.dimen.video_widget_height);

        mWidgetRemoteViews = null;
    }

    public void updateAllWidgetView(Context context, RemoteViews views) {

        mWidgetRemoteViews = views;

        // get appwidgetids for video widgets
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        int[] widgetIds = awm.getAppWidgetIds(new ComponentName(context, VideoWidget.class));

        for (int i = 0; i < widgetIds.length; i++) {
            if (!updateWidgetView(context, views, widgetIds[i],
                    getWidgetSpanY(getWidgetHeightValue(context, widgetIds[i])))) {
                // Instances that updateWidgetView declined still get the shared views, just
                // without the play-button change.
                AppWidgetManager.getInstance(context).updateAppWidget(widgetIds[i], views);
            }
        }
    }

    public boolean updateWidgetView(Context context, int appWidgetId, int spanY) {
        return updateWidgetView(context, mWidgetRemoteViews, appWidgetId, spanY);
    }

    /**
     * Changes only the play-button image: span 1 gets the small drawable and spans 2 to 4 the
     * large one. A larger span leaves resID at -1, so nothing is sent and false is returned.
     */
    public boolean updateWidgetView(Context context, RemoteViews views, int appWidgetId, int spanY) {
        boolean success = false;

        String lastPath = SharedPreference.getInstance(context).loadStringKey("lastPlayedItem");
        Uri uri = VideoDB.createInstance(context).getUriByPath(lastPath);

        if (uri == null || appWidgetId == 0 || spanY <= 0) { // no item to play or no wiget ID
            Log.i(TAG, "updateWidgetView E: no item to play or no wiget ID :" + appWidgetId + " / " + spanY);
            return false;
        }

        Log.i(TAG, "updateWidgetView E:" + appWidgetId + " / " + spanY);

        if (views == null) {
            views = new RemoteViews(context.getPackageName(), R.layout.videowidget_layout_thumbnail_tab);
        }

        int resID = -1;
        switch (spanY) {
        case ONE_BLOCK:
            resID = R.drawable.btn_widget_play;
            break;

        case TWO_BLOCKS:
        case THREE_BLOCKS:
        case FOUR_BLOCKS:
            resID = R.drawable.btn_widget_play_large;
            break;

        default:
            break;
        }

        if (resID != -1) {
            views.setImageViewResource(R.id.videowidget_play, resID);
            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            awm.updateAppWidget(appWidgetId, views);
            success = true;
        }
        return success;
    }

    /**
     * Returns the largest row count, from 4 down to 1, whose total height fits: with a 100 px row,
     * 250 px gives 2, 450 px caps at 4, and anything under 100 px gives 0, which updateWidgetView
     * rejects.
     */
    private int getWidgetSpanY(int wigetHeight) {
        for (int i = FOUR_BLOCKS; i > ONE_BLOCK - 1; i--) {

            if (wigetHeight >= mWidgetOneBlockHeight * i)
                return i;
        }
        return 0;
    }

    /**
     * OPTION_APPWIDGET_MAX_HEIGHT is in dp, so it is scaled by density to pixels: 110 dp at
     * density 2.0 gives 220 px. A missing key reads as 0, and so does a null options bundle.
     */
    private int getWidgetHeightValue(Context context, int id) {
        int height = 0;
        float density = context.getResources().getDisplayMetrics().density;
        AppWidgetManager awm = AppWidgetManager.getInstance(context);

        Bundle newOptions = awm.getAppWidgetOptions(id);
        if (newOptions != null) {
            height = Math.round(newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * density);
        } else
            Log.e(TAG, "getWidgetHeightValue E: getAppWidgetOptions(id) returns null");
        return height;
    }

}
