/*
 * Draws its image clipped to a circle centred in the view and can spin the whole view like a
 * record. One lazily created animator holds the spin state shared by the three control methods.
 * startRotation builds the animator on first use, then either resumes it or starts it.
 * pauseRotation freezes the current angle. stopRotation cancels the animator and sets the view
 * upright again. The clip is rebuilt on every draw, so it follows size changes.
 */
package com.altevo.freeofflinemusic.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round image (the album art) that can turn like a record: startRotation turns it (resuming where
 * pauseRotation left it), stopRotation turns it back upright.
 */
public class CircleImageView extends AppCompatImageView {

    private final Path clip = new Path();
    /**
     * Null until the first startRotation; later calls reuse the same animator, so a paused turn
     * keeps its angle.
     */
    private ObjectAnimator rotation;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRotation() {
        if (rotation == null) {
            // One full turn takes 20 seconds and repeats forever at constant speed; the linear
            // interpolator stops any easing at the seam between turns.
            rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            rotation.setDuration(20000);
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
        }
        // The paused check must come first: a paused animator still counts as started, so only
        // resume continues from the frozen angle, while start would restart from 0.
        if (rotation.isPaused()) {
            rotation.resume();
        } else if (!rotation.isStarted()) {
            rotation.start();
        }
    }

    public void pauseRotation() {
        if (rotation != null && rotation.isStarted()) {
            rotation.pause();
        }
    }

    public void stopRotation() {
        if (rotation != null) {
            // Cancelling leaves the view at whatever angle it had reached, which is why the
            // rotation is reset to 0 afterwards, even when no animator exists.
            rotation.cancel();
        }
        setRotation(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side decides the radius: a 200×100 view gets radius 50 centred at (100, 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Save and restore keep the circular clip limited to this view's own drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
