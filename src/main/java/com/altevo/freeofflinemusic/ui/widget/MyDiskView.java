/*
 * Shows a spinning disk with a tone arm and keeps both in step with a play or pause state set
 * through playDisk and pauseDisk. Each call records isPlaying and starts or pauses the disk
 * rotation at once. It then schedules the arm animation 100 ms later on a shared Handler. The arm
 * moves only when its recorded position changes, and a one-shot layout listener applies the
 * current state after the first layout.
 */
package com.altevo.freeofflinemusic.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.karaoke.sing.karaoke.lite.free.R;

public class MyDiskView extends RelativeLayout {

	private CircleImageView diskThumb;
	private ImageView toneArm;
	private AnimatorSet animatorSet;
	/**
	 * Holds the last value passed to animateToneArm. Because it starts true, the first pause
	 * animates the arm and a first play does not.
	 */
	private boolean toneArmRested = true;
	private Handler handler = new Handler();
	private boolean isPlaying;
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			animateToneArm(isPlaying);
			handler.removeCallbacks(this);
		}
	};

	public MyDiskView(Context context) {
		super(context);
		initView(context);
	}

	public MyDiskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyDiskView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		animatorSet = new AnimatorSet();
		LayoutInflater.from(context).inflate(R.layout.layout_disk, this, true);
		toneArm = findViewById(R.id.myImageViewToneArm);
		diskThumb = findViewById(R.id.myImageViewThumb);
		ViewTreeObserver vto = getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (isPlaying) {
						startSpinning();
					} else {
						pauseDisk();
					}
					ViewTreeObserver obs = getViewTreeObserver();
					// Removing the listener after the first callback applies the state once rather
					// than on every later layout.
					obs.removeOnGlobalLayoutListener(this);
				}
			});
		}
	}

	private void updatePlayState(boolean playing) {
		isPlaying = playing;
		if (playing) {
			startSpinning();
		} else {
			diskThumb.pauseRotation();
		}
		// Dropping any pending update first means quick toggles within 100 ms move the arm only
		// once, to the last state.
		handler.removeCallbacks(updateRunnable);
		handler.postDelayed(updateRunnable, 100);
	}

	private void animateToneArm(boolean rested) {
		if (toneArmRested != rested) {
			toneArmRested = rested;
			// A fresh set each time, so earlier arm animations are not replayed with this one.
			animatorSet = new AnimatorSet();
			ObjectAnimator anim;
			if (!rested) {
				// When not rested the arm turns from 0 to -30 degrees, which is counter-clockwise.
				// When rested it turns back to 0.
				anim = ObjectAnimator.ofFloat(toneArm, "rotation", 0, -30);
				animatorSet.setDuration(300);
			} else {
				anim = ObjectAnimator.ofFloat(toneArm, "rotation", -30, 0);
				animatorSet.setDuration(300);
			}
			// The pivot is read from the measured size on each run, so it follows the arm's
			// current layout size.
			toneArm.setPivotX(toneArm.getMeasuredWidth() * 0.78f);
			toneArm.setPivotY(toneArm.getMeasuredHeight() * 0.223f);
			animatorSet.play(anim);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.start();
		}
	}

	private void startSpinning() {
		diskThumb.startRotation();

	}

	public void pauseDisk() {
		updatePlayState(false);
	}

	public void playDisk() {
		updatePlayState(true);
	}
}
