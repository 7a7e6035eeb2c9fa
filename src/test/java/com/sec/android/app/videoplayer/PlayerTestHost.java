package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import com.android.internal.view.menu.MenuBuilder;
import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.media.AVPlayer;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.videowall.TranscodeReceiver;
import com.sec.android.app.videoplayer.videowall.TranscodeService;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the player as the phone does, for the player's job tests: each test is a new start of the
 * app's process, and the user leaves the player at its end.
 */
@Config(shadows = {Host.Decoder.class, Host.VideoWallEngine.class, Host.PhoneCpu.class})
public abstract class PlayerTestHost {

    @Before
    public void startProcess() {
        newProcess();
    }

    @After
    public void leavePlayer() {
        leave();
    }

    /** The singletons of the app and its libraries, which a new process of the app starts without. */
    private static final String[] SINGLETONS = {"common.VUtils", "common.VideoFileInfo",
        "common.VideoSettingInfo", "db.SharedPreference", "db.VideoDB", "db.Recently",
        "type.VideoSchemeType", "util.VideoServiceUtil", "util.VideoPlayListUtil",
        "util.VideoAudioUtil", "util.VideoDRMUtil", "util.VideoCloudUtil", "util.VideoAllShareUtil",
        "util.VideoSKTCloudUtil", "util.TrackInfoUtil", "util.MenuHelper",
        "subtitle.SubtitleUtil", "subtitle.SubtitlePrefMgr", "playerlist.ImageCache",
        "popup.VideoProgressPreviewPopup", "slink.SLink", "android.support.v4.content.LocalBroadcastManager"};

    /** Each test is a new start of the app's process: its singletons are made afresh. */
    static void newProcess() {
        VideoLockCtrl.setLockState(false);
        Host.VideoWallEngine.reset();
        TranscodeService.runvideoplayer = TranscodeReceiver.isPowerConnected = TranscodeReceiver.isScreenOff = false;
        for (String name : SINGLETONS) {
            Class<?> cls;
            try {
                cls = Class.forName(name.startsWith("android.") ? name : "com.sec.android.app.videoplayer." + name);
            } catch (ClassNotFoundException e) {
                continue; // not in the build
            }
            try {
                for (Field field : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                        if (name.equals("common.VUtils")) { // made when its class loads
                            Constructor<?> make = cls.getDeclaredConstructor();
                            make.setAccessible(true);
                            field.set(null, make.newInstance());
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A video file in the app's files folder, known to the media store and the decoder. */
    static File clip(String name, long durationMs) {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindOwnServices();
        Host.grantPermissions();
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("duration", durationMs);
        values.put("width", 640);
        values.put("height", 360);
        Host.addVideo(values);
        return file;
    }

    /** The media-store URI of a clip. */
    static Uri uriOf(File file) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Host.VIDEOS, new String[] {"_id"}, "_data=?",
                        new String[] {file.getAbsolutePath()}, null)) {
            c.moveToFirst();
            return Uri.withAppendedPath(Host.VIDEOS, c.getString(0));
        }
    }

    /** VIEW of the given data, resolved through the manifest to the player. */
    static Intent view(Uri data, String type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(data, type);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MoviePlayer.class.getName(), info.activityInfo.name);
        return intent.setClassName(app, info.activityInfo.name);
    }

    private static final List<ActivityController<? extends MoviePlayer>> STARTED = new ArrayList<>();

    /** Starts the player with the intent, brings its surfaces up and lets it run for a while. */
    static ActivityController<MoviePlayer> start(Intent intent) {
        return start(MoviePlayer.class, intent);
    }

    static <T extends MoviePlayer> ActivityController<T> start(Class<T> player, Intent intent) {
        ActivityController<T> controller = open(player, intent);
        Host.createSurfaces(controller.get().getWindow().getDecorView());
        run(3);
        return controller;
    }

    /** Starts the player with the intent, its surfaces not yet made; the user leaves it at the test's end. */
    protected static <T extends MoviePlayer> ActivityController<T> open(Class<T> player, Intent intent) {
        // the phone gives the resumed activity's window focus
        ActivityController<T> controller = Robolectric.buildActivity(player, intent).setup().windowFocusChanged(true);
        STARTED.add(controller);
        return controller;
    }

    /** Creates the player with the intent, as far as its onCreate; the user leaves it at the test's end. */
    protected static <T extends MoviePlayer> ActivityController<T> create(Class<T> player, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(player, intent).create();
        STARTED.add(controller);
        return controller;
    }

    /** The user opens the player's options menu and chooses the item. */
    protected static void chooseMenuItem(MoviePlayer player, int itemId) {
        Menu menu = new MenuBuilder(player);
        player.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        player.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(menu.findItem(itemId).isVisible());
        player.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
        run(1);
    }

    /** The user leaves every player the test started, as the end of a test. */
    static void leave() {
        for (ActivityController<? extends MoviePlayer> controller : STARTED) {
            if (!controller.get().isDestroyed()) {
                controller.close(); // from the state it was left in, through to destroyed
            }
        }
        STARTED.clear();
        run(1);
    }

    /** The last broadcast the app sent with the action. */
    static Intent lastSent(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no " + action + " broadcast");
    }

    /** The user taps the control where the window shows it, after a tap on the video if it is hidden. */
    protected static void tapOnScreen(MoviePlayer player, View control) {
        if (!control.isShown()) {
            tapOnScreen(player, player.mMainVideoView);
        }
        assertTrue(control.isShown());
        Host.tap(control);
        run(1);
    }

    /** The user presses and lets go of the key. */
    protected static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(1);
    }

    /** The user takes playback back to the phone from the TV, and the TV goes out of reach. */
    protected static void backToThePhone(AVPlayer tv) {
        IAsfUtil.getInstance().changePlayer(IAsfUtil.PLAYER_MODE_MY_DEVICE, 0, false);
        DeviceFinder.removeDevice(tv);
    }

    static void run(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
