/*
 * Turns the cached, encrypted app list from CacheManager into an AppListResponse. It decrypts the
 * stored string with Cipher, parses the result as a JSON object and maps its "data_apps" value
 * with Gson.
 */
package appcore.lib.data.remote.helper;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;

import app.music.util.Cipher;
import appcore.lib.utils.CacheManager;
import vellaro.bananaone.data.model.AppListResponse;

/** Reads the cached app list: the server's encrypted data, whose JSON holds the list under "data_apps". */
public final class AppListCache {
    private AppListCache() {
    }

    /** The cached list, or null when nothing is cached; throws when the cache can't be read. */
    public static AppListResponse get(Context context) throws Exception {
        String data = CacheManager.getInstance(context).getApps();
        if (data.isEmpty()) return null;
        JSONObject json = new JSONObject(Cipher.decrypt(data));
        // optString gives "" when "data_apps" is absent, and Gson maps an empty string to null, so
        // a missing key also yields null.
        return new Gson().fromJson(json.optString("data_apps"), AppListResponse.class);
    }
}
