/*
 * A Drawable whose draw, alpha and color filter methods do nothing and whose getOpacity reports 0,
 * so it paints nothing when drawn.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class TintedDrawable extends Drawable implements androidx.core.graphics.drawable.TintAwareDrawable {

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Throwing null raises a NullPointerException on every call.
     */
    public ColorStateList getTintList() {
        throw null;
    }
}
