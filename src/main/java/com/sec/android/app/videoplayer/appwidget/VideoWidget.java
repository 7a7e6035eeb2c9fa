/*
 * Keeps a home-screen widget showing the last-played video, with its thumbnail, title, resume time
 * and a progress bar, or a "no videos" layout when that item cannot be found. The provider
 * callbacks do no drawing themselves. They start or stop the nested UpdateService, and its
 * onStartCommand runs bulidUpdate. bulidUpdate resolves the "lastPlayedItem" preference through
 * VideoDB into RemoteViews and pushes them to every instance. The service registers one static
 * ContentObserver on the local and cloud video URIs, which schedules further rebuilds through a
 * Handler. Disabling the widget or entering emergency mode stops the service, and its onDestroy
 * then unregisters that observer.
 */
package com.sec.android.app.videoplayer.appwidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.emergencymode.EmergencyManager;

import java.util.Locale;

public class VideoWidget extends AppWidgetProvider {
    private final static String TAG = "VideoWidget";
    /**
     * Created from the Context passed to the first getVWUtils call and reused by every later call.
     */
    private static VideoWidgetUtils mVWUtils = null;

    @Override
    public void onDisabled(Context context) {

        Log.d(TAG, "onDisabled");
        Intent serviceIntent = new Intent(context,
                com.sec.android.app.videoplayer.appwidget.VideoWidget.UpdateService.class);
        context.stopService(serviceIntent);

        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A missing "reason" extra gives 0, which matches neither 2 nor 3 below, so only a
        // broadcast carrying one of those values stops the service through the second test.
        int reason = intent.getIntExtra("reason", 0);

        LogS.d(TAG, "onReceive. " + action);
        // In this branch super.onReceive is skipped, so standard widget broadcasts are not turned
        // into onUpdate or onDisabled calls while this condition holds.
        if (EmergencyManager.isEmergencyMode(context)
                || ("com.samsung.intent.action.EMERGENCY_STATE_CHANGED".equals(action) && (reason == 3 || reason == 2))) {
            // Any exception from stopService is caught and printed, so the receiver itself does
            // not fail.
            try {
                Intent serviceIntent = new Intent(context, com.sec.android.app.videoplayer.appwidget.VideoWidget.UpdateService.class);
                context.stopService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // The custom update action and the theme-change action both force a full refresh of
            // every instance of this provider.
            if ("videowidget.update".equals(action) ||
                "com.sec.android.app.themechooser.HOME_THEME_CHANGED".equals(action)) {

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName thisWidget = new ComponentName(context, VideoWidget.class);
                // The ids are passed on, but onUpdate ignores them and only starts the service,
                // which redraws all instances at once.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

                onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
            }

            // The base class turns the standard widget actions into onUpdate, onDisabled and the
            // other callbacks.
            super.onReceive(context, intent);
        }
    }

        @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            final int[] appWidgetIds) {

        Log.d(TAG, "onUpdate");

        Intent serviceIntent = new Intent(context,
                com.sec.android.app.videoplayer.appwidget.VideoWidget.UpdateService.class);
        context.startService(serviceIntent);

    }

    /**
     * The context argument matters only on the first call. The null check has no locking around
     * it.
     */
    public static VideoWidgetUtils getVWUtils(final Context context) {
        if(mVWUtils == null) {
            mVWUtils = new VideoWidgetUtils(context);
        }

        return mVWUtils;
    }


    /**
     * A started, unbound service that owns all widget rendering and keeps the content observer
     * alive while it runs.
     */
    public static class UpdateService extends Service {

            /**
             * Both message codes end in bulidUpdate. Keeping them separate lets removeMessages
             * cancel pending local-media and cloud refreshes independently of each other.
             */
            private final static int HANDLE_UPDATE_CONTENT = 1000;
            private final static int HANDLE_UPDATE_CLOUD_CONTENT = 2000;
            /**
             * Static, so at most one observer is registered no matter how often the service is
             * recreated. unregisterContentObserver resets it to null.
             */
            private static ContentObserver mDBObserver = null;
            private Context mContext = null;
            private VideoDB mVideoDB = null;
            private VideoCloudUtil mCloudUtil = null;
            private VideoSKTCloudUtil mSKTCloudUtil = null;
            /**
             * Written only by isSetTheme.
             */
            private static boolean mIsSetTheme = false;
            /**
             * Set by bulidUpdate and read by onConfigurationChanged. It is true only while the
             * default widget video is being shown in place of a missing last-played item.
             */
            private static boolean mIsNewlyLaunched = false;

            /**
             * The no-argument Handler binds to the looper of the thread that creates the service
             * (the main thread), so queued rebuilds run there.
             */
            private Handler mContentHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == HANDLE_UPDATE_CONTENT || msg.what == HANDLE_UPDATE_CLOUD_CONTENT) {
                        bulidUpdate();
                    }
                }
            };


            @Override
            public void onCreate() {
                Log.d(TAG, "onCreate");
                super.onCreate();
                mContext = this;
                registerContentObserver();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

                super.onConfigurationChanged(newConfig);
                if (Feature.IS_TABLET || Feature.MAIN_WIDGET_FEATURE) { /* keep orientation of main video widget if its content is valid */
                    String lastPlayedItem = SharedPreference.getInstance(mContext).loadStringKey("lastPlayedItem");
                    Uri uri = VideoDB.createInstance(mContext).getUriByPath(lastPlayedItem);
                    if (uri == null) {
                         // On MODEL_TAB_S builds, while the default video is showing
                         // (mIsNewlyLaunched), backgroundUpdate is not called, so the
                         // default-video views are not replaced by the no-videos layout.
                         if (Feature.MODEL_TAB_S) {
                             if (mIsNewlyLaunched) {
                                 VideoDB.createInstance(mContext).getUriByPath(Path.DEFAULT_WIDGET_VIDEO);
                             } else {
                                 backgroundUpdate();
                             }
                         } else {
                            backgroundUpdate();
                         }
                    }
                }
            }

            @Override
            public int onStartCommand(final Intent intent, final int flags, final int startId) {
                Log.d(TAG, "onStartCommand : " + startId);
                bulidUpdate();
                return START_STICKY;
            }

            @Override
            public IBinder onBind(final Intent intent) {
                Log.d(TAG, "onBind");
                return null;
            }

            @Override
            public void onDestroy() {
                // Clears the static observer, so the next onCreate registers a fresh one bound to
                // the new instance's handler.
                unregisterContentObserver();
                super.onDestroy();
            }

            /**
             * Redraws only the no-videos layout. The layout is chosen by the same flag priority as
             * bulidUpdate: the VZW concept first, then the main widget, then the generic layout.
             * In the generic case it always shows novideos2 with an orientation background,
             * without bulidUpdate's tablet check, and it always updates through AppWidgetManager.
             */
            private void backgroundUpdate() {

                RemoteViews videoView;
                Configuration config = getResources().getConfiguration();

                if (Feature.CHAGALL_VZW_WIDGET_CONCEPT) {
                    videoView = new RemoteViews(mContext.getPackageName(),
                            R.layout.videowidget_layout_novideos_main_vzw);
                    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.video_widget_bg_l_v);
                    } else {
                        videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.video_widget_bg_p_v);
                    }
                } else if (Feature.MAIN_WIDGET_FEATURE) {
                    videoView = new RemoteViews(mContext.getPackageName(),
                            R.layout.videowidget_layout_novideos_main);
                    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.video_widget_bg_l);
                    } else {
                        videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.video_widget_bg_v);
                    }
                } else {
                    	videoView = new RemoteViews(mContext.getPackageName(),
                                R.layout.videowidget_layout_novideos);
                        videoView.setViewVisibility(R.id.novideos2, View.VISIBLE);
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.no_video_widget_bg_l);
                        } else {
                            videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.no_video_widget_bg_p);
                        }
                }

                // A tap launches another package's launcher activity, named explicitly by its
                // component.
                Intent intentPref = new Intent();
                ComponentName videoPlayName = new ComponentName("com.samsung.everglades.video", "com.samsung.everglades.video.VideoMain");
                intentPref.setClassName(videoPlayName.getPackageName(), videoPlayName.getClassName());
                intentPref.setAction(Intent.ACTION_MAIN);
                intentPref.addCategory(Intent.CATEGORY_LAUNCHER);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and
                // replaces its extras on every rebuild, so the newest target always wins.
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                        intentPref, PendingIntent.FLAG_UPDATE_CURRENT);
                videoView.setOnClickPendingIntent(R.id.videowidget_2x1_def, pendingIntent);

                ComponentName thisWidget = new ComponentName(this, VideoWidget.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(this);
                // Updating by ComponentName replaces the views on every instance of this provider
                // at once.
                manager.updateAppWidget(thisWidget, videoView);
            }


        	/**
        	 * Checks only the language code, not the layout direction. It returns 1 for Hebrew
        	 * ("iw"), Arabic, Persian and Urdu and 0 for everything else. Callers use it to put
        	 * the " / " separator on the other side of the total time, giving "01:02:03 / "
        	 * instead of " / 01:02:03".
        	 */
        	private int isRTL() {
        		Locale defaultLocale = Locale.getDefault();
        		String language = defaultLocale.getLanguage();
        		if ("iw".equals(language) || "ar".equals(language) ||
        				"fa".equals(language) || "ur".equals(language)) {
        			return 1;
        		}
        		return 0;
        	}
            /**
             * Builds and pushes the complete widget state. It resolves the stored path to a media
             * uri, or to the default video on first launch. A null uri selects the no-videos
             * layout; otherwise it gathers title, times and a thumbnail into the thumbnail layout.
             * Then it attaches the tap intent and publishes.
             */
            public void bulidUpdate() {
                Log.d(TAG, "bulidUpdate");
                mVideoDB = VideoDB.createInstance(mContext);
                RemoteViews videoView = null;

                SharedPreference.getInstance(mContext).updateVersion();

                String lastPlayedItem = SharedPreference.getInstance(mContext)
                        .loadStringKey("lastPlayedItem");
                // A null uri means the stored path is absent or no longer in the media database,
                // and it selects the no-videos branch below.
                Uri uri = mVideoDB.getUriByPath(lastPlayedItem);
                // Reset on every build so a true value from an earlier build cannot leak into
                // onConfigurationChanged.
                mIsNewlyLaunched = false;
                // The "newlyLaunched" preference defaults to true when never stored. While it
                // stays true, the default widget video stands in for the missing item.
                if (uri == null && Feature.MODEL_TAB_S && !(Feature.MODEL_CHAGALL && Feature.PLAYING_VZW)
                		&& !(Feature.MODEL_KLIMT && Feature.PLAYING_VZW) ) { /* fall back to the default widget video on first launch */
					mIsNewlyLaunched = SharedPreference.getInstance(mContext).loadBooleanKey("newlyLaunched", true);
					if(mIsNewlyLaunched) {
						uri = VideoDB.createInstance(mContext).getUriByPath(Path.DEFAULT_WIDGET_VIDEO);
					}
				}

                Log.d(TAG, "widget is newly launched : " + mIsNewlyLaunched);
                Intent intentPref = null;
                if (uri == null) {
                     Configuration config = getResources().getConfiguration();

                    if (Feature.CHAGALL_VZW_WIDGET_CONCEPT) {
                        videoView = new RemoteViews(mContext.getPackageName(),
                                R.layout.videowidget_layout_novideos_main_vzw);
                        videoView.setViewVisibility(R.id.novideos1, View.VISIBLE);
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.video_widget_bg_l_v);
                        } else {
                            videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.video_widget_bg_p_v);
                        }
                    } else if (Feature.MAIN_WIDGET_FEATURE) {
                        videoView = new RemoteViews(mContext.getPackageName(),
                                R.layout.videowidget_layout_novideos_main);
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.video_widget_bg_l);
                        } else {
                            videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.video_widget_bg_v);
                        }
                    } else {
                    	videoView = new RemoteViews(mContext.getPackageName(),
                                R.layout.videowidget_layout_novideos);
                        // In the generic layout, tablets show novideos2 with an
                        // orientation-specific background, while phones show novideos1 and keep
                        // the layout's own background.
                        if (Feature.IS_TABLET) {
                            videoView.setViewVisibility(R.id.novideos2, View.VISIBLE);
                            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.no_video_widget_bg_l);
                            } else {
                                videoView.setImageViewResource(R.id.videowidget_bg, R.drawable.no_video_widget_bg_p);
                            }
                        } else {
                            videoView.setViewVisibility(R.id.novideos1, View.VISIBLE);
                        }
                    }

                    LogS.d(TAG, "bulidUpdate() : No video widget setup done...!!!");

                    intentPref = new Intent();
                    ComponentName videoPlayName = new ComponentName("com.samsung.everglades.video", "com.samsung.everglades.video.VideoMain");
                    intentPref.setClassName(videoPlayName.getPackageName(), videoPlayName.getClassName());
                    intentPref.setAction(Intent.ACTION_MAIN);
                    intentPref.addCategory(Intent.CATEGORY_LAUNCHER);
                } else {
                    // "duration" holds the resume position and maxDuration the total length, both
                    // in milliseconds. stringForTime divides by 1000, and getThumbnail multiplies
                    // by 1000 to get microseconds.
                    String data = mVideoDB.getTitleName(uri);
                    long duration = mVideoDB.getResumePosition(uri);
                    long maxDuration = mVideoDB.getDurationTime(uri);
                    int progress = 0;

                    mCloudUtil = VideoCloudUtil.get(mContext);

                    if (Feature.SKT_CLOUD) {
                        mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                    }

                    Bitmap bitmap = null;

                    // The thumbnail source is tried in this order: VideoCloudUtil content, SKT
                    // cloud content when that feature is on, the default video at a fixed 62000
                    // ms, and finally the local file at the resume position. For cloud items the
                    // display name replaces the title.
                    if (mCloudUtil != null && mCloudUtil.isCloudContent(uri)) {
                        data = mVideoDB.getDisplayName(uri);
                        bitmap = mCloudUtil.requestThumbnail(mVideoDB.getFileId(uri));
                    } else if (Feature.SKT_CLOUD && mSKTCloudUtil != null && mSKTCloudUtil.isCloudContent(uri)) {
                        data = mVideoDB.getDisplayName(uri);
                        bitmap = mSKTCloudUtil.requestThumbnail(mVideoDB.getFileId(uri));
                    } else if (Feature.MODEL_TAB_S && mIsNewlyLaunched) {
                        bitmap = getThumbnail(mContext, 62000, mVideoDB.getFilePath(uri));
                    } else {
                        bitmap = getThumbnail(mContext, duration, mVideoDB.getFilePath(uri));
                    }

                    videoView = new RemoteViews(mContext.getPackageName(),
                            R.layout.videowidget_layout_thumbnail_tab);
                    videoView.setTextColor(R.id.videowidget_remain, Color.parseColor("#ffffff"));

                    // Falls back to a bundled drawable. The second check still guards against
                    // decodeResource returning null.
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(
                                    mContext.getResources(), R.drawable.widget_video_default_bg);
                    }

                    if (bitmap != null) {
                        videoView.setImageViewBitmap(R.id.videowidget_view, bitmap);
                    }

                    // Percent played, with the long cast keeping the product from overflowing. For
                    // example, a resume position of 30000 of 120000 ms gives 3000000 / 120000 =
                    // 25. If either value is 0 or less, progress stays 0, and no division happens.
                    if (maxDuration > 0 && duration > 0) {
                        int unit = 100;
                        progress = (int)(((long)unit * duration) / maxDuration);
                        if (progress <= 0)    progress = 0;
                    }
                    videoView.setTextViewText(R.id.videowidget_filename, data);
                    // The default video always shows 00:00:00 and an empty bar, whatever resume
                    // position the database holds for it.
                    if (Feature.MODEL_TAB_S && mIsNewlyLaunched) {
                    	videoView.setTextViewText(R.id.videowidget_remain, stringForTime(0));
                    	  if (isRTL() == 1) {
                             videoView.setTextViewText(R.id.videowidget_duration, stringForTime(maxDuration) + " / ");
                         } else {
                             videoView.setTextViewText(R.id.videowidget_duration, " / " + stringForTime(maxDuration));
                         }
                         videoView.setProgressBar(R.id.videowidget_progressbar, 100, 0, false);
                    } else {
                    	videoView.setTextViewText(R.id.videowidget_remain, stringForTime(duration));
                    	 if (isRTL() == 1) {
                             videoView.setTextViewText(R.id.videowidget_duration, stringForTime(maxDuration) + " / ");
                         } else {
                             videoView.setTextViewText(R.id.videowidget_duration, " / " + stringForTime(maxDuration));
                         }
                         videoView.setProgressBar(R.id.videowidget_progressbar, 100, progress, false);
                    }


                    // A tap opens MoviePlayer on this item. filePath carries the stored preference
                    // value even when uri came from the default-video fallback.
                    intentPref = new Intent(mContext, MoviePlayer.class);
                    intentPref.putExtra("isFromWidget", true);
                    intentPref.putExtra("filePath", lastPlayedItem);
                    intentPref.putExtra("uri", uri.toString());
                }

                if(intentPref != null){
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                        intentPref, PendingIntent.FLAG_UPDATE_CURRENT);
                    videoView.setOnClickPendingIntent(R.id.videowidget_2x1_def, pendingIntent);
                }

                // On phones with a playable item, publishing goes through
                // VideoWidgetUtils.updateAllWidgetView. Tablets and the no-videos case update
                // every instance directly.
                if (!Feature.IS_TABLET && uri != null) {
                    VideoWidget.getVWUtils(this.getApplicationContext()).updateAllWidgetView(
                            this.getApplicationContext(), videoView);
                } else {
                    ComponentName thisWidget = new ComponentName(this, VideoWidget.class);
                    AppWidgetManager manager = AppWidgetManager.getInstance(this);
                    manager.updateAppWidget(thisWidget, videoView);
                }

            }

            /**
             * Formats milliseconds as zero-padded hh:mm:ss, and hours do not wrap. For example,
             * 3725000 ms is 3725 s: 3725 % 60 = 5, (3725 / 60) % 60 = 2 and 3725 / 3600 = 1,
             * giving "01:02:05".
             */
            private String stringForTime(long timeMs) {
                long totalSeconds  = timeMs / 1000;

                long seconds = totalSeconds % 60;
                long minutes = (totalSeconds / 60) % 60;
                long hours   = totalSeconds / 3600;

                return String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }

            /**
             * The displayName argument receives a file path from every caller here. Before
             * grabbing a frame, it calls setVideoSize with 960, 540, false, false through
             * MethodReflector. The millisecond time is converted to microseconds for
             * getFrameAtTime.
             */
            private Bitmap getThumbnail(final Context context, final long duration,
                    final String displayName) {
                Log.d(TAG, "getWidgetThumbnail");
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap bitmap = null;
                try {
                    retriever.setDataSource(displayName);
                    MethodReflector.invoke(retriever, MethodReflector.getMethod(MediaMetadataRetriever.class, "setVideoSize", int.class, int.class, boolean.class, boolean.class), 960, 540, false, false);
                    bitmap = retriever.getFrameAtTime(duration * 1000);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Log.i(TAG, "getThumbnail() - setDataSource failed. DRM or anything else?");
                } finally {
                    // release runs in finally whether or not decoding worked, and its own failures
                    // are only logged.
                    try {
                        retriever.release();
                    } catch (RuntimeException | java.io.IOException e) {
                        Log.i(TAG, "getThumbnail() RuntimeException : " + e);
                    }
                }
                return bitmap;
            }

            private void registerContentObserver() {
                Log.d(TAG, "registerContentObserver");

                // Guarded by the static field, so repeated onCreate calls do not stack observers.
                if (mDBObserver == null) {

                    mDBObserver = new ContentObserver(new Handler()) {

                        @Override
                        public void onChange(boolean selfChange, Uri uri) {
                            Log.d(TAG, "onChange()");
                            LogS.d(TAG, "onChange() : " + uri);

                            // Local media changes rebuild at once. Any pending message of the same
                            // code is removed first, so a burst collapses into one queued rebuild.
                            if (uri.compareTo(VideoDB.EXTERNAL_MEDIA_DB_URI) == 0) {
                                mContentHandler.removeMessages(HANDLE_UPDATE_CONTENT);
                                mContentHandler.sendEmptyMessage(HANDLE_UPDATE_CONTENT);
                            } else if (uri.compareTo(VideoCloudUtil.VIDEO_URI) == 0
                                    || (Feature.SKT_CLOUD && uri.compareTo(VideoSKTCloudUtil.VIDEO_URI) == 0)) {
                                // Cloud changes are debounced: each notification cancels the
                                // pending message and schedules a new one 30 s later, so a burst
                                // yields a single rebuild 30 s after the last change.
                                mContentHandler.removeMessages(HANDLE_UPDATE_CLOUD_CONTENT);
                                mContentHandler.sendEmptyMessageDelayed(HANDLE_UPDATE_CLOUD_CONTENT, 30 * 1000);
                            } else {
                                mContentHandler.removeMessages(HANDLE_UPDATE_CONTENT);
                                mContentHandler.sendEmptyMessage(HANDLE_UPDATE_CONTENT);
                            }
                        }
                    };

                    ContentResolver cr = mContext.getContentResolver();
                    // With notifyForDescendants false, changes reported on child uris of these
                    // roots do not reach the observer.
                    cr.registerContentObserver(VideoDB.EXTERNAL_MEDIA_DB_URI, false, mDBObserver);
                    cr.registerContentObserver(VideoCloudUtil.VIDEO_URI, false, mDBObserver);
                    if (Feature.SKT_CLOUD) {
                        cr.registerContentObserver(VideoSKTCloudUtil.VIDEO_URI, false, mDBObserver);
                    }


                    LogS.d(TAG, "registerContentObserver - mDBObserver is now registered");
                } else {
                    LogS.d(TAG, "registerContentObserver - mDBObserver already exists");
                }
            }

            private void unregisterContentObserver() {
                Log.d(TAG, "unregisterContentObserver");

                // Setting the field to null afterwards lets a later registerContentObserver call
                // register again.
                if (mDBObserver != null) {

                    ContentResolver cr = mContext.getContentResolver();
                    cr.unregisterContentObserver(mDBObserver);
                    mDBObserver = null;
                    LogS.d(TAG, "unregisterContentObserver - mDBObserver is unregistered");
                }
                LogS.d(TAG, "unregisterContentObserver : registerContentObserver is NULL");
            }
        	/**
        	 * Reads the system theme package setting. The flag becomes true only for a non-empty
        	 * package name; null and empty both mean no theme and are logged separately.
        	 */
        	public static void isSetTheme(Context context) {
        		 String themepackage = "";
        		 themepackage = Settings.System.getString(context.getContentResolver(), "current_sec_theme_package");
        		 if(themepackage != null &&  !themepackage.isEmpty()) {
        			 mIsSetTheme = true;
        		 } else {
        			 mIsSetTheme = false;
        		 }

        		 if(themepackage == null ) {
        			 Log.d(TAG,"isSetTheme   themePackageName == null" + mIsSetTheme);
        		 } else if(themepackage.isEmpty()){
        			 Log.d(TAG,"isSetTheme   themePackageName.isEmpty()" + mIsSetTheme);
        		 } else {
        			 Log.d(TAG,"isSetTheme  themePackageName " + themepackage);
        		 }
        	 }

    }
}
