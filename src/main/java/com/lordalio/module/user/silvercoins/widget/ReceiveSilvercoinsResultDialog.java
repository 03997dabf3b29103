/*
 * Shows the result of receiving silver coins, chosen once by the constructor flag. On success it
 * reveals a layout whose light image swaps between two drawables and pulses in alpha forever. On
 * failure it shows only a failure image. The animation starts in the constructor, before show().
 * show() posts an automatic dismissal after 3000 ms, and dismiss() stops a running animation
 * first.
 */
package com.lordalio.module.user.silvercoins.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.lordalio.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class ReceiveSilvercoinsResultDialog extends Dialog{
	
	/**
	 * Assigned only on the success path and stays null on failure, which dismiss() checks for.
	 */
	private AnimatorSet animatorSet;
	private boolean isReceiverSilverSucceed;
	private View rootView;
	private View layout_receive_silver_succeed;
	private ImageView iv_receive_silver_bling;
	private ImageView iv_receive_silver_failed;
	
	public ReceiveSilvercoinsResultDialog(@NonNull Context context, boolean isReceiverSilverSucceed) {
		super(context, R.style.BaseDialogStyle);
		this.isReceiverSilverSucceed = isReceiverSilverSucceed;
		rootView = View.inflate(context, R.layout.dialog_receive_silvercoins_result, null);
		setContentView(rootView);
		layout_receive_silver_succeed = findViewById(R.id.layout_receive_silver_succeed);
		iv_receive_silver_bling = (ImageView) findViewById(R.id.iv_receive_silver_bling);
		iv_receive_silver_failed = (ImageView) findViewById(R.id.iv_receive_silver_failed);
		setCanceledOnTouchOutside(true);
		if(isReceiverSilverSucceed){
			onResultSucceedAnim();
		}else{
			onResultFailedAnim();
		}
	}
	
	private void onResultSucceedAnim(){
		layout_receive_silver_succeed.setVisibility(View.VISIBLE);
		//光效图片交替切换
		ObjectAnimator objectAnimatorLight = ObjectAnimator.ofObject(iv_receive_silver_bling, "imageResource", new BlingEvalutor(),
				R.drawable.animation_lightbg2,R.drawable.animation_lightbg1);
		objectAnimatorLight.setDuration(640);
		objectAnimatorLight.setRepeatCount(ValueAnimator.INFINITE);
		objectAnimatorLight.setRepeatMode(ValueAnimator.RESTART);
		//透明度渐变
		ObjectAnimator objectAnimatorScale = ObjectAnimator.ofFloat(iv_receive_silver_bling, "alpha", 0.8f, 1f, 0.8f);
		objectAnimatorScale.setDuration(640);
		objectAnimatorScale.setRepeatCount(ValueAnimator.INFINITE);
		objectAnimatorScale.setRepeatMode(ValueAnimator.REVERSE);
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(objectAnimatorLight,objectAnimatorScale);
		// The light image appears only once the set starts and hides when the set is cancelled,
		// which dismiss() does.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				iv_receive_silver_bling.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				iv_receive_silver_bling.setVisibility(View.GONE);
			}
		});
		animatorSet.start();
	}
	
	private void onResultFailedAnim(){
		layout_receive_silver_succeed.setVisibility(View.GONE);
		iv_receive_silver_failed.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismiss() {
		// Both animators repeat forever, so they would keep running after the dialog closes unless
		// cancelled here.
		if(animatorSet != null && animatorSet.isRunning()){
			animatorSet.cancel();
		}
		super.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
		// Closes the dialog 3 s after showing unless it was already closed, for example by an
		// outside touch. Each show() call posts its own timer.
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(ReceiveSilvercoinsResultDialog.this != null 
						&& ReceiveSilvercoinsResultDialog.this.isShowing()){
					dismiss();			
				}
			}
		}, 3000);
		
	}

	class BlingEvalutor implements TypeEvaluator<Integer>{

		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			// Example: fraction 0.3 returns the start id (lightbg2), and 0.7 returns the end id
			// (lightbg1).
			if(fraction <= 0.5){
				return startValue;
			}else{
				return endValue;
			}
		}
		
	}
}
