/*
 * Wraps Toast creation. The static makeText and make return a Toast that is not shown yet, while
 * get and with build a fresh helper around a context whose show(String) displays a short toast at
 * once.
 */
package app.core.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user as toasts.
 */
public class MessageUtils {

    private final Context context;

    private MessageUtils(Context context) {
        this.context = context;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // Nothing appears until the caller calls show() on the returned Toast.
        return Toast.makeText(context, resId, duration);
    }

    public static Toast make(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    /** A helper whose show(String) shows a short toast. */
    public static MessageUtils get(Context context) {
        // A new instance is made on every call, and nothing is cached.
        return new MessageUtils(context);
    }

    public static MessageUtils with(Context context) {
        return get(context);
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
