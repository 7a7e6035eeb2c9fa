/*
 * Boots the app inside the Robolectric host and reports what a user would see. start prepares the
 * media store, the services and the permissions, builds an intent from system properties with
 * intent, resolves it through the manifest, and drives the activity to resumed and focused. It
 * then prints the window's texts, menu, dialog and toast with show, which paints PNG screenshots
 * through png and draw. Optional taps follow, and startServices runs the app's own services that
 * the taps started and records the windows they add. An activity that finishes itself during
 * creation is followed only into an activity of the same package.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import com.android.internal.view.menu.MenuBuilder;
import com.android.providers.media.MediaStoreStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the program in its host (README, "Start the program"). Not a test: the plain test run
 * skips it; run it with -Dtest=Start. Properties: videos=FOLDER to scan into the media store;
 * open=FILE or URI to VIEW; component=.activity.Name, action=ACTION, type=MIME,
 * extras=key=value,key:int=1,key:long=2,key:bool=true; grant=false leaves the manifest's
 * permissions ungranted (first start); log=true prints the app's log; tap=NAME[,NAME...] taps, in
 * order, the views of those ids where a window shows them, then shows the window again and the
 * windows of the app's own services that the taps started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Host.SystemFonts.class, Host.Decoder.class, Host.VideoWallEngine.class, Host.PhoneCpu.class})
public class Start {

    // Host setup runs before any intent is built or resolved; then come the launch, the first
    // show, the optional taps and a final report of finishing and started activities.
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the system property "log" equals "true", ignoring
        // case.
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        Host.mediaStore();
        Host.bindOwnServices();
        // Any value except exactly "false", including no value at all, grants the permissions.
        if (!System.getProperty("grant", "true").equals("false")) {
            Host.grantPermissions();
        }
        String videos = System.getProperty("videos", "");
        // With the default empty string nothing is scanned.
        if (!videos.isEmpty()) {
            List<Uri> found = Host.scan(new File(videos));
            System.out.println("media store: " + found.size() + " videos from " + videos);
            for (Uri uri : found) {
                // Each found URI is queried for its _data column, so its file path prints beside
                // it; try-with-resources closes the cursor.
                try (Cursor c = app.getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
                    c.moveToFirst();
                    System.out.println("  " + uri + "  " + c.getString(0));
                }
            }
        }
        Intent intent = intent(app);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            // fail throws, so nothing below runs with a null info.
            fail("no activity of the manifest takes " + intent);
        }
        String name = info.activityInfo.name;
        // Pins the intent to the resolved component, so the activity built below is the one the
        // manifest chose.
        intent.setClassName(info.activityInfo.packageName, name);
        System.out.println("intent: " + intent + (intent.getData() == null ? ""
                : "\ndata: " + intent.getData()) + "\nresolves to: " + name);
        Class<? extends Activity> cls;
        try {
            // Loads the resolved class by name; a name absent from the build is reported below
            // instead of crashing the run.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            fail(name + " can't start yet: it is not in the build (see the compiler excludes in pom.xml)");
            // Never reached, because fail throws, but it lets the compiler see that cls is
            // assigned after the try.
            return;
        }
        Activity activity;
        try {
            // create() runs only onCreate, so an activity that finishes itself can be caught
            // before it is started or resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            activity = controller.get();
            if (activity.isFinishing()) {
                // it finished itself as it was created (the player does, to ask for permissions):
                // a phone doesn't resume it, and shows what it started
                Intent next = shadowOf(activity).getNextStartedActivity();
                System.out.println("the activity finished itself" + (next == null ? "" : "; it started: " + next));
                // Only an explicit intent into this app's own package is followed; any other is
                // just reported, and the run ends.
                if (next == null || next.getComponent() == null
                        || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    return;
                }
                controller = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).create();
                activity = controller.get();
            }
            // resumed, its window has focus
            controller.start().postCreate(null).resume().visible().topActivityResumed(true).windowFocusChanged(true);
            Host.createSurfaces(activity.getWindow().getDecorView());
            // Idling the main looper for 500 ms of looper time runs posted work and any delayed
            // callbacks due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            fail(name + " threw while starting: " + t);
            return;
        }
        show(activity);
        String taps = System.getProperty("tap", "");
        if (!taps.isEmpty()) {
            // The empty loop drains the services queued during the launch, so startServices later
            // sees only those that the taps start.
            while (shadowOf(activity).getNextStartedService() != null) {
                // started as it started: the phone runs those already
            }
            // A LinkedHashMap keeps the windows in the order they were added, so the output
            // follows the taps.
            Map<View, String> windows = new LinkedHashMap<>(); // added by the services the taps started
            for (String tap : taps.split(",")) {
                // getIdentifier returns 0 for an unknown name; an id of 0 finds no view, and the
                // tap fails below.
                int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
                View view = null;
                // Each window that shows the view overwrites the earlier find, so the topmost
                // window holding it wins; a view shown in both the activity and an overlay is
                // tapped in the overlay.
                for (View window : WindowManagerGlobal.getInstance().getWindowViews()) { // the top one last
                    View found = id == 0 ? null : window.findViewById(id);
                    view = found != null && found.isShown() ? found : view;
                }
                if (view == null) {
                    fail(tap + " is not shown in a window");
                }
                System.out.println("tap: " + tap);
                Host.tap(view);
                // One second of looper time lets work posted by the tap run before the services it
                // started are handled.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                startServices(activity, windows);
            }
            // Shows the activity again, so the state after all the taps is printed and drawn.
            show(activity);
            for (Map.Entry<View, String> window : windows.entrySet()) {
                // Windows removed since their service added them are skipped; each one still
                // attached is drawn at its own size to a PNG named after its service.
                if (window.getKey().isAttachedToWindow()) {
                    System.out.println(window.getValue() + " shows a window");
                    texts(window.getKey(), "text: ");
                    png(new File("target/start-" + window.getValue() + ".png"),
                            window.getKey().getWidth(), window.getKey().getHeight(), window.getKey());
                }
            }
        }
        if (activity.isFinishing()) {
            System.out.println("the activity finished itself");
        }
        // peek leaves the intent queued and only reports it.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("it started: " + next);
        }
    }

    /**
     * The phone starts the app's own services that it was asked to start, and keeps the windows
     * they add, by the service's name.
     */
    private static void startServices(Activity activity, Map<View, String> windows) throws ClassNotFoundException {
        // getNextStartedService removes each queued intent, so the loop ends once the queue is
        // empty.
        for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; ) {
            ResolveInfo info = activity.getPackageManager().resolveService(started, 0);
            // Intents that resolve to nothing, or to another package, are dropped; only the app's
            // own services are started.
            if (info == null || !info.serviceInfo.packageName.equals(activity.getPackageName())) {
                continue;
            }
            System.out.println("it started service: " + started);
            // A snapshot taken before the start, so that any window present afterwards and missing
            // here is credited to this service.
            List<View> before = WindowManagerGlobal.getInstance().getWindowViews();
            Service service = Host.startService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), started);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (!before.contains(window)) {
                    // Each new window is keyed by its view, with the service's simple class name
                    // as the label.
                    windows.put(window, service.getClass().getSimpleName());
                }
            }
        }
    }

    // Builds the launch intent from system properties. With neither open nor component it is a
    // launcher MAIN intent. Otherwise it uses action when given, else VIEW when something is to be
    // opened, else MAIN: open=clip.mp4 with no action gives VIEW on a file URI. component pins the
    // class, setPackage keeps resolution inside the app, and extras adds typed values.
    private static Intent intent(Context app) {
        String open = System.getProperty("open", "");
        String component = System.getProperty("component", "");
        String action = System.getProperty("action", "");
        Intent intent;
        if (open.isEmpty() && component.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent(!action.isEmpty() ? action
                    : open.isEmpty() ? Intent.ACTION_MAIN : Intent.ACTION_VIEW);
        }
        if (!open.isEmpty()) {
            Uri uri = Uri.parse(open);
            // A bare path has no scheme, so it becomes an absolute file URI: "movies/a.mp4"
            // resolves against the working directory.
            if (uri.getScheme() == null) {
                uri = Uri.fromFile(new File(open).getAbsoluteFile());
            }
            String scheme = uri.getScheme();
            String type = System.getProperty("type");
            if (scheme.equals("file")) {
                File file = new File(uri.getPath());
                // Only a file that exists is added to the media store; the type comes from the
                // type property when set, else from the file name.
                if (file.isFile()) {
                    Host.addVideo(file);
                }
                type = type != null ? type : MediaStoreStandIn.videoMimeType(file.getName());
            } else if (scheme.equals("content")) {
                // A content URI takes its type from the resolver unless a type property is given.
                type = type != null ? type : app.getContentResolver().getType(uri);
            } else {
                // a stream: this host has no network
                ShadowMediaPlayer.addException(DataSource.toDataSource(uri.toString()),
                        new IOException("no network in this host"));
            }
            intent.setDataAndType(uri, type);
        }
        if (!component.isEmpty()) {
            // A leading dot marks a short name: ".activity.MoviePlayer" becomes the package name
            // followed by ".activity.MoviePlayer"; a full class name is kept as it is.
            intent.setClassName(app, component.startsWith(".") ? app.getPackageName() + component : component);
        }
        intent.setPackage(app.getPackageName());
        // With no extras property the split yields one empty entry, which has no '=' and is
        // skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            // The first '=' splits the entry, so a value may itself contain '=': "title=a=b" gives
            // the key title and the value "a=b".
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = extra.substring(0, eq);
            String value = extra.substring(eq + 1);
            // The suffix is cut off the key by its length, 4 for ":int" and 5 for ":long" and
            // ":bool": "seek:long=2" puts the long 2 under "seek". A bad number throws
            // NumberFormatException, and parseBoolean gives false for anything but "true".
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** Prints the texts of the window (and of a dialog or toast it shows) and writes a PNG. */
    private static void show(Activity activity) throws IOException {
        System.out.println("title: " + activity.getTitle());
        // The action bar title prints only while the bar is showing.
        if (activity.getActionBar() != null && activity.getActionBar().isShowing()) {
            System.out.println("action bar: " + activity.getActionBar().getTitle());
        }
        View decor = activity.getWindow().getDecorView();
        texts(decor, "text: ");
        Menu menu = shadowOf(activity).getOptionsMenu(); // the one the window made (an action bar's), or none
        boolean shows = menu != null;
        if (menu == null) {
            // Without a menu from the window, a new menu is built and offered to
            // onCreatePanelMenu, and its answer decides whether the menu shows.
            menu = new MenuBuilder(activity);
            shows = activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        }
        // as on the phone, the menu shows only where onCreatePanelMenu and onPreparePanel answer true
        shows = shows && activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; shows && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                System.out.println("menu: " + menu.getItem(i).getTitle());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing dialog is printed and drawn.
        if (dialog != null && !dialog.isShowing()) {
            dialog = null;
        }
        if (dialog != null) {
            texts(dialog.getWindow().getDecorView(), "dialog: ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // the screen: the window, and a dialog over it, each centred when it floats smaller
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // A window never laid out has zero size and would draw nothing, so it is measured and laid
        // out to the full display.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        // The png property overrides the file name. The picture takes the larger of the display
        // and the window in each direction, so a window bigger than the screen is not cropped: a
        // 1080x1920 display with a 1080x2000 window gives 1080x2000.
        png(new File(System.getProperty("png", "target/start-" + activity.getClass().getSimpleName() + ".png")),
                Math.max(dm.widthPixels, decor.getWidth()), Math.max(dm.heightPixels, decor.getHeight()),
                dialog == null ? new View[] {decor} : new View[] {decor, dialog.getWindow().getDecorView()});
    }

    /** Draws the windows on a black picture of the given size, each centred, to the PNG file. */
    private static void png(File png, int width, int height, View... windows) throws IOException {
        // The quality argument of 100 is ignored for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The black fill shows around any window smaller than the picture.
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            draw(canvas, window);
        }
        png = png.getAbsoluteFile();
        // Creates the target folder when it is missing, so the stream below can open.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window drawn to " + png);
    }

    // Centres the window by moving the canvas half the spare space: a 1080-wide canvas and an
    // 800-wide window give an offset of 140. The offset is negative when the window is larger.
    // save and restore leave the next window untranslated.
    private static void draw(Canvas canvas, View window) {
        canvas.save();
        canvas.translate((canvas.getWidth() - window.getWidth()) / 2f,
                (canvas.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
        canvas.restore();
    }

    // Walks the view tree depth first and prints the text of each non-empty TextView under the
    // label. isShown also checks ancestors, so a hidden subtree is skipped whole. Buttons are
    // TextViews, so their labels print too.
    private static void texts(View view, String label) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(label + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), label);
            }
        }
    }
}
