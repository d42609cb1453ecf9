/*
 * Custom button that draws either two pause bars or a play triangle in one white fill, centred in
 * its padded area. The only input is setState: it stores the state, updates the content
 * description and requests a redraw when the value changes. onDraw rebuilds a reused path from the
 * current state on every pass, so a view starts as the triangle and switches shape only through
 * setState.
 */
package com.altevo.freeofflinemusic.ui.widget.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Play/pause button: it shows the pause bars while its state is PLAYING and the play triangle while
 * PAUSED. The owner sets the state; a click only reaches the click listener.
 */
public class PlayPauseView extends View {

    public enum PlayPauseState {PLAYING, PAUSED}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * A new view starts PAUSED, so the triangle shows until the owner calls setState.
     */
    private PlayPauseState state = PlayPauseState.PAUSED;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        setClickable(true);
    }

    public PlayPauseState getState() {
        return state;
    }

    public void setState(PlayPauseState state) {
        // Same-state calls return early, so no redraw happens and the description is not
        // rewritten. Until the first real change, no description is set.
        if (this.state != state) {
            this.state = state;
            // The description is the enum name, "PLAYING" or "PAUSED".
            setContentDescription(state.name());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The shape fills 60% of the smaller padded side. For a 100×100 view with no padding, size
        // is 60 and left and top are both 20.
        float size = Math.min(w, h) * 0.6f;
        float left = getPaddingLeft() + (w - size) / 2f;
        float top = getPaddingTop() + (h - size) / 2f;
        // The path is reused across draws, so it must be cleared before the new shape is added.
        path.reset();
        if (state == PlayPauseState.PLAYING) {
            // Each bar is a third of the size, which leaves a third as the gap. At size 60 the
            // bars span x 20–40 and 60–80.
            float bar = size / 3f;
            path.addRect(left, top, left + bar, top + size, Path.Direction.CW);
            path.addRect(left + size - bar, top, left + size, top + size, Path.Direction.CW);
        } else {
            // The triangle points right: with the example above its corners are (20,20), (80,50)
            // and (20,80).
            path.moveTo(left, top);
            path.lineTo(left + size, top + size / 2f);
            path.lineTo(left, top + size);
            path.close();
        }
        canvas.drawPath(path, paint);
    }
}
