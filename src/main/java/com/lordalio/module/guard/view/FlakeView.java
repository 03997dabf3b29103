/*
 * Draws a set of coin bitmaps falling and rotating over its parent for a fixed time. setFlakes and
 * setTime must be called before the view is first laid out, because onSizeChanged creates the
 * flakes and starts the animator once, on the first non-zero width. Each animator frame moves
 * every flake by the time since the previous frame and redraws; the end listener then takes the
 * view out of its parent.
 */
package com.lordalio.module.guard.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Coins falling over a dialog for a while: setFlakes gives their number, setTime how long they
 * fall. Each falls at its own speed, turning as it goes; when the time is up the view removes
 * itself.
 */
public class FlakeView extends View {

	private final List<Flake> flakes = new ArrayList<Flake>();
	private final Matrix matrix = new Matrix();
	private Bitmap flakeBitmap;
	private int flakeCount;
	private long duration = 2000;
	private long lastFrame;
	private ValueAnimator animator;

	public FlakeView(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.coin_flip_front);
	}

	public void setFlakes(int count) {
		this.flakeCount = count;
	}

	/**
	 * How long the flakes fall, in ms.
	 */
	public void setTime(int millis) {
		this.duration = millis;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The empty check keeps a later resize from adding a second set of flakes or a second
		// animator.
		if (w > 0 && flakes.isEmpty() && flakeBitmap != null) {
			for (int i = 0; i < flakeCount; i++) {
				flakes.add(Flake.createFlake(w, flakeBitmap, getContext()));
			}
			start();
		}
	}

	private void start() {
		lastFrame = System.currentTimeMillis();
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = System.currentTimeMillis();
				// Movement uses wall-clock time between frames, not the animated fraction, so a 16
				// ms frame moves a flake down by its speed times 0.048.
				float seconds = (now - lastFrame) / 1000f;
				lastFrame = now;
				for (Flake flake : flakes) {
					flake.y += flake.speed * seconds * 3;
					flake.rotation += flake.sway * seconds;
				}
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (getParent() instanceof ViewGroup) {
					((ViewGroup) getParent()).removeView(FlakeView.this);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			// Listeners are removed before cancel because cancel also reports the animation's end,
			// which would otherwise call removeView while the view is being detached.
			animator.removeAllListeners();
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Flake flake : flakes) {
			// The bitmap is centred on the origin, rotated, then moved back, so it turns about its
			// own centre: a 40 by 40 flake at x 100, y 50 spins around 120, 70.
			matrix.setTranslate(-flake.width / 2f, -flake.height / 2f);
			matrix.postRotate(flake.rotation);
			matrix.postTranslate(flake.x + flake.width / 2f, flake.y + flake.height / 2f);
			canvas.drawBitmap(flake.bitmap, matrix, null);
		}
	}
}
