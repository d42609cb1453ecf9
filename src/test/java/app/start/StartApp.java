/*
 * Runs AppLauncher through JUnitCore from a plain main method, prints each failure's stack trace
 * to stderr, and exits 0 on success, 1 otherwise.
 */
package app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The README's start command: boots the app under Robolectric (AppLauncher) outside the test run. */
public final class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
