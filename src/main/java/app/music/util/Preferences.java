/*
 * Supplies count-request parameters: getToken creates a random UUID on first use and keeps it in a
 * private preferences file, and readPushParam puts it with the action, type and item id into one
 * JSON string.
 */
package app.music.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** The install's token and the parameters of the play/love count requests. */
public final class Preferences {
    private static final String PREFS = "net_prefs";
    private static final String KEY_TOKEN = "token";

    private Preferences() {
    }

    /** A token made once per install and sent with the count requests. */
    public static synchronized String getToken(Context context) {
        // synchronized stops two first calls from creating different tokens; apply updates the
        // in-memory value at once and writes to disk later.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * The parameters of one count request, as JSON: {"action": key, "type": type, "item_id": itemId,
     * "token": the install's token}; e.g. key "push_count", type "play_count".
     */
    public static String readPushParam(Context context, String key, String type, String itemId) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("action", key);
        params.put("type", type);
        // JSONObject.put with null removes the key, so a null itemId leaves item_id out of the
        // JSON.
        params.put("item_id", itemId);
        params.put("token", getToken(context));
        return params.toString();
    }
}
