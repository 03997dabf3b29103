/*
 * Draws a set of rotated bitmaps that fall down the view and wrap back to the top. A repeating
 * ValueAnimator serves only as a frame clock. Each tick moves every flake by its speed times the
 * elapsed time and then invalidates, and onDraw paints the shared flake list. Size changes rebuild
 * the flakes against the new width and restart the clock. Attach and detach start and cancel the
 * clock. setTime schedules the view to remove itself from its parent.
 */
package com.lordalio.module.redpacket.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.R;
import com.lordalio.module.guard.view.Flake;

import java.util.ArrayList;

public class RedPacketFlakeView extends View{
	
	private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	
	private ArrayList<Flake> flakes = new ArrayList<Flake>();
	
	private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	
	private Matrix matrix = new Matrix();
	
	private long lastFrameTime;
	
	private long startTime;
	
	public RedPacketFlakeView(Context context) {
		super(context);
		bitmaps.put(0, BitmapFactory.decodeResource(getResources(),
				R.drawable.redpacket_falke_1));
		bitmaps.put(1, BitmapFactory.decodeResource(getResources(),
				R.drawable.redpacket_falke_2));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long currentTime = System.currentTimeMillis();
				// Speed is in pixels per 100 ms. For a 50 ms frame deltaT is 0.5, so a flake with
				// speed 4 moves down 2 px.
				float deltaT = (currentTime - lastFrameTime) / 100f; 
				lastFrameTime = currentTime;
				for (int i = 0; i < flakes.size(); i++) {
					Flake flake = flakes.get(i);
					flake.y += flake.speed * deltaT;
					if(flake.y > getHeight()){
						// Placing the flake one flake-height above the top lets it slide back into
						// view instead of popping in.
						flake.y = 0 - flake.height;
					}
				}
				invalidate();
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		// Each cycle lasts three minutes and repeats forever. The animated fraction is never read.
		animator.setDuration(1000 * 3 * 60);
	}
	
	public void setFlakes(int count){
		flakes.clear();
		for (int i = 0; i < count; i++) {
			// The bitmap index is 0 or 1: a random double times the clock, taken modulo the two
			// bitmaps, then truncated.
			flakes.add(Flake.createBackgroundFlake(getWidth(), bitmaps.get((int) (Math
					.random() * System.currentTimeMillis() % bitmaps.size())), getContext()));
		}
	}
	
	public void setTime(int millis){
		this.postDelayed(new Runnable() {
			
					@Override
					public void run() {
						if(getParent() != null){
							((ViewGroup)getParent()).removeView(RedPacketFlakeView.this);
							animator.cancel();
						}
					}
				}, millis);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < flakes.size(); i++) {
			Flake flake = flakes.get(i);
			// Centers the bitmap on the origin so the rotation spins it about its own middle, then
			// moves it to the flake's x,y.
			matrix.setTranslate(-flake.width / 2, -flake.height / 2);
			matrix.postRotate(flake.rotation);
			matrix.postTranslate(flake.width / 2  + flake.x, flake.height / 2 + flake.y);
			canvas.drawBitmap(flake.bitmap, matrix, null);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps an existing flake count but regenerates the flakes with the real width. Defaults
		// to 24 when none were set.
		setFlakes(flakes.size() == 0 ? 24 : flakes.size());
		animator.cancel();
		startTime = System.currentTimeMillis();
		lastFrameTime = startTime;
		animator.start();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only if the view was already sized. Otherwise onSizeChanged will start the
		// clock once layout happens.
		if (getWidth() > 0 && !animator.isStarted()) {
			lastFrameTime = System.currentTimeMillis();
			animator.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}

}
