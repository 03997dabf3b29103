package com.lordalio.module.user.silvercoins.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import p1.i.a.a_2;
import p1.i.a.b;
import p1.i.a.c;
import p1.i.a.j;
import p1.i.a.m;

/**
 * Shows a looping animated image, or a static image when useAnimation is false, and closes itself
 * 3 seconds after show.
 */
public class SilvercoinsAnimationDialog extends Dialog {

	private View contentView;
	private ImageView animatedImage;
	private ImageView staticImage;
	private View animatedContainer;
	
	private c animatorSet;//动画集合
	
	public SilvercoinsAnimationDialog(Context context, boolean useAnimation) {
		super(context, 2131689642);
		contentView = View.inflate(context, 2131427699, null);
		setContentView(contentView);
		animatedContainer = (View)findViewById(2131297834);
		animatedImage = (ImageView)findViewById(2131297471);
		staticImage = (ImageView)findViewById(2131297472);
		setCanceledOnTouchOutside(true);
		
		if(useAnimation){
			startAnimation();
		}else{
			showStaticImage();
		}
	}
	
	private void startAnimation(){
		animatedContainer.setVisibility(View.VISIBLE);
		j animator = j.a(animatedImage, 
				"imageResource", 
				new IntegerStepEvaluator(),
				new Object[]{2131230818,2131230817});
		animator.a_6(640L);
		animator.a(-1);
		animator.b(1);
		
		j animator1 = j.a(animatedImage,"alpha" ,new float[]{0.8f,1f,0.8f});
		animator1.a_6(640L);
		animator1.a(-1);
		animator1.b(2);
		animatorSet = new c();
		animatorSet.a(animator,animator1);
		animatorSet.a(new b() {
			@Override
			public void onAnimationCancel(a_2 animation) {
				animatedImage.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationStart(a_2 animation) {
				animatedImage.setVisibility(View.VISIBLE);
			}
		});
		animatorSet.d();
	}
	
	@Override
	public void dismiss() {
		// The running set is cancelled before closing, so its cancel listener hides animatedImage.
		if(animatorSet!=null && animatorSet.c()){
			animatorSet.cancel();
		}
		super.dismiss();
		
	}
	
	@Override
	public void show() {
		super.show();
		// The isShowing check skips the auto-close when the dialog was already dismissed within
		// the 3000 ms.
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
	
	/**
	 * Returns startValue up to fraction 0.5 and endValue after it. The image resource therefore
	 * flips between the two ids and never takes an interpolated integer between them.
	 */
	class IntegerStepEvaluator implements m<Integer> {
		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			if(fraction<=0.5){
				return startValue;
			}else{
				return endValue;
			}
		}
	}
}
