/*
 * Keeps the raw app list and the game categories in the private "remote_cache" SharedPreferences,
 * behind one instance per application context. Writes use apply, so the in-memory value changes at
 * once while the disk write happens in the background.
 */
package appcore.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/** Keeps the last app list (the server's raw, encrypted data) and the game categories between runs. */
public class CacheManager {
    private static final String PREFS = "remote_cache";
    private static final String KEY_APPS = "apps";
    private static final String KEY_CATEGORIES = "categories";
    private static CacheManager instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private CacheManager(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CacheManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Rebuilt whenever a call brings a different application context, so the instance always
        // matches the latest caller's application.
        if (instance == null || instance.appContext != appContext) {
            instance = new CacheManager(appContext);
        }
        return instance;
    }

    /** True once an app list is cached, so that there is something to recommend. */
    public boolean isEnabled() {
        // Any non-empty stored string counts; its content is not checked.
        return !getApps().isEmpty();
    }

    public void saveApps(String data) {
        prefs.edit().putString(KEY_APPS, data).apply();
    }

    /** The cached raw app list, "" when none. */
    public String getApps() {
        return prefs.getString(KEY_APPS, "");
    }

    public void saveCategories(List<String> categories) {
        // Stored as a Gson JSON array, such as ["Action","Puzzle"].
        prefs.edit().putString(KEY_CATEGORIES, new Gson().toJson(categories)).apply();
    }
}
