/*
 * Shows a short-lived dialog that either loops a coin-flip animation or shows a fixed image,
 * chosen once in the constructor. The animated path swaps the image resource between two drawables
 * while pulsing its alpha, both on a 640 ms loop inside one AnimatorSet. show() schedules a
 * dismissal 3 seconds later, and dismiss() cancels a running set first, which hides the animated
 * image through the cancel listener.
 */
package com.lordalio.module.user.silvercoins.widget;

import com.lordalio.R;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;

public class SilvercoinsAnimationDialog extends Dialog {

	private View contentView;
	private ImageView animatedImage;
	private ImageView staticImage;
	private View animatedContainer;
	
	/**
	 * Set only on the animated path and stays null on the static path, which is why dismiss()
	 * checks it for null.
	 */
	private AnimatorSet animatorSet;//动画集合
	
	public SilvercoinsAnimationDialog(Context context, boolean useAnimation) {
		super(context, R.style.CoinAnimationDialog);
		contentView = View.inflate(context, R.layout.dialog_receive_silvercoins_result, null);
		setContentView(contentView);
		animatedContainer = findViewById(R.id.animated_container);
		animatedImage = (ImageView)findViewById(R.id.iv_receive_silver_bling);
		staticImage = (ImageView)findViewById(R.id.iv_receive_silver_failed);
		setCanceledOnTouchOutside(true);
		
		if(useAnimation){
			startAnimation();
		}else{
			showStaticImage();
		}
	}
	
	private void startAnimation(){
		animatedContainer.setVisibility(View.VISIBLE);
		// ofObject drives setImageResource through IntegerStepEvaluator, so the image jumps
		// between the two drawables instead of interpolating their ids: front for the first half
		// of each 640 ms cycle, back for the second half.
		ObjectAnimator animator = ObjectAnimator.ofObject(animatedImage, 
				"imageResource", 
				new IntegerStepEvaluator(),
				new Object[]{R.drawable.coin_flip_front,R.drawable.coin_flip_back});
		animator.setDuration(640L);
		animator.setRepeatCount(-1);
		// Mode 1 restarts every cycle from the front image, while the alpha animator uses mode 2
		// (reverse), so its 0.8 to 1 to 0.8 pulse runs back and forth.
		animator.setRepeatMode(1);
		
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(animatedImage,"alpha" ,new float[]{0.8f,1f,0.8f});
		animator1.setDuration(640L);
		animator1.setRepeatCount(-1);
		animator1.setRepeatMode(2);
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animator,animator1);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				animatedImage.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationStart(Animator animation) {
				animatedImage.setVisibility(View.VISIBLE);
			}
		});
		animatorSet.start();
	}
	
	@Override
	public void dismiss() {
		if(animatorSet!=null && animatorSet.isRunning()){
			animatorSet.cancel();
		}
		super.dismiss();
		
	}
	
	@Override
	public void show() {
		super.show();
		// Closes the dialog 3000 ms after it appears; the isShowing check skips the call when it
		// was already dismissed, for example by a touch outside.
		contentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = SilvercoinsAnimationDialog.this;
				if(dialog!=null && dialog.isShowing()){
					dismiss();
				}
			}
		}, 3000);
	}
	
	private void showStaticImage(){
		animatedContainer.setVisibility(View.GONE);
		staticImage.setVisibility(View.VISIBLE);
	}
	
	class IntegerStepEvaluator implements TypeEvaluator<Integer> {
		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			// Example: fraction 0.3 returns the start id and 0.7 returns the end id, so only the
			// two given ids ever reach setImageResource.
			if(fraction<=0.5){
				return startValue;
			}else{
				return endValue;
			}
		}
	}
}
