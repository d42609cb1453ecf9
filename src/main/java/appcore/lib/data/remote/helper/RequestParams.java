/*
 * Builds the query map sent with the app and game list requests. Both public builders share one
 * helper and return the same content, in a fresh HashMap on each call that the caller may change.
 */
package appcore.lib.data.remote.helper;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.music.util.DownloadConstants;

/** The query parameters of the app and game list requests. */
public final class RequestParams {
    private RequestParams() {
    }

    public static Map<String, String> buildAppParams(Context context) {
        return buildParams(context);
    }

    public static Map<String, String> buildGameParams(Context context) {
        return buildParams(context);
    }

    /** The app's package (under DownloadConstants.pkKey), the time (timeKey) and the language. */
    private static Map<String, String> buildParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put(DownloadConstants.pkKey, context.getPackageName());
        // Whole epoch seconds, truncated: 12,345,678 ms gives "12345".
        params.put(DownloadConstants.timeKey, String.valueOf(System.currentTimeMillis() / 1000));
        // Only the language code of the device locale, such as "en", without the country.
        params.put("lang", Locale.getDefault().getLanguage());
        return params;
    }
}
