/*
 * Keeps a home-screen widget showing the last played video: its title, a thumbnail frame, elapsed
 * and total time and a progress bar. When no item resolves, it shows a no-videos layout whose tap
 * opens a video list app instead. buildUpdate assembles the RemoteViews from the saved
 * "lastPlayedItem" path and the video database, and every refresh path leads into it: broadcasts
 * in onReceive, calls from VideoWidgetMagazineProvider, and database changes seen by a
 * ContentObserver. The observer and the last Context are static fields shared across receiver
 * instances. onEnabled and onUpdate register the observer once, onDisabled drops it, and
 * mContentHandler rebuilds every instance on the main thread when the observer fires.
 */
package com.sec.android.app.videoplayer.appwidget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;

public class VideoWidgetMagazine extends AppWidgetProvider {
    private final static String TAG = "VideoWidgetMagazine";
    /**
     * Message codes for mContentHandler; both lead to the same rebuild, but separate codes let
     * local and cloud changes be coalesced and delayed independently of each other.
     */
    private final static int HANDLE_UPDATE_CONTENT = 1000;
    private final static int HANDLE_UPDATE_CLOUD_CONTENT = 2000;

    /**
     * Last Context seen by any callback; the handler, the observer registration and parts of
     * buildUpdate read it, so a callback must store it before those run.
     */
    private static Context mContext = null;
    /**
     * Single observer shared by every instance of the receiver; null means nothing is registered.
     */
    private static ContentObserver mDBObserver = null;
    /**
     * Same string as the platform update action, so ordinary update broadcasts take the per-id
     * branch in onReceive and are then also routed by super.onReceive to onUpdate.
     */
    private static final String ACTION_SEC_WIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
    private static final String ACTION_SEC_WIDGET_RESIZE = "com.sec.android.widgetapp.APPWIDGET_RESIZE";

    @SuppressLint("HandlerLeak")
    private static Handler mContentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_UPDATE_CONTENT || msg.what == HANDLE_UPDATE_CLOUD_CONTENT) {
                AppWidgetManager AppWidgetManager = android.appwidget.AppWidgetManager.getInstance(mContext);
                ComponentName thisWidget = new ComponentName(mContext, VideoWidgetMagazine.class);
                AppWidgetManager.updateAppWidget(thisWidget, buildUpdate(mContext));
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String widgetAction = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        mContext = context;

        Log.d(TAG, "onReceive. : " + widgetAction);

        // Custom refresh and theme-change broadcasts rebuild all instances at once through the
        // component name rather than per id.
        if ("videowidget.update".equals(widgetAction) || "com.sec.android.app.themechooser.HOME_THEME_CHANGED".equals(widgetAction)) {
            ComponentName thisWidget = new ComponentName(context, VideoWidgetMagazine.class);
            final RemoteViews updateViews = buildUpdate(context);
            appWidgetManager.updateAppWidget(thisWidget, updateViews);
        } else if (widgetAction.equals(ACTION_SEC_WIDGET_RESIZE) || widgetAction.equals(ACTION_SEC_WIDGET_UPDATE)) {
            // A missing widgetId extra yields -1, which the loop treats as every instance;
            // otherwise only the matching id is rebuilt, e.g. widgetId 42 with ids {17, 42}
            // updates only 42.
            int targetWidgetId = intent.getIntExtra("widgetId", -1);
            ComponentName cn = new ComponentName(context.getPackageName(), VideoWidgetMagazine.class.getName());
            int[] thisWidgetId = appWidgetManager.getAppWidgetIds(cn);

            for (int i = 0; i < thisWidgetId.length; i++) {
                if (thisWidgetId[i] == targetWidgetId || targetWidgetId == -1) {
                    Log.d(TAG, "onReceive. : UpdateViews : " + targetWidgetId + " / " + thisWidgetId[i]);
                    RemoteViews updateViews = buildUpdate(context);
                    appWidgetManager.updateAppWidget(thisWidgetId[i], updateViews);
                }
            }
        }
        // Called last so the base class still dispatches the standard lifecycle callbacks, such as
        // onUpdate and onEnabled, after the custom refresh.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Must be set before registering, because registerContentObserver gets the ContentResolver
        // from mContext.
        mContext = context;
        registerContentObserver();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        unregisterContentObserver();
    }

    @Override
    public void onUpdate(Context context, android.appwidget.AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        mContext = context;
        // Registering here as well as in onEnabled covers a process that starts while widgets
        // already exist; the null check inside keeps it to one registration.
        registerContentObserver();
    }

    @SuppressLint("NewApi")
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
            int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Entry point for VideoWidgetMagazineProvider.call; it rebuilds the full view for just the
     * given id and always reports true.
     */
    public static boolean magazineWidgetRotation(Context context, int widgetId, int spanX, int spanY) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(widgetId, buildUpdate(context));
        return true;
    }

    /**
     * Returns a new RemoteViews on each call; callers decide which widget ids receive it. The last
     * played path from preferences is resolved to a content Uri, and whether that Uri exists picks
     * the no-videos layout or the playback layout.
     */
    public static RemoteViews buildUpdate(Context context) {
        Log.d(TAG, "bulidUpdate E");
        RemoteViews remoteViews;

        VideoDB videoDB = VideoDB.createInstance(context);
        String lastPath;
        Uri uri;
        SharedPreference.getInstance(context).updateVersion();
        lastPath = SharedPreference.getInstance(context).loadStringKey("lastPlayedItem");
        uri = videoDB.getUriByPath(lastPath);

        boolean isNewlyLaunched = false;
        // With MODEL_TAB_S set and no resolvable last item, the "newlyLaunched" preference
        // (default true) substitutes Path.DEFAULT_WIDGET_VIDEO; if that also resolves to null, the
        // no-videos layout is used.
        if (uri == null && Feature.MODEL_TAB_S) {
            isNewlyLaunched = SharedPreference.getInstance(mContext).loadBooleanKey("newlyLaunched", true);
            if (isNewlyLaunched) {
                uri = VideoDB.createInstance(mContext).getUriByPath(Path.DEFAULT_WIDGET_VIDEO);
            }
        }
        Log.d(TAG, "widget is newly launched : " + isNewlyLaunched);

        Intent launchActivity;
        // No playable item: the click intent targets the launcher activity of the first installed
        // of two video list packages; if neither is installed, it carries only the action and
        // category.
        if (uri == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.videowidget_magazine_layout_novideos);
            launchActivity = new Intent();
            if (VUtils.getInstance().isPackageAvailable("com.samsung.everglades.video", context)) {
                launchActivity.setClassName("com.samsung.everglades.video", "com.samsung.everglades.video.VideoMain");
            } else if (VUtils.getInstance().isPackageAvailable("com.sec.android.app.videolist", context)) {
                launchActivity.setClassName("com.sec.android.app.videolist", "com.sec.android.app.videolist.activity.VPMainTab");
            }
            launchActivity.setAction(Intent.ACTION_MAIN);
            launchActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            String title = null;
            Bitmap thumbnail = null;
            long remainTime = 0;
            long durationTime = 0;

            // Title, resume position and duration in milliseconds come from the local database;
            // for cloud items below, the title is replaced by the display name.
            title = videoDB.getTitleName(uri);
            remainTime = videoDB.getResumePosition(uri);
            durationTime = videoDB.getDurationTime(uri);

            VideoCloudUtil CloudUtil = VideoCloudUtil.get(context);
            VideoSKTCloudUtil SKTCloudUtil = null;
            if (Feature.SKT_CLOUD)
                SKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);

            // The thumbnail source is chosen in order: the generic cloud helper, the SKT cloud
            // helper when that feature is on, a fixed frame for the default video, and otherwise a
            // frame at the resume position decoded from the local file.
            if (CloudUtil != null && CloudUtil.isCloudContent(uri)) {
                title = videoDB.getDisplayName(uri);
                thumbnail = CloudUtil.requestThumbnail(videoDB.getFileId(uri));
            } else if (Feature.SKT_CLOUD && SKTCloudUtil != null && SKTCloudUtil.isCloudContent(uri)) {
                title = videoDB.getDisplayName(uri);
                thumbnail = SKTCloudUtil.requestThumbnail(videoDB.getFileId(uri));
            } else if (Feature.MODEL_TAB_S && isNewlyLaunched) {
                // getThumbnail multiplies by 1000, so this requests the frame at 62,000,000
                // microseconds, 62 seconds in, instead of the stored resume point.
                thumbnail = getThumbnail(mContext, 62000L, videoDB.getFilePath(uri));
            } else {
                thumbnail = getThumbnail(context, remainTime, videoDB.getFilePath(uri));
            }

            remoteViews = new RemoteViews(context.getPackageName(), R.layout.videowidget_magazine);

            // When no bitmap was obtained, the layout's own image is left in place.
            if (thumbnail != null) {
                remoteViews.setImageViewBitmap(R.id.videowidget_view, thumbnail);
            }

            // Progress is the position as a percentage of duration, floored at 1: 50000 of 200000
            // ms gives 25, while 1000 of 200000 gives 0 and is raised to 1. A zero position or
            // zero duration also leaves it at 1.
            int progress = 1; // no 0%
            if (durationTime > 0 && remainTime > 0) {
                progress = (int) ((100 * remainTime) / durationTime);
                if (progress <= 0) {
                    progress = 1; // no 0%
                }
            }

            remoteViews.setTextViewText(R.id.videowidget_filename, title);
            // The default video always shows 00:00:00 and an empty bar, whatever position is
            // stored.
            if (Feature.MODEL_TAB_S && isNewlyLaunched) {
                remoteViews.setTextViewText(R.id.videowidget_remain, stringForTime(0L));
                remoteViews.setTextViewText(R.id.videowidget_duration, stringForTime(durationTime));
                remoteViews.setProgressBar(R.id.videowidget_progressbar, 100, 0, false);
            } else {
                remoteViews.setTextViewText(R.id.videowidget_remain, stringForTime(remainTime));
                remoteViews.setTextViewText(R.id.videowidget_duration, stringForTime(durationTime));
                remoteViews.setProgressBar(R.id.videowidget_progressbar, 100, progress, false);
            }

            // A tap opens MoviePlayer with the path, the resolved Uri and a flag marking the
            // widget as the origin.
            launchActivity = new Intent(context, MoviePlayer.class);
            launchActivity.putExtra("isFromWidget", true);
            launchActivity.putExtra("filePath", lastPath);
            launchActivity.putExtra("uri", uri.toString());
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching earlier PendingIntent take this
        // build's extras, so the latest path and Uri win.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchActivity,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Set the click intent
        remoteViews.setOnClickPendingIntent(R.id.videowidget_magazine_2x1_def, pendingIntent);
        return remoteViews;
    }

    /**
     * Formats milliseconds as hh:mm:ss, dropping partial seconds, with hours not wrapped: 3725000
     * ms gives 3725 s, which becomes "01:02:05".
     */
    private static String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Decodes one frame from a local file at remainTime milliseconds, converted to microseconds
     * for getFrameAtTime. It falls back to the bundled default background when decoding yields
     * nothing or throws.
     */
    private static Bitmap getThumbnail(Context context, long remainTime, String path) {
        Log.d(TAG, "getWidgetThumbnail");
        Bitmap thum = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // setVideoSize is not in the public MediaMetadataRetriever API, so it is reached
            // through MethodReflector, after setDataSource and before the frame is fetched.
            MethodReflector.invoke(retriever, MethodReflector.getMethod(MediaMetadataRetriever.class, "setVideoSize", int.class, int.class, boolean.class, boolean.class), 1280, 720, false, false);
            thum = retriever.getFrameAtTime(remainTime * 1000);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.i(TAG, "getThumbnail() - setDataSource failed. DRM or anything else?");
        } finally {
            // release is attempted even after a failure so the native retriever is freed; its own
            // exceptions are only logged.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                Log.i(TAG, "getThumbnail() RuntimeException : " + ex);
            }
        }

        if (thum == null) {
            // fall back to default thumbnail
            thum = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_video_default_bg);
        }
        return thum;
    }

    /**
     * Creates and registers the shared observer only when none exists. It watches the local media
     * Uri, the cloud video Uri and, with SKT_CLOUD, the SKT cloud Uri, each without descendants.
     */
    private void registerContentObserver() {
        Log.d(TAG, "registerContentObserver");
        if (mDBObserver == null) {
            // new Handler() binds to the calling thread's looper, so onChange is delivered there;
            // the observer only relays work to mContentHandler.
            mDBObserver = new ContentObserver(new Handler()) {

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    Log.d(TAG, "onChange()");
                    LogS.d(TAG, "onChange() : " + uri);

                    // Local media changes refresh at once; a pending refresh is removed first, so
                    // a burst of notifications leads to fewer rebuilds.
                    if (uri.compareTo(VideoDB.EXTERNAL_MEDIA_DB_URI) == 0) {
                        mContentHandler.removeMessages(HANDLE_UPDATE_CONTENT);
                        mContentHandler.sendEmptyMessage(HANDLE_UPDATE_CONTENT);

                    } else if ((uri.compareTo(VideoCloudUtil.VIDEO_URI) == 0)
                            || (Feature.SKT_CLOUD && uri.compareTo(VideoSKTCloudUtil.VIDEO_URI) == 0)) {

                        // Each cloud notification restarts a 30 s timer, so a burst of changes
                        // rebuilds once, 30000 ms after its last change.
                        mContentHandler.removeMessages(HANDLE_UPDATE_CLOUD_CONTENT);
                        mContentHandler.sendEmptyMessageDelayed(HANDLE_UPDATE_CLOUD_CONTENT, 30 * 1000L);

                    } else {
                        // Any other Uri is handled like a local change.
                        mContentHandler.removeMessages(HANDLE_UPDATE_CONTENT);
                        mContentHandler.sendEmptyMessage(HANDLE_UPDATE_CONTENT);
                    }
                }
            };
            ContentResolver cr = mContext.getContentResolver();
            cr.registerContentObserver(VideoDB.EXTERNAL_MEDIA_DB_URI, false, mDBObserver);
            cr.registerContentObserver(VideoCloudUtil.VIDEO_URI, false, mDBObserver);
            if (Feature.SKT_CLOUD)
                cr.registerContentObserver(VideoSKTCloudUtil.VIDEO_URI, false, mDBObserver);
            LogS.d(TAG, "registerContentObserver - mDBObserver is now registered");
        } else {
            LogS.d(TAG, "registerContentObserver - mDBObserver already exists");
        }
    }

    /**
     * Static so it can run from onDisabled. Clearing the field lets a later onEnabled register
     * again.
     */
    private static void unregisterContentObserver() {
        Log.d(TAG, "unregisterContentObserver");
        if (mDBObserver != null) {
            ContentResolver cr = mContext.getContentResolver();
            cr.unregisterContentObserver(mDBObserver);
            mDBObserver = null;
            LogS.d(TAG, "unregisterContentObserver - mDBObserver is unregistered");
        } else {
            LogS.d(TAG, "unregisterContentObserver : registerContentObserver is NULL");
        }
    }

}
