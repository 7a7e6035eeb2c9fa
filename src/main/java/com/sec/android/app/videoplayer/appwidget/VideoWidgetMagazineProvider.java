/*
 * Gives callers a way, through ContentProvider.call, to ask for one magazine widget instance to be
 * redrawn, using the method name "magazineWidgetRotation()". call reads the widget id and spans
 * from the extras, checks that the id belongs to VideoWidgetMagazine, and delegates to that
 * class's static method. The query, insert, update, delete and getType methods return null or 0.
 */
package com.sec.android.app.videoplayer.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.app.videoplayer.common.VideoPlayerApplication;

public class VideoWidgetMagazineProvider extends ContentProvider {
    private static String EXTRA_WIDGET_ID = "extra_widget_id";
    private static String EXTRA_SPAN_X = "extra_span_x";
    private static String EXTRA_SPAN_Y = "extra_span_y";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returns false and does no setup; magazineWidgetRotation takes its Context from
        // VideoPlayerApplication rather than from getContext.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle;

        if ("magazineWidgetRotation()".equals(method)) {
            // Absent keys default to -1; the id must still resolve through getAppWidgetInfo before
            // anything is redrawn.
            int spanX = extras.getInt(EXTRA_SPAN_X, -1);
            int spanY = extras.getInt(EXTRA_SPAN_Y, -1);
            int widgetId = extras.getInt(EXTRA_WIDGET_ID, -1);
            bundle = magazineWidgetRotation(widgetId, spanX, spanY);
        } else {
            // Other method names go to the base implementation.
            bundle = super.call(method, arg, extras);
        }

        return bundle;
    }

    /**
     * Redraws only when the id belongs to VideoWidgetMagazine. Another provider, an unresolved id
     * or a missing application context yields false under the key "return
     * magazineWidgetRotation()".
     */
    private Bundle magazineWidgetRotation(int widgetId, int spanX, int spanY) {
        boolean isRotationSuccess = false;
        Bundle returnBundle = new Bundle();
        Context context = VideoPlayerApplication.getAppContext();

        if (context != null) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

            if (widgetInfo != null) {
                String classname = widgetInfo.provider.getClassName();

                if (VideoWidgetMagazine.class.getName().equals(classname)) {
                    isRotationSuccess = VideoWidgetMagazine.magazineWidgetRotation(context, widgetId, spanX, spanY);
                }
            }
        } else {
            isRotationSuccess = false;
        }
        returnBundle.putBoolean("return magazineWidgetRotation()", isRotationSuccess);

        return returnBundle;
    }
}
