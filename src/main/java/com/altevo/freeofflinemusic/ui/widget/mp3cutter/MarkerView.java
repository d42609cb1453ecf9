/*
 * An image view that acts as a focusable, draggable marker and forwards its input to a
 * MarkerListener. Touches become drag start, move and end calls carrying the raw screen X. D-pad
 * left and right become moves whose step grows while the key is held, and D-pad centre becomes a
 * click. Focus gain and each draw are also reported, and with no listener, key events fall back to
 * the default handling.
 */
package com.altevo.freeofflinemusic.ui.widget.mp3cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class MarkerView extends AppCompatImageView {
	
	private MarkerListener listener;
	/**
	 * Counts onKeyDown calls since the last key up, including auto-repeats, and sets the move
	 * step.
	 */
	private int keyRepeatCount;
	
	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		keyRepeatCount = 0;
		listener = null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (listener != null)
			listener.onDrawn();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		if (gainFocus && listener != null) {
			listener.onFocus(this);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The count goes through integer division, then a square root: counts 1 and 2 give step 1,
		// 6 gives 2, and 16 gives 3.
		keyRepeatCount++;
		// Step size grows with the number of repeated key presses
		int rate = (int) Math.sqrt(keyRepeatCount / 2 + 1);

		if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMoveLeft(this, rate);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMoveRight(this, rate);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onClick(this);
                return true;
            }
        }

		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyRepeatCount = 0;
		if (listener != null)
			listener.onKeyReleased();
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			listener.onDragStart(this, event.getRawX());
			break;

		case MotionEvent.ACTION_MOVE:
			listener.onDrag(this, event.getRawX());
			break;

		case MotionEvent.ACTION_UP:
			listener.onDragEnd(this);
			break;

		default:
			break;
		}

		// Returning true for every action keeps this view receiving the whole gesture, including
		// the moves and the final up.
		return true;
	}

	public interface MarkerListener {
		void onDragStart(MarkerView marker, float pos);

		void onDrag(MarkerView marker, float pos);

		void onDragEnd(MarkerView marker);

		void onMoveLeft(MarkerView marker, int count);

		void onMoveRight(MarkerView marker, int count);

		void onKeyReleased();

		void onClick(MarkerView marker);

		void onFocus(MarkerView marker);

		void onDrawn();
	}

	public void setListener(MarkerListener listener) {
		this.listener = listener;
	}
}
