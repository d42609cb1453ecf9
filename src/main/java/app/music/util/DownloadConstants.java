/*
 * A process-wide static holder. init fills the server base URL and the app folder from the
 * Context, the key and header setters take values at run time, and the getters read them back.
 * Nothing is synchronised or persisted, so every value is null until init or its setter has run.
 */
package app.music.util;

import android.content.Context;

import com.karaoke.sing.karaoke.lite.free.R;

import java.io.File;
import java.util.Map;

/** Server addresses, request keys and headers, and the names of the app's data files and folders. */
public final class DownloadConstants {
    /** Base name of the offline data file: FILE_NAME.data is downloaded, FILE_NAME.zip is unpacked. */
    public static final String FILE_NAME = "karaoke";
    /** The app's key in play-count requests. */
    public static final String appKey = "com.karaoke.sing.karaoke.lite.free";
    /** Number of the bg_thumb_1..bg_thumb_N drawables. */
    public static final int THUMB_COUNT = 5;
    /** Folder of the app's own files (set by init); the recorded takes go into its RECORD_FOLDER. */
    public static String ROOT_FOLDER;
    public static final String RECORD_FOLDER = "Records";
    /** Names of the time and package parameters of the server requests. */
    public static String timeKey;
    public static String pkKey;

    private static String serverUrl;
    private static String firstKey;
    private static String secondKey;
    private static String thirdKey;
    private static Map<String, String> headers;

    private DownloadConstants() {
    }

    /** Reads the server's base URL (string resource server_url) and the app's folder; the Application calls it first. */
    public static void init(Context context) {
        serverUrl = context.getString(R.string.server_url);
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is the fallback; the Karaoke folder is only named here, not created.
        if (base == null) base = context.getFilesDir();
        ROOT_FOLDER = new File(base, "Karaoke").getAbsolutePath();
    }

    /** The server's base URL, ending in "/". */
    public static String getServerUrl() {
        return serverUrl;
    }

    /** The count service's version info: the data file's link, password and version. */
    public static String getCountUrl() {
        // Plain concatenation: a base ending in "api/" gives "api/count/info", so the base must
        // keep its trailing slash.
        return serverUrl + "count/info";
    }

    public static void setFirstKey(String key) {
        firstKey = key;
    }

    public static void setSecondKey(String key) {
        secondKey = key;
    }

    public static void setThirdKey(String key) {
        thirdKey = key;
    }

    /** Headers sent with every server request. */
    public static void setHeaders(Map<String, String> map) {
        // Stores the caller's map object itself, so later changes to that map show up in
        // getHeaders.
        headers = map;
    }

    public static Map<String, String> getHeaders() {
        return headers;
    }
}
