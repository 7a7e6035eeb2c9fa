package com.sec.android.app.videoplayer;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import com.android.providers.media.MediaStoreStandIn;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.videowall.Global;
import com.sec.android.app.videoplayer.videowall.MscEngine;
import com.solvalor.sa.aidl.SAService;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNativeTypeface;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;
import org.robolectric.util.reflector.Static;

/**
 * The host's part: what a phone supplies and Robolectric does not, for the
 * start runner and the tests. Each call works within the current test.
 */
public final class Host {
    public static final Uri VIDEOS = Uri.parse("content://media/external/video/media");

    private Host() {
    }

    /**
     * The media store: registers the stand-in for authority "media" (once a test), on the phone's
     * storage (see {@link #phone}); returns it.
     */
    public static MediaStoreStandIn mediaStore() {
        phone();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentProviderClient client = resolver.acquireContentProviderClient(MediaStoreStandIn.AUTHORITY);
        if (client != null) {
            try {
                if (client.getLocalContentProvider() instanceof MediaStoreStandIn) {
                    return (MediaStoreStandIn) client.getLocalContentProvider();
                }
            } finally {
                client.close();
            }
        }
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStoreStandIn.AUTHORITY);
    }

    /**
     * What else a phone has: its storage mounted and listed as the primary volume, and a screen
     * brightness in its display settings.
     */
    private static void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File("/storage/sdcard0").mkdirs(); // its mount point, where the video wall finds free space
        Application app = RuntimeEnvironment.getApplication();
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        if (storage.getVolumeList().length == 0) {
            Shadows.shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary",
                    Environment.getExternalStorageDirectory(), "Internal storage",
                    UserHandle.of(0), Environment.MEDIA_MOUNTED).setIsPrimary(true)
                    .setIsEmulated(true).build());
        }
        if (Settings.System.getString(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) == null) {
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        }
    }

    /**
     * Adds a video file as the phone's scanner would (its name, size and date; the length and
     * picture size of an MP4/3GP/MOV from its header), and tells the decoder about it. A file the
     * store already holds keeps its row. Returns the row's content URI.
     */
    public static Uri addVideo(File file) {
        mediaStore();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor c = resolver.query(VIDEOS, new String[] {"_id"}, "_data=?",
                new String[] {file.getAbsolutePath()}, null)) {
            if (c != null && c.moveToFirst()) {
                return Uri.withAppendedPath(VIDEOS, c.getString(0));
            }
        }
        ContentValues values = MediaStoreStandIn.valuesFor(file);
        long[] header = mp4Header(file);
        if (header[0] > 0) {
            values.put("duration", header[0]);
        }
        if (header[1] > 0) {
            values.put("width", header[1]);
            values.put("height", header[2]);
            values.put("resolution", header[1] + "x" + header[2]);
        }
        return addVideo(values);
    }

    /** Adds a row with the given values (at least _data) and tells the decoder about its file. */
    public static Uri addVideo(ContentValues values) {
        mediaStore();
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(VIDEOS, values);
        String path = values.getAsString("_data");
        Long duration = values.getAsLong("duration");
        Integer width = values.getAsInteger("width");
        Integer height = values.getAsInteger("height");
        String mimeType = values.getAsString("mime_type");
        decoder(duration == null ? 0 : duration, width == null ? 0 : width,
                height == null ? 0 : height,
                mimeType != null ? mimeType : MediaStoreStandIn.videoMimeType(path), path, Uri.fromFile(new File(path)).toString(),
                uri.toString());
        return uri;
    }

    /** Scans a folder and its subfolders as the phone's scanner would; returns the videos' URIs. */
    public static List<Uri> scan(File folder) {
        List<Uri> uris = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return uris;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                uris.addAll(scan(file));
            } else if (MediaStoreStandIn.videoMimeType(file.getName()) != null) {
                uris.add(addVideo(file));
            }
        }
        return uris;
    }

    /**
     * Tells the decoder (ShadowMediaPlayer, ShadowMediaMetadataRetriever) about a video under each
     * of the given sources (paths or URI strings). A length of 0 means unknown.
     */
    public static void decoder(long durationMs, int width, int height, String mimeType,
            String... sources) {
        for (String source : sources) {
            DataSource ds = DataSource.toDataSource(source);
            ShadowMediaPlayer.addMediaInfo(ds, durationMs > 0
                    ? new Picture((int) durationMs, width, height) : new Picture(width, height));
            ShadowMediaMetadataRetriever.addMetadata(ds,
                    MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            if (durationMs > 0) {
                ShadowMediaMetadataRetriever.addMetadata(ds,
                        MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            }
            if (width > 0) {
                ShadowMediaMetadataRetriever.addMetadata(ds,
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
                ShadowMediaMetadataRetriever.addMetadata(ds,
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            }
            if (mimeType != null) {
                ShadowMediaMetadataRetriever.addMetadata(ds,
                        MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mimeType);
            }
        }
    }

    /** What the decoder knows of a video: its length and its picture size (0 when unknown). */
    static final class Picture extends ShadowMediaPlayer.MediaInfo {
        final int width;
        final int height;

        Picture(int width, int height) {
            this.width = width;
            this.height = height;
        }

        Picture(int durationMs, int width, int height) {
            super(durationMs, 0);
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The decoder's picture size, as a phone's decoder reports it: getVideoWidth/Height of what it
     * plays once prepared, and at its first start onVideoSizeChanged, then
     * MEDIA_INFO_VIDEO_RENDERING_START (the first picture is shown). The size is the one given to
     * {@link #decoder}. Registered with @Config(shadows = Host.Decoder.class).
     */
    @Implements(MediaPlayer.class)
    public static class Decoder extends ShadowMediaPlayer {
        @RealObject private MediaPlayer player;
        private boolean shown;

        @Implementation
        protected int getVideoWidth() {
            return picture() != null ? picture().width : 0;
        }

        @Implementation
        protected int getVideoHeight() {
            return picture() != null ? picture().height : 0;
        }

        @Override
        @Implementation
        protected void start() {
            super.start();
            Picture picture = picture();
            if (!shown && picture != null && picture.width > 0 && getState() == State.STARTED) {
                shown = true;
                getHandler().post(() -> {
                    MediaPlayer.OnVideoSizeChangedListener sizes =
                            ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
                    if (sizes != null) {
                        sizes.onVideoSizeChanged(player, picture.width, picture.height);
                    }
                    invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                });
            }
        }

        @Override
        @Implementation
        protected void _reset() {
            super._reset();
            shown = false;
        }

        private Picture picture() {
            return isPrepared() && getMediaInfo() instanceof Picture ? (Picture) getMediaInfo() : null;
        }
    }

    /**
     * When the app binds one of its own services (declared in the manifest), Robolectric creates
     * the real service and hands its binder to the app's connection, as the phone would. The
     * phone's account app answers the binding of its request service (the stand-in SAService).
     */
    public static void bindOwnServices() {
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        Intent account = new Intent(Vintent.SAMSUNG_ACCOUNT_REQUEST_SERVICE);
        if (app.getPackageManager().resolveService(account, 0) == null) {
            ComponentName name = new ComponentName("com.solvalor.sa", SAService.class.getName());
            Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
            Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(account.getAction()));
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(account.setComponent(name),
                    name, Robolectric.setupService(SAService.class).onBind(account));
        }
    }

    /**
     * The phone's compositor: each SurfaceView shown in the window gets its surface, and its
     * holder's callbacks hear surfaceCreated and surfaceChanged (Robolectric's holder never
     * calls them).
     */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            ShadowSurfaceView.FakeSurfaceHolder holder =
                    Shadows.shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(),
                        view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The phone starts one of the app's own services (startService): with its own context, whose
     * outer context is the service, so that its inflater builds views (the popup's surface) for
     * it; then the compositor gives each window the service adds its surfaces. Returns it.
     */
    public static <T extends Service> T startService(Class<T> cls, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        List<View> before = WindowManagerGlobal.getInstance().getWindowViews();
        ServiceController<T> controller = Robolectric.buildService(cls, intent);
        T service = controller.get();
        Context base = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, service));
        ReflectionHelpers.setField(ContextWrapper.class, service, "mBase", base);
        controller.create().startCommand(0, 1);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!before.contains(window)) {
                createSurfaces(window);
            }
        }
        return service;
    }

    /**
     * The user's finger touches the window at a point of the view, given as fractions of its width
     * and height less its padding; returns the time the gesture began (downTime, or now if 0).
     */
    public static long touch(View view, int action, long downTime, float x, float y) {
        long t = downTime == 0 ? SystemClock.uptimeMillis() : downTime;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float wx = at[0] + view.getPaddingLeft() + x * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
        float wy = at[1] + view.getPaddingTop() + y * (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom());
        MotionEvent event = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, wx, wy, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        return t;
    }

    /** The user taps the middle of the view, through its window. */
    public static void tap(View view) {
        long t = touch(view, MotionEvent.ACTION_DOWN, 0, 0.5f, 0.5f);
        touch(view, MotionEvent.ACTION_UP, t, 0.5f, 0.5f);
    }

    /** The user has granted the app every permission its manifest asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                Shadows.shadowOf(app).grantPermissions(asked);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {length ms, width, height} from an ISO media file's mvhd and first picture tkhd; 0 if none. */
    static long[] mp4Header(File file) {
        long[] out = new long[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            boxes(in, 0, in.length(), out);
        } catch (IOException | RuntimeException e) {
            // not an ISO media file: the length and picture size stay unknown
        }
        return out;
    }

    private static void boxes(RandomAccessFile in, long pos, long end, long[] out)
            throws IOException {
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            String name = new String(type, "ISO-8859-1");
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return;
            }
            if (name.equals("moov") || name.equals("trak")) {
                boxes(in, pos + header, pos + size, out);
            } else if (name.equals("mvhd")) {
                int version = in.read();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long scale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                if (scale > 0) {
                    out[0] = duration * 1000 / scale;
                }
            } else if (name.equals("tkhd") && out[1] == 0) {
                int version = in.read();
                in.skipBytes(3 + (version == 1 ? 32 : 20) + 52);
                out[1] = in.readInt() >>> 16;
                out[2] = in.readInt() >>> 16;
            }
            pos += size;
        }
    }

    /**
     * The phone's fonts (GraphicsMode NATIVE): Typeface.createFromFile("/system/fonts/NAME") reads
     * the copy under src/test/resources/system/fonts (a font of this machine under the phone's
     * name). Registered with @Config(shadows = Host.SystemFonts.class).
     */
    @Implements(value = Typeface.class, minSdk = 26, isInAndroidSdk = false,
            callNativeMethodsByDefault = true)
    public static class SystemFonts extends ShadowNativeTypeface {
        @Implementation
        protected static Typeface createFromFile(String path) {
            URL copy = path != null && path.startsWith("/system/fonts/")
                    ? Host.class.getResource(path) : null;
            if (copy != null) {
                try {
                    path = new File(copy.toURI()).getPath();
                } catch (URISyntaxException e) {
                    throw new IllegalStateException(e);
                }
            }
            return Reflector.reflector(TypefaceReflector.class).createFromFile(path);
        }
    }

    @ForType(Typeface.class)
    interface TypefaceReflector {
        @Static
        @Direct
        Typeface createFromFile(String path);
    }

    /**
     * The phone's video-wall engine (library savsff and its companions, behind
     * videowall/MscEngine), which can't be had: a plain stand-in for its library load and native
     * methods, answering from what the app passes in. A video's length, in seconds as the app
     * counts it, comes from the decoder; a chapter frame, a thumbnail or a live frame is the asked
     * bitmap in one plain colour; a transcode ends at once and then reports 100 percent, and the
     * engine keeps the thumbnail it made in memory, writing no file. Its other calls answer 0, as
     * Robolectric leaves a native method: no keyframe times are kept, so each chapter starts at its
     * even share. Registered with @Config(shadows = Host.VideoWallEngine.class).
     */
    @Implements(MscEngine.class)
    public static class VideoWallEngine {
        public static final int FRAME_COLOR = Color.rgb(0x40, 0x70, 0xa0);
        /** The thumbnails transcoded since the process started, in order. */
        public static final List<String> transcoded = Collections.synchronizedList(new ArrayList<>());
        private static volatile int progress;

        /** A new process: the engine has made nothing. */
        public static void reset() {
            transcoded.clear();
            progress = 0;
        }

        /** The phone has the libraries: nothing to load. */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /** The length in whole seconds; -1 when the decoder can't read the file. */
        @Implementation
        protected static int getDurationTime(String path, boolean thumb) {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(path);
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return ms == null ? -1 : (int) (Long.parseLong(ms) / 1000);
            } catch (IOException | RuntimeException e) {
                return -1;
            }
        }

        @Implementation
        protected static int getBitmapAtTime(String path, int time, Bitmap bitmap, int width,
                int height, boolean iFrameOnly, int interval) {
            return getDurationTime(path, false) < 0 ? 0 : initView(bitmap);
        }

        @Implementation
        protected static int initView(Bitmap bitmap) {
            bitmap.eraseColor(FRAME_COLOR);
            return 1;
        }

        @Implementation
        protected static int render(Bitmap bitmap, int texture) {
            return bitmap == null ? 0 : initView(bitmap);
        }

        @Implementation
        protected static int transcode(String path, String thumbnail, int time, int chapter,
                int chapters, int width, int height, int fps, int seconds, boolean preview,
                int interval) {
            if (getDurationTime(path, false) < 0) {
                return 0;
            }
            transcoded.add(thumbnail);
            progress = 100;
            return 1;
        }

        @Implementation
        protected static int nativeGetProgressPercent() {
            return progress;
        }

        /** 1 when the thumbnail is one the engine made, or a file there is. */
        @Implementation
        protected static int setThumbnail(int index, String thumbnail) {
            return transcoded.contains(thumbnail) || new File(thumbnail).isFile() ? 1 : 0;
        }
    }

    /**
     * The phone's processor, which the video wall reads from the kernel
     * (/sys/devices/system/cpu/possible) to choose its profile: a quad-core phone, whatever
     * machine runs the host. Registered with @Config(shadows = Host.PhoneCpu.class).
     */
    @Implements(Global.class)
    public static class PhoneCpu {
        @Implementation
        protected static int readCoreNum() {
            return 4;
        }
    }
}
