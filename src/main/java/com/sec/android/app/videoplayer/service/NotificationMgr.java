/*
 * Drives the video player's media notification. It builds the notification's RemoteViews through
 * NotificationView, turns the notification's button broadcasts into numeric commands for
 * VideoServiceUtil, and fills in a thumbnail that is loaded off the main thread. getRemoteView
 * must run first, because it creates the view that setButtons, setPlayStatus, setAllView and
 * getLaunchPendingIntent all use. show and hide flip the shared mShowing flag and register or
 * unregister the receiver, and the view updates do nothing while the flag is false. One Callback,
 * when set, is told to exit on the close action and to update after a new thumbnail is applied.
 */
package com.sec.android.app.videoplayer.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class NotificationMgr {
    private static final String TAG = NotificationMgr.class.getSimpleName();
    /**
     * The receiver filters on every action here except CMD_LAUNCH and CMD_TOGGLE; getCommand maps
     * the button actions to command codes, and CMD_CLOSE goes to the callback instead.
     */
    interface NotifcationAction {
        int VIDEO_REMOTE_REQCODE = 117506055;
        String CMD_PREV = "videoplayer.notification.prev";
        String CMD_NEXT = "videoplayer.notification.next";
        String CMD_PLAYPAUSE = "videoplayer.notification.playpause";
        String CMD_FF_DOWN = "videoplayer.notification.ffdown";
        String CMD_FF_UP = "videoplayer.notification.ffup";
        String CMD_REW_DOWN = "videoplayer.notification.rewdown";
        String CMD_REW_UP = "videoplayer.notification.rewup";
        String CMD_LAUNCH = "videoplayer.notification.launch";
        String CMD_TOGGLE = "videoplayer.notification.toggle";
        String CMD_CLOSE = "videoplayer.notification.close";
    }

    private static final int LEAST_SIZE_OF_DOWN_SCALE = 122880;  // 240x256x2
    private static final int REFERENCE_LENGTH_OF_BITMAP = 750;   // greatest width/height for downloaded bitmap.
    /**
     * Connect and read timeout, in milliseconds, for the thumbnail download.
     */
    private static final int SOCKET_TIMEOUT = 5000;

    private Context mContext;

    /**
     * True between show and hide; setPlayStatus and setAllView touch the view only while it is
     * set.
     */
    protected boolean mShowing = false;

    private NotificationView mNotificationView;

    /**
     * Non-null only while registered, which makes repeated register and unregister calls do
     * nothing.
     */
    private BroadcastReceiver mNotificationReceiver = null;

    /**
     * The task most recently started by setAllView, kept so that hide can cancel it.
     */
    private NotificationImageUpdateTask mImageUpdater;

    public NotificationMgr(Context con) {
        mContext = con;
    }

    /**
     * Each call makes a new NotificationView that replaces the old one; every other view method
     * acts on the view created last.
     */
    public RemoteViews getRemoteView() {
        mNotificationView = new NotificationView(mContext);
        return mNotificationView.build();
    }

    /**
     * Needs getRemoteView to have run, because it forwards to the view created there.
     */
    public void setButtons(IBinder playService) {
        mNotificationView.setButtons(playService);
    }

    public void setPlayStatus(boolean isPlaying) {
        if (mShowing) {
            mNotificationView.setPlayStatus(isPlaying);
        }
    }
    /**
     * Clears the old thumbnail and sets the title at once, then fetches the new thumbnail in the
     * background; the reference to any earlier task is overwritten, so hide cancels only the
     * latest one.
     */
    public void setAllView(VideoFileInfo fileInfo) {
        if (mShowing) {
            LogS.d(TAG, "setAllView");
            mNotificationView.setThumbnail(null).setTitle(fileInfo.getFileTitle());
            mImageUpdater = new NotificationImageUpdateTask(fileInfo);
            mImageUpdater.execute();
        }
    }

    /**
     * Only the first call after a hide registers the receiver; repeated calls are ignored.
     */
    public void show() {
        LogS.d(TAG, "show");
        if (!mShowing) {
            mShowing = true;
            registerNotificationReceiver();
        }
    }

    /**
     * Cancels the pending thumbnail task with interruption, then unregisters; this also works when
     * show never ran, because the receiver field is null then.
     */
    public void hide() {
        LogS.d(TAG, "hide");
        if (mImageUpdater != null) {
            mImageUpdater.cancel(true);
        }
        mShowing = false;
        unregisterNotificationReceiver();
    }

    private void registerNotificationReceiver() {
        if (mNotificationReceiver == null) {
            LogS.d(TAG, "registerNotificationReceiver E");
            mNotificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    LogS.i(TAG, "action : " + action);

                    VUtils vUtil = VUtils.getInstance();
                    boolean isAllshareMode = vUtil.isDLNAmode();
                    // Outside DLNA mode, every press except close is ignored while the lock screen
                    // is on; in DLNA mode, presses go through regardless.
                    if (!isAllshareMode && !NotifcationAction.CMD_CLOSE.equals(action) && vUtil.checkLockScreenOn(mContext)) {
                        Log.e(TAG, "mNotificationReceiver. return");
                        return;
                    }

                    // Close only notifies the callback; getCommand returns -1 for it, so no
                    // control request follows.
                    if (NotifcationAction.CMD_CLOSE.equals(action)) {
                        if (mCallback != null) {
                            mCallback.exit();
                        }
                    }

                    int command = getCommand(action);

                    switch (command) {
                        case 3:  // play/pause
                        case 8:  // next
                        case 9:  // prev
                            // In DLNA mode, play/pause, next and prev are dropped when the remote
                            // side reports that it cannot be controlled.
                            if (consumeEvent()) {
                                return;
                            }
                            break;
                        case 6:  // ff down
                        case 7:  // rew down
                            // A FF or REW press is refused in DLNA mode with a toast; otherwise it
                            // falls through to the default and is sent on.
                            if (isAllshareMode) {
                                vUtil.showToast(R.string.video_allshare_unable_to_use_ff_rew, Toast.LENGTH_LONG);
                                return;
                            }
                        default:
                            break;
                    }

                    // Unknown actions map to -1 and are dropped; for example, CMD_FF_UP maps to 10
                    // and becomes controlRequest(10).
                    if (command > 0) {
                        VideoServiceUtil.getInstance().controlRequest(command);
                    }
                }

                boolean consumeEvent() {
                    VUtils vUtils = VUtils.getInstance();
                    return vUtils.isDLNAmode() && !IAsfUtil.getInstance().controlable();
                }

                int getCommand(String action) {
                    if (NotifcationAction.CMD_PREV.equals(action)) {
                        return 9;
                    }
                    if (NotifcationAction.CMD_NEXT.equals(action)) {
                        return 8;
                    }
                    if (NotifcationAction.CMD_PLAYPAUSE.equals(action)) {
                        return 3;
                    }
                    if (NotifcationAction.CMD_FF_DOWN.equals(action)) {
                        return 6;
                    }
                    if (NotifcationAction.CMD_REW_DOWN.equals(action)) {
                        return 7;
                    }
                    // FF up and REW up share code 10, so releasing either button sends the same
                    // command.
                    if (NotifcationAction.CMD_FF_UP.equals(action) || NotifcationAction.CMD_REW_UP.equals(action)) {
                        return 10;
                    }
                    return -1;
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NotifcationAction.CMD_PREV);
            intentFilter.addAction(NotifcationAction.CMD_NEXT);
            intentFilter.addAction(NotifcationAction.CMD_PLAYPAUSE);
            intentFilter.addAction(NotifcationAction.CMD_FF_DOWN);
            intentFilter.addAction(NotifcationAction.CMD_FF_UP);
            intentFilter.addAction(NotifcationAction.CMD_REW_DOWN);
            intentFilter.addAction(NotifcationAction.CMD_REW_UP);
            intentFilter.addAction(NotifcationAction.CMD_CLOSE);
            // The flag-taking registerReceiver overload is used from O onward; older releases get
            // the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.registerReceiver(mNotificationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mNotificationReceiver, intentFilter);
            }
        }
    }

    private void unregisterNotificationReceiver() {
        if (mNotificationReceiver != null) {
            mContext.unregisterReceiver(mNotificationReceiver);
            mNotificationReceiver = null;
        }
    }

    /**
     * Also relies on getRemoteView having created the view.
     */
    public PendingIntent getLaunchPendingIntent() {
        return mNotificationView.getLaunchPendingIntent();
    }

    /**
     * Chooses the thumbnail source from the prefix of the current video URI, does the loading in
     * the background, and applies the result in onPostExecute on the main thread.
     */
    class NotificationImageUpdateTask extends AsyncTask<Void, Void, Bitmap> {

        VideoFileInfo fileInfo;
        public  NotificationImageUpdateTask(VideoFileInfo info) {
            fileInfo = info;
        }
        @Override
        protected Bitmap doInBackground(Void... arg0) {
            Bitmap bitmap = null;
            String curFilePath = null;

            if (isCancelled()) {
                return bitmap;
            }

            Uri curFileUri = fileInfo.getVideoUri();
            if (curFileUri == null) {
                return bitmap;
            }

            curFilePath = fileInfo.getCurPlayingPath();
            LogS.d(TAG, "doInBackground. curFileUri : " + curFileUri + ", curFilePath : " + curFilePath);

            String ttstr = curFileUri.toString();
            // MediaStore content URIs and plain external-storage paths both take a frame from the
            // file path; they differ only in where the duration comes from, the database or the
            // playing service.
            if (ttstr.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
                long duration = VideoDB.getInstance().getDurationTime(curFileUri);
                bitmap = createVideoThumbnail(curFilePath, duration);
            } else if (ttstr.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {  // local storage file path.
                long duration = VideoServiceUtil.getInstance().getDuration();
                bitmap = createVideoThumbnail(curFilePath, duration);
            } else if (ttstr.startsWith(VideoCloudUtil.VIDEO_URI.toString())) {
                bitmap = VideoCloudUtil.get(mContext).requestThumbnail(fileInfo.getVideoDbId());
            } else if (Feature.SKT_CLOUD && ttstr.startsWith(VideoSKTCloudUtil.VIDEO_URI.toString())) {
                bitmap = VideoSKTCloudUtil.getInstance(mContext).requestThumbnail(fileInfo.getVideoDbId());
            } else if (curFilePath.startsWith("sshttp:")) {
                String ofile = fileInfo.getAllShareThumbnailFilePath();
                bitmap = downloadBitmapBuffered(ofile);
                bitmap = downScaler(bitmap);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result leaves the cleared thumbnail in place and skips the callback, so
            // update fires only after a thumbnail was actually applied.
            if (bitmap != null) {
                LogS.d(TAG, "onPostExecute. update");
                if (mNotificationView != null) {
                    mNotificationView.setThumbnail(bitmap);

                    mNotificationView.setPersonalPage();
                    if (mCallback != null) {
                        mCallback.update();
                    }
                }
            }
        }
    }

    /**
     * Returns null on any runtime failure; the retriever is released in every case.
     */
    private Bitmap createVideoThumbnail(String path, long duration) {
        Bitmap bitmap = null;
        int size = (int) mContext.getResources().getDimension(R.dimen.notificatio_thumbnail_width_heigth);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // seektime is in microseconds, as getFrameAtTime expects. A duration of 20000 gives
        // 15000000 and a duration of 5000 gives 1000000. Anything under 1000 gives -1, which lets
        // the retriever pick the frame itself.
        long seektime =
            (duration < 1000) ? -1 :
            (duration >= 15000) ? 15000000
                : 1000000;

        try {
            // Looks up setVideoSize by reflection and asks for a square frame with the
            // notification thumbnail dimension as both sides.
            MethodReflector.invoke(retriever, MethodReflector.getMethod(MediaMetadataRetriever.class, "setVideoSize", int.class, int.class, boolean.class, boolean.class), size, size, false, false);
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime(seektime);
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
            }
        }
        return bitmap;
    }

    /**
     * Returns null for a null url or for any I/O failure, which is logged; the stream is closed
     * whenever it was opened.
     */
    private Bitmap downloadBitmapBuffered(String url) {
        Bitmap bitmap = null;
        BufferedInputStream inStream = null;
        if (url == null) {
            return bitmap;
        }

        try {
            URL formURL = new URL(url);
            // Skips any proxy, and bounds both connecting and each read by SOCKET_TIMEOUT, so a
            // stalled server ends in an IOException instead of blocking the task.
            URLConnection connection = formURL.openConnection(Proxy.NO_PROXY);
            connection.setConnectTimeout(SOCKET_TIMEOUT);
            connection.setReadTimeout(SOCKET_TIMEOUT);
            connection.connect();
            inStream = new BufferedInputStream(connection.getInputStream());
            bitmap = BitmapFactory.decodeStream(inStream);
        } catch (IOException ex) {
            Log.e(TAG, "downloadBitmapBuffered: ", ex);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ex) {
                    Log.e(TAG, "downloadBitmapBuffered: ", ex);
                }
            }
        }

        return bitmap;
    }

    // Downscaling ratio : MAX(origin_width, origin_height) / REFERENCE_LENGTH_OF_BITMAP
    private Bitmap downScaler(Bitmap bitmap) {
        Bitmap scaledBitmap = null;

        if (bitmap == null) {
            return scaledBitmap;
        }

        // Only bitmaps over 122880 bytes are considered. For example, a 1500x1000 ARGB_8888 image,
        // at 6,000,000 bytes, gets ratio 2 and becomes 750x500.
        if (bitmap.getByteCount() > LEAST_SIZE_OF_DOWN_SCALE) {
            float ratio = 0;
            float width, height;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            // A landscape image wider than 750 scales by width; otherwise a height over 750 scales
            // by height. For example, 600x800 gives a ratio of about 1.067 and becomes 562x750.
            // Square images take the height branch.
            if (width > height && width > REFERENCE_LENGTH_OF_BITMAP) {
                ratio = (float) (width / REFERENCE_LENGTH_OF_BITMAP);
                width = REFERENCE_LENGTH_OF_BITMAP;
                height = (int) (height / ratio);
            } else if (height > REFERENCE_LENGTH_OF_BITMAP) {
                ratio = (float) (height / REFERENCE_LENGTH_OF_BITMAP);
                width = (int) (width / ratio);
                height = REFERENCE_LENGTH_OF_BITMAP;
            }

            // ratio stays 0 when neither side exceeds 750, and then the original is returned
            // unchanged; when the image is scaled, the original is recycled, so callers may use
            // only the returned bitmap.
            if (ratio > 0) {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
                bitmap.recycle();

                return scaledBitmap;  // downScaled.
            }
        }

        return bitmap;  // original.
    }

    /**
     * The owner supplies these hooks: exit runs on the close action and update runs after a
     * thumbnail is applied.
     */
    interface Callback {
        void hide();
        void update();
        void exit();
    }

    private Callback mCallback;

    /**
     * Holds only one callback; a later call replaces the earlier one.
     */
    public void addCallback(Callback callback) {
        mCallback = callback;
    }

    public void removeCallback() {
        mCallback = null;
    }
}
