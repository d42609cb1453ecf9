/*
 * Holds stateless static helpers that take a Context where they need one. The link and store-page
 * launchers add FLAG_ACTIVITY_NEW_TASK and catch ActivityNotFoundException. The rest are
 * package-manager queries and changes, HTML parsing chosen by SDK level, a px to dp conversion,
 * and the MD5 request signature built from a time string and the shared salt. openAppPage falls
 * back on openUrl, and ShareHelper relies on isInstalled and openAppPage before sending to a named
 * app.
 */
package app.core.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/** Static helpers for links, installed apps, receivers, HTML text and the request signature. */
public final class ScreenUtils {
    /** Shared with the server: a request's sign is md5(time + SIGN_SALT). */
    public static final String SIGN_SALT = "more-apps";

    private ScreenUtils() {
    }

    /** Opens url in whatever app handles it; does nothing for a null context or url. */
    public static void openUrl(Context context, String url) {
        // An empty url is ignored in the same way as a null one.
        if (context == null || url == null || url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Opens the store page of packageName: the market app, else the store's web page. */
    public static void openAppPage(Context context, String packageName) {
        if (context == null || packageName == null) return;
        // The market scheme is tried first, and it resolves only where an app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This is the web fallback, and openUrl catches a second ActivityNotFoundException, so
            // none reaches the caller.
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static boolean isInstalled(String packageName, Context context) {
        if (context == null || packageName == null) return false;
        try {
            // Flags 0 asks for basic info only; all that matters is whether the lookup throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        if (context == null || packageName == null) return;
        // This is null when the package is absent or has no launcher activity, and then nothing
        // happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Unlike openUrl, this method does not catch an ActivityNotFoundException.
            context.startActivity(intent);
        }
    }

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        // A null input gives an empty text instead of an exception.
        if (html == null) return "";
        // From N the flag form is used, and older versions only have the one-argument call, which
        // is why the deprecation warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /** The package names of the installed apps, one a line, so that promoted apps already here can be left out. */
    public static String readKeys(Context context) {
        StringBuilder keys = new StringBuilder();
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            // Every name, the last one too, ends with a newline, and an empty app list gives an
            // empty string.
            keys.append(app.packageName).append('\n');
        }
        return keys.toString();
    }

    public static void disableReceiver(Context context, Class<?> receiver) {
        // DONT_KILL_APP keeps the app running, and the disabled state stays until it is changed
        // again.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiver),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static boolean hasWriteSettingsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From M the write-settings grant is checked at run time, and a null context counts as
            // not granted.
            return context != null && Settings.System.canWrite(context);
        }
        // Below M there is no such run-time check, so this reports true.
        return true;
    }

    /** The signature of a request made at time (epoch seconds, as text). */
    public static String sign(String time) {
        try {
            // The salt is appended after the time, and the UTF-8 bytes are hashed into a 16-byte
            // digest.
            byte[] digest = MessageDigest.getInstance("MD5").digest((time + SIGN_SALT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF drops the sign and %02x pads to two digits: byte -1 gives "ff" and byte
                // 10 gives "0a", so 16 bytes make 32 hex characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this path is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public static float pxToDp(float px, Context context) {
        // Divides by the display density, so 300 px at density 2.0 gives 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
