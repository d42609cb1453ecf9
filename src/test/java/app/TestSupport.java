package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests and the launcher share: the stub server on the port of server_url, and waiting on the looper. */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    /** The stub server, started once for the whole run (the port is the app's setting). */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.startFor(RuntimeEnvironment.getApplication());
        }
        server.start(StubServer.portOf(RuntimeEnvironment.getApplication()));
        return server;
    }

    /** Runs the main looper, with real time passing for background threads, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil("an activity started by " + activity.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
