/*
 * Holds the shared test infrastructure for this app. setUpApp clears the app's static singletons
 * by reflection, creates the Picasso provider, binds a real MusicService and starts recording
 * every new ShadowMediaPlayer. It must run before any activity of a test. server() starts the stub
 * server once per JVM behind a file lock and resets its switches on every call. waitUntil drives
 * the main looper in real time, idle and until move the paused clock in frames, and off runs Room
 * queries on a single background thread.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altevo.freeofflinemusic.data.room.KaraokeRoomDb;
import com.altevo.freeofflinemusic.data.room.SongRoomDb;
import com.altevo.freeofflinemusic.services.MusicService;
import com.altevo.freeofflinemusic.ui.activity.MainActivity;
import com.karaoke.sing.karaoke.lite.free.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import androidx.room.RoomDatabase;
import stubserver.StubServer;

/**
 * What the tests and the launcher share: the host set-up a device would give (the manifest's Picasso provider, the
 * music service bound, one Application per process), the stub server on the port of server_url, waiting on the
 * main looper while background threads run, and the view look-ups the tests share.
 */
public final class TestSupport {
    private static StubServer server;
    /**
     * Kept open for the life of the JVM, so the lock stays held until the JVM ends.
     */
    private static FileChannel serverLock;
    /**
     * A single thread, so off queries run one at a time in submit order.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    /**
     * The bound instance, also used by tests to deliver service intents directly.
     */
    public static MusicService service;
    /** The MediaPlayers created since setUpApp, oldest first. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * Robolectric makes a new Application for every test in one JVM, while the app's singletons keep the first one:
     * drops them, as a new process would. Then creates the Picasso provider and binds MusicService, which a device
     * does on its own.
     */
    public static void setUpApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{KaraokeRoomDb.class, SongRoomDb.class}) {
            // Each old database is closed before its reference is dropped, so the next getInstance
            // opens a new one.
            RoomDatabase db = (RoomDatabase) clearStatic(type, "instance");
            if (db != null) db.close();
        }
        clearStatic(app.music.util.AppPrefs.class, "instance");
        clearStatic(app.util.ringtone.AppDataDir.class, "instance");
        clearStatic(message.center.util.ConfigurationCenterPref.class, "instance");
        clearStatic(appcore.lib.utils.CacheManager.class, "instance");
        clearStatic(app.core.ui.dialog.share.ShareHelper.class, "instance");
        clearStatic(Picasso.class, "singleton");
        // ViewModelProviders.of keeps the first Application in this factory: AndroidViewModels would get an old one.
        clearStatic(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        // The authority is the package name plus ".com.squareup.picasso".
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        service = Robolectric.setupService(MusicService.class);
        // From now on, any bindService to MusicService receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MusicService.ACTION_BIND_LOCAL)));
        players.clear();
        // Every player made after this point is appended, so the list index reflects creation
        // order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static Object clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        // A static field, so get and set take a null target; the old value is returned so callers
        // can close it.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    /**
     * The stub server, started once for the JVM on the port of the app's setting. A file lock makes concurrent test
     * JVMs on this machine take turns with the port.
     */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            // Created in the temp dir on the first call; lock() blocks until any other test JVM on
            // the machine releases the port.
            serverLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "karaoke-stub-server.lock"),
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            serverLock.lock();
            server = StubServer.startFor(RuntimeEnvironment.getApplication());
        }
        // Reset on every call, so a switch turned off by an earlier test does not carry over.
        server.setServeDataFile(true);
        server.setEmptyLists(false);
        // Called on every call, which also restarts a server that a test has stopped.
        server.start(StubServer.portOf(RuntimeEnvironment.getApplication()));
        return server;
    }

    /** Runs the main looper, with real time passing for background threads, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // A wall-clock deadline of 30 s, not looper time.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // idle runs the tasks due now, and the short sleep gives background threads real time
            // to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the last change posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first start as a user makes it: SplashActivity downloads and imports the stub server's karaoke data, then
     * the MainActivity it opens is started and shown.
     */
    public static MainActivity startMain() throws IOException {
        server();
        // The splash finishes by queuing MainActivity's intent, which is then built, set up and
        // made visible so its views lay out.
        Intent main = waitForStarted(Robolectric.buildActivity(
                com.altevo.freeofflinemusic.ui.activity.SplashActivity.class).setup().get());
        return Robolectric.buildActivity(MainActivity.class, main)
                .setup().visible().get();
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array for return.
        waitUntil("an activity started by " + activity.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Moves the clock on frame by frame (16 ms), as a device's display would. */
    static void idle(long millis) {
        // For 100 ms: six steps of 16 ms, then one of 4 ms.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
        }
    }

    /** Waits with the clock moving on in small steps (a pending layout holds the main queue until its frame). */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 2001 rounds of 10 ms looper time and 5 ms real sleep, about 20 s on the looper.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 2_000) throw new AssertionError("timed out waiting for " + what);
            idle(10);
            Thread.sleep(5);
        }
    }

    /** Runs the query on another thread (Room refuses the main one). */
    static <T> T off(Callable<T> query) {
        try {
            // get blocks until the query ends; any failure, including the query's own, becomes an
            // AssertionError.
            return BACKGROUND.submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The screen on top of the current tab. */
    static Fragment current(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // The tab fragment hosts its screens in a child container; null is returned while no tab
        // is attached.
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.container_fragment);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown texts under the view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static View find(View view, Predicate<View> wanted) {
        // Depth-first, with a parent tested before its children. Only a view's own visibility
        // counts, so a visible child under a hidden parent can still be returned.
        if (view.getVisibility() == View.VISIBLE && wanted.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) return found;
        }
        return null;
    }
}
