/*
 * Singleton wrapper over one private SharedPreferences file holding two JSON strings: the message
 * list and the app info. The first getInstance call fixes the instance for the whole process.
 * Messages are read and written as raw strings; app info is only read and is parsed with Gson on
 * each call.
 */
package message.center.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The message centre's preferences: the stored messages (JSON list of MessageBot) and the app info
 * (JSON) whose nextone link the exit dialog's "rate now" opens.
 */
public class ConfigurationCenterPref {

    private static final String PREF_NAME = "configuration_center";
    private static final String KEY_MESSAGE_DATA = "message_data";
    private static final String KEY_APP_INFO = "app_info";
    /**
     * Created once and kept for the process; it holds only the application context, never the
     * caller's activity.
     */
    private static ConfigurationCenterPref instance;

    private final SharedPreferences prefs;

    /** The app's own app info; nextone is the link opened instead of the store page. */
    public static class AppInfo {
        public String nextone;
    }

    private ConfigurationCenterPref(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls still create one instance; later calls ignore their
     * context.
     */
    public static synchronized ConfigurationCenterPref getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigurationCenterPref(context);
        }
        return instance;
    }

    /** "" when no message was stored. */
    public String getMessageData() {
        return prefs.getString(KEY_MESSAGE_DATA, "");
    }

    public void setMessageData(String data) {
        // apply writes asynchronously; a read straight after still sees the new value through the
        // in-memory preferences.
        prefs.edit().putString(KEY_MESSAGE_DATA, data).apply();
    }

    /** Null when no app info was stored. */
    public AppInfo getAppInfo() {
        String json = prefs.getString(KEY_APP_INFO, "");
        // Empty stored text gives null; malformed JSON makes Gson throw instead.
        return json.isEmpty() ? null : new Gson().fromJson(json, AppInfo.class);
    }
}
