// Stand-in for Toasty (es.dmoral.toasty), which is not served here. Only the members the app calls; each
// returns a plain Toast with the text (no styled icon or colour), which the caller shows.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public final class Toasty {
    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, @StringRes int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, @StringRes int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, @StringRes int message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
